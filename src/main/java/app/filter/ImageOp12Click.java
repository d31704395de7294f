/*
 * On click, runs ImageScaler.applyFilter with code 12 and the argument array {50, 50, 45} on the
 * bitmap captured at construction, then shows the result in filterImage.
 */
package app.filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageAttachment;

public class ImageOp12Click implements View.OnClickListener{
    public final ImageAttachment attachment;
    public final Bitmap bitmap;

    public ImageOp12Click(ImageAttachment attachment, Bitmap bitmap){
        this.attachment =attachment;
        this.bitmap =bitmap;
    }

    @Override
    public void onClick(View v) {

        // Clearing drops the old result; the source bitmap is fixed, so repeated clicks give the
        // same output.
        attachment.currentBitmap =null;
        attachment.currentBitmap =imaging.ImageScaler.applyFilter(bitmap,12,new Object[]{50,50,45});
        attachment.filterImage.setImageBitmap(attachment.currentBitmap);
    }
}
