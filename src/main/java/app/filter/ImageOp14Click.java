/*
 * On click, filters the bitmap captured at construction with ImageScaler.applyFilter code 14 and
 * makes the output both currentBitmap and the content of filterImage.
 */
package app.filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageAttachment;

public class ImageOp14Click implements View.OnClickListener{
    public final ImageAttachment attachment;
    public final Bitmap bitmap;

    public ImageOp14Click(ImageAttachment attachment, Bitmap bitmap){
        this.attachment =attachment;
        this.bitmap =bitmap;
    }

    @Override
    public void onClick(View v) {
        // The earlier output is dropped first; each choice starts over from the unfiltered source.
        attachment.currentBitmap =null;
        attachment.currentBitmap =imaging.ImageScaler.applyFilter(bitmap,14);
        attachment.filterImage.setImageBitmap(attachment.currentBitmap);
    }
}
