/*
 * On click, passes the bitmap captured at construction to ImageScaler.applyFilter with code 3 and
 * the extra argument 50, then shows the output in filterImage.
 */
package app.filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageResizerAttachment;

public class ResizerOp3Click implements View.OnClickListener{
    public final ImageResizerAttachment attachment;
    public final Bitmap bitmap;

    public ResizerOp3Click(ImageResizerAttachment attachment, Bitmap bitmap){
        this.attachment =attachment;
        this.bitmap =bitmap;
    }

    @Override
    public void onClick(View v) {
        // The old result is released first; every click filters the same original bitmap.
        attachment.currentBitmap =null;
        attachment.currentBitmap =imaging.ImageScaler.applyFilter(bitmap,3,50);
        attachment.filterImage.setImageBitmap(attachment.currentBitmap);
    }
}
