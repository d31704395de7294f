/*
 * Filters the image screen's constructor-supplied bitmap with ImageScaler.applyFilter code 9 on
 * every click, storing and displaying the returned bitmap.
 */
package app.filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageAttachment;
import imaging.ImageScaler;

public class ImageClick9 implements View.OnClickListener {
   /**
    * Fixed source bitmap, so repeated clicks repeat the same filter on the same input.
    */
   public final Bitmap bitmap;
    public final ImageAttachment attachment;

    public ImageClick9(ImageAttachment activity, Bitmap adjustedBitmap) {
        attachment=activity;
        bitmap=adjustedBitmap;
    }

    @Override
    public void onClick(View v) {
        attachment.currentBitmap=null;
        attachment.currentBitmap= ImageScaler.applyFilter(bitmap,9);
        attachment.filterImage.setImageBitmap(attachment.currentBitmap);
    }
}
