// Small CPU stand-in for the GPUImage library used by EditingActivity
// (written for this project, not the library's code).
package jp.co.cyberagent.android.gpuimage;

/**
 * Painterly smoothing (Kuwahara filter): of the four (radius + 1)-square windows that have the
 * pixel as a corner, the one with the least colour variance gives its mean colour. Windows are
 * cut at the image edges. Uses summed-area tables, so the cost does not grow with the radius.
 */
public class GPUImageKuwaharaFilter extends GPUImageFilter {

    private volatile int radius = 1;

    /** Window radius in pixels; 0 or less leaves the image unchanged. */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    protected int[] filter(int[] pixels, int width, int height) {
        int rad = radius;
        if (rad <= 0 || pixels.length == 0) {
            return pixels;
        }
        // Summed-area tables, (width + 1) x (height + 1), of each channel and of r^2 + g^2 + b^2.
        int sw = width + 1;
        long[] sr = new long[sw * (height + 1)];
        long[] sg = new long[sr.length];
        long[] sb = new long[sr.length];
        long[] sq = new long[sr.length];
        for (int y = 0; y < height; y++) {
            long rowR = 0, rowG = 0, rowB = 0, rowQ = 0;
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                int r = (p >> 16) & 0xff;
                int g = (p >> 8) & 0xff;
                int b = p & 0xff;
                rowR += r;
                rowG += g;
                rowB += b;
                rowQ += r * r + g * g + b * b;
                int at = (y + 1) * sw + x + 1;
                sr[at] = sr[at - sw] + rowR;
                sg[at] = sg[at - sw] + rowG;
                sb[at] = sb[at - sw] + rowB;
                sq[at] = sq[at - sw] + rowQ;
            }
        }
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double best = Double.MAX_VALUE;
                int bestColour = 0;
                for (int k = 0; k < 4; k++) {
                    int x0 = (k & 1) == 0 ? Math.max(x - rad, 0) : x;
                    int x1 = (k & 1) == 0 ? x : Math.min(x + rad, width - 1);
                    int y0 = (k & 2) == 0 ? Math.max(y - rad, 0) : y;
                    int y1 = (k & 2) == 0 ? y : Math.min(y + rad, height - 1);
                    double n = (double) (x1 - x0 + 1) * (y1 - y0 + 1);
                    double mr = area(sr, sw, x0, y0, x1, y1) / n;
                    double mg = area(sg, sw, x0, y0, x1, y1) / n;
                    double mb = area(sb, sw, x0, y0, x1, y1) / n;
                    double variance = area(sq, sw, x0, y0, x1, y1) / n
                            - (mr * mr + mg * mg + mb * mb);
                    if (variance < best) {
                        best = variance;
                        bestColour = argb(0, (int) Math.round(mr), (int) Math.round(mg),
                                (int) Math.round(mb));
                    }
                }
                out[y * width + x] = (pixels[y * width + x] & 0xff000000) | bestColour;
            }
        }
        return out;
    }

    /** Sum over the inclusive rectangle x0..x1, y0..y1. */
    private static long area(long[] t, int sw, int x0, int y0, int x1, int y1) {
        return t[(y1 + 1) * sw + x1 + 1] - t[y0 * sw + x1 + 1] - t[(y1 + 1) * sw + x0]
                + t[y0 * sw + x0];
    }
}
