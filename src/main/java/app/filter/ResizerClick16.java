/*
 * Resizer-screen click handler applying ImageScaler.applyFilter code 16 to the
 * constructor-supplied bitmap, then making the result currentBitmap and the displayed image.
 */
package app.filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageResizerAttachment;
import imaging.ImageScaler;

public class ResizerClick16 implements View.OnClickListener {
   /**
    * Source is never replaced, so filters do not stack across clicks.
    */
   public final Bitmap bitmap;
    public final ImageResizerAttachment attachment;

    public ResizerClick16(ImageResizerAttachment activity, Bitmap adjustedBitmap) {
        attachment=activity;
        bitmap=adjustedBitmap;
    }

    @Override
    public void onClick(View v) {
        attachment.currentBitmap=null;
        attachment.currentBitmap= ImageScaler.applyFilter(bitmap,16);
        attachment.filterImage.setImageBitmap(attachment.currentBitmap);
    }
}
