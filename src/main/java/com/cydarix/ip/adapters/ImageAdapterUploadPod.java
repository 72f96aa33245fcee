/*
 * Shows UploadImages.ImageItem entries, optionally followed by one add-more tile that
 * setAddMoreButtonVisible shows or hides. The Context passed in must implement
 * OnImageInteractionListener, which receives image taps with the item's path and Uri, remove taps
 * with the bound position, and add-more taps. Each image loads from its file path when the path is
 * non-empty, otherwise from its Uri. A missing file, or an item with neither, shows an error
 * drawable. Row views that their layouts lack are logged and left unbound rather than causing a
 * crash.
 */
package com.cydarix.ip.adapters;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cydarix.ip.R;
import com.cydarix.ip.UploadImages;

import java.io.File;
import java.util.List;

public class ImageAdapterUploadPod extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Application context, so Glide requests made with it follow the application's lifecycle
     * rather than the activity's.
     */
    private Context ctx;
    private List<UploadImages.ImageItem> items;
    private OnImageInteractionListener listener;
    private static final int VIEW_TYPE_IMAGE = 0;
    private static final int VIEW_TYPE_ADD_MORE = 1;
    /**
     * Starts true; getItemCount and getItemViewType both read it, so they agree on whether the
     * extra last slot exists.
     */
    private boolean isAddMoreButtonVisible = true;

    public interface OnImageInteractionListener {
        void onImageClick(String imagePath, Uri imageUri);
        void onAddMoreClick();
        void onRemoveClick(int position);
    }

    /**
     * Throws RuntimeException unless activity implements the listener; the listener is taken from
     * the argument itself, while only its application context is kept for loading.
     */
    public ImageAdapterUploadPod(Context activity, List<UploadImages.ImageItem> items) {
        this.ctx = activity.getApplicationContext();
        this.items = items;

        if (activity instanceof OnImageInteractionListener) {
            listener = (OnImageInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnImageInteractionListener");
        }
    }

    /**
     * Rebinds every row because the toggle adds or removes the last slot and the count changes
     * with it.
     */
    public void setAddMoreButtonVisible(boolean visible) {
        isAddMoreButtonVisible = visible;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 items and the tile visible, the count is 3 and position 2 is the tile; with it
        // hidden, the count is 2 and no position reaches items.size().
        if (position == items.size() && isAddMoreButtonVisible) {
            return VIEW_TYPE_ADD_MORE;
        }
        return VIEW_TYPE_IMAGE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_IMAGE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_upload_pod, parent, false);
            return new ImageViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_more, parent, false);
            return new AddMoreViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the computed view type, matching what onCreateViewHolder built for the
        // same position, so the casts below hold.
        if (getItemViewType(position) == VIEW_TYPE_IMAGE) {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            // Without the image view the row is left unbound, with no load and no click handlers.
            if (imageHolder.itemImage == null) {
                Log.e("ImageAdapter", "itemImage is null for position: " + position);
                return;
            }
            UploadImages.ImageItem item = items.get(position);
            Log.d("ImageAdapter", "Binding position: " + position + ", Path: " + item.path + ", URI: " + item.uri);
            // A non-empty path takes priority over the Uri even when the file is missing; in that
            // case the error drawable is shown and the Uri is not tried.
            if (item.path != null && !item.path.isEmpty()) {
                File file = new File(item.path);
                if (file.exists()) {
                    Glide.with(ctx)
                            .load(item.path)
                            .into(imageHolder.itemImage);
                } else {
                    Log.w("ImageAdapter", "File does not exist: " + item.path);
                    imageHolder.itemImage.setImageResource(R.drawable.ic_error);
                }
            } else if (item.uri != null) {
                // This catch sees only exceptions thrown while the request is built and started,
                // not failures Glide reports later during the load.
                try {
                    Glide.with(ctx)
                            .load(item.uri)
                            .into(imageHolder.itemImage);
                } catch (Exception e) {
                    Log.e("ImageAdapter", "Glide failed to load URI: " + item.uri + ", Error: " + e.getMessage());
                    imageHolder.itemImage.setImageResource(R.drawable.ic_error);
                }
            } else {
                Log.w("ImageAdapter", "No valid path or URI at position: " + position);
                imageHolder.itemImage.setImageResource(R.drawable.ic_error);
            }
            // Either argument may be null, since an item can carry only a path or only a Uri.
            imageHolder.itemImage.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onImageClick(item.path, item.uri);
                }
            });
            if (imageHolder.removeButton != null) {
                imageHolder.removeButton.setOnClickListener(view -> {
                    if (listener != null) {
                        // Sends the position captured at bind time, which is an index into items.
                        listener.onRemoveClick(position);
                    }
                });
            } else {
                Log.e("ImageAdapter", "removeButton is null for position: " + position);
            }
        } else {
            AddMoreViewHolder addMoreHolder = (AddMoreViewHolder) holder;
            if (addMoreHolder.addMoreLayout != null) {
                addMoreHolder.addMoreLayout.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onAddMoreClick();
                    }
                });
            } else {
                Log.e("ImageAdapter", "addMoreLayout is null for Add More button");
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than items.size() while the tile is shown, else exactly items.size().
        return isAddMoreButtonVisible ? items.size() + 1 : items.size();
    }

    /**
     * Each view reference may be null if the layout lacks its id; binding checks for this before
     * use.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImage;
        ImageView removeButton;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.item_image);
            removeButton = itemView.findViewById(R.id.remove_image);
            if (itemImage == null) {
                Log.e("ImageAdapter", "Failed to find item_image in item_image.xml");
            }
            if (removeButton == null) {
                Log.e("ImageAdapter", "Failed to find remove_image in item_image.xml");
            }
        }
    }

    public static class AddMoreViewHolder extends RecyclerView.ViewHolder {
        View addMoreLayout;

        public AddMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            addMoreLayout = itemView.findViewById(R.id.addMoreBtn);
            if (addMoreLayout == null) {
                Log.e("ImageAdapter", "Failed to find addMoreBtn in item_add_more.xml");
            }
        }
    }
}
