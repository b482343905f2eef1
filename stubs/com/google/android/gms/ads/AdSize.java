// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): no network, only the
// members this app calls. Loads answer at once as loaded; nothing is shown.
package com.google.android.gms.ads;

/** Banner sizes. */
public class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
