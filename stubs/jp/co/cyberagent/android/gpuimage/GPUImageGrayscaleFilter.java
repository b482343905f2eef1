// Small CPU stand-in for the GPUImage library used by EditingActivity
// (written for this project, not the library's code).
package jp.co.cyberagent.android.gpuimage;

/** Greyscale: each pixel becomes its luminance. */
public class GPUImageGrayscaleFilter extends GPUImageFilter {

    @Override
    protected int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int lum = Math.round(0.2125f * ((p >> 16) & 0xff)
                    + 0.7154f * ((p >> 8) & 0xff)
                    + 0.0721f * (p & 0xff));
            out[i] = argb(p >>> 24, lum, lum, lum);
        }
        return out;
    }
}
