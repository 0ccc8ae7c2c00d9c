/*
 * Stand-in for the Intensify large-image viewer (me.kareluo.intensify.image.IntensifyImageView), which no
 * registry serves: a plain ImageView that shows the image file given to setImage(String), decoded at a size
 * that fits a screen.
 */
package me.kareluo.intensify.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class IntensifyImageView extends ImageView {
    private static final int MAX_SIDE = 2048;

    public IntensifyImageView(Context context) {
        super(context);
    }

    public IntensifyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        setImageBitmap(BitmapFactory.decodeFile(path, options));
        if (getDrawable() == null) {
            Log.w("IntensifyImageView", "cannot show " + path);
        }
    }
}
