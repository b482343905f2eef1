// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt here): no network,
// only the members this app calls. Loads answer at once as loaded with an empty creative.
package com.facebook.ads;

/** Interstitial listener: d(ad) displayed, e(ad) dismissed. */
public interface j extends d {
    void d(a_2 ad);

    void e(a_2 ad);
}
