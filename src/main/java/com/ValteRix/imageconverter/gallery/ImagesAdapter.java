/*
 * Backs a RecyclerView of image cells from an ImageItem list owned by the caller. Each item's path
 * is drawn through Glide with centre crop and a gray placeholder, and the cell's checkbox is set
 * to the item's selected flag. A click only reports its adapter position to the static
 * ImageClickListener. The list and its selection state are changed elsewhere and shown again once
 * the adapter is notified.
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

public class ImagesAdapter extends RecyclerView.Adapter {

    public ArrayList<ImageItem> items;
    public Context context;
    /**
     * Static field: assigning it for one ImagesAdapter changes the listener that every instance's
     * holders call.
     */
    public static ImagesAdapter.ImageClickListener listener;

    public ImagesAdapter(Context context, ArrayList<ImageItem> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getItemCount() {
        // Counts every entry in the shared list; an empty list gives an empty grid.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_list, parent, false);
        return new ImagesAdapter.ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImagesAdapter.ImageHolder imageHolder = (ImagesAdapter.ImageHolder) holder;
        RequestBuilder request = Glide.with(context)
                .load(items.get(position).path)
                .placeholder(R.color.codeGray)
                .centerCrop();
        // The value 500 passed to DrawableTransitionOptions.withCrossFade is applied to every thumbnail request.
        request.transition(DrawableTransitionOptions.withCrossFade(500));
        request.into(imageHolder.thumbnail);
        boolean isChecked = items.get(position).selected;
        // Reset on each bind because a recycled holder still carries the checkbox state of its
        // previous item.
        imageHolder.checkBox.setChecked(isChecked);
    }

    public interface ImageClickListener {
        void onItemClick(int position);
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public CheckBox checkBox;


        public ImageHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.image);
            checkBox = view.findViewById(R.id.circle);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is taken at click time, so it matches the item now in that
                    // slot.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);

                }
            });
        }
    }

}
