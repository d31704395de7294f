/*
 * On click, runs ImageScaler.applyFilter with code 16 on the bitmap captured at construction,
 * storing the result in currentBitmap and showing it in filterImage.
 */
package app.filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageAttachment;

public class ImageOp16Click implements View.OnClickListener{
    public final ImageAttachment attachment;
    public final Bitmap bitmap;

    public ImageOp16Click(ImageAttachment attachment, Bitmap bitmap){
        this.attachment =attachment;
        this.bitmap =bitmap;
    }

    @Override
    public void onClick(View v) {
        // The previous result is cleared first; every click works on the same original bitmap,
        // never on a prior result.
        attachment.currentBitmap =null;
        attachment.currentBitmap =imaging.ImageScaler.applyFilter(bitmap,16);
        attachment.filterImage.setImageBitmap(attachment.currentBitmap);
    }
}
