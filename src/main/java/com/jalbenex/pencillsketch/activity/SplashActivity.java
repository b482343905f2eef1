/*
 * Runs the home screen: a full-screen layout whose background cycles through three drawables on a
 * timer, with buttons that pick a photo from the gallery or camera, open the creations screen,
 * rate or share the app, and open the developer's store page. Most button actions first pass
 * through an interstitial ad from AdsHelper, chosen by the static adsDisabled flag, and the real
 * action runs either when the ad closes or straight away. A picked or captured photo is stored in
 * the static selectedBitmap before CropActivity is started, and that intent carries no extras.
 * Permission answers come back in onRequestPermissionsResult, keyed by the request codes used
 * here.
 */
package com.jalbenex.pencillsketch.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.jalbenex.pencillsketch.R;
import com.jalbenex.pencillsketch.ads.AdsHelper;
import com.shared.logging.core.LogTags;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity implements View.OnClickListener {
  /**
   * Set in onActivityResult just before CropActivity starts, so it is the only handoff of the
   * image to that screen. Being static, it outlives this activity instance and holds the full
   * bitmap until replaced.
   */
  public static Bitmap selectedBitmap;
  /**
   * When true, the banner container is hidden and clicks go through the AdsHelper Facebook
   * interstitial calls. When false, the AdMob banner and interstitial are loaded in onCreate and
   * clicks use the AdMob interstitial.
   */
  public static boolean adsDisabled = true;
  ImageButton galleryButton, cameraButton, rateUsButton, shareLinkButton, myCreationsButton, moreAppsButton;
  RelativeLayout mainLayout;
  /**
   * Set in onCreate to temp.jpg in external storage when it is mounted, otherwise in the app's
   * private files directory.
   */
  private File tempFile;
  /**
   * Created in onCreate and cancelled in onDestroy. Its background thread only posts to a
   * main-thread handler and never touches views itself.
   */
  private Timer timer;
  /**
   * Incremented on every slide and never reset. showNextBackground takes it modulo the image
   * count, so the slides run 0, 1, 2, 0 and so on.
   */
  public int slideIndex = 0;
  /**
   * Set to this in onCreate. openPlayStoreListing reads the package name through it, so that
   * method must not run before onCreate.
   */
  Context context;
  private int[] adImageIds = {R.drawable.ad1, R.drawable.ad2, R.drawable.ad3};


  /**
   * On API 23 and later, asks for camera and storage write access under code 11111.
   * onRequestPermissionsResult has no case for that code, so the answer falls to its default
   * branch. On older versions nothing is asked.
   */
  private void requestAppPermissions() {
    String[] requestPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      requestPermissions(requestPermissions, 11111);
    }
  }

  // Adds the permission to the list if it is missing; returns false when no rationale should be shown
  private boolean collectMissingPermission(List<String> permList, String permission) {
    // Below API 23, or when the permission is already granted, nothing is added and true is
    // returned. A missing permission with no rationale to show, such as one never asked for, is
    // added and gives false. One denied once before is added and still gives true.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
      permList.add(permission);
      if (!shouldShowRequestPermissionRationale(permission))
        return false;
    }
    return true;
  }

  private void showNextBackground() {
    // The post-increment uses the current index and then advances it. With three images, an index
    // of 4 shows ad2 (4 % 3 = 1) and leaves the counter at 5.
    mainLayout.setBackgroundResource(adImageIds[slideIndex++ % adImageIds.length]);
    // Replays the R.anim.alpha animation on the layout after each background swap.
    mainLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha));

  }

  private void openGallery() {
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    // Request code 4 sends the chosen content URI to the gallery branch of onActivityResult.
    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 4);
  }

  @SuppressLint("WrongConstant")
  private void openCamera() {
    // No output URI is passed, so the camera app returns only a small bitmap in the result's
    // "data" extra, which the code-12 branch reads.
    startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 12);
  }

  /**
   * Does work only on API 23 and later, and onClick calls it only there. All missing permissions
   * among camera, read and write storage are requested together under code 124. In that case the
   * gallery is not opened, so the user has to tap again after granting.
   */
  private void openGalleryWithPermissions() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      List<String> permissions = new ArrayList<>();
      List<String> message = new ArrayList<>();

      if (!collectMissingPermission(permissions, Manifest.permission.CAMERA)) {
        message.add("camera");
      }
      if (!collectMissingPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        message.add("Read Storage");
      }
      if (!collectMissingPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        message.add("Read Storage");
      }

      if (permissions.size() > 0) {
        requestPermissions(permissions.toArray(new String[permissions.size()]), 124);
      } else {
        openGallery();
        Log.d("ABSOLUTE", "c");
      }
    }
  }

  private void shareImage() {
    // Writes the banner drawable as a PNG named image.png in the external cache directory,
    // overwriting any earlier copy, then shares that file along with the store link text. PNG is
    // lossless, so the quality value of 100 has no effect.
    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.banner);
    File sd = new File(getExternalCacheDir() + "/image.png");

    try {
      FileOutputStream fos;
      fos = new FileOutputStream(sd);
      bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
      fos.flush();
      fos.close();
      Intent share = new Intent(Intent.ACTION_SEND);
      share.setType("image/*");
      share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
      share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sd));
      startActivity(Intent.createChooser(share, "Share Image using"));
    } catch (Exception e) {
      // Any write or launch failure is rethrown unchecked, and onClick has no catch around this
      // call.
      throw new RuntimeException(e);
    }

  }


  @SuppressLint("WrongConstant")
  private void openDeveloperPage() {
    try {
      String url = "https://play.google.com/store/apps/developer?id=Sample Studio";
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      // These flags keep the store page out of this task's back stack and open it as a separate
      // document.
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
      try {
        startActivity(intent);
      } catch (ActivityNotFoundException e2) {
        // If no app handles the flagged intent, it retries with a plain view intent. If that fails
        // too, the outer catch shows the toast.
        startActivity(new Intent("android.intent.action.VIEW", uri));
      }
    } catch (Exception e) {
      Toast.makeText(getApplicationContext(), "Please Install Google Play Store!", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Must run after setContentView, because every lookup resolves against the inflated layout.
   * onCreate calls it before attaching the listeners.
   */
  private void bindViews() {
    galleryButton = (ImageButton) findViewById(R.id.btn_gallery);
    cameraButton = (ImageButton) findViewById(R.id.btn_camera);
    myCreationsButton = (ImageButton) findViewById(R.id.btn_imgs);
    rateUsButton = (ImageButton) findViewById(R.id.btn_rateus);
    shareLinkButton = (ImageButton) findViewById(R.id.btn_share_link);
    moreAppsButton = (ImageButton) findViewById(R.id.btn_moreapp);
    mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
  }

  @SuppressLint("WrongConstant")
  private void openPlayStoreListing() {
    // Tries the market: scheme first. If no app can handle it, the same listing is opened through
    // the http store URL instead.
    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.getPackageName()));
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled picks and captures are ignored.
    if (resultCode == RESULT_OK) {
      // Only codes 4 and 12 are handled. The crop screen's result (code 2) and any other code lead
      // to no action.
      switch (requestCode) {
        case 4:
          try {
            // Decodes the full image from the returned content URI. An IOException is only
            // printed, and the crop screen is not started.
            selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            startActivityForResult(new Intent(this, CropActivity.class), 2);
          } catch (IOException e2) {
            e2.printStackTrace();
          }
          break;
        case 12:
          try {
            // Reads the camera's small bitmap from the extras. Missing extras throw, the error is
            // only logged, and cropping is skipped.
            selectedBitmap = (Bitmap) data.getExtras().get("data");
            startActivityForResult(new Intent(this, CropActivity.class), 2);
          } catch (Exception e1) {
            Log.e(LogTags.TAG, "onActivityResult: " + e1.getMessage());
          }
          break;
      }
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_moreapp:
        try {
          if (!adsDisabled) {
            if (!AdsHelper.showAdmobInterstitial(new AdsHelper.InterstitialCallback() {
              @Override
              public void onAdClosed() {
                openDeveloperPage();
              }
            })) {
              openDeveloperPage();
            }
          } else {
            AdsHelper.createFbInterstitial(this);
            AdsHelper.showFbInterstitial();
            openDeveloperPage();
          }
        } catch (Exception e2) {
        }
        return;
      case R.id.btn_rateus:
        try {
          if (!adsDisabled) {
            if (!AdsHelper.showAdmobInterstitial(new AdsHelper.InterstitialCallback() {
              @Override
              public void onAdClosed() {
                openPlayStoreListing();
              }
            })) {
              openPlayStoreListing();
            }
          } else {
            AdsHelper.createFbInterstitial(this);
            AdsHelper.showFbInterstitial();
            openPlayStoreListing();
          }
        } catch (Exception e2) {
        }
        return;
      case R.id.btn_share_link:
        // Sharing skips the ad step.
        shareImage();
        return;
      case R.id.btn_camera:
        try {
          if (!adsDisabled) {
            if (!AdsHelper.showAdmobInterstitial(new AdsHelper.InterstitialCallback() {
              @Override
              public void onAdClosed() {
                openCamera();
              }
            })) {
              openCamera();
            }
          } else {
            AdsHelper.createFbInterstitial(this);
            AdsHelper.showFbInterstitial();
            openCamera();
          }
        } catch (Exception e) {
        }
        return;
      case R.id.btn_gallery:
        // On API 23 and later, the gallery goes through the permission check instead and is opened
        // without any ad.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          openGalleryWithPermissions();
        } else {
          try {
            if (!adsDisabled) {
              if (!AdsHelper.showAdmobInterstitial(new AdsHelper.InterstitialCallback() {
                @Override
                public void onAdClosed() {
                  openGallery();
                }
              })) {
                openGallery();
              }
            } else {
              AdsHelper.createFbInterstitial(this);
              AdsHelper.showFbInterstitial();
              openGallery();
            }
          } catch (Exception e2) {
          }
        }
        return;
      case R.id.btn_imgs:
        try {
          if (!adsDisabled) {
            if (!AdsHelper.showAdmobInterstitial(new AdsHelper.InterstitialCallback() {
              @Override
              public void onAdClosed() {
                startActivity(new Intent(SplashActivity.this, MyCreationActivity.class));
              }
            })) {
              startActivity(new Intent(this, MyCreationActivity.class));
            }
          } else {
            AdsHelper.createFbInterstitial(this);
            AdsHelper.showFbInterstitial();
            startActivity(new Intent(this, MyCreationActivity.class));
          }
        } catch (Exception e) {
        }
        return;
      default:
        return;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.activity_splash);
    AdSettings.addTestDevice("");
    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rel_adView);
    // The AdMob interstitial is loaded once here, before any click can ask to show it.
    if (!adsDisabled) {
      relativeLayout.setVisibility(View.VISIBLE);
      AdsHelper.loadAdmobBanner(this, relativeLayout);
      AdsHelper.loadAdmobInterstitial(this);
    } else {
      relativeLayout.setVisibility(View.GONE);
    }

    // Must be set before any click can reach openPlayStoreListing.
    context = this;
    requestAppPermissions();
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      tempFile = new File(Environment.getExternalStorageDirectory(),
              "temp.jpg");
    } else {
      tempFile = new File(this.getFilesDir(),
              "temp.jpg");
    }
    bindViews();

    // Cycle the background image every six seconds, starting after one second
    final Handler handler = new Handler();
    // Timer ticks run on a background thread, so each tick posts the slide change to a Handler
    // created on the main thread, where views may be changed. With a 1000 ms delay and a 6000 ms
    // period, slides change at 1 s, 7 s, 13 s and so on.
    final Runnable changeSlide = new SlideshowTask();
    timer = new Timer();
    timer.scheduleAtFixedRate(new TimerTask() {

      @Override
      public void run() {
        handler.post(changeSlide);
      }
    }, 1000, 6000);

    this.galleryButton.setOnClickListener(this);
    this.cameraButton.setOnClickListener(this);
    this.myCreationsButton.setOnClickListener(this);
    this.rateUsButton.setOnClickListener(this);
    this.shareLinkButton.setOnClickListener(this);
    this.moreAppsButton.setOnClickListener(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the timer thread. Without this, ticks would keep posting slide changes to a destroyed
    // activity.
    timer.cancel();
  }

  @Override
  @TargetApi(Build.VERSION_CODES.M)
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    // Only code 124 (from openGalleryWithPermissions) and code 1001 are handled here. Code 11111
    // from requestAppPermissions goes to the default branch.
    switch (requestCode) {
      case 124:
        // All three permissions are first seeded as granted, so any that were not part of this
        // request count as granted. The loop then overwrites them with the real results. Example:
        // if only camera was requested and denied, the map holds camera denied and both storage
        // entries granted, so the check fails.
        Map<String, Integer> permisionMap = new HashMap<>();
        permisionMap.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        permisionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        permisionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

        for (int i = 0; i < permissions.length; i++)
          permisionMap.put(permissions[i], grantResults[i]);

        // If all are granted, the code only logs and does not open the gallery. Any denial shows a
        // toast and closes this activity.
        if ((permisionMap.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                && (permisionMap.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (permisionMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
          Log.d("ABSOLUTE", "d");
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions." + "\n" + "Relaunch My App or allow permissions in Applications Settings", Toast.LENGTH_SHORT).show();
          finish();
        }

        break;
      case 1001:
        // Shares when the permission is granted. On denial, it asks for read storage again under
        // the same code if that is still missing, so this repeats for as long as the user keeps
        // denying.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          shareImage();
          break;
        }
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
          requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }

  /**
   * Posted by the timer through the main-thread handler. As an inner class, it can call
   * showNextBackground on this activity.
   */
  class SlideshowTask implements Runnable {

    @Override
    public void run() {
      showNextBackground();
    }
  }
}
