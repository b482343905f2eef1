/*
 * The last screen of the flow. It shows EditingActivity.capturedBitmap, fills a progress bar to
 * 100 before showing a saved message, places ads according to SplashActivity.adsDisabled, and
 * shares the file at EditingActivity.savedImagePath. A worker thread advances the progress counter
 * and posts UI updates through a Handler on the main thread. Each share button builds one send
 * intent for an image stream and either targets one app package or opens a chooser. Home returns
 * RESULT_OK to the activity that started this screen.
 */
package com.jalbenex.pencillsketch.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbenex.pencillsketch.R;
import com.jalbenex.pencillsketch.ads.AdsHelper;

import java.io.File;

public class ShareActivity extends Activity implements View.OnClickListener {

    private ImageView homeButton;
    private ImageView moreButton, facebookButton, twitterButton, instaButton, whatsappButton;
    private ProgressBar progressBar;
    private ImageView shareImage;
    private TextView saveText;
    /**
     * Created along with the activity on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Written by the worker thread and read by ProgressUpdater. It goes from 0 to 100 once for
     * each activity instance.
     */
    private int progress = 0;
    private LinearLayout nativeAdContainer;

    private void initViews() {
        AdsHelper adsHelper = new AdsHelper();
        homeButton = (ImageView) findViewById(R.id.icHome);
        homeButton.setOnClickListener(this);
        shareImage = (ImageView) findViewById(R.id.main_share_image);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        saveText = (TextView) findViewById(R.id.txt_save);

        moreButton = (ImageView) findViewById(R.id.ivMore);
        moreButton.setOnClickListener(this);

        facebookButton = (ImageView) findViewById(R.id.ivFacebook);
        facebookButton.setOnClickListener(this);

        twitterButton = (ImageView) findViewById(R.id.ivTwitter);
        twitterButton.setOnClickListener(this);

        instaButton = (ImageView) findViewById(R.id.ivInsta);
        instaButton.setOnClickListener(this);

        whatsappButton = (ImageView) findViewById(R.id.ivWhatsapp);
        whatsappButton.setOnClickListener(this);
        loadSharedImage();
        startProgressThread();

        RelativeLayout adView = (RelativeLayout) this.findViewById(R.id.rel_adView);
        RelativeLayout vadView = (RelativeLayout) this.findViewById(R.id.rel_adView1);
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);

        // With ads enabled, both banner containers are shown and the native container is hidden.
        // With ads disabled, the banners are hidden and the AdsHelper instance loads a native ad
        // instead.
        if (!(SplashActivity.adsDisabled)) {
            adView.setVisibility(View.VISIBLE);
            vadView.setVisibility(View.VISIBLE);

            nativeAdContainer.setVisibility(View.GONE);
            AdsHelper.loadAdmobRectBanner(this, adView);
            AdsHelper.loadAdmobBanner(this, vadView);
        } else {
            adView.setVisibility(View.GONE);
            vadView.setVisibility(View.GONE);

            nativeAdContainer.setVisibility(View.VISIBLE);
            adsHelper.loadFbNative(this, nativeAdContainer);
        }
    }

    private void loadSharedImage() {
        if (EditingActivity.capturedBitmap != null) {
            shareImage.setImageBitmap(EditingActivity.capturedBitmap);
        }
    }

    private void startProgressThread() {
        new Thread(new ProgressRunnable()).start();
    }

    // Fills the progress bar step by step, then shows the saved message.
    class ProgressRunnable implements Runnable {

        /**
         * Reads progress when it runs, not when it was posted, so it shows the latest value. The
         * message appears only on an update that sees exactly 100.
         */
        class ProgressUpdater implements Runnable {

            @Override
            public void run() {
                ShareActivity.this.progressBar.setProgress(ShareActivity.this.progress);
                if (ShareActivity.this.progress == 100) {
                    ShareActivity.this.saveText.setText(null);
                    ShareActivity.this.saveText.setText("Image Has Been Saved.");
                }
            }
        }

        @Override
        public void run() {
            // One step every 30 ms over 100 steps fills the bar in about 3 seconds. An interrupt
            // only skips the current pause.
            while (ShareActivity.this.progress < 100) {
                ShareActivity.this.progress = ShareActivity.this.progress + 1;

                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ShareActivity.this.handler.post(new ProgressUpdater());
            }
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        // The intent is built before the switch, so every click, Home included, turns
        // EditingActivity.savedImagePath into a file URI.
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("image/*");
        shareIntent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(EditingActivity.savedImagePath)));

        switch (v.getId()) {
            case R.id.icHome:
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.ivFacebook:
                try {
                    shareIntent.setPackage("com.facebook.katana");
                    // Once a package is set, startActivity throws if that app is not installed,
                    // and the catch turns this into a toast.
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivTwitter:
                try {
                    shareIntent.setPackage("com.twitter.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivInsta:
                try {
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivWhatsapp:
                try {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivMore:
                // The chooser lists every app that accepts the image intent, so this case needs no
                // install check.
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);

        initViews();
    }
}
