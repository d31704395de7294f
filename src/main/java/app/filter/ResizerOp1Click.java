/*
 * On click, applies ImageScaler.applyFilter code 1 to the bitmap captured at construction and
 * makes the output both currentBitmap and the content of filterImage.
 */
package app.filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageResizerAttachment;

public class ResizerOp1Click implements View.OnClickListener{
    public final ImageResizerAttachment attachment;
    public final Bitmap bitmap;

    public ResizerOp1Click(ImageResizerAttachment attachment, Bitmap bitmap){
        this.attachment =attachment;
        this.bitmap =bitmap;
    }

    @Override
    public void onClick(View v) {
        // The previous output is dropped first; each click starts again from the unfiltered
        // source.
        attachment.currentBitmap =null;
        attachment.currentBitmap =imaging.ImageScaler.applyFilter(bitmap,1);
        attachment.filterImage.setImageBitmap(attachment.currentBitmap);
    }
}
