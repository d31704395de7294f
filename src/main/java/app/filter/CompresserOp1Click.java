/*
 * On click, applies ImageScaler.applyFilter code 1 to the bitmap captured at construction, saving
 * the output in currentBitmap and showing it in filterImage.
 */
package app.filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageCompresserAttachment;

public class CompresserOp1Click implements View.OnClickListener{
    public final ImageCompresserAttachment attachment;
    public final Bitmap bitmap;

    public CompresserOp1Click(ImageCompresserAttachment attachment, Bitmap bitmap){
        this.attachment =attachment;
        this.bitmap =bitmap;
    }

    @Override
    public void onClick(View v) {
        // The reference to the prior result is cleared first; each click filters the same source
        // bitmap, so the effects do not accumulate.
        attachment.currentBitmap =null;
        attachment.currentBitmap =imaging.ImageScaler.applyFilter(bitmap,1);
        attachment.filterImage.setImageBitmap(attachment.currentBitmap);
    }
}
