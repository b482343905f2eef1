// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt here): no network,
// only the members this app calls. Loads answer at once as loaded with an empty creative.
package com.facebook.ads;

/** An ad. */
public interface Ad {
}
