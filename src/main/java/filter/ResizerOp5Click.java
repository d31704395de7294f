package filter;

import android.graphics.Bitmap;
import android.view.View;

import com.ValteRix.imageconverter.ui.ImageResizerAttachment;
import imaging.ImageScaler;

/**
 * Click handler that runs ImageScaler.applyFilter with 5 on the stored bitmap and shows the
 * result in the preview of ImageResizerAttachment.
 */
public class ResizerOp5Click implements View.OnClickListener {
    /**
     * Kept from construction, so repeated clicks always start from the original bitmap.
     */
    public final Bitmap bitmap;
    public final ImageResizerAttachment attachment;

    public ResizerOp5Click(ImageResizerAttachment attachment, Bitmap bitmap) {
        this.attachment = attachment;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        // Drops the old result before the new one is computed.
        attachment.currentBitmap = null;
        attachment.currentBitmap = ImageScaler.applyFilter(bitmap, 5);
        // The preview and currentBitmap are one object, the one saved on confirm.
        attachment.filterImage.setImageBitmap(attachment.currentBitmap);
    }
}
