/*
 * On click, passes the bitmap captured at construction to ImageScaler.applyFilter with code 18,
 * then stores the result as currentBitmap and shows it in filterImage.
 */
package app.filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageCompresserAttachment;

public class CompresserOp18Click implements View.OnClickListener{
    public final ImageCompresserAttachment attachment;
    public final Bitmap bitmap;

    public CompresserOp18Click(ImageCompresserAttachment attachment, Bitmap bitmap){
        this.attachment =attachment;
        this.bitmap =bitmap;
    }

    @Override
    public void onClick(View v) {
        // The old result is released first; every click starts again from the same unfiltered
        // source.
        attachment.currentBitmap =null;
        attachment.currentBitmap =imaging.ImageScaler.applyFilter(bitmap,18);
        attachment.filterImage.setImageBitmap(attachment.currentBitmap);
    }
}
