// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): no network, only the
// members this app calls. Loads answer at once as loaded; nothing is shown.
package com.google.android.gms.ads;

/** An ad request, built by new c_2.a().a(). */
public class c_2 {
    public static class a {
        public c_2 a() {
            return new c_2();
        }
    }
}
