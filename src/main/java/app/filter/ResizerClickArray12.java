/*
 * Resizer-screen click handler that calls applyFilter with code 12 and the Object array {50, 50,
 * 45}, then stores the result in currentBitmap and displays it.
 */
package app.filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageResizerAttachment;
import imaging.ImageScaler;

public class ResizerClickArray12 implements View.OnClickListener {
   public final Bitmap bitmap;
    public final ImageResizerAttachment attachment;

    public ResizerClickArray12(ImageResizerAttachment activity, Bitmap adjustedBitmap) {
        attachment=activity;
        bitmap=adjustedBitmap;
    }

    @Override
    public void onClick(View v) {
        attachment.currentBitmap=null;
        // A new boxed Integer array is built per click, so no array is shared between calls.
        attachment.currentBitmap= ImageScaler.applyFilter(bitmap,12,new Object[]{50,50,45});
        attachment.filterImage.setImageBitmap(attachment.currentBitmap);
    }
}
