/*
 * Shows picked images followed by one trailing "add more" tile. Positions below imageUris.size()
 * are images and the position equal to it is the tile. Each image row loads its Uri with Glide,
 * showing a fixed icon for PDF Uris, and sends its position to OnImageRemoveListener when the
 * remove button is tapped. Tapping the tile asks OnAddMoreClickListener to open a source worked
 * out from imageSources at that moment. Both lists are held by reference, so the caller edits them
 * and notifies the adapter.
 */
package com.cydarix.ip.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cydarix.ip.R;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_IMAGE = 0;
    private static final int VIEW_TYPE_ADD_MORE = 1;

    private Context context;
    private List<Uri> imageUris;
    /**
     * Only checked for "camera" and "gallery" membership when the tile is tapped; nothing here
     * ties its length to imageUris.
     */
    private List<String> imageSources;
    private OnImageRemoveListener removeListener;
    private OnAddMoreClickListener addMoreListener;

    public ImageAdapter(Context context, List<Uri> imageUris, List<String> imageSources, OnImageRemoveListener removeListener, OnAddMoreClickListener addMoreListener) {
        this.context = context;
        this.imageUris = imageUris;
        this.imageSources = imageSources;
        this.removeListener = removeListener;
        this.addMoreListener = addMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 Uris, positions 0 to 2 are images and position 3 is the tile; getItemCount
        // supplies that extra slot.
        return position == imageUris.size() ? VIEW_TYPE_ADD_MORE : VIEW_TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the image type gets the add-more layout.
        if (viewType == VIEW_TYPE_IMAGE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
            return new ImageViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_add_more, parent, false);
            return new AddMoreViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class, which onCreateViewHolder chose from getItemViewType for
        // this position.
        if (holder instanceof ImageViewHolder) {
            Uri uri = imageUris.get(position);
            String uriString = uri.toString();
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            // Only the string's ending is checked, case-sensitively: a Uri ending in ".pdf" gets
            // the PDF icon, while one ending in ".PDF" or without an extension goes through the
            // image load.
            if (uriString.endsWith(".pdf")) {
                Glide.with(context)
                        .load(R.drawable.pdf)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageHolder.imageView);
            } else {
                // If the Uri fails to load, Glide runs the error request and shows ic_error in its
                // place.
                Glide.with(context)
                        .load(uri)
                        .error(Glide.with(context).load(R.drawable.ic_error)) // Fallback image
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .listener(new RequestListener<Drawable>() {
                            // Both callbacks only log; returning false leaves display to Glide,
                            // which sets the loaded drawable or the error image on the view.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                Log.e("GlideError", "Failed to load URI: " + uri + ", Error: " + (e != null ? e.getMessage() : "Unknown"));
                                return false; // Show error placeholder
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                Log.d("GlideSuccess", "Loaded URI: " + uri);
                                return false;
                            }
                        })
                        .into(imageHolder.imageView);
            }
            // The position is captured at bind time, and the listener receives it as an index into
            // imageUris.
            imageHolder.removeButton.setOnClickListener(v -> removeListener.onImageRemove(position));
        } else if (holder instanceof AddMoreViewHolder) {
            ((AddMoreViewHolder) holder).addMoreButton.setOnClickListener(v -> {
                // Worked out at tap time, so picks added after binding are taken into account.
                String action = determineImageSourceAction();
                addMoreListener.onAddMoreClick(action);
            });
        }
    }

    @Override
    public int getItemCount() {
        return imageUris.size() + 1; // +1 for "Add More" button
    }

    /**
     * For example, an empty list gives "dialog", ["camera", "camera"] gives "camera", ["gallery"]
     * gives "gallery", and ["camera", "gallery"] or ["other"] gives "dialog".
     */
    private String determineImageSourceAction() {
        if (imageSources.isEmpty()) {
            return "dialog"; // No images yet, let user choose
        }
        boolean hasCamera = imageSources.contains("camera");
        boolean hasGallery = imageSources.contains("gallery");

        if (hasCamera && !hasGallery) {
            return "camera"; // Restrict to camera only
        } else if (hasGallery && !hasCamera) {
            return "gallery"; // Restrict to gallery only
        } else {
            return "dialog"; // Both or neither, let user choose
        }
    }

    /**
     * Holds the preview image and its remove button for one picked Uri.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView removeButton;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            removeButton = itemView.findViewById(R.id.removeImage);
        }
    }

    /**
     * Holds the single tappable image of the trailing tile.
     */
    static class AddMoreViewHolder extends RecyclerView.ViewHolder {
        ImageView addMoreButton;

        AddMoreViewHolder(View itemView) {
            super(itemView);
            addMoreButton = itemView.findViewById(R.id.addMoreButton);
        }
    }

    public interface OnImageRemoveListener {
        void onImageRemove(int position);
    }

    public interface OnAddMoreClickListener {
        void onAddMoreClick(String source); // source: "dialog", "camera", or "gallery"
    }
}
