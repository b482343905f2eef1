// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt here): no network,
// only the members this app calls. Loads answer at once as loaded with an empty creative.
package com.facebook.ads;

/** Ad listener: a(ad, error) failed, a(ad) loaded, b(ad) clicked, c(ad) impression logged. */
public interface d {
    void a(a_2 ad, c error);

    void a(a_2 ad);

    void b(a_2 ad);

    void c(a_2 ad);
}
