/*
 * Exercises the editing screen reached through crop's Done. Loading scales the crop into the
 * preview box and prepares the grey, inverted and sketch bitmaps. Each black or colour preset
 * highlights itself, shows its seek bars and redraws the preview, and releasing a bar redraws with
 * the new value. Save writes a JPEG, broadcasts a media scan and opens the share screen, or toasts
 * on failure. Private blend and sizing helpers are called by reflection with worked inputs.
 */
package com.jalbenex.pencillsketch.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jalbenex.pencillsketch.R;
import com.jalbenex.pencillsketch.util.PhotoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditingActivityTest {
    private static final int[] BLACK_PRESETS = {R.id.b1, R.id.b3, R.id.bfine_pencil, R.id.bpencilSpecia,
            R.id.bpencilzig_zag, R.id.bPencil_Hard, R.id.bPencilBlackBoard, R.id.bPencilOilPaint,
            R.id.bpencilCrayonVertical, R.id.bpencilMoneyOld, R.id.bpencilDotted};
    private static final int[] COLOUR_PRESETS = {R.id.bColorPencilDefault, R.id.bColorSketchSharp, R.id.bColorHard,
            R.id.bColorSketchSmooth, R.id.bColorOilPaint, R.id.bColorBoard, R.id.bColorWaterAzulado,
            R.id.bColorWaterRojizo, R.id.bColorWaterAcroIRIS, R.id.bColorSketchDotted, R.id.bColorCrayonVertical,
            R.id.bColorSpecia, R.id.bColorCrayonCross};

    private static Bitmap preview(EditingActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageviewUniversalPencil)).getDrawable()).getBitmap();
    }

    /**
     * This is the resource the view's background was inflated from; the highlighted preset is the
     * one whose background came from square_file.
     */
    private static int background(EditingActivity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Taps each preset in turn: it alone is highlighted, its bars show, and its effect fills the preview. */
    private static void tapEach(EditingActivity editing, int[] presets, List<Integer> upper, List<Integer> lower, boolean grey) {
        for (int preset : presets) {
            Flow.tap(editing, preset);
            for (int other : presets) {
                // Only the preset just tapped carries the highlight; every other one has been
                // reset.
                assertEquals(other == preset, background(editing, other) == R.drawable.square_file);
            }
            assertEquals(upper.contains(preset), Flow.visible(editing, R.id.LinearLayoutSeekbarUpper));
            assertEquals(lower.contains(preset), Flow.visible(editing, R.id.LinearLayoutSeekbarLower));
            Bitmap shown = preview(editing);
            assertEquals(EditingActivity.sourceBitmap.getWidth(), shown.getWidth());
            // Black presets must leave every sampled pixel grey, and colour presets must not.
            assertEquals(grey, Flow.isGrey(shown));
            // A preset that left the preview equal to the source would pass the checks above, so
            // this check proves an effect was drawn.
            assertFalse(shown.sameAs(EditingActivity.sourceBitmap));
        }
    }

    @Test
    public void loadScalesTheCropToFitTheBoxAndPreparesTheSketchInputs() {
        EditingActivity editing = Flow.openEditing(Flow.photo(300, 200));
        Bitmap shown = preview(editing);
        assertEquals(CropActivity.cropWidth, shown.getWidth());
        // The preview keeps the crop's 3:2 shape, so its height is two thirds of the box width,
        // with one pixel allowed for rounding.
        assertEquals(CropActivity.cropWidth * 200 / 300, shown.getHeight(), 1);
        // The frame around the preview is resized to the picture, and Save later captures this
        // frame.
        assertEquals(shown.getWidth(), editing.findViewById(R.id.main_frame).getWidth());
        assertEquals(shown.getHeight(), editing.findViewById(R.id.main_frame).getHeight());
        assertTrue(Flow.isGrey(editing.grayscaleBitmap));
        int sourcePixel = EditingActivity.sourceBitmap.getPixel(10, 10);
        int greyPixel = editing.grayscaleBitmap.getPixel(10, 10);
        // The inverted bitmap is 255 minus the grey value, checked here on the red channel.
        assertEquals(255 - Color.red(greyPixel), Color.red(editing.invertedBitmap.getPixel(10, 10)));
        // The source pixel must be coloured, or the grey check above could pass on an input that
        // was grey already.
        assertNotEquals(Color.red(sourcePixel), Color.green(sourcePixel));
        assertNotNull(editing.sketchBitmap);
    }

    @Test
    public void blackAndWhitePresetsRenderGreySketches() {
        EditingActivity editing = Flow.openEditing(Flow.photo(120, 90));
        // The first list names the presets that show the upper bar, the second those that show the
        // lower bar; the rest hide them.
        tapEach(editing, BLACK_PRESETS, Arrays.asList(R.id.b1, R.id.bPencil_Hard),
                Arrays.asList(R.id.b1, R.id.bfine_pencil, R.id.bpencilSpecia, R.id.bpencilzig_zag, R.id.bPencil_Hard,
                        R.id.bpencilCrayonVertical, R.id.bpencilMoneyOld, R.id.bpencilDotted), true);
    }

    @Test
    public void theToggleShowsTheColourPresetsWhichRenderColourSketches() {
        EditingActivity editing = Flow.openEditing(Flow.photo(120, 90));
        assertFalse(Flow.visible(editing, R.id.ColorLinearLayout));
        Flow.tap(editing, R.id.toggle);
        assertTrue(Flow.visible(editing, R.id.ColorLinearLayout));
        // The colour row replaces the black row rather than sitting beside it.
        assertEquals(View.GONE, editing.findViewById(R.id.BlackLinearLayout).getVisibility());
        tapEach(editing, COLOUR_PRESETS, Arrays.asList(R.id.bColorSketchSharp, R.id.bColorHard),
                Arrays.asList(R.id.bColorPencilDefault, R.id.bColorSketchSharp, R.id.bColorHard, R.id.bColorWaterAzulado,
                        R.id.bColorWaterRojizo, R.id.bColorWaterAcroIRIS, R.id.bColorSketchDotted,
                        R.id.bColorCrayonVertical, R.id.bColorSpecia, R.id.bColorCrayonCross), false);
        Flow.tap(editing, R.id.bColorWaterAzulado);
        Bitmap flat = preview(editing).copy(Bitmap.Config.ARGB_8888, true);
        // This copy is flooded with its own top-left colour, so a preview that differs from it
        // holds more than one colour.
        flat.eraseColor(flat.getPixel(0, 0));
        assertFalse(preview(editing).sameAs(flat));
        Flow.tap(editing, R.id.toggle);
        assertTrue(Flow.visible(editing, R.id.BlackLinearLayout));
    }

    /**
     * Acts out a drag. The listener is read from the shadow because SeekBar offers no getter, and
     * the idle at the end lets any work posted by the listener run before the caller compares.
     */
    private static void release(EditingActivity editing, int bar, int progress) {
        SeekBar seekBar = editing.findViewById(bar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        listener.onStopTrackingTouch(seekBar);
        Flow.idle();
    }

    @Test
    public void releasingABarRerendersTheCurrentPresetWithTheNewValue() {
        EditingActivity editing = Flow.openEditing(Flow.photo(120, 90));
        // b1 shows both bars and fine pencil only the lower one, so each bar is tried on a preset
        // that shows it.
        Flow.tap(editing, R.id.b1);
        Bitmap before = preview(editing);
        release(editing, R.id.seekbarUpper, 100);
        assertFalse(preview(editing).sameAs(before));

        Flow.tap(editing, R.id.bfine_pencil);
        before = preview(editing);
        release(editing, R.id.seekbarLower, 90);
        assertFalse(preview(editing).sameAs(before));
    }

    @Test
    public void softPencilRendersItsFastPathWhateverTheBarsWereLeftAt() {
        EditingActivity editing = Flow.openEditing(Flow.photo(120, 90));
        Flow.tap(editing, R.id.b1);
        // b3 is reached once after b1 and once after Hard pencil. Equal previews show that nothing
        // the earlier preset left behind, bar values included, changes its result.
        Flow.tap(editing, R.id.b3);
        Bitmap afterPencil = preview(editing);
        Flow.tap(editing, R.id.bPencil_Hard);
        Flow.tap(editing, R.id.b3);
        assertTrue(preview(editing).sameAs(afterPencil));
    }

    @Test
    public void saveWritesTheFramedSketchAndOpensTheShareScreen() {
        EditingActivity editing = Flow.openEditing(Flow.photo(120, 90));
        Flow.tap(editing, R.id.bfine_pencil);
        Flow.tap(editing, R.id.saveB);

        File saved = new File(EditingActivity.savedImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), PhotoStore.folderName), saved.getParentFile());
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        assertTrue(saved.length() > 0);
        // The saved picture is a capture of main_frame, so it has the frame's width.
        assertEquals(editing.findViewById(R.id.main_frame).getWidth(), EditingActivity.capturedBitmap.getWidth());
        // The first broadcast is the media scan of the new file, addressed by a file URI built
        // from its path.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + saved.getPath(), scan.getDataString());
        // peek leaves the intent queued, so follow can check that it names the share screen and
        // then build it.
        assertEquals(123, shadowOf(editing).peekNextStartedActivityForResult().requestCode);
        Flow.follow(editing, ShareActivity.class);

        Flow.tap(editing, R.id.backSketchaPhoto);
        assertTrue(editing.isFinishing());
    }

    @Test
    public void aFailedSaveToastsAndOpensNoShareScreen() throws Exception {
        // A file stands where the sketch folder goes, so the write fails.
        assertTrue(new File(Environment.getExternalStorageDirectory(), PhotoStore.folderName).createNewFile());
        EditingActivity editing = Flow.openEditing(Flow.photo(120, 90));
        Flow.tap(editing, R.id.saveB);
        assertEquals("Image Could Not Be Saved.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editing).getNextStartedActivity());
    }

    private static int call(String name, Object... args) throws Exception {
        // get() without setup() constructs the activity but never runs onCreate, so only helpers
        // that need no views can be called this way.
        EditingActivity editing = Robolectric.buildActivity(EditingActivity.class).get();
        // The first declared method with the name is taken, with no overload check; reflection
        // unboxes the Integer arguments to int parameters.
        for (Method method : EditingActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                Object result = method.invoke(editing, args);
                // A Bitmap result is reduced to its top-left pixel, so every helper compares as an
                // int.
                return result instanceof Bitmap ? ((Bitmap) result).getPixel(0, 0) : (Integer) result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Bitmap pixel(int color) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, color);
        return bitmap;
    }

    @Test
    public void blendRulesGiveTheirWorkedExamples() throws Exception {
        assertEquals(128, call("colorDodgeChannel", 50, 155));
        assertEquals(255, call("colorDodgeChannel", 100, 155));
        assertEquals(255, call("colorDodgeChannel", 0, 255));
        // Overlay below 128 is 2ab >> 8, so 100 and 100 give 20000 >> 8 = 78. Above it the
        // inverses are used: 200 and 200 give 255 - (55*55*2 >> 8) = 255 - 23 = 232.
        assertEquals(100 * 100 * 2 >> 8, call("blendOverlay", 100, 100));
        assertEquals(255 - (55 * 55 * 2 >> 8), call("blendOverlay", 200, 200));
        assertEquals(Color.rgb(156, 232, 156), call("blendBitmapsHardLight", pixel(Color.rgb(100, 200, 100)), pixel(Color.rgb(200, 200, 200))));
        // A fully transparent second pixel leaves the first unchanged.
        assertEquals(Color.rgb(100, 200, 100), call("blendBitmapsHardLight", pixel(Color.rgb(100, 200, 100)), pixel(Color.TRANSPARENT)));
        // The value snaps to the nearest multiple of the step: on step 5, 12 goes down to 10 and
        // 13 goes up to 15, and the tie of 15 on step 10 goes up to 20.
        assertEquals(10, call("snapToStep", 12, 5));
        assertEquals(15, call("snapToStep", 13, 5));
        assertEquals(7, call("snapToStep", 7, 1));
        assertEquals(20, call("snapToStep", 15, 10));
    }

    @Test
    public void computeFitSizeMatchesTheSideWithTheSmallerRatio() throws Exception {
        // The fit box is read from these CropActivity statics, so they are set before the activity
        // is built.
        CropActivity.cropWidth = 1080;
        CropActivity.cropHeight = 1440;
        EditingActivity editing = Robolectric.buildActivity(EditingActivity.class).get();
        Method fit = EditingActivity.class.getDeclaredMethod("computeFitSize", Bitmap.class);
        fit.setAccessible(true);
        // The scales are 1080/w and 1440/h, and the smaller one wins. For 500 by 1000 they are
        // 2.16 and 1.44, so the height fills at 720 by 1440. For 2000 by 1000, 0.54 gives 1080 by
        // 540. For 500 by 700, 1440/700 is about 2.057, and 500 times that is 1028.57, cut to
        // 1028.
        assertEquals(new Point(720, 1440), fit.invoke(editing, Bitmap.createBitmap(500, 1000, Bitmap.Config.ARGB_8888)));
        assertEquals(new Point(1080, 540), fit.invoke(editing, Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888)));
        assertEquals(new Point(1028, 1440), fit.invoke(editing, Bitmap.createBitmap(500, 700, Bitmap.Config.ARGB_8888)));
    }
}
