// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): no network, only the
// members this app calls. Loads answer at once as loaded; nothing is shown.
package com.google.android.gms.ads;

/** Banner sizes: g the standard banner, c the medium rectangle. */
public class d_2 {
    public static final d_2 g = new d_2();
    public static final d_2 c = new d_2();
}
