/*
 * On click, filters the bitmap captured at construction with ImageScaler.applyFilter code 19,
 * keeps the result as the screen's currentBitmap and displays it in filterImage.
 */
package app.filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageCompresserAttachment;

public class CompresserOp19Click implements View.OnClickListener{
    public final ImageCompresserAttachment attachment;
    public final Bitmap bitmap;

    public CompresserOp19Click(ImageCompresserAttachment attachment, Bitmap bitmap){
        this.attachment =attachment;
        this.bitmap =bitmap;
    }

    @Override
    public void onClick(View v) {
        // The previous output is dropped before filtering; results never build on each other
        // because the input is always the original bitmap.
        attachment.currentBitmap =null;
        attachment.currentBitmap =imaging.ImageScaler.applyFilter(bitmap,19);
        attachment.filterImage.setImageBitmap(attachment.currentBitmap);
    }
}
