// Small CPU stand-in for the GPUImage library used by EditingActivity
// (written for this project, not the library's code).
package jp.co.cyberagent.android.gpuimage;

/** Brightness: the value is added to each 0-255 colour channel, clamped. */
public class GPUImageBrightnessFilter extends GPUImageFilter {

    private volatile float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected int[] filter(int[] pixels, int width, int height) {
        float add = brightness;
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            out[i] = argb(p >>> 24,
                    Math.round(((p >> 16) & 0xff) + add),
                    Math.round(((p >> 8) & 0xff) + add),
                    Math.round((p & 0xff) + add));
        }
        return out;
    }
}
