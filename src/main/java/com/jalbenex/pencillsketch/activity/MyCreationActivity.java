/*
 * Shows a grid of the images PhotoStore loads from its folder on external storage, once read
 * permission is available. initViews fetches the images or asks for permission. It then shows
 * either an empty placeholder or the grid, depending on the size of PhotoStore.imageList, sorts
 * that shared static list in place and passes it to a GalleryAdapter. If the permission is
 * granted, initViews runs again so the list is fetched, and a banner ad loads unless
 * SplashActivity.adsDisabled is set.
 */
package com.jalbenex.pencillsketch.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalbenex.pencillsketch.R;
import com.jalbenex.pencillsketch.adapter.GalleryAdapter;
import com.jalbenex.pencillsketch.ads.AdsHelper;
import com.jalbenex.pencillsketch.util.PhotoStore;

import java.io.File;
import java.util.Collections;

public class MyCreationActivity extends Activity implements AdapterView.OnItemClickListener {

	ImageView noVideoImage;
	private ImageView backButton;
	private GridView photosGridView;

	@SuppressLint("WrongConstant")
	private void initViews() {
		noVideoImage = (ImageView) findViewById(R.id.novideoimage);
		backButton = (ImageView) findViewById(R.id.icBack);
		backButton.setOnClickListener(new BackClickListener());
		photosGridView = (GridView) findViewById(R.id.photosGridView);

		checkStoragePermission();

		if (PhotoStore.imageList.size() <= 0) {
			noVideoImage.setVisibility(View.VISIBLE);
			photosGridView.setVisibility(View.GONE);
		} else {
			noVideoImage.setVisibility(View.GONE);
			photosGridView.setVisibility(View.VISIBLE);
		}

		// Newest creations first.
		Collections.sort(PhotoStore.imageList);
		Collections.reverse(PhotoStore.imageList);
		photosGridView.setAdapter(new GalleryAdapter(this, PhotoStore.imageList));
	}

	@SuppressLint("WrongConstant")
	private void checkStoragePermission() {
		int currentAPIVersion = Build.VERSION.SDK_INT;
		// Below API 23, read permission is granted at install time, so images load directly.
		if (currentAPIVersion < Build.VERSION_CODES.M) {
			fetchImages();
		} else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			fetchImages();
		} else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
		}
	}

	private void fetchImages() {
		Log.e("MyCreationActivity", "fetchImage: ");
		// Cleared first so that a second run after the grant does not add the same images twice.
		// The folder is the external storage root followed by PhotoStore.folderName.
		PhotoStore.imageList.clear();
		PhotoStore.loadImages(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + PhotoStore.folderName + "/"));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_creation);
		RelativeLayout adView = (RelativeLayout) this.findViewById(R.id.rel_adView);

		initViews();

		// The banner container is shown and filled only while ads are enabled.
		if (!(SplashActivity.adsDisabled)) {
			adView.setVisibility(View.VISIBLE);
			AdsHelper.loadAdmobBanner(this, adView);
		} else {
			adView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	}

	@SuppressLint("WrongConstant")
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 5 is acted on; any other code leaves the list unchanged. A denial asks
		// again only while the system would still show the dialog, so a lasting denial ends it.
		switch (requestCode) {
			case 5:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					initViews();
				} else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
					requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
				}
				break;
		}
	}

	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			MyCreationActivity.this.finish();
		}
	}
}
