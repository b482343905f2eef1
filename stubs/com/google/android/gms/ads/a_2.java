// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): no network, only the
// members this app calls. Loads answer at once as loaded; nothing is shown.
package com.google.android.gms.ads;

/** Ad listener: a(code) failed to load, b() loaded, c() closed. */
public abstract class a_2 {
    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }
}
