/*
 * Shows a list of video URLs as rows and forwards taps and long presses to a listener. Each row
 * gets a thumbnail frame from Glide and a duration read on a background `AsyncTask`. Durations are
 * cached per URL in a map that all rows share. A null or empty list produces one placeholder row
 * instead of video rows. The duration view's tag records which URL a holder currently shows, so
 * late results from a recycled holder only fill the cache and never overwrite the newer row.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jalroza.rawanyol.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 可复用的视频列表适配器
 * 支持视频缩略图预览、时长显示、播放图标等功能
 */
public class PoiVideoAdapter extends RecyclerView.Adapter<PoiVideoAdapter.VideoViewHolder> {

    /**
     * Declared but not read by the code shown here.
     */
    private static final String TAG = "PoiVideoAdapter";
    
    /**
     * Used to inflate rows and as the Glide request context, so it must stay valid while the list
     * is on screen.
     */
    private Context mContext;
    /**
     * Stored by reference and never copied, so changes the caller makes to this list show up at
     * the next rebind.
     */
    private List<String> mVideoUrls;
    
    // 视频点击监听器
    public interface OnVideoClickListener {
        void onVideoClick(String videoUrl, int position);
        void onVideoLongPress(String videoUrl, int position);
    }
    
    /**
     * May be null; both click handlers check it at click time, so a listener set after binding
     * still receives events.
     */
    private OnVideoClickListener mOnVideoClickListener;
    
    // 缓存视频时长的Map
    private Map<String, Long> mVideoDurations = new HashMap<>();

