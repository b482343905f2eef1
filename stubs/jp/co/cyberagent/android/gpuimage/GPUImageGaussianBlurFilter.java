// Small CPU stand-in for the GPUImage library used by EditingActivity
// (written for this project, not the library's code).
package jp.co.cyberagent.android.gpuimage;

/**
 * Blur. Stands in for a Gaussian blur with a separable box blur (one horizontal and one
 * vertical sliding-window pass, edges repeated), so its cost does not grow with the radius.
 */
public class GPUImageGaussianBlurFilter extends GPUImageFilter {

    private static final int MAX_RADIUS = 1 << 20;

    private volatile float blurSize = 1f;

    /** Blur radius in pixels; 0 or less leaves the image unchanged. */
    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    protected int[] filter(int[] pixels, int width, int height) {
        int radius = Math.min(Math.round(blurSize), MAX_RADIUS);
        if (radius <= 0 || pixels.length == 0) {
            return pixels;
        }
        int[] tmp = new int[pixels.length];
        int[] out = new int[pixels.length];
        boxPass(pixels, tmp, height, width, width, 1, radius);
        boxPass(tmp, out, width, height, 1, width, radius);
        return out;
    }

    /**
     * Blurs lines of n pixels each: line l starts at l * lineStep, its pixels are itemStep apart.
     * Indexes outside the line read the nearest end pixel. Alpha is copied from src.
     */
    private static void boxPass(int[] src, int[] dst, int lines, int n, int lineStep,
            int itemStep, int radius) {
        long div = 2L * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int first = src[base];
            int last = src[base + (n - 1) * itemStep];
            // Window for index 0: radius copies of the first pixel, pixels 0..min(radius, n-1),
            // then copies of the last pixel for any window part past the end.
            int inside = Math.min(radius, n - 1);
            int pastEnd = radius - inside;
            long sr = (long) radius * ((first >> 16) & 0xff) + (long) pastEnd * ((last >> 16) & 0xff);
            long sg = (long) radius * ((first >> 8) & 0xff) + (long) pastEnd * ((last >> 8) & 0xff);
            long sb = (long) radius * (first & 0xff) + (long) pastEnd * (last & 0xff);
            for (int i = 0; i <= inside; i++) {
                int p = src[base + i * itemStep];
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < n; i++) {
                int at = base + i * itemStep;
                dst[at] = (src[at] & 0xff000000)
                        | (int) ((sr + div / 2) / div) << 16
                        | (int) ((sg + div / 2) / div) << 8
                        | (int) ((sb + div / 2) / div);
                // Slide the window one step: drop index i - radius, add index i + radius + 1.
                int out = src[base + Math.max(i - radius, 0) * itemStep];
                int in = src[base + Math.min(i + radius + 1, n - 1) * itemStep];
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
