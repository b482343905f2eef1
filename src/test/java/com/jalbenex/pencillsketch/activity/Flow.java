package com.jalbenex.pencillsketch.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the screen tests share: the photo a person picks, taps, and following the app's intents. */
class Flow {
    /** AsyncTasks run on the caller's thread; their onPostExecute runs on the next idle. */
    static void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A colourful photo: red grows to the right, green downwards. */
    static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, Color.rgb(x * 255 / width, y * 255 / height, (x + y) % 64 * 4));
            }
        }
        return bitmap;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Builds and shows the activity that from started last, which must be of type next. */
    static <T extends Activity> T follow(Activity from, Class<T> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(next, intent).setup().get();
        idle();
        return activity;
    }

    /** The crop screen, opened on the picked photo. */
    static CropActivity openCrop(Bitmap picked) {
        runTasksInline();
        SplashActivity.selectedBitmap = picked;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        idle();
        return crop;
    }

    /** The crop screen's Done, on to the editing screen. */
    static EditingActivity openEditing(CropActivity crop) {
        tap(crop, com.jalbenex.pencillsketch.R.id.icDone);
        return follow(crop, EditingActivity.class);
    }

    static EditingActivity openEditing(Bitmap picked) {
        return openEditing(openCrop(picked));
    }

    static boolean isGrey(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y += 7) {
            for (int x = 0; x < bitmap.getWidth(); x += 7) {
                int c = bitmap.getPixel(x, y);
                if (Color.red(c) != Color.green(c) || Color.green(c) != Color.blue(c)) {
                    return false;
                }
            }
        }
        return true;
    }

    static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
