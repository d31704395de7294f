/*
 * On click, runs ImageScaler.applyFilter with code 19 on the bitmap captured at construction,
 * keeping the result as currentBitmap and showing it in filterImage.
 */
package app.filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageAttachment;

public class ImageOp19Click implements View.OnClickListener{
    public final ImageAttachment attachment;
    public final Bitmap bitmap;

    public ImageOp19Click(ImageAttachment attachment, Bitmap bitmap){
        this.attachment =attachment;
        this.bitmap =bitmap;
    }

    @Override
    public void onClick(View v) {
        // The previous result is cleared first; filtering always starts from the original, so
        // nothing stacks.
        attachment.currentBitmap =null;
        attachment.currentBitmap =imaging.ImageScaler.applyFilter(bitmap,19);
        attachment.filterImage.setImageBitmap(attachment.currentBitmap);
    }
}
