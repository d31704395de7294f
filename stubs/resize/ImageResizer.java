package resize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Stand-in for the image resizing library the compress screens call (not served by any registry): decodes an
 * image file and scales it to the width and height fields.
 */
public class ImageResizer {
    public int width;
    public int height;

    /** The context is taken as the callers pass it; decoding a file needs none. */
    public ImageResizer(Context context) {
    }

    public Bitmap resize(File file) {
        return Bitmap.createScaledBitmap(BitmapFactory.decodeFile(file.getPath()), width, height, true);
    }
}
