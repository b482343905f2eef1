// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): no network, only the
// members this app calls. Loads answer at once as loaded; nothing is shown.
package com.google.android.gms.ads;

/** Ad listener. */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
