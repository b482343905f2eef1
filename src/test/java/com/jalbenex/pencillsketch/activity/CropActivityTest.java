/*
 * Drives the crop screen through Flow on synthetic photos and checks what reaches editing: the
 * picked bitmap is shown, rotation and the ratio modes change the cut, one mode label is
 * highlighted, and Done stores the cut in CropActivity.croppedBitmap and
 * SplashActivity.selectedBitmap before starting editing for a result. An OK result from editing,
 * or Back, finishes the screen.
 */
package com.jalbenex.pencillsketch.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbenex.pencillsketch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    /**
     * Mode rows and their labels, listed in the same order.
     */
    private static final int[] MODES = {R.id.ll_original, R.id.ll_1_1, R.id.ll_3_4, R.id.ll_4_3, R.id.ll_9_16, R.id.ll_16_9, R.id.ll_Free};
    private static final int[] LABELS = {R.id.tv_FitImage, R.id.tv_1_1, R.id.tv_3_4, R.id.tv_4_3, R.id.tv_9_16, R.id.tv_16_9, R.id.tv_Free};

    /**
     * Takes the started intent off the queue so repeated Done taps on one screen don't pile up;
     * the handed-on bitmap is read from SplashActivity.
     */
    private static Bitmap done(CropActivity crop) {
        Flow.tap(crop, R.id.icDone);
        shadowOf(crop).getNextStartedActivity();
        return SplashActivity.selectedBitmap;
    }

    @Test
    public void showsRotatesHighlightsOneModeAndHandsTheCropToEditing() {
        Bitmap picked = Flow.photo(200, 100);
        CropActivity crop = Flow.openCrop(picked);
        assertSame(picked, ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable()).getBitmap());

        Flow.tap(crop, R.id.icRotateRight);
        Flow.tap(crop, R.id.ll_1_1);
        int accent = crop.getResources().getColor(R.color.colorAccent);
        for (int label : LABELS) {
            assertEquals(label == R.id.tv_1_1, ((TextView) crop.findViewById(label)).getCurrentTextColor() == accent);
        }
        Flow.tap(crop, R.id.icDone);
        assertSame(CropActivity.croppedBitmap, SplashActivity.selectedBitmap);
        assertEquals(100, CropActivity.croppedBitmap.getWidth());
        assertEquals(100, CropActivity.croppedBitmap.getHeight());
        // Rotating 200 by 100 right gives 100 by 200, and the centred square starts 50 rows down,
        // so its top-left pixel comes from column 50 of the picked photo's bottom row.
        assertEquals(picked.getPixel(50, 99), CropActivity.croppedBitmap.getPixel(0, 0));
        assertEquals(112, shadowOf(crop).peekNextStartedActivityForResult().requestCode);
        EditingActivity editing = Flow.follow(crop, EditingActivity.class);

        shadowOf(crop).receiveResult(editing.getIntent(), Activity.RESULT_OK, null);
        assertTrue(crop.isFinishing());

        CropActivity again = Flow.openCrop(picked);
        Flow.tap(again, R.id.icRotateLeft);
        // Rotating left also swaps the sides, so the height becomes 200.
        assertEquals(200, done(again).getHeight());
        Flow.tap(again, R.id.icBack);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }

    @Test
    public void eachModeCutsTheLargestCentredFrameOfItsRatio() {
        CropActivity crop = Flow.openCrop(Flow.photo(160, 90));
        // The 90-pixel height bounds every ratio here: 3:4 gives 67.5 and 9:16 gives 50.6, both
        // cut down to whole pixels, while 16:9 and Free take the whole photo.
        int[][] sizes = {{160, 90}, {90, 90}, {67, 90}, {120, 90}, {50, 90}, {160, 90}, {160, 90}};
        for (int i = 0; i < MODES.length; i++) {
            Flow.tap(crop, MODES[i]);
            Bitmap cropped = done(crop);
            assertEquals(sizes[i][0], cropped.getWidth());
            assertEquals(sizes[i][1], cropped.getHeight());
        }
    }
}
