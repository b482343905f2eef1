// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt here): no network,
// only the members this app calls. Loads answer at once as loaded with an empty creative.
package com.facebook.ads;

import android.content.Context;

/** Interstitial ad. Showing it displays nothing. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Loads: the listener hears at once that the ad is loaded. */
    public void loadAd() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void show() {
    }
}
