// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): no network, only the
// members this app calls. Loads answer at once as loaded; nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;

/** Interstitial ad. Showing it displays nothing and reports it closed at once. */
public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads: the ad is loaded at once and the listener, if one is set, hears it. */
    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
