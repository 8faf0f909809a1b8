/*
 * Shows a mixed list of images and videos in a RecyclerView, images first and videos after, each
 * row backed by a PoiMediaItem built in updateMedia. Image URLs load through Glide as bitmaps and
 * video URLs as a single frame used as a cover. A row whose load fails is removed from the list by
 * its URL, and when such a removal leaves the list empty the OnMediaListBecameEmptyListener is
 * called. Taps on a row report its URL to the OnMediaClickListener.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jalroza.rawanyol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * POI 媒体适配器，支持图片与视频两种 ViewType。
 */
public class PoiMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values equal PoiMediaItem.TYPE_IMAGE and TYPE_VIDEO; they are stored as each item's
     * type, which getItemViewType returns unchanged.
     */
    private static final int VIEW_TYPE_IMAGE = 0;
    private static final int VIEW_TYPE_VIDEO = 1;

    private final Context mContext;
    /**
     * Owned by the adapter: updateMedia fills it from the caller's URLs, and only failed loads
     * remove from it.
     */
    private List<PoiMediaItem> mItems = new ArrayList<>();
    private OnMediaClickListener mListener;
    private OnMediaListBecameEmptyListener mEmptyListener;

    public interface OnMediaClickListener {
        void onImageClick(String imageUrl);

        void onVideoClick(String videoUrl);
    }

    public interface OnMediaListBecameEmptyListener {
        void onMediaListBecameEmpty();
    }

    public void setOnMediaClickListener(OnMediaClickListener listener) {
        mListener = listener;
    }

    public void setOnMediaListBecameEmptyListener(OnMediaListBecameEmptyListener listener) {
        mEmptyListener = listener;
    }

    public PoiMediaAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The stored item type is the view type, so no mapping is needed between item kind and
        // layout.
        return mItems.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder class created here has to match the cast in onBindViewHolder, which splits on
        // the same type values.
        if (viewType == VIEW_TYPE_VIDEO) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_poi_video, parent, false);
            return new VideoViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_poi_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PoiMediaItem item = mItems.get(position);
        // The cast holds because the holder was created for this same view type in
        // onCreateViewHolder.
        if (item.type == VIEW_TYPE_IMAGE) {
            bindImage((ImageViewHolder) holder, item.url, position);
        } else {
            bindVideo((VideoViewHolder) holder, item.url, position);
        }
    }

    private void bindImage(ImageViewHolder holder, String imageUrl, int position) {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.errorText.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.VISIBLE);
        // Reset for a recycled holder; the click listener below reads it.
        holder.hasError = false;

        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_launcher4)
                .error(R.mipmap.ic_launcher4)
                .dontAnimate();

        Glide.with(mContext)
                .asBitmap()
                .load(imageUrl)
                .apply(requestOptions)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Bitmap> target, boolean isFirstResource) {
                        // Removal goes by URL, not the bind-time position, because positions shift
                        // once earlier rows are removed and this callback can arrive after such
                        // changes.
                        holder.progressBar.setVisibility(View.GONE);
                        // 加载失败的图片直接从列表中移除。
                        removeItemByImageUrl(imageUrl);
                        // Returning false lets Glide show the error drawable until the row is
                        // removed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model,
                                                   Target<Bitmap> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.errorText.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.imageView);

        holder.itemView.setOnClickListener(v -> {
            // URL and check are captured per binding, so a recycled holder reports the item it now
            // shows.
            if (!holder.hasError && mListener != null) {
                mListener.onImageClick(imageUrl);
            }
        });
    }

    /** 根据图片 URL 从列表中移除该条目；若列表变空则回调 {@link OnMediaListBecameEmptyListener}。 */
    private void removeItemByImageUrl(String imageUrl) {
        // Only the first image row with this URL is removed; with two identical failing URLs each
        // row's own failure removes one. If the URL is no longer listed, nothing changes.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).type == VIEW_TYPE_IMAGE && imageUrl != null && imageUrl.equals(mItems.get(i).url)) {
                mItems.remove(i);
                notifyItemRemoved(i);
                // Fires only when a removal empties the list; calling updateMedia with no URLs
                // never triggers it.
                if (mItems.isEmpty() && mEmptyListener != null) {
                    mEmptyListener.onMediaListBecameEmpty();
                }
                break;
            }
        }
    }

    private void bindVideo(VideoViewHolder holder, String videoUrl, int position) {
        holder.loadingBar.setVisibility(View.VISIBLE);
        holder.errorText.setVisibility(View.GONE);
        holder.playIcon.setVisibility(View.VISIBLE);
        holder.durationText.setVisibility(View.VISIBLE);

        // Glide's frame time is in microseconds, so 1_000_000 picks the frame at one second.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_launcher4)
                .error(R.mipmap.ic_launcher4)
                .frame(1_000_000L); // 取第1秒帧作为封面

        Glide.with(mContext)
                .asBitmap()
                .load(videoUrl)
                .apply(requestOptions)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Bitmap> target, boolean isFirstResource) {
                        // A video whose cover frame cannot load is removed the same way as a
                        // failed image, by URL.
                        holder.loadingBar.setVisibility(View.GONE);
                        // 封面加载失败的视频从列表中移除。
                        removeItemByVideoUrl(videoUrl);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model,
                                                   Target<Bitmap> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        holder.loadingBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.thumbnail);

        // Cleared on each bind so a recycled holder shows no leftover text.
        holder.durationText.setText("");
        holder.itemView.setOnClickListener(v -> {
            // Unlike image taps, video taps are not gated by any error flag.
            if (mListener != null) {
                mListener.onVideoClick(videoUrl);
            }
        });
    }

    /** 根据视频 URL 从列表中移除该条目；若列表变空则回调 {@link OnMediaListBecameEmptyListener}。 */
    private void removeItemByVideoUrl(String videoUrl) {
        // Same first-match rule as removeItemByImageUrl, limited to video rows, so an image and a
        // video sharing a URL are removed separately.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).type == VIEW_TYPE_VIDEO && videoUrl != null && videoUrl.equals(mItems.get(i).url)) {
                mItems.remove(i);
                notifyItemRemoved(i);
                if (mItems.isEmpty() && mEmptyListener != null) {
                    mEmptyListener.onMediaListBecameEmpty();
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * 更新媒体列表（图片在前，视频在后）。
     */
    public void updateMedia(List<String> imageUrls, List<String> videoUrls) {
        // Clearing first makes each call a full replacement. Example: images ["a", " ", null] and
        // videos ["v"] give two rows, image a at 0 and video v at 1; blank and null URLs are
        // dropped.
        mItems.clear();
        if (imageUrls != null) {
            for (String url : imageUrls) {
                if (url != null && !url.trim().isEmpty()) {
                    mItems.add(new PoiMediaItem(VIEW_TYPE_IMAGE, url));
                }
            }
        }
        if (videoUrls != null) {
            for (String url : videoUrls) {
                if (url != null && !url.trim().isEmpty()) {
                    mItems.add(new PoiMediaItem(VIEW_TYPE_VIDEO, url));
                }
            }
        }
        // A full refresh, since rows of either type can change at any position.
        notifyDataSetChanged();
    }

    /** 图片 ViewHolder */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;
        TextView errorText;
        /**
         * Reset on every bindImage call; the image click listener reads it.
         */
        boolean hasError = false;

        ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.poi_image);
            progressBar = itemView.findViewById(R.id.image_loading);
            errorText = itemView.findViewById(R.id.image_error);
        }
    }

    /** 视频 ViewHolder */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView playIcon;
        TextView durationText;
        ProgressBar loadingBar;
        TextView errorText;

        VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            playIcon = itemView.findViewById(R.id.video_play_icon);
            durationText = itemView.findViewById(R.id.video_duration);
            loadingBar = itemView.findViewById(R.id.video_loading);
            errorText = itemView.findViewById(R.id.video_error);
        }
    }
}
