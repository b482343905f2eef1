/*
 * Lets the user crop SplashActivity.selectedBitmap in a CropImageView, with rotation and a choice
 * of aspect-ratio modes. Done crops the image, stores the result in static fields and also writes
 * it back into SplashActivity.selectedBitmap, so later screens read the cropped image from that
 * same shared field. It then starts EditingActivity with request code 112. When that screen
 * returns RESULT_OK, this screen also finishes with RESULT_OK, which passes completion back along
 * the chain of activities.
 */
package com.jalbenex.pencillsketch.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;
import com.jalbenex.pencillsketch.R;

public class CropActivity extends Activity implements View.OnClickListener {

    private ImageView backButton,doneButton;
    private ImageView rotateLeftButton, rotateRightButton;

    private ImageView ratio1x1Button, ratio3x4Button, ratio4x3Button, ratio9x16Button, ratio16x9Button, freeButton, fitImageButton;
    private TextView ratio1x1Label, ratio3x4Label, ratio4x3Label, ratio9x16Label, ratio16x9Label, freeLabel, fitImageLabel;
    private CropImageView cropImageView;
    /**
     * Static so other screens can read them after this activity is gone. They are set only on
     * Done, from the crop view's own width and height in pixels, and stay 0 until the first Done.
     */
    static int cropWidth, cropHeight;
    /**
     * Static holder for the last Done result; the same bitmap is also assigned to
     * SplashActivity.selectedBitmap.
     */
    public static Bitmap croppedBitmap;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. Back, both
     * rotate buttons and Done are given this activity as their click listener here. It ends by
     * loading the image, so the crop view is already looked up first.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.icBack);
        backButton.setOnClickListener(this);

        rotateLeftButton = (ImageView) findViewById(R.id.icRotateLeft);
        rotateLeftButton.setOnClickListener(this);

        rotateRightButton = (ImageView) findViewById(R.id.icRotateRight);
        rotateRightButton.setOnClickListener(this);

        doneButton = (ImageView) findViewById(R.id.icDone);
        doneButton.setOnClickListener(this);

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        fitImageButton = (ImageView) findViewById(R.id.buttonFitImage);
        ratio1x1Button = (ImageView) findViewById(R.id.button1_1);
        ratio3x4Button = (ImageView) findViewById(R.id.button3_4);
        ratio4x3Button = (ImageView) findViewById(R.id.button4_3);
        ratio9x16Button = (ImageView) findViewById(R.id.button9_16);
        ratio16x9Button = (ImageView) findViewById(R.id.button16_9);
        freeButton = (ImageView) findViewById(R.id.buttonFree);

        fitImageLabel = (TextView) findViewById(R.id.tv_FitImage);
        ratio1x1Label = (TextView) findViewById(R.id.tv_1_1);
        ratio3x4Label = (TextView) findViewById(R.id.tv_3_4);
        ratio4x3Label = (TextView) findViewById(R.id.tv_4_3);
        ratio9x16Label = (TextView) findViewById(R.id.tv_9_16);
        ratio16x9Label = (TextView) findViewById(R.id.tv_16_9);
        freeLabel = (TextView) findViewById(R.id.tv_Free);
        loadImage();
    }

    /**
     * When no bitmap was selected, the crop view is left without an image.
     */
    private void loadImage() {
        if (SplashActivity.selectedBitmap != null) {
            cropImageView.setImageBitmap(SplashActivity.selectedBitmap);
        }
    }

    // Paints every crop mode button and label white before the chosen one is highlighted.
    private void resetCropModeColors() {
        fitImageButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ratio1x1Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ratio3x4Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ratio4x3Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ratio9x16Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ratio16x9Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));
        freeButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white));

        fitImageLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ratio1x1Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ratio3x4Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ratio4x3Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ratio9x16Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        ratio16x9Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        freeLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
    }

    @Override
    public void onClick(View v) {
        // Each ratio case runs the same steps in the same order: reset all seven buttons and
        // labels to white, tint the chosen pair with colorAccent, then switch the crop mode.
        // Resetting first keeps exactly one mode highlighted.
        switch (v.getId()) {
            case R.id.icDone:
                // The crop is taken at tap time from the current frame and rotation. Overwriting
                // SplashActivity.selectedBitmap means a second pass through this screen starts
                // from the cropped image.
                croppedBitmap = cropImageView.getCroppedBitmap();
                cropHeight = cropImageView.getHeight();
                cropWidth = cropImageView.getWidth();
                SplashActivity.selectedBitmap = croppedBitmap;

                // Request code 112 is matched in onActivityResult; an OK result from the editor
                // also closes this screen.
                startActivityForResult(new Intent(CropActivity.this, EditingActivity.class), 112);
                break;
            case R.id.icRotateLeft:
                // Rotates the image by -90 degrees; the right button below uses +90.
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            case R.id.icRotateRight:
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            case R.id.icBack:
                // The calling screen treats Back the same as a finished flow.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.ll_original:
                resetCropModeColors();
                fitImageButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                fitImageLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
            case R.id.ll_1_1:
                resetCropModeColors();
                ratio1x1Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                ratio1x1Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.ll_3_4:
                resetCropModeColors();
                ratio3x4Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                ratio3x4Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                // RATIO_3_4 holds the frame at 3 wide to 4 high, so a frame 600 px wide is 800 px
                // tall. RATIO_4_3 below uses the same pair swapped.
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.ll_4_3:
                resetCropModeColors();
                ratio4x3Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                ratio4x3Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.ll_9_16:
                resetCropModeColors();
                ratio9x16Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                ratio9x16Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.ll_16_9:
                resetCropModeColors();
                ratio16x9Button.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                ratio16x9Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);

                break;
            case R.id.ll_Free:
                resetCropModeColors();
                freeButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                freeLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                // FREE lets the frame take any proportions.
                cropImageView.setCropMode(CropImageView.CropMode.FREE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Close this screen as well once the editing screen finished successfully.
        if (resultCode == Activity.RESULT_OK) {
            // Any other request code, or a result that is not OK, keeps this screen open, so the
            // user comes back to cropping.
            switch (requestCode) {
                case 112:
                    setResult(RESULT_OK);
                    finish();
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews looks up its views.
        setContentView(R.layout.activity_crop);

        initViews();
    }

}
