/*
 * Feeds the picker grid from a shared ImageItem list in which the first two positions are action
 * tiles and the rest are gallery images. The view type is chosen purely by position, so the list
 * must keep those two action entries at indexes 0 and 1. Type 1 cells show the entry's icon and
 * title, and type 0 cells show a Glide thumbnail and a checkbox for the selected flag. Both holder
 * kinds report a click as position plus view to one static PickerClickListener.
 */
package com.ValteRix.imageconverter.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ValteRix.imageconverter.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import picker.ImageItem;

import java.util.ArrayList;

public class MultiImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<ImageItem> items;
    public Context context;
    public static PickerClickListener listener;

    public MultiImagesAdapter(Context context, ArrayList<ImageItem> items) {
        this.context = context;
        this.items = items;

    }

    // The first two items are the camera and folder pickers
    @Override
    public int getItemViewType(int position) {
        // For example, positions 0 and 1 return 1 (picker tile), and position 2 and beyond return
        // 0 (image cell), whatever the items hold.
        return position < 2 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Type 0 gets the image cell layout; any other type gets the picker tile layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_image_list, parent, false);
            return new ImageHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_image_picker_list, parent, false);
            return new PickerHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branching on the holder's own view type keeps the cast matched with the holder that
        // onCreateViewHolder built.
        if (holder.getItemViewType() == 0) {
            ImageHolder imageHolder = (ImageHolder) holder;
            RequestBuilder request = Glide.with(context)
                    .load(items.get(position).path)
                    .placeholder(R.color.codeGray)
                    .centerCrop();
            // Every thumbnail request gets the same value 500 through DrawableTransitionOptions.withCrossFade.
            request.transition(DrawableTransitionOptions.withCrossFade(500));
            request.into(imageHolder.thumbnail);
            boolean isChecked = items.get(position).selected;
            imageHolder.checkBox.setChecked(isChecked);

        } else {
            PickerHolder pickerHolder = (PickerHolder) holder;
            // Picker entries carry an icon and title but no path, so they are drawn without Glide.
            pickerHolder.thumbnail.setImageResource(items.get(position).icon);
            pickerHolder.title.setText(items.get(position).title);
        }
    }

    public interface PickerClickListener {
        void onItemClick(int position, View view);
    }

    public void setOnItemClickListener(PickerClickListener listener) {
        // Writes the static field, so the last listener set applies to the holders of every
        // MultiImagesAdapter instance.
        this.listener = listener;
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
                    int position = getAdapterPosition();
                    listener.onItemClick(position, view);

                }
            });
        }
    }

    public class PickerHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title;

        public PickerHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // Uses the same callback as image cells; the receiver tells camera and folder
                    // tiles apart by position alone.
                    listener.onItemClick(position, view);
                }
            });
        }
    }

}
