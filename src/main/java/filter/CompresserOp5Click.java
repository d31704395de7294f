package filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageCompresserAttachment;
import imaging.ImageScaler;

/**
 * Click handler that runs ImageScaler.applyFilter with 5 on the stored bitmap and shows the
 * result in the preview of ImageCompresserAttachment.
 */
public class CompresserOp5Click implements View.OnClickListener {
    /**
     * Kept from construction, so a click never filters the result of an earlier click.
     */
    public final Bitmap bitmap;
    public final ImageCompresserAttachment attachment;

    public CompresserOp5Click(ImageCompresserAttachment attachment, Bitmap bitmap) {
        this.attachment = attachment;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        // Drops the old result before the new one is computed.
        attachment.currentBitmap = null;
        attachment.currentBitmap = ImageScaler.applyFilter(bitmap, 5);
        // The preview shows currentBitmap itself, the object the screen later saves on confirm.
        attachment.filterImage.setImageBitmap(attachment.currentBitmap);
    }
}
