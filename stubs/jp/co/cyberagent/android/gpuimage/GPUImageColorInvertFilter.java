// Small CPU stand-in for the GPUImage library used by EditingActivity
// (written for this project, not the library's code).
package jp.co.cyberagent.android.gpuimage;

/** Colour invert. */
public class GPUImageColorInvertFilter extends GPUImageFilter {

    @Override
    protected int[] filter(int[] pixels, int width, int height) {
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            out[i] = (pixels[i] & 0xff000000) | (~pixels[i] & 0x00ffffff);
        }
        return out;
    }
}
