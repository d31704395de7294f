/*
 * Runs ImageScaler.applyFilter with code 16 on the compressor screen's stored source bitmap on
 * each click, saving the result as currentBitmap and displaying it.
 */
package app.filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageCompresserAttachment;
import imaging.ImageScaler;

public class CompressorClick16 implements View.OnClickListener {
   /**
    * Set once in the constructor, so repeated clicks give the same filter on the same input rather
    * than layering effects.
    */
   public final Bitmap bitmap;
    public final ImageCompresserAttachment attachment;

    public CompressorClick16(ImageCompresserAttachment activity, Bitmap adjustedBitmap) {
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
