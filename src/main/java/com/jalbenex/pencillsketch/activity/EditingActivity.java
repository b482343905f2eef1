/*
 * Turns the picture left in CropActivity.croppedBitmap into pencil, colour-sketch, oil and texture
 * effects, then saves the chosen result. On start, LoadTask scales the crop to fit the crop box
 * and derives the shared source, greyscale, inverted and blurred sketch bitmaps on one
 * GPUImageView; the effect tasks start from these fields. onButtonClick highlights the tapped
 * style, sets the seek-bar scaling fields and seekbarMode, and starts one AsyncTask subclass.
 * Releasing either seek bar reruns the task that seekbarMode names, using the new intensity and
 * seekbarValue. Tasks mix GPU filter passes, read back with capture, with CPU blend helpers that
 * work on pixel buffers, and each puts its result in previewView. Saving draws mainFrame to a
 * bitmap, writes it as a JPEG and opens ShareActivity, whose RESULT_OK closes this screen too.
 */
package com.jalbenex.pencillsketch.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jalbenex.pencillsketch.R;
import com.jalbenex.pencillsketch.gpu.filters.IntensityFilter;
import com.jalbenex.pencillsketch.util.PhotoStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;

public class EditingActivity extends Activity implements View.OnClickListener {
	ImageView backButton;
	/**
	 * Greyscale capture made once by applyGrayFilter during LoadTask; black-and-white styles blend
	 * against it, and tasks work on copies of it or pass it to helpers that copy.
	 */
	Bitmap grayscaleBitmap;
	LinearLayout  blackLayout;
	LinearLayout colorLayout;
	/**
	 * Colour copy of the scaled crop, set in scaleCropBitmap; tasks built with useSourceBitmap
	 * true blend against it instead of grayscaleBitmap.
	 */
	static Bitmap sourceBitmap;
	/**
	 * Absolute path of the last file saveBitmapToGallery wrote or tried to write.
	 */
	public static String savedImagePath;
	/**
	 * Latest mainFrame capture from saveAndShare, kept statically after each save.
	 */
	public static Bitmap capturedBitmap;
	/**
	 * Code naming the task that a seek-bar release reruns: 0, 2, 4 and 6 for black-and-white
	 * styles and 10, 12, 14, 16 and 20 for colour ones. 100 matches no case, so the bars then
	 * change nothing.
	 */
	int seekbarMode;
	private RelativeLayout mainFrame;
	/**
	 * Divisor that turns lower seek-bar progress into intensity. It stays nonzero because every
	 * assignment in onButtonClick uses a value from 1 to 25, and integer division by zero would
	 * throw.
	 */
	int progressDivisor_ = 1;
	LinearLayout lowerSeekbarLayout,
			upperSeekbarLayout;
	/**
	 * Shows each result; tasks write to it from onPostExecute on the UI thread.
	 */
	static ImageView previewView;
	/**
	 * Index into textureResIds that a seekbarMode 0 release passes to EffectTask.
	 */
	int pencilIndex;
	/**
	 * Index into textureResIds that seekbarMode 10 and 20 releases pass to EffectTask.
	 */
	int effectIndex;
	ToggleButton colorToggle;
	/**
	 * Upper seek-bar progress times progressScale. SmoothTask raises it to at least 50 and
	 * PencilTask to at least 100, and the raised value stays in the field until the upper bar
	 * moves again.
	 */
	float seekbarValue;
	/**
	 * Multiplier for upper seek-bar progress, set per style before setProgress so the listener
	 * uses the new scale.
	 */
	int progressScale;
	/**
	 * Lower seek-bar progress over progressDivisor_, used as sharpen strength. HardPencilTask
	 * raises it to at least 10 and EffectTask to at least 1, writing the raised value back.
	 */
	float intensity;
	Animation slideDownAnim;
	Animation slideUpAnim;
	SeekBar lowerSeekBar;
	SeekBar upperSeekBar;
	private GPUImageView gpuImageView;
	/**
	 * Last filter installed through applyFilter; applyFilter compares classes against it to decide
	 * whether to replace it.
	 */
	GPUImageFilter currentFilter;
	/**
	 * Grey, inverted, darkened and blurred result of LoadTask; EffectTask colour-dodges a copy of
	 * it over its base.
	 */
	Bitmap sketchBitmap;

	private ImageView saveButton;
	/**
	 * Inverted greyscale capture from applyInvertFilter; SmoothTask blurs a copy and OilTask uses
	 * a copy as the grid steps.
	 */
	Bitmap invertedBitmap;
	ImageView upperSeekbarImage,lowerSeekbarImage;
	/**
	 * Seek-bar layout state of the previous style; onButtonClick skips the hide-and-slide-down
	 * step only when it is 1.
	 */
	int mode;

