/*
 * Commits the current edit on the ImageAttachment screen. It saves currentBitmap through
 * ImageAttachment.saveBitmap, updates imagePath, reloads imageView from that path, and returns the
 * layout from the filter or crop panel to the image view with the filter and crop buttons visible.
 */
package app.filter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.ValteRix.imageconverter.R;
import com.ValteRix.imageconverter.ui.ImageAttachment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class ImageLoadClick implements View.OnClickListener{
    public final ImageAttachment attachment;

    public ImageLoadClick(ImageAttachment attachment){
        this.attachment =attachment;
    }

    @Override
    public void onClick(View v) {
        // imagePath now names the saved filtered file, so later steps work on the edited image; a
        // failed save keeps the old one.
        String savedPath = ImageAttachment.saveBitmap(attachment.currentBitmap);
        if (savedPath == null) {
            Toast.makeText(attachment, "Could not save the image", Toast.LENGTH_SHORT).show();
        } else {
            attachment.imagePath = savedPath;
        }
        // The image is reloaded from the path rather than from the bitmap. After a failed save,
        // the view therefore shows the file imagePath already named. codeGray fills the view while
        // Glide loads, and a 500 ms cross-fade follows.
        RequestBuilder<Drawable> request = Glide.with(attachment).load(attachment.imagePath).placeholder(R.color.codeGray);
        request.transition(DrawableTransitionOptions.withCrossFade(500));
        request.into(attachment.imageView);
        attachment.imageView.setVisibility(View.VISIBLE);
        attachment.imageLayout.setVisibility(View.GONE);
        attachment.filterButton.setVisibility(View.VISIBLE);
        attachment.cropButton.setVisibility(View.VISIBLE);
        // Hiding both panels together resets the screen regardless of which panel was open.
        attachment.filterLayout.setVisibility(View.GONE);
        attachment.cropLayout.setVisibility(View.GONE);
    }
}
