// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): no network, only the
// members this app calls. Loads answer at once as loaded; nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Banner view; adds nothing visible. */
public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads: the listener, if one is set, hears at once that the banner is loaded. */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
