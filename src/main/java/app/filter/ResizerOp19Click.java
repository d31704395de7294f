/*
 * On click, runs ImageScaler.applyFilter with code 19 on the bitmap captured at construction,
 * storing the output in currentBitmap and showing it in filterImage.
 */
package app.filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageResizerAttachment;

public class ResizerOp19Click implements View.OnClickListener{
    public final ImageResizerAttachment attachment;
    public final Bitmap bitmap;

    public ResizerOp19Click(ImageResizerAttachment attachment, Bitmap bitmap){
        this.attachment =attachment;
        this.bitmap =bitmap;
    }

    @Override
    public void onClick(View v) {
        // The old result is released first; since the input never changes, filters do not stack.
        attachment.currentBitmap =null;
        attachment.currentBitmap =imaging.ImageScaler.applyFilter(bitmap,19);
        attachment.filterImage.setImageBitmap(attachment.currentBitmap);
    }
}
