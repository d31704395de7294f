/*
 * On click, applies ImageScaler.applyFilter code 17 to the bitmap captured at construction and
 * shows the output, also kept as currentBitmap, in filterImage.
 */
package app.filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageAttachment;

public class ImageOp17Click implements View.OnClickListener{
    public final ImageAttachment attachment;
    public final Bitmap bitmap;

    public ImageOp17Click(ImageAttachment attachment, Bitmap bitmap){
        this.attachment =attachment;
        this.bitmap =bitmap;
    }

    @Override
    public void onClick(View v) {
        // The earlier result is dropped first; the unchanging source means effects never
        // accumulate across clicks.
        attachment.currentBitmap =null;
        attachment.currentBitmap =imaging.ImageScaler.applyFilter(bitmap,17);
        attachment.filterImage.setImageBitmap(attachment.currentBitmap);
    }
}
