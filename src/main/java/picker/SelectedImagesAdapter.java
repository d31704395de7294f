/*
 * Binds each path in paths to a thumbnail: Glide loads the picture at that path and center-crops
 * it into the holder's ImageView. The item count follows the list, so whoever changes paths has to
 * notify the adapter for the grid to follow.
 */
package picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ValteRix.imageconverter.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows a thumbnail for each image path of a list, as the picked images are shown before they are
 * converted, resized or compressed.
 */
public class SelectedImagesAdapter extends RecyclerView.Adapter<SelectedImagesAdapter.ImageHolder> {
    public Context context;
    /**
     * The list is kept by reference, not copied, so changes made through the caller's list show up
     * at the next bind; an empty list shows no items.
     */
    public ArrayList<String> paths;

    public SelectedImagesAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.selected_image_item, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // centerCrop scales the picture to fill the thumbnail and trims what overflows. Loading
        // into a recycled holder's view replaces whatever Glide was loading into it before.
        Glide.with(context).load(paths.get(position)).centerCrop().into(holder.thumbnail);
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it looks up the thumbnail view once
     * for each inflated item.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ImageHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.selected_image);
        }
    }
}
