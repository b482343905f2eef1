// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): no network, only the
// members this app calls. Loads answer at once as loaded; nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;

/** Interstitial ad. Showing it displays nothing and reports it closed at once. */
public class h {
    private a_2 listener;
    private boolean loaded;

    public h(Context context) {
    }

    public void a(String adUnitId) {
    }

    /** Loads: the ad is loaded at once and the listener, if one is set, hears it. */
    public void a(c_2 request) {
        loaded = true;
        if (listener != null) {
            listener.b();
        }
    }

    public boolean a() {
        return loaded;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void b() {
        loaded = false;
        if (listener != null) {
            listener.c();
        }
    }
}
