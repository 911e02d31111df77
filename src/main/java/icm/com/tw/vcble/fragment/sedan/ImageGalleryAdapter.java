/*
 * Binds a list of image paths, with optional matching file names, to RecyclerView cells built in
 * code: a vertical LinearLayout holding a square ImageView over a TextView. Loading and clicks go
 * through the two callback interfaces, which the owner sets after construction. Until a loader is
 * set, cells show no image, and until a listener is set, taps do nothing. reloadData swaps the
 * lists and rebinds every cell. Rotation and thumbnail size are fixed when the adapter is made.
 */
package icm.com.tw.vcble.fragment.sedan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Image paths as cells of a square thumbnail, a quarter of the screen wide, with the file name
 * under it in the list form. Each cell asks the loader for its thumbnail; a tap reports the cell.
 */
public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.ImageViewHolder> {

    public interface OnImageClickListener {
        void onImageClick(int position);
    }

    public interface ImageThumbnailLoader {
        void loadImageThumbnail(ImageView iv, String imageUrl, int dimension);
    }

    private ArrayList<String> images;
    private ArrayList<String> fileNames;
    private final int rotation;
    private final int dimension;
    private OnImageClickListener onImageClickListener;
    private ImageThumbnailLoader imageThumbnailLoader;

    public ImageGalleryAdapter(Context context, ArrayList<String> images) {
        // No file names and no rotation, so labels stay empty and thumbnails stay upright.
        this(context, images, null, 0);
    }

    public ImageGalleryAdapter(Context context, ArrayList<String> images, ArrayList<String> fileNames, int rotation) {
        this.images = images;
        this.fileNames = fileNames;
        this.rotation = rotation;
        // Integer division of the screen width: a 1280-pixel-wide screen gives 320-pixel square
        // thumbnails.
        this.dimension = context.getResources().getDisplayMetrics().widthPixels / 4;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        onImageClickListener = listener;
    }

    public void setImageThumbnailLoader(ImageThumbnailLoader loader) {
        imageThumbnailLoader = loader;
    }

    public void reloadData(ArrayList<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * The names are stored first because the other reloadData calls notifyDataSetChanged, and the
     * rebind reads both lists.
     */
    public void reloadData(ArrayList<String> images, ArrayList<String> fileNames) {
        this.fileNames = fileNames;
        reloadData(images);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(imageView, new LinearLayout.LayoutParams(dimension, dimension));
        cell.addView(new TextView(parent.getContext()));
        return new ImageViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        holder.imageView.setRotation(rotation);
        if (imageThumbnailLoader != null) {
            imageThumbnailLoader.loadImageThumbnail(holder.imageView, images.get(position), dimension);
        }
        // A name list shorter than the image list leaves the later cells blank instead of
        // throwing. For example, 5 images with 3 names label cells 0 to 2 only.
        holder.textView.setText(fileNames != null && position < fileNames.size() ? fileNames.get(position) : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from the bind. A cell that
                // has moved since binding reports its current place, and a removed one reports
                // NO_POSITION and is ignored.
                int adapterPos = holder.getAdapterPosition();
                if (adapterPos != RecyclerView.NO_POSITION && onImageClickListener != null) {
                    onImageClickListener.onImageClick(adapterPos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images != null ? images.size() : 0;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView textView;

        ImageViewHolder(LinearLayout cell) {
            super(cell);
            // The child indexes follow the order in onCreateViewHolder: 0 is the image and 1 is
            // the label. Changing that layout means changing these casts.
            imageView = (ImageView) cell.getChildAt(0);
            textView = (TextView) cell.getChildAt(1);
        }
    }
}
