/*
 * Shows a vertical list of screenshot folder paths, one row per path, labelling each row with the
 * first path segment after the Screenshots prefix. The holder caches the row's views once at
 * inflation. Binding fills the label and attaches a click handler, and clicks go out through the
 * single listener set by setOnFolderClickListener.
 */
package icm.com.tw.vcble.fragment.sedan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icm.com.tw.vcpassengercarble.R;

import java.util.List;

public class UserScreenshotFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callback for a tapped row; the position given is the adapter position at the moment of the
     * click.
     */
    public interface OnFolderClickListener {
        void onFolderClick(int position);
    }

    private OnFolderClickListener onFolderClickListener;
    private final List<String> folders;
    private int thumbnailWidth;

    public UserScreenshotFolderAdapter(Context c, List<String> folders, int thumbnailWidth) {
        this.folders = folders;
        this.thumbnailWidth = thumbnailWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_listview_thumbnail, parent, false);

        return new FoldersViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        FoldersViewHolder holder = (FoldersViewHolder) viewHolder;
        String folder = folders.get(position);

        try {
            // Strips the fixed prefix and keeps the text before the next slash, so
            // "/storage/emulated/0/Screenshots/Trip/" shows "Trip"; a path without the prefix,
            // such as "/sdcard/a", yields the empty text before its leading slash.
            String textStr = folder.replace("/storage/emulated/0/Screenshots/", "").split("/")[0];
            holder.textView.setText(textStr);
        }
        catch (Exception e){

        }



        //execute onFolderClick
        holder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time rather than using the bound one, so rows shifted
                // since binding still report their current index; NO_POSITION rows and a missing
                // listener are ignored.
                int adapterPos = holder.getAdapterPosition();
                if (adapterPos != RecyclerView.NO_POSITION && onFolderClickListener != null) {
                    onFolderClickListener.onFolderClick(adapterPos);
                }
            }
        });
    }

    public void setOnFolderClickListener(OnFolderClickListener listener) {
        onFolderClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return folders != null ? folders.size() : 0;
    }

    public static class FoldersViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final LinearLayout frameLayout;
        private final TextView textView;

        public FoldersViewHolder(View view) {
            super(view);
            imageView = (ImageView)view.findViewById(R.id.iv);
            frameLayout = (LinearLayout)view.findViewById(R.id.fl);
            textView = (TextView)view.findViewById(R.id.tv);
        }
    }
}
