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

import com.facebook.ads.MediaView;
import com.facebook.ads.c;
import com.facebook.ads.d;
import com.facebook.ads.j;
import com.facebook.ads.m;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e;
import com.google.android.gms.ads.h;
import com.jalbenex.pencillsketch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The interstitial fields are static and shared by every caller. The native ad fields belong to
 * each instance.
 */
public class AdsHelper {
    static h interstitialAd;
    private static com.facebook.ads.h fbInterstitial;

    /**
     * createFbInterstitial must run first, because fbInterstitial is assigned only there.
     */
    public static void showFbInterstitial() {
        fbInterstitial.a(new j() {
            public void a(com.facebook.ads.a_2 ad) {
                fbInterstitial.b();
            }

            public void b(com.facebook.ads.a_2 ad) {
            }

            public void c(com.facebook.ads.a_2 ad) {
            }

            public void a(com.facebook.ads.a_2 ad, c cVar) {
                Log.e("Fb Intertial", "onError: ");
            }

            public void d(com.facebook.ads.a_2 ad) {
            }

            public void e(com.facebook.ads.a_2 ad) {
            }
        });
        fbInterstitial.a();
    }

    /**
     * Each call replaces the shared interstitial object with a new one and sends a fresh request
     * for it.
     */
    public static void loadAdmobInterstitial(Activity activity) {
        interstitialAd = new h(activity);
        interstitialAd.a(activity.getResources().getString(R.string.admob_interstitial));
        c_2 adRequest = new c_2.a().a();
        interstitialAd.a(adRequest);
    }

    /**
     * Uses the same banner unit id as loadAdmobRectBanner. The two differ only in the size
     * constant.
     */
    public static void loadAdmobBanner(Activity activity, RelativeLayout relativeLayout) {
        e adView = new e(activity);
        adView.setAdSize(d_2.g);
        adView.setAdUnitId(activity.getString(R.string.admob_banner));
        adView.a(new c_2.a().a());
        relativeLayout.addView(adView);
        adView.setAdListener(new com.google.android.gms.ads.a_2() {
            public void a(int i) {
                super.a(i);
                Log.e("ContentValues", "onAdFailedToLoad: " + i);
            }

            public void b() {
                super.b();
                Log.e("ContentValues", "onAdLoaded: ");
            }
        });
    }

    /**
     * Returns false when loadAdmobInterstitial has never run. Returns true only when the branch
     * guarded by a() is taken.
     */
    public static boolean showAdmobInterstitial(final InterstitialCallback interstitialCallback) {
        if (interstitialAd == null) {
            return false;
        }
        if (interstitialAd.a()) {
            interstitialAd.a(new com.google.android.gms.ads.a_2() {
                // The callback may be null. After it runs, a new request is sent on the same
                // shared object so a later call can show again.
                public void c() {
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdClosed();
                    }
                    c_2 adRequest = new c_2.a().a();
                    interstitialAd.a(adRequest);
                }
            });
            interstitialAd.b();
            return true;
        }
        return false;
    }

    public static void createFbInterstitial(Activity activity) {
        fbInterstitial = new com.facebook.ads.h(activity, activity.getResources().getString(R.string.fb_intertitial));
    }

    public static void loadAdmobRectBanner(Activity activity, RelativeLayout relativeLayout) {
        e adView = new e(activity);
        adView.setAdSize(d_2.c);
        adView.setAdUnitId(activity.getResources().getString(R.string.admob_banner));
        adView.a(new c_2.a().a());
        relativeLayout.addView(adView);
        adView.setAdListener(new com.google.android.gms.ads.a_2() {
            public void a(int i) {
                super.a(i);
                Log.e("ContentValues", "onAdFailedToLoad: " + i);
            }

            public void b() {
                super.b();
                Log.e("ContentValues", "onAdLoaded: ");
            }
        });
    }

    private m nativeAd;
    Activity activity;
    private LinearLayout adUnit;
    private LinearLayout adContainer;

    /**
     * The activity and container are kept for the listener. Each call replaces nativeAd, and the
     * listener reads that field.
     */
    public void loadFbNative(Activity activity, LinearLayout adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
        nativeAd = new m(activity, activity.getResources().getString(R.string.fb_native));
        nativeAd.a(new NativeAdListener());
        nativeAd.b();
    }

    /**
     * Only a(ad) builds the ad view. The other callbacks just log.
     */
    class NativeAdListener implements d {
        @Override
        public void a(com.facebook.ads.a_2 ad, c cVar) {
            Log.e("ContentValues", "onError: " + cVar.b());
        }

        @Override
        public void b(com.facebook.ads.a_2 ad) {
            Log.e("ContentValues", "onAdClicked: " + ad.toString());
        }

        @Override
        public void c(com.facebook.ads.a_2 ad) {
            Log.e("ContentValues", "onLoggingImpression: " + ad.toString());
        }

        @Override
        public void a(com.facebook.ads.a_2 ad) {
            if (nativeAd != null) {
                nativeAd.t();
            }
            // The unit is inflated with the container as parent but not attached. The container is
            // then emptied so only this unit stays in it.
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

            nativeAdTitle.setText(nativeAd.f());
            nativeAdSocialContext.setText(nativeAd.i());
            nativeAdBody.setText(nativeAd.g());
            nativeAdCallToAction.setText(nativeAd.h());
            m.a(nativeAd.d(), nativeAdIcon);
            nativeAdMedia.setNativeAd(nativeAd);
            // This view is looked up in the activity layout, not inside the ad unit, so that
            // layout must provide it. Unlike adContainer, it is not emptied first.
            LinearLayout adChoicesContainer = activity.findViewById(R.id.ad_choices_container);
            com.facebook.ads.b adOptionsView = new com.facebook.ads.b(activity, nativeAd, true);
            adChoicesContainer.addView(adOptionsView);

            // Register the Title and CTA button to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            nativeAd.a(adContainer, clickableViews);
        }
    }

    /**
     * Called each time a shown interstitial is closed, before the next request starts.
     */
    public interface InterstitialCallback {
        void onAdClosed();
    }

}
