// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt here): no network,
// only the members this app calls. Loads answer at once as loaded with an empty creative.
package com.facebook.ads;

import android.content.Context;

/** Interstitial ad. Showing it displays nothing. */
public class h implements a_2 {
    private j listener;

    public h(Context context, String placementId) {
    }

    public void a(j listener) {
        this.listener = listener;
    }

    /** Loads: the listener hears at once that the ad is loaded. */
    public void a() {
        if (listener != null) {
            listener.a(this);
        }
    }

    public void b() {
    }
}
