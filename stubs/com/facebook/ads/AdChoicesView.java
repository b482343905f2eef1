// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt here): no network,
// only the members this app calls. Loads answer at once as loaded with an empty creative.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** The AdChoices view of a native ad; shows nothing. */
public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }
}
