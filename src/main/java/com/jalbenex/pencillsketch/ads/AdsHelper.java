/*
 * Loads and shows ads from the Google Mobile Ads and Facebook Audience Network SDKs. Interstitial
 * state lives in static fields, so each show call needs its set-up call to have run first:
 * loadAdmobInterstitial before showAdmobInterstitial, and createFbInterstitial before
 * showFbInterstitial. The two banner methods build a new AdView on each call and add it to the
 * given RelativeLayout. Native ads use instance state instead: loadFbNative stores the activity
 * and container, and its NativeAdListener fills an inflated ad unit into that container when the
 * ad arrives.
 */
package com.jalbenex.pencillsketch.ads;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jalbenex.pencillsketch.R;

import java.util.ArrayList;
import java.util.List;

public class AdsHelper {
    /**
     * Shared by all callers and replaced by every loadAdmobInterstitial call.
     */
    static InterstitialAd interstitialAd;
    private static com.facebook.ads.InterstitialAd fbInterstitial;

    /**
     * Shows nothing right away: it sets a listener and starts a load, and the ad appears only when
     * onAdLoaded fires. fbInterstitial stays null until createFbInterstitial runs.
     */
    public static void showFbInterstitial() {
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            public void onAdLoaded(Ad ad) {
                fbInterstitial.show();
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
                Log.e("Fb Intertial", "onError: ");
            }

            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onInterstitialDismissed(Ad ad) {
            }
        });
        // The listener is attached before loading so the onAdLoaded callback reaches it.
        fbInterstitial.loadAd();
    }

    public static void loadAdmobInterstitial(Activity activity) {
        // Builds a new instance on each call and drops any earlier one, loaded or not.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public static void loadAdmobBanner(Activity activity, RelativeLayout relativeLayout) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.admob_banner));
        adView.loadAd(new AdRequest.Builder().build());
        // The view is added to the layout right away, before the load finishes; the listener below
        // only logs the result, with i as the error code.
        relativeLayout.addView(adView);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("ContentValues", "onAdFailedToLoad: " + i);
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("ContentValues", "onAdLoaded: ");
            }
        });
    }

    /**
     * Returns false when loadAdmobInterstitial has never run. Returns true only when the branch
     * guarded by isLoaded() is taken.
     */
    public static boolean showAdmobInterstitial(final InterstitialCallback interstitialCallback) {
        if (interstitialAd == null) {
            return false;
        }
        // If the ad has not finished loading, this returns false and nothing is queued to show
        // later.
        if (interstitialAd.isLoaded()) {
            // The listener is replaced on each show. On close it runs the callback, then starts a
            // new load so a later call can find a loaded ad.
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                public void onAdClosed() {
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdClosed();
                    }
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
            });
            interstitialAd.show();
            return true;
        }
        return false;
    }

    public static void createFbInterstitial(Activity activity) {
        fbInterstitial = new com.facebook.ads.InterstitialAd(activity, activity.getResources().getString(R.string.fb_intertitial));
    }

    /**
     * Same as loadAdmobBanner but with MEDIUM_RECTANGLE size, using the same banner ad unit
     * string.
     */
    public static void loadAdmobRectBanner(Activity activity, RelativeLayout relativeLayout) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(activity.getResources().getString(R.string.admob_banner));
        adView.loadAd(new AdRequest.Builder().build());
        relativeLayout.addView(adView);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("ContentValues", "onAdFailedToLoad: " + i);
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("ContentValues", "onAdLoaded: ");
            }
        });
    }

    /**
     * Set by loadFbNative and read by NativeAdListener when the load completes, so each AdsHelper
     * instance tracks one native ad at a time.
     */
    private NativeAd nativeAd;
    Activity activity;
    private LinearLayout adUnit;
    private LinearLayout adContainer;

    public void loadFbNative(Activity activity, LinearLayout adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
        // Each call replaces nativeAd; the listener reads the field when its callback runs, not
        // the object it was created for.
        nativeAd = new NativeAd(activity, activity.getResources().getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener());
        nativeAd.loadAd();
    }

    /**
     * Only onAdLoaded builds the ad view. The other callbacks just log.
     */
    class NativeAdListener implements AdListener {
        @Override
        public void onError(Ad ad, AdError adError) {
            Log.e("ContentValues", "onError: " + adError.getErrorMessage());
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.e("ContentValues", "onAdClicked: " + ad.toString());
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Log.e("ContentValues", "onLoggingImpression: " + ad.toString());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (nativeAd != null) {
                // Clears the earlier view registration before registerViewForInteraction is called
                // again below.
                nativeAd.unregisterView();
            }
            // Inflated with the container as parent for layout params but not attached; it is
            // attached after removeAllViews, so the container holds only this unit.
            adUnit = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fb_ad_unit, adContainer, false);

            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            adContainer.addView(adUnit);
            ImageView nativeAdIcon = adUnit.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle =adUnit. findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = adUnit.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adUnit.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adUnit.findViewById(R.id.native_ad_body);
            Button nativeAdCallToAction = adUnit.findViewById(R.id.native_ad_call_to_action);

            nativeAdTitle.setText(nativeAd.getAdTitle());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            nativeAdBody.setText(nativeAd.getAdBody());
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            // The SDK helper downloads the icon image and sets it on the ImageView.
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
            nativeAdMedia.setNativeAd(nativeAd);
            // The AdChoices container is looked up in the activity's layout, not inside adUnit.
            LinearLayout adChoicesContainer = activity.findViewById(R.id.ad_choices_container);
            AdChoicesView adOptionsView = new AdChoicesView(activity, nativeAd, true);
            adChoicesContainer.addView(adOptionsView);

            // Register the Title and CTA button to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            // The whole container is registered, but only the title and call-to-action views
            // respond to clicks.
            nativeAd.registerViewForInteraction(adContainer, clickableViews);
        }
    }

    /**
     * Lets callers continue once a shown AdMob interstitial is closed; showAdmobInterstitial
     * accepts null and then skips it.
     */
    public interface InterstitialCallback {
        void onAdClosed();
    }

}
