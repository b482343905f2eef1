// Small CPU stand-in for the GPUImage library used by EditingActivity
// (written for this project, not the library's code).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** Runs bitmaps through the owning view's current filter. */
public class GPUImage {

    private final GPUImageView view;

    GPUImage(GPUImageView view) {
        this.view = view;
    }

    /** Returns a new bitmap: bitmap through the view's current filter. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return view.getFilter().apply(bitmap);
    }
}
