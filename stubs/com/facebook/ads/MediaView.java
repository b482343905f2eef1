// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt here): no network,
// only the members this app calls. Loads answer at once as loaded with an empty creative.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The native ad's media; shows nothing. */
public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
