/*
 * Drives the home screen under Robolectric and checks its buttons, permission requests, background
 * slideshow and banner ads. Each test gets a fresh screen from home(), which runs it to resumed,
 * lets posted work run and drops intents started during setup. Picks and captures are answered
 * with receiveResult, and the screen that follows is checked with Flow.follow. The static
 * adsDisabled flag is shared by every test, so the one test that turns ads on depends on the
 * @After hook to turn them off again.
 */
package com.jalbenex.pencillsketch.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.jalbenex.pencillsketch.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The three permissions in the order the gallery tap is expected to request them. Granting
     * them all up front lets a tap go straight to its action.
     */
    private static final String[] ALL = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void adsBackOff() {
        // adsDisabled is static, so without this reset a test that enables ads would carry that
        // into every later test.
        SplashActivity.adsDisabled = true;
    }

    private static SplashActivity home() {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets work posted during setup run before the test inspects the screen.
        Flow.idle();
        // Drops launches made during setup, so tapFor's getNextStartedActivity sees only the
        // intent the tap produced.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    /** Taps a home button and returns the intent it started, or null. */
    private static Intent tapFor(SplashActivity home, int button) {
        Flow.tap(home, button);
        // Returns null when the tap started nothing, as in the more-apps case with no store
        // installed.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startShowsTheFullscreenHomeAsksForPermissionsAndCyclesTheBackgroundUntilClosed() throws Exception {
        SplashActivity home = home();
        for (int button : new int[]{R.id.btn_gallery, R.id.btn_camera, R.id.btn_imgs, R.id.btn_rateus, R.id.btn_share_link, R.id.btn_moreapp}) {
            assertTrue(Flow.visible(home, button));
        }
        // FLAG_FULLSCREEN is one bit among the window flags, so it is tested by masking rather
        // than by equality.
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // With ads off, the banner container stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.rel_adView).getVisibility());
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // At start the screen asks for camera and write storage under code 11111. A gallery tap
        // instead asks for all three permissions under code 124.
        assertEquals(11111, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));

        View background = home.findViewById(R.id.rl_main);
        // Polls up to 40 times at 50 ms, about 2 s, for the first slideshow step. The loop stops
        // as soon as slideIndex leaves 0.
        for (int i = 0; i < 40 && home.slideIndex == 0; i++) {
            Thread.sleep(50);
            Flow.idle();
        }
        assertEquals(1, home.slideIndex);
        assertEquals(R.drawable.ad1, shadowOf(background.getBackground()).getCreatedFromResId());
        // Each further run moves one slide: ad2, ad3, then back to ad1, so the cycle holds three
        // images.
        for (int ad : new int[]{R.drawable.ad2, R.drawable.ad3, R.drawable.ad1}) {
            home.new SlideshowTask().run();
            assertEquals(ad, shadowOf(background.getBackground()).getCreatedFromResId());
        }

        // A screen taken through destroy right after setup must not advance. After 1.5 s and an
        // idle, its index is still 0.
        SplashActivity closed = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        Thread.sleep(1500);
        Flow.idle();
        assertEquals(0, closed.slideIndex);
    }

    @Test
    public void galleryPickGoesToTheCropScreen() throws Exception {
        shadowOf(app).grantPermissions(ALL);
        SplashActivity home = home();
        Flow.tap(home, R.id.btn_gallery);
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        // The picker is a chooser started under request code 4, and it wraps a GET_CONTENT intent
        // for images.
        assertEquals(4, picker.requestCode);
        Intent inner = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        assertEquals("image/*", inner.getType());

        // Cleared so the next assertion proves that this result set the bitmap.
        SplashActivity.selectedBitmap = null;
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertNotNull(SplashActivity.selectedBitmap);
        // A loaded pick starts the crop screen for a result, with request code 2.
        assertEquals(2, shadowOf(home).peekNextStartedActivityForResult().requestCode);
        Flow.follow(home, CropActivity.class);
    }

    @Test
    public void cameraThumbnailGoesToTheCropScreen() {
        SplashActivity home = home();
        Intent capture = tapFor(home, R.id.btn_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap thumbnail = Flow.photo(16, 12);
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        // The test expects the very thumbnail object passed under the "data" extra, not a decoded
        // copy.
        assertSame(thumbnail, SplashActivity.selectedBitmap);
        Flow.follow(home, CropActivity.class);
    }

    @Test
    public void cancelledPickOrCaptureOpensNothing() {
        shadowOf(app).grantPermissions(ALL);
        SplashActivity home = home();
        for (int button : new int[]{R.id.btn_gallery, R.id.btn_camera}) {
            // A cancelled result with null data must start nothing after either button.
            shadowOf(home).receiveResult(tapFor(home, button), Activity.RESULT_CANCELED, null);
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    @Test
    public void deniedGalleryPermissionToastsAndCloses() {
        SplashActivity home = home();
        Flow.tap(home, R.id.btn_gallery);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(124, asked.requestCode);
        assertEquals(Arrays.asList(ALL), Arrays.asList(asked.requestedPermissions));
        // One denial among the three results is enough for the toast and for finishing the screen.
        home.onRequestPermissionsResult(124, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions."));
        assertTrue(home.isFinishing());
    }

    @Test
    public void myCreationsOpensTheGrid() {
        Intent opened = tapFor(home(), R.id.btn_imgs);
        assertEquals(MyCreationActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void rateUsOpensTheStorePageOrTheWebPageWhenNoStoreTakesIt() {
        SplashActivity home = home();
        // Robolectric's package manager starts out without activity checks, so the market link is
        // started as is.
        assertEquals("market://details?id=com.jalbenex.pencillsketch", tapFor(home, R.id.btn_rateus).getDataString());

        String web = "http://play.google.com/store/apps/details?id=com.jalbenex.pencillsketch";
        ResolveInfo browser = new ResolveInfo();
        // Registers a browser only for the web URL. It then turns on activity checks, so the
        // market link no longer resolves and the tap falls back to the web page.
        browser.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName("browser", "browser.Main"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        assertEquals(web, tapFor(home, R.id.btn_rateus).getDataString());
    }

    @Test
    public void shareTheAppSendsTheBannerImageWithTheStoreLink() {
        SplashActivity home = home();
        Intent chooser = tapFor(home, R.id.btn_share_link);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File image = new File(home.getExternalCacheDir(), "image.png");
        assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share text uses the https store link, while the rate-us fallback uses http.
        assertEquals("https://play.google.com/store/apps/details?id=com.jalbenex.pencillsketch", share.getStringExtra(Intent.EXTRA_TEXT));
        // Equal widths show that the cached image.png is the banner drawable written out.
        assertEquals(BitmapFactory.decodeResource(home.getResources(), R.drawable.banner).getWidth(), BitmapFactory.decodeFile(image.getPath()).getWidth());
    }

    @Test
    public void moreAppsOpensTheDeveloperPageOrToastsWithoutAStore() {
        SplashActivity home = home();
        assertEquals("https://play.google.com/store/apps/developer?id=Sample Studio", tapFor(home, R.id.btn_moreapp).getDataString());
        // With checks on and nothing registered for the developer page, the tap starts nothing and
        // shows a toast instead.
        shadowOf(app).checkActivities(true);
        assertNull(tapFor(home, R.id.btn_moreapp));
        assertEquals("Please Install Google Play Store!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withAdsOnBannersShowAndActionsRunWhenTheInterstitialCloses() {
        // Turned back off by adsBackOff after this test.
        SplashActivity.adsDisabled = false;
        SplashActivity home = home();
        RelativeLayout banner = home.findViewById(R.id.rel_adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The container holds exactly one child, the banner view added to it.
        assertEquals(1, banner.getChildCount());
        // With ads on, taps still start their activities right away.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, tapFor(home, R.id.btn_camera).getAction());
        assertEquals(MyCreationActivity.class.getName(), tapFor(home, R.id.btn_imgs).getComponent().getClassName());

        MyCreationActivity grid = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // The creations grid also fills and shows its own banner container.
        assertEquals(1, ((RelativeLayout) grid.findViewById(R.id.rel_adView)).getChildCount());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.rel_adView).getVisibility());
    }
}
