/*
 * Follows a photo through crop, a preset and Save into the share screen, then checks that screen.
 * It shows the captured sketch, fills its progress bar and save text, and opens a chooser or one
 * named app to send the saved file. It toasts for each app that is not installed and switches
 * between native and banner ads on SplashActivity.adsDisabled. Home finishes with an OK result
 * that also finishes editing and crop.
 */
package com.jalbenex.pencillsketch.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbenex.pencillsketch.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * Kept from openShare so results can be fed back up the chain of screens.
     */
    private CropActivity crop;
    private EditingActivity editing;

    /** The picked photo through crop and a preset to Save, on to the share screen. */
    private ShareActivity openShare() {
        crop = Flow.openCrop(Flow.photo(120, 90));
        editing = Flow.openEditing(crop);
        Flow.tap(editing, R.id.bfine_pencil);
        Flow.tap(editing, R.id.saveB);
        return Flow.follow(editing, ShareActivity.class);
    }

    @After
    public void adsBackOff() {
        // adsDisabled is static and outlives a test, so each test leaves it on; the ads test turns
        // it off part way through.
        SplashActivity.adsDisabled = true;
    }

    @Test
    public void showsTheSketchFillsTheBarAndSharesOrGoesHome() throws Exception {
        ShareActivity share = openShare();
        ImageView image = share.findViewById(R.id.main_share_image);
        assertSame(EditingActivity.capturedBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        TextView saveText = share.findViewById(R.id.txt_save);
        assertEquals("", saveText.getText().toString());
        // The text fills in later, so the loop waits up to ten seconds of wall time, idling the
        // main looper between checks.
        for (long end = System.currentTimeMillis() + 10000; saveText.length() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Flow.idle();
        }
        assertEquals(100, ((ProgressBar) share.findViewById(R.id.progressBar)).getProgress());
        assertEquals("Image Has Been Saved.", saveText.getText().toString());

        Flow.tap(share, R.id.ivMore);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
        // From here on, an intent that no installed activity answers starts nothing, so the
        // Facebook button needs a registered activity that accepts an image send.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.Share");
        shadowOf(share.getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(share.getPackageManager()).addIntentFilterForActivity(facebook, filter);
        Flow.tap(share, R.id.ivFacebook);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The send intent is aimed at that app's package and carries the saved file as its stream.
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals(Uri.fromFile(new File(EditingActivity.savedImagePath)), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        Flow.tap(share, R.id.icHome);
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertTrue(share.isFinishing());
        // Handing the OK result to editing and then to crop finishes both, which ends the flow
        // back at its start.
        shadowOf(editing).receiveResult(share.getIntent(), Activity.RESULT_OK, null);
        assertTrue(editing.isFinishing());
        shadowOf(crop).receiveResult(editing.getIntent(), Activity.RESULT_OK, null);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void eachMissingAppToastsAndStartsNothing() {
        ShareActivity share = openShare();
        // No app is registered, so with activity checks on, every app button fails to resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        int[] buttons = {R.id.ivFacebook, R.id.ivTwitter, R.id.ivInsta, R.id.ivWhatsapp};
        String[] apps = {"Facebook", "Twitter", "Instagram", "WhatsApp"};
        for (int i = 0; i < buttons.length; i++) {
            Flow.tap(share, buttons[i]);
            assertEquals(apps[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(share).getNextStartedActivity());
        }
    }

    private static View onlyChild(ShareActivity share, int id) {
        // Fails unless the container holds exactly one view, then returns that view.
        ViewGroup group = share.findViewById(id);
        assertEquals(1, group.getChildCount());
        return group.getChildAt(0);
    }

    @Test
    public void adsOffShowTheFacebookNativeAdAndAdsOnTheTwoBanners() {
        ShareActivity share = openShare();
        // With ads disabled, the native ad and its choices view are inflated into their
        // containers, and both banner slots are gone.
        assertTrue(Flow.visible(share, R.id.native_ad_container));
        assertNotNull(onlyChild(share, R.id.native_ad_container).findViewById(R.id.native_ad_title));
        assertTrue(onlyChild(share, R.id.ad_choices_container) instanceof com.facebook.ads.AdChoicesView);
        assertEquals(View.GONE, share.findViewById(R.id.rel_adView).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.rel_adView1).getVisibility());

        // Turning ads on and opening a fresh share screen swaps this: each banner slot holds one
        // AdView, and the native container is gone.
        SplashActivity.adsDisabled = false;
        share = openShare();
        assertTrue(Flow.visible(share, R.id.rel_adView));
        assertTrue(onlyChild(share, R.id.rel_adView) instanceof com.google.android.gms.ads.AdView);
        assertTrue(Flow.visible(share, R.id.rel_adView1));
        assertTrue(onlyChild(share, R.id.rel_adView1) instanceof com.google.android.gms.ads.AdView);
        assertEquals(View.GONE, share.findViewById(R.id.native_ad_container).getVisibility());
    }
}
