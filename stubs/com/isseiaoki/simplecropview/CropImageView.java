// Small replacement for the crop view library, which no registry here serves: only what
// CropActivity and its layout use. It shows the image, turns it, and cuts the largest centred
// frame of the chosen ratio.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    /** Each ratio is width : height; 0 : 0 keeps the whole image. */
    public enum CropMode {
        FIT_IMAGE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_9_16(9, 16),
        RATIO_16_9(16, 9), FREE(0, 0);

        final int width, height;

        CropMode(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private Bitmap image;
    private CropMode cropMode = CropMode.FIT_IMAGE;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void rotateImage(RotateDegrees degrees) {
        if (image == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true));
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    /** A new bitmap: the largest centred frame of the mode's ratio, or the whole image. */
    public Bitmap getCroppedBitmap() {
        if (image == null) {
            return null;
        }
        int width = image.getWidth(), height = image.getHeight();
        if (cropMode.width > 0) {
            if ((long) width * cropMode.height > (long) height * cropMode.width) {
                width = Math.max(1, height * cropMode.width / cropMode.height);
            } else {
                height = Math.max(1, width * cropMode.height / cropMode.width);
            }
        }
        return Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
    }
}
