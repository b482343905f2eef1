// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): no network, only the
// members this app calls. Loads answer at once as loaded; nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Banner view; adds nothing visible. */
public class e extends View {
    private a_2 listener;

    public e(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    public void setAdSize(d_2 size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads: the listener, if one is set, hears at once that the banner is loaded. */
    public void a(c_2 request) {
        if (listener != null) {
            listener.b();
        }
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }
}
