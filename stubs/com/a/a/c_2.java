// Small replacement for GalleryAdapter's image loader, which no served package provides under this
// name: c_2.a(context).a(path).a(imageView) decodes the image file at path, scaled down to the
// view's size where it is larger, and sets it on the view.
package com.a.a;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class c_2 {
    private final Context context;
    private String path;

    private c_2(Context context) {
        this.context = context;
    }

    public static c_2 a(Context context) {
        return new c_2(context);
    }

    public c_2 a(String path) {
        this.path = path;
        return this;
    }

    public void a(ImageView imageView) {
        int target = Math.max(imageView.getWidth(), imageView.getHeight());
        if (target == 0) {
            target = context.getResources().getDisplayMetrics().widthPixels;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= target) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
