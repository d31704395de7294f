/*
 * Commits the current edit on the ImageCompresserAttachment screen. It saves currentBitmap to a
 * file, points imagePath at that file, reloads the preview from the path, and switches the screen
 * from the filter or crop panel back to the preview with both edit buttons.
 */
package app.filter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.ValteRix.imageconverter.R;
import com.ValteRix.imageconverter.ui.ImageCompresserAttachment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class CompresserLoadClick implements View.OnClickListener{
    public final ImageCompresserAttachment attachment;

    public CompresserLoadClick(ImageCompresserAttachment attachment){
        this.attachment =attachment;
    }

    @Override
    public void onClick(View v) {
        // From here on, imagePath points at the saved filtered file, not the source image, unless
        // the save fails.
        String savedPath = ImageCompresserAttachment.saveBitmapToFile(attachment.currentBitmap);
        if (savedPath == null) {
            Toast.makeText(attachment, "Could not save the image", Toast.LENGTH_SHORT).show();
        } else {
            attachment.imagePath = savedPath;
        }
        // The preview is loaded from imagePath rather than from currentBitmap. If the save failed,
        // it falls back to the path held before. codeGray shows while loading, then the image
        // cross-fades in over 500 ms.
        RequestBuilder<Drawable> request = Glide.with(attachment).load(attachment.imagePath).placeholder(R.color.codeGray);
        request.transition(DrawableTransitionOptions.withCrossFade(500));
        request.into(attachment.previewImage);
        attachment.previewImage.setVisibility(View.VISIBLE);
        attachment.imageLayout.setVisibility(View.GONE);
        attachment.filterButton.setVisibility(View.VISIBLE);
        attachment.cropButton.setVisibility(View.VISIBLE);
        // Both panels are hidden whichever one was open, so the screen always ends in the same
        // state.
        attachment.filterLayout.setVisibility(View.GONE);
        attachment.cropLayout.setVisibility(View.GONE);
    }
}
