// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): no network, only the
// members this app calls. Loads answer at once as loaded; nothing is shown.
package com.google.android.gms.ads;

/** An ad request, built by new AdRequest.Builder().build(). */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