    /**
     * The list may be null or empty; the adapter then shows its single empty-state row.
     */
    public PoiVideoAdapter(Context context, List<String> videoUrls) {
        this.mContext = context;
        this.mVideoUrls = videoUrls;
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.mOnVideoClickListener = listener;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout must contain every id that `VideoViewHolder` looks up.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_poi_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // This is only reached for position 0, because `getItemCount` reports one row for an empty
        // list. Every view is reset because the holder may have been recycled from a video row.
        if (isEmpty()) {
            // 空状态显示
            holder.loadingBar.setVisibility(View.GONE);
            holder.errorText.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.GONE);
            // Clearing Glide first stops a still-pending thumbnail load from replacing the
            // placeholder image.
            Glide.with(mContext).clear(holder.thumbnail);
            holder.thumbnail.setImageResource(R.mipmap.ic_launcher4);
            // Without this, a recycled holder would keep the old video's click handler.
            holder.itemView.setOnClickListener(null); // 移除点击监听
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        
        // Safe to index because the list is non-empty and `position` is below its size.
        String videoUrl = mVideoUrls.get(position);
        
        // 重置UI状态
        holder.loadingBar.setVisibility(View.VISIBLE);
        // Undoes the visibility changes left behind if this holder last showed the empty state.
        holder.errorText.setVisibility(View.GONE);
        holder.playIcon.setVisibility(View.VISIBLE);
        holder.durationText.setVisibility(View.VISIBLE);
        
        // 加载视频缩略图
        loadVideoThumbnail(holder, videoUrl);
        
        // 加载视频时长
        loadVideoDuration(holder, videoUrl);
        
        // 设置点击事件
        holder.itemView.setOnClickListener(v -> {
            // `videoUrl` and `position` are captured at bind time, so the listener gets the values
            // from this bind.
            if (mOnVideoClickListener != null) {
                mOnVideoClickListener.onVideoClick(videoUrl, position);
            }
        });
        
        // 设置长按事件
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnVideoClickListener != null) {
                mOnVideoClickListener.onVideoLongPress(videoUrl, position);
            }
            // Returning true consumes the long press, so Android does not also deliver a normal
            // click.
            return true;
        });
    }

    /**
     * 加载视频缩略图
     */
    private void loadVideoThumbnail(VideoViewHolder holder, String videoUrl) {
        // `DiskCacheStrategy.ALL` caches both the fetched data and the decoded frame, so scrolling
        // back avoids re-reading the video.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_launcher4)
                .error(R.mipmap.ic_launcher4)
                .frame(1000000); // 获取视频第1秒的帧作为缩略图

        // Loading into `holder.thumbnail` lets Glide cancel this holder's earlier request when it
        // is rebound.
        Glide.with(mContext)
                .asBitmap()
                .load(videoUrl)
                .apply(requestOptions)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Both callbacks only hide the spinner and return false, so Glide still
                        // sets the error drawable or the bitmap itself.
                        holder.loadingBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        holder.loadingBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.thumbnail);
    }

    /**
     * 加载视频时长
     */
    private void loadVideoDuration(VideoViewHolder holder, String videoUrl) {
        // The tag is set before the cache check, so any task still running for this holder's
        // previous URL sees a mismatch.
        holder.durationText.setTag(videoUrl);
        // 检查缓存
        if (mVideoDurations.containsKey(videoUrl)) {
            Long duration = mVideoDurations.get(videoUrl);
            // A failed lookup was cached as 0 and shows as "0:00".
            holder.durationText.setText(formatDuration(duration != null ? duration : 0));
            return;
        }

        // 异步获取视频时长
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        // The overload taking a header map is used because the URL can be remote;
                        // the map is empty.
                        retriever.setDataSource(videoUrl, new HashMap<String, String>());
                        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // The metadata value is in milliseconds; a missing value becomes 0.
                        return duration != null ? Long.parseLong(duration) : 0;
                    } finally {
                        // Released in `finally`, so the native retriever is freed even when
                        // parsing throws.
                        retriever.release();
                    }
                } catch (Exception e) {
                    // Any failure, such as an unreachable URL or non-numeric metadata, becomes 0,
                    // which is then cached like a real result.
                    return 0L;
                }
            }

            @Override
            protected void onPostExecute(Long duration) {
                // 缓存结果
                mVideoDurations.put(videoUrl, duration);
                // The result is cached even if this holder now shows a different URL; the text is
                // only set when the tag still matches.
                if (videoUrl.equals(holder.durationText.getTag())) {
                    holder.durationText.setText(formatDuration(duration));
                }
            }
        }.execute();
    }

    /**
     * 格式化视频时长
     */
    private String formatDuration(long milliseconds) {
        // Hours are not split out. Example: 125500 ms gives 125 s, which is 2 minutes and 5
        // seconds, shown as "2:05". 3725000 ms shows as "62:05".
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        return String.format(Locale.getDefault(), "%d:%02d", minutes, seconds);
    }

    @Override
    public int getItemCount() {
        // 如果列表为空，返回1用于显示空状态
        if (isEmpty()) {
            // This single row is the empty-state row handled at the start of `onBindViewHolder`.
            return 1;
        }
        return mVideoUrls != null ? mVideoUrls.size() : 0;
    }

    /**
     * 检查列表是否为空
     */
    private boolean isEmpty() {
        return mVideoUrls == null || mVideoUrls.isEmpty();
    }

    /**
     * 更新视频列表
     */
    public void updateVideos(List<String> newVideoUrls) {
        // The new list is kept by reference, every row is rebound, and cached durations stay in
        // the map.
        this.mVideoUrls = newVideoUrls;
        notifyDataSetChanged();
    }

    /**
     * 获取视频总数
     */
    public int getVideoCount() {
        // Unlike `getItemCount`, this returns 0 for an empty list, so it counts real videos only.
        return mVideoUrls != null ? mVideoUrls.size() : 0;
    }

    /**
     * 视频列表项的ViewHolder
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * All five views are looked up once, when the holder is created.
         */
        ImageView thumbnail;
        ImageView playIcon;
        TextView durationText;
        ProgressBar loadingBar;
        TextView errorText;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            playIcon = itemView.findViewById(R.id.video_play_icon);
            durationText = itemView.findViewById(R.id.video_duration);
            loadingBar = itemView.findViewById(R.id.video_loading);
            errorText = itemView.findViewById(R.id.video_error);
        }
    }
}
