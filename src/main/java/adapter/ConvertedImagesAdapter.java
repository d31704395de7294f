package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ValteRix.imageconverter.R;
import com.ValteRix.imageconverter.ui.ViewAllConverted;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import model.ConvertedImage;

/**
 * Lists the entries of the converted-images folder by name and date; a tap on a folder lists its
 * files instead and marks the screen's listShown, so that its back button returns to the folders.
 */
public class ConvertedImagesAdapter extends RecyclerView.Adapter<ConvertedImagesAdapter.EntryHolder> {
    public ViewAllConverted activity;
    public ArrayList<ConvertedImage> items;

    public ConvertedImagesAdapter(ViewAllConverted activity, ArrayList<ConvertedImage> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.converted_image_item, parent, false);
        return new EntryHolder(view);
    }

    @Override
    public void onBindViewHolder(EntryHolder holder, int position) {
        holder.name.setText(items.get(position).name);
        holder.date.setText(items.get(position).date);
    }

    /** Replaces the list with the files of the given folder, dated as the screen dates the folders. */
    public void openFolder(File folder) {
        // Uses the same pattern as the folder list, with HH as the 24-hour clock, so file and
        // folder dates read alike.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ArrayList<ConvertedImage> files = new ArrayList<>();
        // Files keep the order listFiles gives; nothing here sorts them.
        for (File f : folder.listFiles()) {
            files.add(new ConvertedImage(f.getName(), f.getAbsolutePath(), formatter.format(new Date(f.lastModified()))));
        }
        // The whole list is swapped, so only a full notifyDataSetChanged redraws it. There is no
        // per-item change to report.
        items = files;
        notifyDataSetChanged();
        activity.listShown = true;
    }

    /**
     * Not static, because the click listener reads the adapter's current items and calls
     * openFolder.
     */
    public class EntryHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView date;

        public EntryHolder(View view) {
            super(view);
            name = view.findViewById(R.id.converted_name);
            date = view.findViewById(R.id.converted_date);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads items at tap time, so after openFolder a tap looks up the file list,
                    // not the folders. A tap on a file does nothing.
                    File entry = new File(items.get(getAdapterPosition()).path);
                    if (entry.isDirectory()) {
                        openFolder(entry);
                    }
                }
            });
        }
    }
}
