// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt here): no network,
// only the members this app calls. Loads answer at once as loaded with an empty creative.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/** Native ad: its texts are empty and it has no icon. */
public class NativeAd implements Ad {
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads: the listener hears at once that the ad is loaded. */
    public void loadAd() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    /** Unregisters the views of an earlier display. */
    public void unregisterView() {
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getAdBody() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public Bitmap getAdIcon() {
        return null;
    }

    public static void downloadAndDisplayImage(Bitmap icon, ImageView imageView) {
        imageView.setImageBitmap(icon);
    }

    /** Registers the views that open the ad when clicked. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
