// Small CPU stand-in for the GPUImage library used by EditingActivity
// (written for this project, not the library's code).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Lookup filter. The table is 8 x 8 tiles: the blue level picks one of the 64 tiles (left to
 * right, then top to bottom), and inside a tile red is x and green is y. Tile size is the
 * table width / 8. Nearest entry, no interpolation; alpha is kept. No table: pass-through.
 */
public class GPUImageLookupFilter extends GPUImageFilter {

    private volatile int[] lut;
    private volatile int lutWidth;
    private volatile int lutHeight;

    /** Sets the lookup table; its pixels are copied now. */
    public void setBitmap(Bitmap table) {
        int w = table.getWidth();
        int h = table.getHeight();
        int[] p = new int[w * h];
        table.getPixels(p, 0, w, 0, 0, w, h);
        lutWidth = w;
        lutHeight = h;
        lut = p;
    }

    @Override
    protected int[] filter(int[] pixels, int width, int height) {
        int[] table = lut;
        int w = lutWidth;
        int h = lutHeight;
        int tile = w / 8;
        if (table == null || tile < 1 || h < 1) {
            return pixels;
        }
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            int index = (b * 63 + 127) / 255;
            int tx = (index % 8) * tile + (r * (tile - 1) + 127) / 255;
            int ty = (index / 8) * tile + (g * (tile - 1) + 127) / 255;
            int entry = table[Math.min(ty, h - 1) * w + tx];
            out[i] = (p & 0xff000000) | (entry & 0x00ffffff);
        }
        return out;
    }
}
