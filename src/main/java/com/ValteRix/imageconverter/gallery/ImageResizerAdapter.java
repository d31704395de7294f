/*
 * Binds a list of ImageItem entries owned by the caller to image_resizer_list cells. Glide fills
 * each thumbnail from the item's path, centre-cropped over a gray placeholder, and the checkbox
 * mirrors the item's selected flag. Clicks go out by adapter position to the static
 * ResizerClickListener. Any change of selection happens in the owner, which must notify the
 * adapter for the cells to redraw.
 */
package com.ValteRix.imageconverter.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ValteRix.imageconverter.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import picker.ImageItem;

import java.util.ArrayList;

public class ImageResizerAdapter extends RecyclerView.Adapter {

    public ArrayList<ImageItem> items;
    public Context context;
    /**
     * One listener serves all instances of this adapter, since the field is static.
     */
    public static ImageResizerAdapter.ResizerClickListener listener;

    public ImageResizerAdapter(Context context, ArrayList<ImageItem> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.image_resizer_list, parent, false);
        return new ImageResizerAdapter.ResizerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageResizerAdapter.ResizerHolder resizerHolder = (ImageResizerAdapter.ResizerHolder) holder;
        RequestBuilder request = Glide.with(context)
                .load(items.get(position).path)
                .placeholder(R.color.codeGray)
                .centerCrop();
        // Every thumbnail request gets the same value 500 through DrawableTransitionOptions.withCrossFade.
        request.transition(DrawableTransitionOptions.withCrossFade(500));
        request.into(resizerHolder.thumbnail);
        boolean isChecked = items.get(position).selected;
        // Written on each bind so a recycled holder does not show the tick of the item it last
        // displayed.
        resizerHolder.checkBox.setChecked(isChecked);
    }

    public interface ResizerClickListener {
        void onItemClick(int position);
    }

    public class ResizerHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public CheckBox checkBox;


        public ResizerHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.image);
            checkBox = view.findViewById(R.id.circle);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read when the click happens rather than at bind time, so the position
                    // reflects any inserts or removals since the cell was bound.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);

                }
            });
        }
    }

}
