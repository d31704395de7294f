/*
 * On click, runs ImageScaler.applyFilter with code 17 on the bitmap captured at construction and
 * puts the result in the screen's currentBitmap and filterImage.
 */
package app.filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageCompresserAttachment;

public class CompresserOp17Click implements View.OnClickListener{
    public final ImageCompresserAttachment attachment;
    public final Bitmap bitmap;

    public CompresserOp17Click(ImageCompresserAttachment attachment, Bitmap bitmap){
        this.attachment =attachment;
        this.bitmap =bitmap;
    }

    @Override
    public void onClick(View v) {
        // Clearing first releases the previous result; since the source never changes, filters
        // replace each other rather than stacking.
        attachment.currentBitmap =null;
        attachment.currentBitmap =imaging.ImageScaler.applyFilter(bitmap,17);
        attachment.filterImage.setImageBitmap(attachment.currentBitmap);
    }
}
