// Small CPU stand-in for the GPUImage library used by EditingActivity
// (written for this project, not the library's code).
package jp.co.cyberagent.android.gpuimage;

/**
 * Sharpen: 3x3 kernel with centre 1 + 4 * amount and the four edge neighbours -amount
 * (edges repeated), clamped. Amount 0 leaves the image unchanged.
 */
public class GPUImageSharpenFilter extends GPUImageFilter {

    private volatile float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    protected int[] filter(int[] pixels, int width, int height) {
        float amount = sharpness;
        if (amount == 0f) {
            return pixels;
        }
        float centre = 1 + 4 * amount;
        int[] out = new int[pixels.length];
        int[] c = new int[3];
        for (int y = 0; y < height; y++) {
            int up = Math.max(y - 1, 0) * width;
            int down = Math.min(y + 1, height - 1) * width;
            int row = y * width;
            for (int x = 0; x < width; x++) {
                int left = Math.max(x - 1, 0);
                int right = Math.min(x + 1, width - 1);
                int p = pixels[row + x];
                int n1 = pixels[up + x];
                int n2 = pixels[down + x];
                int n3 = pixels[row + left];
                int n4 = pixels[row + right];
                for (int ch = 0; ch < 3; ch++) {
                    int shift = 16 - 8 * ch;
                    int sum = ((n1 >> shift) & 0xff) + ((n2 >> shift) & 0xff)
                            + ((n3 >> shift) & 0xff) + ((n4 >> shift) & 0xff);
                    c[ch] = Math.round(centre * ((p >> shift) & 0xff) - amount * sum);
                }
                out[row + x] = argb(p >>> 24, c[0], c[1], c[2]);
            }
        }
        return out;
    }
}
