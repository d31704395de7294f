/*
 * On click, filters the bitmap captured at construction with ImageScaler.applyFilter code 2,
 * keeping the result as currentBitmap and displaying it in filterImage.
 */
package app.filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageResizerAttachment;

public class ResizerOp2Click implements View.OnClickListener{
    public final ImageResizerAttachment attachment;
    public final Bitmap bitmap;

    public ResizerOp2Click(ImageResizerAttachment attachment, Bitmap bitmap){
        this.attachment =attachment;
        this.bitmap =bitmap;
    }

    @Override
    public void onClick(View v) {
        // The prior result is cleared before filtering; the fixed source means choices replace
        // each other.
        attachment.currentBitmap =null;
        attachment.currentBitmap =imaging.ImageScaler.applyFilter(bitmap,2);
        attachment.filterImage.setImageBitmap(attachment.currentBitmap);
    }
}
