/*
 * Shows one grid cell per ImageItem in a list owned by the caller. Glide loads the image at the
 * item's path, and a checkbox is ticked from the item's selected flag. The adapter never changes
 * selection itself. A cell click only passes the cell's position to the static
 * CompresserClickListener, and the checkbox catches up on the next bind after the owner updates
 * the list and notifies the adapter.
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

public class ImageCompresserAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so items the owner adds, removes or reselects show up after a notify
     * call.
     */
    public ArrayList<ImageItem> items;
    public Context context;
    /**
     * Static, so every instance of this adapter shares one listener, which each holder reads at
     * click time.
     */
    public static ImageCompresserAdapter.CompresserClickListener listener;

    public ImageCompresserAdapter(Context context, ArrayList<ImageItem> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_compresser_list, parent, false);
        return new ImageCompresserAdapter.CompresserHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns CompresserHolder.
        ImageCompresserAdapter.CompresserHolder compresserHolder = (ImageCompresserAdapter.CompresserHolder) holder;
        RequestBuilder request = Glide.with(context)
                .load(items.get(position).path)
                .placeholder(R.color.codeGray)
                .centerCrop();
        // Every thumbnail request gets the same value 500 through DrawableTransitionOptions.withCrossFade.
        request.transition(DrawableTransitionOptions.withCrossFade(500));
        request.into(compresserHolder.thumbnail);
        boolean isChecked = items.get(position).selected;
        // Set on every bind because holders are recycled; otherwise a reused cell would keep the
        // previous item's tick.
        compresserHolder.checkBox.setChecked(isChecked);
    }

    public interface CompresserClickListener {
        void onItemClick(int position);
    }

    public class CompresserHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public CheckBox checkBox;


        public CompresserHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.image);
            checkBox = view.findViewById(R.id.circle);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    listener.onItemClick(position);

                }
            });
        }
    }

}
