/*
 * On click, passes the bitmap captured at construction to ImageScaler.applyFilter with code 15,
 * keeping the result as currentBitmap and displaying it in filterImage.
 */
package app.filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageAttachment;

public class ImageOp15Click implements View.OnClickListener{
    public final ImageAttachment attachment;
    public final Bitmap bitmap;

    public ImageOp15Click(ImageAttachment attachment, Bitmap bitmap){
        this.attachment =attachment;
        this.bitmap =bitmap;
    }

    @Override
    public void onClick(View v) {
        // The old result is released before filtering; because the source is fixed, filters
        // replace rather than combine.
        attachment.currentBitmap =null;
        attachment.currentBitmap =imaging.ImageScaler.applyFilter(bitmap,15);
        attachment.filterImage.setImageBitmap(attachment.currentBitmap);
    }
}
