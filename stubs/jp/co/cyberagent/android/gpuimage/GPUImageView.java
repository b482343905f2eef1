// Small CPU stand-in for the GPUImage library used by EditingActivity
// (written for this project, not the library's code).
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

/**
 * Holds an image and a filter; draws nothing. Called from background threads, so it only stores
 * fields and never touches view state that needs the main thread.
 */
public class GPUImageView extends View {

    /** Size that capture() scales its result to, when set. */
    public volatile Size mForceSize;

    private volatile GPUImageFilter filter = new GPUImageFilter();
    private volatile Bitmap image;
    private final GPUImage gpuImage = new GPUImage(this);

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** null installs a plain pass-through filter. */
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter != null ? filter : new GPUImageFilter();
    }

    GPUImageFilter getFilter() {
        return filter;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    /**
     * Capture: a new bitmap of the current image through the current filter as it stands now,
     * scaled to the size in mForceSize when that is set. null when no image is set.
     */
    public Bitmap capture() throws InterruptedException {
        Bitmap source = image;
        if (source == null) {
            return null;
        }
        Bitmap out = filter.apply(source);
        Size size = mForceSize;
        if (size != null && size.width > 0 && size.height > 0
                && (out.getWidth() != size.width || out.getHeight() != size.height)) {
            Bitmap scaled = Bitmap.createScaledBitmap(out, size.width, size.height, true);
            if (scaled != out) {
                out.recycle();
            }
            out = scaled;
        }
        return out;
    }

    /** An output size in pixels. */
    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
