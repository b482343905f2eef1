// Small CPU stand-in for the GPUImage library used by EditingActivity
// (written for this project, not the library's code).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** The plain filter: passes the image through unchanged. Base of the other filters. */
public class GPUImageFilter {

    /** Returns a new ARGB_8888 bitmap: source run through this filter. */
    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = filter(pixels, width, height);
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Returns width * height ARGB pixels; subclasses override. The base returns them unchanged. */
    protected int[] filter(int[] pixels, int width, int height) {
        return pixels;
    }

    static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }

    static int argb(int alpha, int r, int g, int b) {
        return (alpha << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }
}