	/**
	 * Wraps currentFilter and is rebuilt whenever applyFilter or updateFilterState replaces that
	 * filter; tasks pass numbers to its adjust right after installing a filter.
	 */
	private IntensityFilter filterController;
	/**
	 * Size from computeFitSize; loadImageIntoGpu pins the GPU view to it, so scaleCropBitmap must
	 * run first.
	 */
	Point scaledSize;
	/**
	 * Ten textures indexed by effect code in blendTexture, so valid codes run from 0 to 9. Entry 0
	 * doubles as the default texture, and entries 3 and 4 hold the same drawable.
	 */
	private final int[] textureResIds = {R.drawable.crayon_12, R.drawable.cross_1n, R.drawable.speciaeffect,
			R.drawable.crayon_vertical, R.drawable.crayon_vertical, R.drawable.money_1, R.drawable.crayon_dot,
			R.drawable.watercolor_3, R.drawable.watercolor_2, R.drawable.halftonebk3};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_editing);
		// Views must be bound before listeners are attached to them.
		bindViews();
		setupListeners();
		// Builds the shared bitmaps off the UI thread behind a progress dialog; the effect tasks
		// read those fields.
		new LoadTask().execute();

	}
	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.backSketchaPhoto);
		saveButton = (ImageView) findViewById(R.id.saveB);

		gpuImageView = (GPUImageView) findViewById(R.id.gpuimage2);
		previewView = (ImageView) findViewById(R.id.imageviewUniversalPencil);
			upperSeekBar = (SeekBar) findViewById(R.id.seekbarUpper);
		lowerSeekBar = (SeekBar) findViewById(R.id.seekbarLower);
		upperSeekbarImage = (ImageView) findViewById(R.id.upperseekbarImageView);
		lowerSeekbarImage = (ImageView) findViewById(R.id.lowerseekbarImageView);


		mainFrame = (RelativeLayout) findViewById(R.id.main_frame);

		upperSeekbarLayout = (LinearLayout) findViewById(R.id.LinearLayoutSeekbarUpper);
		lowerSeekbarLayout = (LinearLayout) findViewById(R.id.LinearLayoutSeekbarLower);
		colorLayout = (LinearLayout) findViewById(R.id.ColorLinearLayout);
		blackLayout = (LinearLayout) findViewById(R.id.BlackLinearLayout);
		colorToggle = (ToggleButton) findViewById(R.id.toggle);



		// Both animations are shared by the upper and lower seek-bar layouts.
		slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_up);
		slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_down);

		// Only back and save are routed to this activity's onClick; style buttons go to
		// onButtonClick.
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	private void setupListeners() {
		upperSeekBar.setOnSeekBarChangeListener(new UpperSeekListener());
		lowerSeekBar.setOnSeekBarChangeListener(new LowerSeekListener());
		colorToggle.setOnCheckedChangeListener(new ToggleListener());

	}
	/**
	 * Tracks the lower bar while dragging but rebuilds the image only on release, so one task runs
	 * per gesture rather than one per step.
	 */
	class LowerSeekListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {

			// Integer division happens before the float store: with progressDivisor_ 3, progress
			// 50 gives 16.0, not 16.67, and with divisor 10 any progress from 30 to 39 gives 3.0.
			// setProgress calls in onButtonClick also land here when the value changes.
			EditingActivity.this.intensity = progress / progressDivisor_;

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Each case passes the same arguments onButtonClick used for that style, so a release
			// redraws the chosen style with new settings. Codes without a case, such as 100, leave
			// the image unchanged.
			switch (EditingActivity.this.seekbarMode) {
				case 0:
					new EffectTask(pencilIndex,
							false, false)
							.execute(new Void[0]);
					break;
				case 2:
					new SmoothTask(false, false)
							.execute(new Void[0]);
					break;
				case 4:
					new HardPencilTask(false)
							.execute(new Void[0]);
					break;
				case 6:
					new OilTask(false).execute(new Void[0]);
					break;
				case 10:
					new EffectTask(effectIndex,
							true, false)
							.execute(new Void[0]);
					break;
				case 12:
					new SmoothTask(true, false)
							.execute(new Void[0]);
					break;
				case 14:
					new HardPencilTask(true)
							.execute(new Void[0]);
					break;
				case 16:
					new OilTask(true).execute(new Void[0]);
					break;
				case 20:
					new EffectTask(effectIndex,
							true, true)
							.execute(new Void[0]);
					break;

			}
		}

	}

	/**
	 * Switches between the black-and-white and the colour button rows; only visibility changes,
	 * and the current image stays.
	 */
	class ToggleListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{

			if(isChecked)
			{
				blackLayout.setVisibility(View.GONE);
				colorLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				blackLayout.setVisibility(View.VISIBLE);
				colorLayout.setVisibility(View.GONE);
			}

		}
	}
	/**
	 * Same pattern as LowerSeekListener, but for the upper bar and seekbarValue.
	 */
	class UpperSeekListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
			// Example: progressScale 5 and progress 40 give 200, which SmoothTask passes on whole
			// while HardPencilTask divides its value by 5.
			EditingActivity.this.seekbarValue = (progressScale * progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			switch (EditingActivity.this.seekbarMode) {
				case 0:
					new EffectTask(pencilIndex,
							false, false)
							.execute(new Void[0]);
					break;
				case 2:
					new SmoothTask(false, false)
							.execute(new Void[0]);
					break;
				case 4:
					new HardPencilTask(false)
							.execute(new Void[0]);
					break;
				case 6:
					new OilTask(false).execute(new Void[0]);
					break;
				case 10:
					new EffectTask(effectIndex,
							true, false)
							.execute(new Void[0]);
					break;
				case 12:
					new SmoothTask(true, false)
							.execute(new Void[0]);
					break;
				case 14:
					new HardPencilTask(true)
							.execute(new Void[0]);
					break;
				case 16:
					new OilTask(true).execute(new Void[0]);
					break;
				case 20:
					new EffectTask(effectIndex,
							true, true)
							.execute(new Void[0]);
					break;

			}

		}

	}
	/**
	 * Handles the style buttons: restores every button icon, marks the tapped one with
	 * square_file, sets the scaling fields and seekbarMode for that style and starts its task.
	 * Fields are set before setProgress so the seek listeners compute intensity and seekbarValue
	 * with the new scale.
	 */
	@SuppressLint("WrongConstant")
	public void onButtonClick(View view) {
		// Hides both seek-bar layouts with the slide-down animation unless the previous style left
		// mode at 1; the chosen case then shows the bars it needs again.
		if (mode != 1) {
			upperSeekbarLayout.setVisibility(View.INVISIBLE);
			upperSeekbarLayout.startAnimation(slideDownAnim);

			lowerSeekbarLayout.setVisibility(View.INVISIBLE);
			lowerSeekbarLayout.startAnimation(slideDownAnim);
		}

		// Restores the plain icon on every style button so only the tapped one ends up
		// highlighted.
		findViewById(R.id.b1).setBackgroundResource(R.drawable.pencil_sketch);

		findViewById(R.id.b3).setBackgroundResource(R.drawable.soft_pencil);
		findViewById(R.id.bfine_pencil).setBackgroundResource(R.drawable.fine_pencil);
		findViewById(R.id.bpencilSpecia).setBackgroundResource(R.drawable.sepia_pencil);
		findViewById(R.id.bpencilzig_zag).setBackgroundResource(R.drawable.jikjack_pencil);
		findViewById(R.id.bPencil_Hard).setBackgroundResource(R.drawable.hard_pencil);
		findViewById(R.id.bPencilBlackBoard).setBackgroundResource(R.drawable.blackboard_sketch);
		findViewById(R.id.bPencilOilPaint).setBackgroundResource(R.drawable.oil_bw_paint);
		findViewById(R.id.bpencilCrayonVertical).setBackgroundResource(R.drawable.sample_sketch);
		findViewById(R.id.bpencilMoneyOld).setBackgroundResource(R.drawable.old_bw_pencil);
		findViewById(R.id.bpencilDotted).setBackgroundResource(R.drawable.crayon_sketch);

		findViewById(R.id.bColorPencilDefault).setBackgroundResource(R.drawable.color_sketch);
		findViewById(R.id.bColorSketchSharp).setBackgroundResource(R.drawable.sketch_2);
		findViewById(R.id.bColorHard).setBackgroundResource(R.drawable.hard);
		findViewById(R.id.bColorSketchSmooth).setBackgroundResource(R.drawable.smooth);
		findViewById(R.id.bColorOilPaint).setBackgroundResource(R.drawable.oil_paint);
		findViewById(R.id.bColorBoard).setBackgroundResource(R.drawable.blackboard);

		findViewById(R.id.bColorWaterAzulado).setBackgroundResource(R.drawable.effect_1);
		findViewById(R.id.bColorWaterRojizo).setBackgroundResource(R.drawable.effect_2);
		findViewById(R.id.bColorWaterAcroIRIS).setBackgroundResource(R.drawable.effect_3);
		findViewById(R.id.bColorSketchDotted).setBackgroundResource(R.drawable.dotted);
		findViewById(R.id.bColorCrayonVertical).setBackgroundResource(R.drawable.wax);
		findViewById(R.id.bColorSpecia).setBackgroundResource(R.drawable.sepia);
		findViewById(R.id.bColorCrayonCross).setBackgroundResource(R.drawable.jicjack);


		// Most cases follow one order: highlight, scaling fields, mode, seekbarMode, optional
		// texture index, seek-bar defaults, visible bars, then the task with the arguments the
		// release dispatch also uses.
		switch (view.getId()) {
			case R.id.b1:
				Log.e("ABC", "onButtonClick: " );
				findViewById(R.id.b1).setBackgroundResource(R.drawable.square_file);

				// Worked example: divisor 10 and scale 5 with progress 40 and 30 give seekbarValue
				// 200 and intensity 3.0.
				progressDivisor_ = 10;
				progressScale = 5;
				mode = 0;
				seekbarMode = 2;
				upperSeekBar.setProgress(40);
				lowerSeekBar.setProgress(30);
				upperSeekbarLayout.setVisibility(View.VISIBLE);
				upperSeekbarLayout.startAnimation(slideUpAnim);
				lowerSeekbarLayout.setVisibility(View.VISIBLE);
				lowerSeekbarLayout.startAnimation(slideUpAnim);
				new SmoothTask(false, false).execute(new Void[0]);
				break;
			// Soft pencil sets intensity directly and runs in fast mode; seekbarMode 100 keeps the
			// seek bars from rerunning it.
			case R.id.b3:
				findViewById(R.id.b3).setBackgroundResource(R.drawable.square_file);

				mode = 1;
				intensity = 0.0f;
				seekbarMode = 100;

				new SmoothTask(false, true).execute(new Void[0]);
				break;
			// Only the lower bar is shown: intensity becomes 30 / 10 = 3.0. The upper bar still
			// sets seekbarValue, which EffectTask does not read.
			case R.id.bfine_pencil:
				findViewById(R.id.bfine_pencil).setBackgroundResource(R.drawable.square_file);

				progressDivisor_ = 10;
				progressScale = 2;
				mode = 0;
				seekbarMode = 0;
				pencilIndex = 0;

				upperSeekBar.setProgress(40);
				lowerSeekBar.setProgress(30);
				lowerSeekbarLayout.setVisibility(View.VISIBLE);
				lowerSeekbarLayout.startAnimation(slideUpAnim);
				lowerSeekbarImage.setImageResource(R.drawable.sharpness);
				new EffectTask( pencilIndex, false,
						false).execute(new Void[0]);
				break;
			case R.id.bpencilzig_zag:
				findViewById(R.id.bpencilzig_zag).setBackgroundResource(R.drawable.square_file);

				progressDivisor_ = 10;
				progressScale = 1;
				mode = 0;
				seekbarMode = 0;
				pencilIndex = 1;

				upperSeekBar.setProgress(40);
				lowerSeekBar.setProgress(30);
				lowerSeekbarLayout.setVisibility(View.VISIBLE);
				lowerSeekbarLayout.startAnimation(slideUpAnim);
				lowerSeekbarImage.setImageResource(R.drawable.sharpness);
				new EffectTask(pencilIndex, false,
						false).execute(new Void[0]);
				break;
			case R.id.bpencilSpecia:
				findViewById(R.id.bpencilSpecia).setBackgroundResource(R.drawable.square_file);

				progressDivisor_ = 10;
				progressScale = 1;
				mode = 0;
				seekbarMode = 0;
				pencilIndex = 2;

				upperSeekBar.setProgress(40);
				lowerSeekBar.setProgress(30);
				lowerSeekbarLayout.setVisibility(View.VISIBLE);
				lowerSeekbarLayout.startAnimation(slideUpAnim);
				lowerSeekbarImage.setImageResource(R.drawable.sharpness);

				new EffectTask( pencilIndex, false,
						false).execute(new Void[0]);
				break;

			// Lower progress 20 with divisor 10 gives intensity 2.0 for this and the next two
			// styles.
			case R.id.bpencilCrayonVertical:
				findViewById(R.id.bpencilCrayonVertical).setBackgroundResource(R.drawable.square_file);

				progressDivisor_ = 10;
				progressScale = 1;
				mode = 0;
				seekbarMode = 0;
				pencilIndex = 4;

				upperSeekBar.setProgress(40);
				lowerSeekBar.setProgress(20);
				lowerSeekbarLayout.setVisibility(View.VISIBLE);
				lowerSeekbarLayout.startAnimation(slideUpAnim);
				lowerSeekbarImage.setImageResource(R.drawable.sharpness);

				new EffectTask( pencilIndex, false,
						false)
						.execute(new Void[0]);
				break;
			case R.id.bpencilMoneyOld:
				findViewById(R.id.bpencilMoneyOld).setBackgroundResource(R.drawable.square_file);

				progressDivisor_ = 10;
				progressScale = 1;
				mode = 0;
				seekbarMode = 0;
				pencilIndex = 5;

				upperSeekBar.setProgress(40);
				lowerSeekBar.setProgress(20);
				lowerSeekbarLayout.setVisibility(View.VISIBLE);
				lowerSeekbarLayout.startAnimation(slideUpAnim);
				lowerSeekbarImage.setImageResource(R.drawable.sharpness);

				new EffectTask(pencilIndex , false,
						false)
						.execute(new Void[0]);
				break;
			case R.id.bpencilDotted:
				findViewById(R.id.bpencilDotted).setBackgroundResource(R.drawable.square_file);

				progressDivisor_ = 10;
				progressScale = 1;
				mode = 0;
				seekbarMode = 0;
				pencilIndex = 6;

				upperSeekBar.setProgress(40);
				lowerSeekBar.setProgress(20);
				lowerSeekbarLayout.setVisibility(View.VISIBLE);
				lowerSeekbarLayout.startAnimation(slideUpAnim);
				lowerSeekbarImage.setImageResource(R.drawable.sharpness);


				new EffectTask(pencilIndex, false,
						false)
						.execute(new Void[0]);
				break;
			// OilTask reads neither intensity nor seekbarValue, so the lower bar's 80 matters only
			// by triggering a rerun of the same grid blend on release.
			case R.id.bPencilOilPaint:
				findViewById(R.id.bPencilOilPaint).setBackgroundResource(R.drawable.square_file);

				mode = 0;
				seekbarMode = 6;

				progressScale = 2;
				progressDivisor_ = 1;
				this.lowerSeekBar.setProgress(80);
				lowerSeekbarImage.setImageResource(R.drawable.colordodge);


				new OilTask(false).execute(new Void[0]);
				break;
			// Sets seekbarValue to 300 and intensity to 100; PencilTask passes a fixed 100 for its
			// blur, and seekbarMode 100 disables reruns.
			case R.id.bPencilBlackBoard:
				findViewById(R.id.bPencilBlackBoard).setBackgroundResource(R.drawable.square_file);

				this.mode = 1;
				this.seekbarMode = 100;
				progressScale = 3;
				this.progressDivisor_ = 1;
				this.upperSeekBar.setProgress(100);
				this.lowerSeekBar.setProgress(100);
				new PencilTask(false).execute(new Void[0]);
				break;
			// Worked example: upper 90 × 1 = 90, which HardPencilTask divides to 18 for the blur;
			// lower 50 / 3 gives 16.0 sharpen strength.
			case R.id.bPencil_Hard:
				findViewById(R.id.bPencil_Hard).setBackgroundResource(R.drawable.square_file);

				progressDivisor_ = 3;
				progressScale = 1;
				mode = 0;
				seekbarMode = 4;

				upperSeekBar.setProgress(90);
				lowerSeekBar.setProgress(50);
				upperSeekbarImage.setImageResource(R.drawable.blur);
				lowerSeekbarImage.setImageResource(R.drawable.sharpness);
				upperSeekbarImage.setImageResource(R.drawable.blur);
				lowerSeekbarImage.setImageResource(R.drawable.sharpness);
				upperSeekbarLayout.setVisibility(View.VISIBLE);
				upperSeekbarLayout.startAnimation(slideUpAnim);
				lowerSeekbarLayout.setVisibility(View.VISIBLE);
				lowerSeekbarLayout.startAnimation(slideUpAnim);
				new HardPencilTask(false).execute(new Void[0]);
				break;
			// Texture index 0 is also the entry blendTexture treats as its default.
			case R.id.bColorPencilDefault:
				findViewById(R.id.bColorPencilDefault).setBackgroundResource(R.drawable.square_file);

				progressDivisor_ = 10;
				progressScale = 2;
				mode = 0;
				seekbarMode = 10;

				effectIndex = 0;
				upperSeekBar.setProgress(40);
				lowerSeekBar.setProgress(30);
				lowerSeekbarLayout.setVisibility(View.VISIBLE);
				lowerSeekbarLayout.startAnimation(slideUpAnim);
				lowerSeekbarImage.setImageResource(R.drawable.sharpness);
				new EffectTask(0, true,
						false).execute(new Void[0]);
				break;
			// Divisor 5 turns lower progress 30 into intensity 6.0.
			case R.id.bColorCrayonVertical:
				findViewById(R.id.bColorCrayonVertical).setBackgroundResource(R.drawable.square_file);

				progressDivisor_ = 5;
				progressScale = 1;
				mode = 0;
				seekbarMode = 10;
				upperSeekBar.setProgress(40);
				lowerSeekBar.setProgress(30);
				effectIndex = 4;


				lowerSeekbarLayout.setVisibility(View.VISIBLE);
				lowerSeekbarLayout.startAnimation(slideUpAnim);
				lowerSeekbarImage.setImageResource(R.drawable.sharpness);
				new EffectTask( 4, true,
						false).execute(new Void[0]);
				break;
			case R.id.bColorCrayonCross:
				findViewById(R.id.bColorCrayonCross).setBackgroundResource(R.drawable.square_file);

				progressDivisor_ = 10;
				progressScale = 1;
				mode = 0;
				seekbarMode = 10;
				upperSeekBar.setProgress(40);
				lowerSeekBar.setProgress(30);
				effectIndex = 1;


				lowerSeekbarLayout.setVisibility(View.VISIBLE);
				lowerSeekbarLayout.startAnimation(slideUpAnim);
				lowerSeekbarImage.setImageResource(R.drawable.sharpness);
				new EffectTask(1, true,
						false).execute(new Void[0]);
				break;
			// Divisor 20 turns progress 30 into intensity 1.0 through integer division.
			case R.id.bColorSketchDotted:
				findViewById(R.id.bColorSketchDotted).setBackgroundResource(R.drawable.square_file);

				progressDivisor_ = 20;
				progressScale = 1;
				mode = 0;
				seekbarMode = 10;
				upperSeekBar.setProgress(40);
				lowerSeekBar.setProgress(30);
				effectIndex = 6;


				lowerSeekbarLayout.setVisibility(View.VISIBLE);
				lowerSeekbarLayout.startAnimation(slideUpAnim);
				lowerSeekbarImage.setImageResource(R.drawable.sharpness);
				new EffectTask(6, true,
						false).execute(new Void[0]);
				break;
			// Divisor 25 turns progress 30 into intensity 1.0 as well.
			case R.id.bColorSpecia:
				findViewById(R.id.bColorSpecia).setBackgroundResource(R.drawable.square_file);

				progressDivisor_ = 25;
				progressScale = 1;
				mode = 0;
				seekbarMode = 10;
				upperSeekBar.setProgress(40);
				lowerSeekBar.setProgress(30);
				effectIndex = 2;


				lowerSeekbarLayout.setVisibility(View.VISIBLE);
				lowerSeekbarLayout.startAnimation(slideUpAnim);
				lowerSeekbarImage.setImageResource(R.drawable.sharpness);
				new EffectTask( 2, true,
						false).execute(new Void[0]);
				break;
			// applyExtraFilters true adds the Kuwahara and lookup passes before texturing; indices
			// 7 to 9 pick the last three entries of textureResIds.
			case R.id.bColorWaterAzulado:
				findViewById(R.id.bColorWaterAzulado).setBackgroundResource(R.drawable.square_file);

				progressDivisor_ = 10;
				progressScale = 2;
				mode = 0;
				seekbarMode = 20;
				upperSeekBar.setProgress(40);
				lowerSeekBar.setProgress(30);
				effectIndex = 7;

				lowerSeekbarLayout.setVisibility(View.VISIBLE);
				lowerSeekbarLayout.startAnimation(slideUpAnim);
				lowerSeekbarImage.setImageResource(R.drawable.sharpness);
				new EffectTask(7, true,
						true).execute(new Void[0]);
				break;
			case R.id.bColorWaterRojizo:
				findViewById(R.id.bColorWaterRojizo).setBackgroundResource(R.drawable.square_file);

				progressDivisor_ = 10;
				progressScale = 2;
				mode = 0;
				seekbarMode = 20;
				upperSeekBar.setProgress(40);
				lowerSeekBar.setProgress(30);
				effectIndex = 8;


				lowerSeekbarLayout.setVisibility(View.VISIBLE);
				lowerSeekbarLayout.startAnimation(slideUpAnim);
				lowerSeekbarImage.setImageResource(R.drawable.sharpness);
				new EffectTask( 8, true,
						true).execute(new Void[0]);
				break;

			case R.id.bColorWaterAcroIRIS:
				findViewById(R.id.bColorWaterAcroIRIS).setBackgroundResource(R.drawable.square_file);

				progressDivisor_ = 10;
				progressScale = 2;
				mode = 0;
				seekbarMode = 20;
				upperSeekBar.setProgress(40);
				lowerSeekBar.setProgress(30);
				effectIndex = 9;


				lowerSeekbarLayout.setVisibility(View.VISIBLE);
				lowerSeekbarLayout.startAnimation(slideUpAnim);
				lowerSeekbarImage.setImageResource(R.drawable.sharpness);
				new EffectTask( 9, true,
						true).execute(new Void[0]);
				break;
			// Same settings as the first pencil style, but the dodge base is the colour
			// sourceBitmap.
			case R.id.bColorSketchSharp:
				findViewById(R.id.bColorSketchSharp).setBackgroundResource(R.drawable.square_file);

				progressDivisor_ = 10;
				progressScale = 5;
				mode = 0;
				seekbarMode = 12;
				upperSeekBar.setProgress(40);
				lowerSeekBar.setProgress(30);
				upperSeekbarLayout.setVisibility(View.VISIBLE);
				upperSeekbarLayout.startAnimation(slideUpAnim);
				lowerSeekbarLayout.setVisibility(View.VISIBLE);
				lowerSeekbarLayout.startAnimation(slideUpAnim);
				upperSeekbarImage.setImageResource(R.drawable.blur);
				lowerSeekbarImage.setImageResource(R.drawable.sharpness);
				new SmoothTask(true,
						false).execute(new Void[0]);
				break;
			// Keeps progressDivisor_ and progressScale from the earlier style. Fast mode passes
			// 200 for the blur and skips the final sharpen, while seekbarMode 12 makes a release
			// rerun it without fast mode.
			case R.id.bColorSketchSmooth:
				findViewById(R.id.bColorSketchSmooth).setBackgroundResource(R.drawable.square_file);

				mode = 1;
				seekbarMode = 12;

				new SmoothTask(
						true, true)
						.execute(new Void[0]);
				break;
			// Upper 70 × 1 = 70 gives a blur value of 14, and lower 60 / 3 gives 20.0 sharpen
			// strength.
			case R.id.bColorHard:
				findViewById(R.id.bColorHard).setBackgroundResource(R.drawable.square_file);

				progressDivisor_ = 3;
				progressScale = 1;
				mode = 0;
				seekbarMode = 14;
				upperSeekBar.setProgress(70);
				lowerSeekBar.setProgress(60);

				upperSeekbarLayout.setVisibility(View.VISIBLE);
				upperSeekbarLayout.startAnimation(slideUpAnim);
				lowerSeekbarLayout.setVisibility(View.VISIBLE);
				lowerSeekbarLayout.startAnimation(slideUpAnim);

				upperSeekbarImage.setImageResource(R.drawable.blur);
				lowerSeekbarImage.setImageResource(R.drawable.sharpness);
				new HardPencilTask(true)
						.execute(new Void[0]);
				break;
			case R.id.bColorOilPaint:
				findViewById(R.id.bColorOilPaint).setBackgroundResource(R.drawable.square_file);

				mode = 0;
				seekbarMode = 16;

				progressScale = 2;
				progressDivisor_ = 1;
				this.lowerSeekBar.setProgress(80);
				lowerSeekbarImage.setImageResource(R.drawable.colordodge);

				new OilTask(true)
						.execute(new Void[0]);
				break;
			// mode 2 is not 1, so the next tap still runs the hide animation.
			case R.id.bColorBoard:
				mode = 2;
				findViewById(R.id.bColorBoard).setBackgroundResource(R.drawable.square_file);

				this.seekbarMode = 100;

				progressScale = 3;
				this.progressDivisor_ = 1;
				this.upperSeekBar.setProgress(100);
				this.lowerSeekBar.setProgress(100);
				new PencilTask(true)
						.execute(new Void[0]);
				break;
		}

	}
	/**
	 * Colour-dodge sketch: blurs a copy of invertedBitmap on the GPU, dodges it with the grey or
	 * colour base, and leaves the result on gpuImageView (under a sharpen filter unless fastMode)
	 * for onPostExecute to capture.
	 */
	class SmoothTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog progressDialog;

		/**
		 * When true, the blur gets a fixed 200 and the final sharpen is skipped.
		 */
		boolean fastMode;

		/**
		 * Chooses sourceBitmap over grayscaleBitmap as the dodge base.
		 */
		boolean useSourceBitmap;

		public SmoothTask(boolean useSourceBitmap, boolean fastMode) {
			this.useSourceBitmap = useSourceBitmap;
			this.fastMode = fastMode;
		}

		@Override
		protected Void doInBackground(Void... params) {

			Bitmap tmpBitmap = invertedBitmap.copy(Bitmap.Config.ARGB_8888, true);
			// A pass-through filter is set before each setImage so getBitmapWithFilterApplied does
			// not run the previous effect over the new input.
			gpuImageView.setFilter(new GPUImageFilter());
			gpuImageView.setImage(gpuImageView.getGPUImage()
					.getBitmapWithFilterApplied(tmpBitmap));
			try {
				applyFilter(new GPUImageSharpenFilter(0.0f));
				Bitmap bmp =gpuImageView.capture();
				gpuImageView.setFilter(new GPUImageFilter());
				gpuImageView.setImage(gpuImageView.getGPUImage()
						.getBitmapWithFilterApplied(bmp));
				applyFilter(new GPUImageGaussianBlurFilter());
				// Lower bound for the blur value, written back to the shared field: a seekbarValue
				// of 30 becomes 50.
				if (seekbarValue < 50.0f) {
					seekbarValue = 50.0f;
				}
				if (fastMode) {
					filterController.adjust(200);
				} else {
					filterController.adjust((int) seekbarValue);
				}
				Bitmap blurred = gpuImageView.capture();

				Bitmap blended;
				if (useSourceBitmap) {
					// blendBitmapsColorDodge copies both inputs and returns a new bitmap, so the
					// shared bases are left unchanged.
					blended = blendBitmapsColorDodge(blurred, sourceBitmap);
				} else {
					blended = blendBitmapsColorDodge(blurred, grayscaleBitmap);
				}

				gpuImageView.setFilter(new GPUImageFilter());
				gpuImageView.setImage(gpuImageView.getGPUImage()
						.getBitmapWithFilterApplied(blended));
				// The sharpen filter stays on the view rather than being applied to a bitmap; the
				// capture in onPostExecute renders the blended image through it.
				if (!fastMode) {
					gpuImageView.setFilter(new GPUImageSharpenFilter(intensity));
				}
				bmp.recycle();
				blurred.recycle();
				blended.recycle();
				tmpBitmap.recycle();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("", "SMOOTH CHATCH  " + e);
			}

			return null;
		}

		/**
		 * Runs on the UI thread: shows a fresh capture of the GPU view and dismisses the dialog
		 * even if the capture was interrupted.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				previewView.setImageDrawable(null);
				previewView.setImageBitmap(gpuImageView.capture());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancellable dialog stays on screen until onPostExecute dismisses it; back does
			// not close it.
			progressDialog = new ProgressDialog(EditingActivity.this);
			progressDialog.setMessage("Sketching . . .");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Darkens the greyscale copy, blurs it with a strength taken from seekbarValue, colour-dodges
	 * the blur onto the grey or colour base, and installs a sharpen of at least 10 for
	 * onPostExecute's capture.
	 */
	class HardPencilTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;

		boolean useSourceBitmap;

		public HardPencilTask(boolean useSourceBitmap) {
			this.useSourceBitmap = useSourceBitmap;
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				Bitmap bmp = grayscaleBitmap.copy(Bitmap.Config.ARGB_8888, true);
				Bitmap Source = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

				gpuImageView.setImage(gpuImageView.getGPUImage()
						.getBitmapWithFilterApplied(bmp));
				applyFilter(new GPUImageBrightnessFilter(-2.0f));
				gpuImageView.setFilter(new GPUImageFilter());
				gpuImageView.setImage(gpuImageView.getGPUImage()
						.getBitmapWithFilterApplied(gpuImageView.capture()));
				applyFilter(new GPUImageGaussianBlurFilter());
				// The cast binds before the division, so this is integer division: 90 becomes 18,
				// and any value under 5 becomes 0.
				filterController.adjust((int) seekbarValue / 5);
				Bitmap blurred = gpuImageView.capture();
				Bitmap blended;
				if (useSourceBitmap) {
					blended = blendBitmapsColorDodge(blurred, Source);
				} else {
					blended = blendBitmapsColorDodge(blurred, bmp);
				}
				gpuImageView.setImage(gpuImageView.getGPUImage()
						.getBitmapWithFilterApplied(blended));

				// Lower bound for sharpen strength, written back to intensity.
				if (intensity < 10.0f) {
					intensity = 10.0f;
				}

				applyFilter(new GPUImageSharpenFilter(intensity));
				blended.recycle();
				blurred.recycle();
				bmp.recycle();
				Source.recycle();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				previewView.setImageDrawable(null);
				previewView.setImageBitmap(gpuImageView.capture());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(EditingActivity.this);
			progressDialog.setMessage("Sketching . . .");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Builds the shared bitmaps once: scales the crop, loads it into the GPU view, then chains
	 * grey, invert, brightness and blur passes. Each helper reloads the view and captures it, so
	 * the call order fixes which image each field holds.
	 */
	class LoadTask extends AsyncTask<String, String, String> {
		Bitmap loadedBitmap;
		ProgressDialog progressDialog;

		@Override
		protected String doInBackground(String... params) {
			Bitmap bmp;
			// Also sets scaledSize, which loadImageIntoGpu reads next.
			bmp = scaleCropBitmap();


			loadedBitmap = loadImageIntoGpu(bmp);
			try {
				// Each stage feeds its own capture into the next; grayscaleBitmap and
				// invertedBitmap are stored along the way and sketchBitmap takes the final blurred
				// image.
				bmp = applyGrayFilter(loadedBitmap);
				bmp = applyInvertFilter(bmp);
				bmp = applyBrightness(bmp);
				bmp = applyBlur(bmp);
				sketchBitmap = bmp;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			previewView.setImageDrawable(null);
			previewView.setImageBitmap(loadedBitmap);
			// Sizes mainFrame to the scaled bitmap and centres it, so captureLayout later yields a
			// bitmap of the picture's size.
			RelativeLayout.LayoutParams lp_1=new RelativeLayout.LayoutParams(
					loadedBitmap.getWidth(),loadedBitmap.getHeight());
			lp_1.addRule(RelativeLayout.CENTER_IN_PARENT);
			mainFrame.setLayoutParams(lp_1);


			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(EditingActivity.this);
			progressDialog.setMessage("Sketching . . .");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Inverts the greyscale copy, blurs it with a fixed value of 100, and overlay-blends the blur
	 * with the grey or colour base on the CPU; the result is kept in resultBitmap rather than on
	 * the GPU view.
	 */
	class PencilTask extends AsyncTask<Void, Void, Void> {
		Bitmap resultBitmap;
		ProgressDialog progressDialog;
		boolean useSourceBitmap;

		public PencilTask(boolean useSourceBitmap) {

			this.useSourceBitmap = useSourceBitmap;
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				Bitmap bmp = grayscaleBitmap.copy(Bitmap.Config.ARGB_8888, true);
				gpuImageView.setFilter(new GPUImageFilter());
				gpuImageView.setImage(gpuImageView.getGPUImage()
						.getBitmapWithFilterApplied(bmp));
				applyFilter(new GPUImageColorInvertFilter());
				Bitmap inverted = gpuImageView.capture();
				gpuImageView.setFilter(new GPUImageFilter());
				gpuImageView.setImage(gpuImageView.getGPUImage()
						.getBitmapWithFilterApplied(inverted));
				// Raises the shared seekbarValue to at least 100, although this task passes a
				// fixed 100 instead of reading it.
				if (seekbarValue < 100.0f) {
					seekbarValue = 100.0f;
				}
				applyFilter(new GPUImageGaussianBlurFilter());
				filterController.adjust(100);
				Bitmap blurred = gpuImageView.capture();
				// blendBitmapsOverlay returns a fresh bitmap, so the shared inputs stay intact
				// and resultBitmap is not recycled here.
				if (useSourceBitmap) {
					resultBitmap = blendBitmapsOverlay(blurred, sourceBitmap);
				} else {
					resultBitmap = blendBitmapsOverlay(blurred, grayscaleBitmap);
				}
				blurred.recycle();
				bmp.recycle();
				inverted.recycle();
			} catch (Exception e) {
				// ignored: the preview is then cleared
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			previewView.setImageDrawable(null);
			previewView.setImageBitmap(resultBitmap);
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(EditingActivity.this);
			progressDialog.setMessage("Sketching . . .");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}


	/**
	 * CPU only: snaps each channel of the grey or colour base to the nearest multiple of the
	 * matching inverted channel, with no GPU pass.
	 */
	class OilTask extends AsyncTask<Void, Void, Void> {

		boolean useSourceBitmap;
		/**
		 * Result shown by onPostExecute; it stays null if blending throws, which empties the
		 * preview.
		 */
		Bitmap bmp = null;
		ProgressDialog progressDialog;

		public OilTask(boolean useSourceBitmap) {

			this.useSourceBitmap = useSourceBitmap;
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				Bitmap inverted = invertedBitmap.copy(Bitmap.Config.ARGB_8888, true);
				Bitmap source = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
				Bitmap greyscale = grayscaleBitmap.copy(Bitmap.Config.ARGB_8888, true);


				if (useSourceBitmap) {
					bmp = blendBitmapsGrid(inverted, source);
				} else {
					bmp = blendBitmapsGrid(inverted, greyscale);
				}

				inverted.recycle();
				greyscale.recycle();
				source.recycle();
			} catch (Exception e) {
				Log.e("", "OIL CATCH  " + e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			previewView.setImageDrawable(null);
			previewView.setImageBitmap(bmp);
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(EditingActivity.this);
			progressDialog.setMessage("Sketching . . .");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

	}
	/**
	 * Dodges sketchBitmap onto the grey or colour base, optionally runs Kuwahara and the amatorka
	 * lookup on the GPU, and leaves the result under a sharpen filter. On the UI thread it then
	 * hard-light blends a texture from textureResIds over the capture.
	 */
	class EffectTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;
		/**
		 * Index into textureResIds used in onPostExecute; valid from 0 to 9.
		 */
		int effectCode;
		boolean useSourceBitmap;
		/**
		 * Adds the Kuwahara and colour lookup passes; only seekbarMode 20 styles set it.
		 */
		boolean applyExtraFilters;

		private  EffectTask(int effectCode,
				boolean useSourceBitmap, boolean applyExtraFilters) {
			this.effectCode = effectCode;
			this.useSourceBitmap = useSourceBitmap;
			this.applyExtraFilters = applyExtraFilters;
		}

		@Override
		protected Void doInBackground(Void... params) {

			Bitmap sketch = sketchBitmap.copy(Bitmap.Config.ARGB_8888, true);
			Bitmap base;
			if (useSourceBitmap) {
				base = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
			} else {
				base = grayscaleBitmap.copy(Bitmap.Config.ARGB_8888, true);
			}

			Bitmap bmp = blendBitmapsColorDodge(sketch, base);

			if (applyExtraFilters) {
				gpuImageView.setFilter(new GPUImageFilter());
				gpuImageView.setImage(gpuImageView.getGPUImage()
						.getBitmapWithFilterApplied(bmp));
				applyFilter(new GPUImageKuwaharaFilter());
				// Passes 1 to filterController right after applyFilter handles the Kuwahara
				// filter.
				filterController.adjust(1);
				try {
					bmp = gpuImageView.capture();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				gpuImageView.setFilter(new GPUImageFilter());
				gpuImageView.setImage(gpuImageView.getGPUImage()
						.getBitmapWithFilterApplied(bmp));
				// Maps colours through the amatorka lookup image, which is decoded from resources
				// on each run.
				GPUImageLookupFilter amatorkaFilter = new GPUImageLookupFilter();
				Bitmap lutBitmap = BitmapFactory.decodeResource(
						getApplicationContext().getResources(),
						R.drawable.amatorka);
				amatorkaFilter.setBitmap(lutBitmap);
				applyFilter(amatorkaFilter);
				try {
					bmp =gpuImageView.capture();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			gpuImageView.setFilter(new GPUImageFilter());
			gpuImageView.setImage(gpuImageView.getGPUImage()
					.getBitmapWithFilterApplied(bmp));
			// Lower bound for sharpen strength, written back to intensity.
			if (intensity < 1.0f) {
				intensity = 1.0f;
			}
			// Set directly on the view, bypassing applyFilter, so currentFilter and
			// filterController still refer to the earlier filter.
			gpuImageView.setFilter(new GPUImageSharpenFilter(intensity));

			bmp.recycle();
			base.recycle();
			sketch.recycle();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				previewView.setImageDrawable(null);
				// blendTexture runs on the UI thread. Any failure, including an effectCode outside
				// 0 to 9, is caught and logged, and the preview stays empty because its drawable
				// was cleared first.
				previewView.setImageBitmap(blendTexture(gpuImageView.capture(),
						effectCode, true));
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(EditingActivity.this);
			progressDialog.setMessage("Sketching. . .");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	/**
	 * Runs on LoadTask's worker thread: scales CropActivity.croppedBitmap to computeFitSize's size
	 * with filtering, shows it at once and keeps a mutable copy as sourceBitmap.
	 */
	private Bitmap scaleCropBitmap() {
		gpuImageView.setFilter(new GPUImageFilter());
		Bitmap bGen = CropActivity.croppedBitmap;
		scaledSize = computeFitSize(bGen);
		final Bitmap scaled = Bitmap.createScaledBitmap(bGen, scaledSize.x, scaledSize.y, true);
		// View updates must run on the UI thread, so the preview is posted there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				previewView.setImageDrawable(null);
				previewView.setImageBitmap(scaled);
			}
		});
		// A separate copy, so later recycling of scaled or its descendants leaves sourceBitmap
		// intact.
		sourceBitmap = scaled.copy(Bitmap.Config.ARGB_8888, true);

		return scaled;
	}


	/**
	 * Matches one side to the crop box and scales the other side by the same ratio. Height is
	 * matched when its ratio is the smaller one, so the result fits inside the box.
	 */
	private Point computeFitSize(Bitmap bitmap) {

		// Crop box size read from CropActivity; it must be set before this runs.
		int ht = CropActivity.cropHeight;
		int wt = CropActivity.cropWidth;

		int bh = bitmap.getHeight();
		int bw = bitmap.getWidth();


		Log.e("imageview|bGen.bitmap",ht+","+wt+"|"+bh+","+bw);

		// Example with a 1080 x 1440 box (w x h): a 500 x 1000 bitmap has ratios 2.16 and 1.44, so
		// height is matched at ratio 1.44, giving 720 x 1440. A 2000 x 1000 bitmap matches width
		// instead at ratio 0.54, giving 1080 x 540.
		if ((float) ht / bh < (float) wt / bw) {

		    float ratio = (float) ht / bh;

		    int new_width = (int) (((float) bw) * ratio);
		    Log.e("", "h ratio  " + ratio);
		    Log.e("", "h height  " + ht);
		    Log.e("", "h width   " + new_width);
		    return new Point(new_width, ht);
		}

		// Equal ratios also land here: a 540 x 720 bitmap in a 1080 x 1440 box gives 1080 x 1440.
		// The int casts truncate the scaled side.
		float ratio = (float) wt / bw;
		int new_height = (int) (((float) bh) * ratio);
		Log.e("", "else w ratio  " + ratio);
		Log.e("", "else w height  " + new_height);
		Log.e("", "else w width   " + wt);
		return new Point(wt, new_height);
	}

	/**
	 * Pins the GPU view's render size to scaledSize and loads the bitmap through a pass-through
	 * filter; the argument is returned unchanged for LoadTask to display.
	 */
	private Bitmap loadImageIntoGpu(Bitmap bitmap) {
		gpuImageView.setFilter(new GPUImageFilter());

		gpuImageView.mForceSize = new GPUImageView.Size(scaledSize.x, scaledSize.y);
		gpuImageView.setImage(gpuImageView.getGPUImage()
				.getBitmapWithFilterApplied(bitmap));


		return bitmap;
	}

	// hard-light blend of bmp2 over bmp1 wherever bmp2 is not fully transparent
	private Bitmap blendBitmapsHardLight(Bitmap bmp1, Bitmap bmp2) {
		int[] Pixels = new int[bmp1.getHeight() * bmp1.getWidth()];
		bmp1.getPixels(Pixels, 0, bmp1.getWidth(), 0, 0, bmp1.getWidth(),
				bmp1.getHeight());

		int[] pixels2 = new int[bmp2.getHeight()
				* bmp2.getWidth()];
		bmp2.getPixels(pixels2, 0, bmp2.getWidth(), 0, 0,
				bmp2.getWidth(), bmp2.getHeight());

		int[] blendedPixels = new int[bmp1.getWidth() * (bmp1.getHeight())];

		// Walks bmp1's pixel count; bmp2 needs at least as many pixels, which blendTexture ensures
		// by scaling the texture to bmp1's size.
		for (int counter = 0; counter < (bmp1.getHeight() * (bmp1.getWidth())); counter++) {
			int pixel1 = Pixels[counter];
			int r1 = (pixel1 >> 16) & 0xFF;
			int g1 = (pixel1 >> 8) & 0xFF;
			int b1 = pixel1 & 0xFF;

			int pixel2 = pixels2[counter];
			int alpha2 = (pixel2 >> 24) & 0xFF;
			int r2 = (pixel2 >> 16) & 0xFF;
			int g2 = (pixel2 >> 8) & 0xFF;
			int b2 = pixel2 & 0xFF;

			// Where the texture pixel is fully transparent, the original pixel is kept with its
			// own alpha; elsewhere the output takes the texture's alpha.
			if (alpha2 != 0) {

				// Branches on bmp1's channel. Example with integer division: r1 100, r2 200 gives
				// 2·100·200/255 = 156; r1 200, r2 100 gives 255 − 2·55·155/255 = 189.
				if (r1 < 128) {
					r1 = clampColor(2 * r1 * (r2) / 255);
				} else {
					r1 = clampColor(255 - 2 * (255 - r2) * (255 - r1) / 255);
				}
				// For int channels, < 127.5 splits at the same point as < 128.
				if (g1 < 127.5) {
					g1 = clampColor(2 * g1 * (g2) / 255);
				} else {
					g1 = clampColor(255 - 2 * (255 - g2) * (255 - g1) / 255);
				}
				if (b1 < 127.5) {
					b1 = clampColor(2 * b1 * (b2) / 255);
				} else {
					b1 = clampColor(255 - 2 * (255 - b2) * (255 - b1) / 255);
				}

				blendedPixels[counter] = ((alpha2 << 24) & 0xff000000)
						| ((r1 << 16) & 0x00ff0000) | ((g1 << 8) & 0x0000ff00)
						| ((b1) & 0x000000ff);
			} else {
				blendedPixels[counter] = Pixels[counter];

			}

		}

		Bitmap blendedBitmap = Bitmap.createBitmap(blendedPixels,
				bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
		return blendedBitmap;
	}

	/**
	 * Decodes texture textureIndex (or entry 0 when applyOverlay is false), stretches it to the
	 * bitmap's size without filtering, and hard-light blends it over the bitmap. An index outside
	 * 0 to 9 throws only when applyOverlay is true.
	 */
	private Bitmap blendTexture(Bitmap bitmap, int textureIndex,
								boolean applyOverlay) {
		Bitmap defaultTexture = BitmapFactory.decodeResource(this.getResources(),
				this.textureResIds[0]);
		Bitmap texture = applyOverlay ? BitmapFactory.decodeResource(this.getResources(),
				this.textureResIds[textureIndex]) : defaultTexture;

		texture = Bitmap.createScaledBitmap(texture, bitmap.getWidth(),
				bitmap.getHeight(), false);

		return blendBitmapsHardLight(bitmap, texture);
	}

	/**
	 * Works on copies, so neither argument changes, and returns a new opaque bitmap whose channels
	 * are colorDodgeChannel of Blender's value over Base's. The loop takes Base's pixel count, so
	 * Blender needs at least as many pixels or IntBuffer.get throws BufferUnderflowException. The
	 * caller owns the result.
	 */
	private Bitmap blendBitmapsColorDodge(Bitmap Base, Bitmap Blender) {

		Base = Base.copy(Bitmap.Config.ARGB_8888, true);
		Blender = Blender.copy(Bitmap.Config.ARGB_8888, false);

		IntBuffer baseBuff = IntBuffer
				.allocate(Base.getWidth() * Base.getHeight());
		Base.copyPixelsToBuffer(baseBuff);
		// copyPixelsToBuffer advances the buffer position, so rewind is needed before reading from
		// the first pixel.
		baseBuff.rewind();

		IntBuffer layerBuff = IntBuffer.allocate(Blender.getWidth()
				* Blender.getHeight());
		Blender.copyPixelsToBuffer(layerBuff);
		layerBuff.rewind();

		IntBuffer overlay = IntBuffer.allocate(
				Base.getWidth() * Base.getHeight());
		overlay.rewind();
		while (overlay.position() < overlay.limit()) {
			int layerValue = layerBuff.get();
			int baseValue = baseBuff.get();

			int rA = Color.red(layerValue);
			int gA = Color.green(layerValue);
			int bA = Color.blue(layerValue);

			int rB = Color.red(baseValue);
			int gB = Color.green(baseValue);
			int bB = Color.blue(baseValue);

			rB = colorDodgeChannel(rA, rB);
			gB = colorDodgeChannel(gA, gB);
			bB = colorDodgeChannel(bA, bB);

			// Alpha is forced to 255, dropping any transparency in either input.
			overlay.put(Color.argb(255, rB, gB, bB));
		}
		overlay.rewind();
		// overlay is rewound so copyPixelsFromBuffer reads from its start.
		Base.copyPixelsFromBuffer(overlay);
		Blender.recycle();

		return Base;
	}

	/**
	 * Computes A·256/(255 − B), capped at 255; B of 255 returns 255 and avoids dividing by zero.
	 * Examples: A 100, B 55 gives 25600/200 = 128; A 100, B 155 gives 256, capped to 255.
	 */
	private int colorDodgeChannel(int A, int B) {
		float result;
		if (B != 255)
			result = Math.min(255, (((long) A << 8)) / (255 - B));
		else
			result = B;
		return (int) result;
	}

	/**
	 * Same layout as blendBitmapsColorDodge, but each channel goes through snapToStep, with
	 * Blender's channel as value and Base's as step.
	 */
	private Bitmap blendBitmapsGrid(Bitmap Base, Bitmap Blender) {

		Base = Base.copy(Bitmap.Config.ARGB_8888, true);
		Blender = Blender.copy(Bitmap.Config.ARGB_8888, false);

		IntBuffer baseBuff = IntBuffer
				.allocate(Base.getWidth() * Base.getHeight());
		Base.copyPixelsToBuffer(baseBuff);
		baseBuff.rewind();

		IntBuffer layerBuff = IntBuffer.allocate(Blender.getWidth()
				* Blender.getHeight());
		Blender.copyPixelsToBuffer(layerBuff);
		layerBuff.rewind();

		IntBuffer overlay = IntBuffer.allocate(
				Base.getWidth() * Base.getHeight());
		overlay.rewind();
		while (overlay.position() < overlay.limit()) {
			int layerValue = layerBuff.get();
			int baseValue = baseBuff.get();

			int rA = Color.red(layerValue);
			int gA = Color.green(layerValue);
			int bA = Color.blue(layerValue);

			int rB = Color.red(baseValue);
			int gB = Color.green(baseValue);
			int bB = Color.blue(baseValue);

			rB = snapToStep(rA, rB);
			gB = snapToStep(gA, gB);
			bB = snapToStep(bA, bB);

			// Alpha is forced to 255 here as in the dodge blend.
			overlay.put(Color.argb(255, rB, gB, bB));
		}
		overlay.rewind();
		Base.copyPixelsFromBuffer(overlay);
		Blender.recycle();

		return Base;
	}

	// moves value to the nearest multiple of step
	private int snapToStep(int value, int step) {
		// remainder starts at 1 for the step-0 case, which then returns value − 1: 100 becomes 99.
		int remainder = 1;
		float rounded = Math.round(value);
		if (step != 0) {
			remainder = (int) rounded % step;
		}
		// Example: value 100, step 30 leaves remainder 10; 20 < 30, so it rounds down to 90. Value
		// 110 leaves 20; 40 ≥ 30, so it rounds up to 120. Ties round up.
		return (int) ((remainder * 2 < step ? -remainder : step - remainder) + rounded);
	}

	/**
	 * Loads the bitmap through a pass-through filter, switches to greyscale and captures twice:
	 * one capture is stored in grayscaleBitmap for the tasks, and the other is returned for
	 * LoadTask's next stage.
	 */
	private Bitmap applyGrayFilter(Bitmap bitmap)
			throws InterruptedException {
		gpuImageView.setFilter(new GPUImageFilter());
		gpuImageView.setImage(gpuImageView.getGPUImage()
				.getBitmapWithFilterApplied(bitmap));

		applyFilter(new GPUImageGrayscaleFilter());

		grayscaleBitmap = gpuImageView.capture();
		return gpuImageView.capture();
	}

	/**
	 * Installs filter on the view and wraps it in a new IntensityFilter unless currentFilter is
	 * set and filter is null or of currentFilter's class. In that case nothing changes: the view
	 * keeps the filter it has, and filterController keeps pointing at the earlier instance.
	 */
	private void applyFilter(GPUImageFilter filter) {
		if ((currentFilter != null )
				&& ((filter == null) || currentFilter.getClass().equals(
				filter.getClass()))) {
		} else {
			currentFilter = filter;
			gpuImageView.setFilter(currentFilter);

			filterController = new IntensityFilter(currentFilter);
		}
	}

	/**
	 * Same two-capture pattern as applyGrayFilter, storing the inverted image in invertedBitmap.
	 */
	private Bitmap applyInvertFilter(Bitmap bitmap)
			throws InterruptedException {
		gpuImageView.setFilter(new GPUImageFilter());
		gpuImageView.setImage(gpuImageView.getGPUImage()
				.getBitmapWithFilterApplied(bitmap));
		applyFilter(new GPUImageColorInvertFilter());
		invertedBitmap = gpuImageView.capture();
		return gpuImageView.capture();
	}

	/**
	 * Blurs with 100 passed to filterController and returns one capture, which LoadTask keeps as
	 * sketchBitmap.
	 */
	private Bitmap applyBlur(Bitmap bitmap) throws InterruptedException {
		gpuImageView.setFilter(new GPUImageFilter());
		gpuImageView.setImage(gpuImageView.getGPUImage()
				.getBitmapWithFilterApplied(bitmap));
		applyFilter(new GPUImageGaussianBlurFilter());
		filterController.adjust(100);
		return gpuImageView.capture();
	}

	/**
	 * Same replacement test as applyFilter, written the other way round, but it only updates
	 * currentFilter and filterController and leaves the view's filter as it is.
	 */
	private void updateFilterState(GPUImageFilter filter) {
		if ((currentFilter == null)
				|| ((filter != null) && !currentFilter.getClass().equals(
				filter.getClass()))) {
			currentFilter = filter;
			filterController = new IntensityFilter(currentFilter);
		}
	}

	/**
	 * Same layout as blendBitmapsColorDodge, but each channel goes through blendOverlay, with
	 * Blender's channel as A and Base's as B, so the branch follows Base.
	 */
	private Bitmap blendBitmapsOverlay(Bitmap Base, Bitmap Blender) {

		Base = Base.copy(Bitmap.Config.ARGB_8888, true);
		Blender = Blender.copy(Bitmap.Config.ARGB_8888, false);

		IntBuffer baseBuff = IntBuffer
				.allocate(Base.getWidth() * Base.getHeight());
		Base.copyPixelsToBuffer(baseBuff);
		baseBuff.rewind();

		IntBuffer layerBuff = IntBuffer.allocate(Blender.getWidth()
				* Blender.getHeight());
		Blender.copyPixelsToBuffer(layerBuff);
		layerBuff.rewind();

		IntBuffer overlay = IntBuffer.allocate(
				Base.getWidth() * Base.getHeight());
		overlay.rewind();
		while (overlay.position() < overlay.limit()) {
			int layerValue = layerBuff.get();

			int baseValue = baseBuff.get();

			int rA = Color.red(layerValue);
			int gA = Color.green(layerValue);
			int bA = Color.blue(layerValue);

			int rB = Color.red(baseValue);
			int gB = Color.green(baseValue);
			int bB = Color.blue(baseValue);

			rB = blendOverlay(rA, rB);
			gB = blendOverlay(gA, gB);
			bB = blendOverlay(bA, bB);

			overlay.put(Color.argb(255, rB, gB, bB));
		}
		overlay.rewind();
		Base.copyPixelsFromBuffer(overlay);
		Blender.recycle();

		return Base;
	}

	// overlay blend, branching on the base channel B
	private int blendOverlay(int A, int B) {
		float result;

		// Example: A 200, B 100 gives (200·100·2) >> 8 = 156; A 100, B 200 gives 255 − ((155·55·2)
		// >> 8) = 189. The shift divides by 256, and both branches stay within 0 to 255 for
		// channel inputs.
		if (B < 128) {
			A = (A * B) << 1;
			result = A >> 8;
		} else {
			A = ((255 - A) * (255 - B)) << 1;
			A = A >> 8;
			result = (255 - A);
		}
		return (int) result;
	}

	/**
	 * Darkens with a brightness of −400 and returns the capture without storing it; LoadTask only
	 * blurs it into sketchBitmap.
	 */
	private Bitmap applyBrightness(Bitmap bitmap) throws InterruptedException {
		gpuImageView.setFilter(new GPUImageFilter());
		gpuImageView.setImage(gpuImageView.getGPUImage()
				.getBitmapWithFilterApplied(bitmap));
		applyFilter(new GPUImageBrightnessFilter(-400.0f));
		return gpuImageView.capture();
	}

	/**
	 * Limits a channel value to the range 0 to 255.
	 */
	int clampColor( int c) {
		if (c > 255) {
			c = 255;
		} else if (c < 0) {
			c = 0;
		}
		return c;
	}

	/**
	 * Handles only the back and save images registered in bindViews.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()){
			case R.id.backSketchaPhoto:
				finish();
				break;

			case R.id.saveB:
				saveAndShare();
				break;


		}
	}
	/**
	 * The capture is kept in the static capturedBitmap and written to storage before ShareActivity
	 * starts; a failed write shows a toast and opens nothing. Request code 123 is matched in
	 * onActivityResult.
	 */
	private void saveAndShare()
	{
		// Draws what mainFrame currently shows at the size LoadTask gave it, rather than reusing a
		// stored bitmap.
		capturedBitmap =captureLayout(mainFrame);
		if (!saveBitmapToGallery(capturedBitmap)) {
			Toast.makeText(this, "Image Could Not Be Saved.", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent=new Intent(EditingActivity.this,ShareActivity.class);
		startActivityForResult(intent,123);
	}



	/**
	 * Draws mainFrame and its children into a new bitmap of the frame's current size; the frame
	 * must already be laid out, since createBitmap rejects a zero width or height.
	 */
	private Bitmap captureLayout(RelativeLayout mainFrame) {
		Bitmap viewCapture=Bitmap.createBitmap(mainFrame.getWidth(),mainFrame.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas capturedView=new Canvas(viewCapture);
		mainFrame.draw(capturedView);
		return viewCapture;
	}
	/**
	 * When ShareActivity (request 123) returns RESULT_OK, this activity also returns RESULT_OK and
	 * closes; any other result keeps it open for more edits.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 123:
					setResult(RESULT_OK);
					finish();
					break;
			}
		}
	}

	/**
	 * File names have one-second resolution, so two saves within the same second write the same
	 * file. Returns false when writing fails. The broadcast asks the media scanner to index the new
	 * file so that galleries list it.
	 */
	private boolean saveBitmapToGallery(Bitmap capture) {
		File externalStorageDir = Environment.getExternalStorageDirectory();
		File myDir = new File(externalStorageDir.getAbsolutePath() + "/" + PhotoStore.folderName + "");
		// The result of mkdirs is not checked; a missing folder makes the FileOutputStream below
		// throw, and the method returns false.
		myDir.mkdirs();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date date = new java.util.Date();
		String fname = dateFormat.format(date) + ".jpeg";
		final File mediaFile = new File(myDir, fname);
		String imageurl = "file://" + externalStorageDir.getAbsolutePath() + "/" + PhotoStore.folderName + "/" + fname;
		// Set before writing, so it also holds the path when the write fails.
		savedImagePath = externalStorageDir.getAbsolutePath() + "/" + PhotoStore.folderName + "/" + fname;
		// try-with-resources closes the stream on every path, including the early return.
		try (OutputStream fout = new FileOutputStream(mediaFile)) {
			// JPEG keeps no alpha channel. compress answers false when the stream fails.
			if (!capture.compress(Bitmap.CompressFormat.JPEG, 100, fout)) {
				return false;
			}
			fout.flush();
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(imageurl));
		sendBroadcast(intent);
		return true;
	}


	/**
	 * Only defers to the superclass, as onStart below does.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}




}
