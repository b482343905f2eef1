/*
 * Covers the saved-sketches gallery, which lists the JPEG files in the sketch folder under
 * external storage. Helpers write single-colour sketches with stamp names, open the screen with
 * PhotoStore.imageList emptied, and tap views inside grid cells. The tests check ordering, the
 * read-permission request, Glide thumbnails, the full-size dialog, sharing, deleting with
 * confirmation and the empty placeholder.
 */
package com.jalbenex.pencillsketch.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.jalbenex.pencillsketch.R;
import com.jalbenex.pencillsketch.adapter.GalleryAdapter;
import com.jalbenex.pencillsketch.util.PhotoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    /** A saved sketch of one colour, width pixels wide, so a picture tells which file it shows. */
    private static File save(String stamp, int width, int color) throws Exception {
        // This is the folder the editing screen saves into, so the gallery finds these files.
        File folder = new File(Environment.getExternalStorageDirectory(), PhotoStore.folderName);
        folder.mkdirs();
        File file = new File(folder, stamp + ".jpeg");
        Bitmap sketch = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
        sketch.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, so later checks test colours within bounds rather than exactly.
            sketch.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static MyCreationActivity open() {
        // imageList is static and loading appends to it, so it is emptied first; otherwise paths
        // from an earlier screen would appear twice.
        PhotoStore.imageList.clear();
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        Flow.idle();
        return activity;
    }

    private static MyCreationActivity openGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        return open();
    }

    private static GridView grid(MyCreationActivity activity) {
        return activity.findViewById(R.id.photosGridView);
    }

    private static View tap(MyCreationActivity activity, int position, int id) {
        // getChildAt counts laid-out cells, which matches the adapter position only while the grid
        // shows its first cells from the top.
        View cell = grid(activity).getChildAt(position);
        cell.findViewById(id).performClick();
        Flow.idle();
        return cell;
    }

    private static Bitmap picture(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /** The picture Glide shows in a cell: it decodes off the main thread and posts the result back. */
    private static Bitmap loaded(ImageView icon) throws InterruptedException {
        // Polls up to 100 times, 30 ms apart, idling the main looper each round so the result
        // Glide posts back gets applied.
        for (int wait = 0; wait < 100 && icon.getDrawable() == null; wait++) {
            Thread.sleep(30);
            Flow.idle();
        }
        assertNotNull("the cell shows no picture", icon.getDrawable());
        // A cell near square gets Glide's SquaringDrawable, whose current drawable is the picture.
        return ((GlideBitmapDrawable) icon.getDrawable().getCurrent()).getBitmap();
    }

    private static void answer(int button) {
        // Presses a button of the latest alert dialog, such as the delete confirmation, then lets
        // its handler run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Flow.idle();
    }

    @Test
    public void theGridListsSketchesNewestFirstBackFinishesAndReadAccessIsAskedForThenLoads() throws Exception {
        File middle = save("20240102_101500", 40, Color.BLUE);
        File newest = save("20240315_080000", 50, Color.RED);
        File oldest = save("20231231_235959", 60, Color.GREEN);
        MyCreationActivity activity = openGranted();
        assertEquals(3, grid(activity).getCount());
        // The files are written middle, newest, oldest, so the expected order follows the stamps
        // in their names, not the order of writing.
        assertEquals(Arrays.asList(newest.getPath(), middle.getPath(), oldest.getPath()), GalleryAdapter.photoPaths);
        assertEquals(View.GONE, activity.findViewById(R.id.novideoimage).getVisibility());
        assertTrue(Flow.visible(activity, R.id.photosGridView));
        Flow.tap(activity, R.id.icBack);
        assertTrue(activity.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ);
        MyCreationActivity asking = open();
        // With read access denied, opening the screen asks for it.
        ShadowActivity.PermissionsRequest asked = shadowOf(asking).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ}, asked.requestedPermissions);
        asking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The same request object means a denial does not ask again.
        assertSame(asked, shadowOf(asking).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        // Once access is granted, the permission answer alone loads the three sketches.
        asking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(3, grid(asking).getCount());
        assertTrue(Flow.visible(asking, R.id.photosGridView));
    }

    @Test
    public void aCellShowsSharesAndDeletesItsSketch() throws Exception {
        File older = save("20240102_101500", 40, Color.BLUE);
        File newer = save("20240315_080000", 50, Color.RED);
        MyCreationActivity activity = openGranted();
        // Position 0 holds the newest sketch, the red one; the thresholds below allow for JPEG
        // error.
        Bitmap cell = loaded(grid(activity).getChildAt(0).findViewById(R.id.imgIcon));
        int middle = cell.getPixel(cell.getWidth() / 2, cell.getHeight() / 2);
        assertTrue("the cell shows the newer, red sketch", Color.red(middle) > 200 && Color.blue(middle) < 50);
        tap(activity, 0, R.id.imgIcon);
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        // Each file has its own width, so 50 pixels shows the dialog opened the newer sketch.
        assertEquals(50, picture(full.findViewById(R.id.imgDisplay)).getWidth());
        full.dismiss();

        tap(activity, 0, R.id.imgShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, whose stream is the file URI of the sketch in
        // that cell.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(newer), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // In newest-first order, cell 1 is the older sketch; confirming deletes only its file and
        // shrinks the grid to one cell.
        tap(activity, 1, R.id.imgDelete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(1, grid(activity).getCount());
    }

    @Test
    public void cancelKeepsTheSketchDeletingTheLastToastsAndNoSketchShowsThePlaceholder() throws Exception {
        File only = save("20240102_101500", 40, Color.BLUE);
        MyCreationActivity activity = openGranted();
        tap(activity, 0, R.id.imgDelete);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(only.exists());
        assertEquals(1, grid(activity).getCount());

        tap(activity, 0, R.id.imgDelete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());

        // The folder is empty by now, so it can be removed, and a missing folder adds no paths,
        // which gives the placeholder case.
        assertTrue(only.getParentFile().delete());
        MyCreationActivity empty = openGranted();
        assertTrue(Flow.visible(empty, R.id.novideoimage));
        assertEquals(View.GONE, grid(empty).getVisibility());
    }
}
