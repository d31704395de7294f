/*
 * Commits the current edit on the ImageResizerAttachment screen. It saves currentBitmap, makes
 * imagePath name the saved file, reloads imageView from that path, and switches from the filter or
 * crop panel back to the image view with the filter and crop buttons shown.
 */
package app.filter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.ValteRix.imageconverter.R;
import com.ValteRix.imageconverter.ui.ImageResizerAttachment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class ResizerLoadClick implements View.OnClickListener{
    public final ImageResizerAttachment attachment;

    public ResizerLoadClick(ImageResizerAttachment attachment){
        this.attachment =attachment;
    }

    @Override
    public void onClick(View v) {
        // The saved path replaces imagePath, so later steps use the filtered file rather than the
        // source image; a failed save keeps the old path.
        String savedPath = ImageResizerAttachment.saveBitmap(attachment.currentBitmap);
        if (savedPath == null) {
            Toast.makeText(attachment, "Could not save the image", Toast.LENGTH_SHORT).show();
        } else {
            attachment.imagePath = savedPath;
        }
        // Loading by path, not from the bitmap, means a failed save leaves the previous image on
        // screen. The codeGray placeholder covers the load, and the image cross-fades in over 500
        // ms.
        RequestBuilder<Drawable> request = Glide.with(attachment).load(attachment.imagePath).placeholder(R.color.codeGray);
        request.transition(DrawableTransitionOptions.withCrossFade(500));
        request.into(attachment.imageView);
        attachment.imageView.setVisibility(View.VISIBLE);
        attachment.imageLayout.setVisibility(View.GONE);
        attachment.filterButton.setVisibility(View.VISIBLE);
        attachment.cropButton.setVisibility(View.VISIBLE);
        attachment.filterLayout.setVisibility(View.GONE);
        // Both panels are hidden together, so the screen ends the same way whichever one was open.
        attachment.cropLayout.setVisibility(View.GONE);
    }
}
