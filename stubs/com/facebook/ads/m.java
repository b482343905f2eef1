// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt here): no network,
// only the members this app calls. Loads answer at once as loaded with an empty creative.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/** Native ad: its texts are empty and it has no icon. */
public class m implements a_2 {
    private d listener;

    public m(Context context, String placementId) {
    }

    public void a(d listener) {
        this.listener = listener;
    }

    /** Loads: the listener hears at once that the ad is loaded. */
    public void b() {
        if (listener != null) {
            listener.a(this);
        }
    }

    /** Unregisters the views of an earlier display. */
    public void t() {
    }

    public String f() {
        return "";
    }

    public String i() {
        return "";
    }

    public String g() {
        return "";
    }

    public String h() {
        return "";
    }

    public Bitmap d() {
        return null;
    }

    public static void a(Bitmap icon, ImageView imageView) {
        imageView.setImageBitmap(icon);
    }

    /** Registers the views that open the ad when clicked. */
    public void a(View view, List<View> clickableViews) {
    }
}
