/*
 * Feeds a RecyclerView with a mixed list of image and video URLs held as TypedUrl entries in
 * mediaItems. updateMedia and showDefaultPlaceholderImage rebuild that list. getItemViewType sorts
 * each entry into image, video or the bundled placeholder, and onBindViewHolder routes it to
 * bindImage, bindVideo or bindPlaceholder. Images load through ImageLoader or Glide. Video
 * thumbnails are Glide frame grabs, and a failed one removes its entry. The placeholder path
 * resizes its slot and pads the attached list to centre it, and updateMedia clears that padding.
 * Clicks reach a single MediaClickListener.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.jalroza.rawanyol.R;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

/**
 * POI详情页媒体RecyclerView Adapter
 * 支持图片和视频混合展示
 */
public class PoiMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored in TypedUrl.type, and only image and video values are ever stored. TYPE_PLACEHOLDER
     * exists only as a view type, derived from the URL.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_VIDEO = 1;
    /** 默认占位图（assets/rawanresim2.png） */
    private static final int TYPE_PLACEHOLDER = 2;
    /**
     * Sentinel stored as an image entry's URL. getItemViewType maps it to the placeholder view
     * type, and bindPlaceholder loads the bundled asset instead of this string.
     */
    private static final String PLACEHOLDER_IMAGE_MARKER = "poi://local/rawanresim2";
    /** 占位框缩小比例（0.95 表示比原来小 5%） */
    private static final float PLACEHOLDER_SCALE = 0.95f;
    /** 占位槽宽度相对单格宽度的倍数，再乘 PLACEHOLDER_SCALE */
    private static final int PLACEHOLDER_SLOT_COUNT = 3;

    /**
     * One cell is 120dp plus 8dp, each truncated to pixels separately, then scaled by 3 and 0.95
     * and rounded. At density 2.0 that is 240 + 16 = 256, and 256 × 3 × 0.95 = 729.6, which rounds
     * to 730 px.
     */
    public static int getPlaceholderSlotWidthPx(Context c) {
        float density = c.getResources().getDisplayMetrics().density;
        int original = (int) (120 * density) + (int) (8 * density);
        return Math.round(original * PLACEHOLDER_SLOT_COUNT * PLACEHOLDER_SCALE);
    }

    // 媒体点击事件回调接口
    public interface MediaClickListener {
        /**
         * Receives the URL exactly as stored in mediaItems. For the placeholder slot that is
         * PLACEHOLDER_IMAGE_MARKER, which isPlaceholderImageUrl detects.
         */
        void onImageClick(String imageUrl);

        /**
         * Called from onVideoClicked with the entry's raw video URL.
         */
        void onVideoClick(String videoUrl);
    }

    /**
     * 媒体列表为空时的回调接口。
     */
    public interface MediaListEmptyListener {
    }

    /**
     * Used for every layout inflation and Glide request, and to read display density for the
     * placeholder sizes.
     */
    public final Context context;
    /**
     * Position order here is adapter order. Code that edits this list directly must also call a
     * matching notify method.
     */
    public List<TypedUrl> mediaItems = new ArrayList<>();
    public MediaClickListener clickListener;
    /**
     * Set and cleared by the attach and detach callbacks, so updateMedia can reset the centring
     * padding. When the adapter sits in two lists, only the most recent one is remembered.
     */
    private RecyclerView attachedRv;

    public PoiMediaAdapter(Context context) {
        this.context = context;
    }

    public void setOnMediaClickListener(MediaClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 媒体列表为空时的回调；目前不保存该监听器。
     */
    public void setOnMediaListBecameEmptyListener(MediaListEmptyListener listener) {
    }

    /**
     * Blank or null URLs are skipped. Duplicates are kept, and all images precede all videos. For
     * example, images [a, " ", b] and videos [v] give positions a=0, b=1, v=2.
     */
    public void updateMedia(List<String> imageUrls, List<String> videoUrls) {
        mediaItems.clear();
        if (imageUrls != null) {
            for (String url : imageUrls) {
                if (url == null || url.trim().isEmpty())
                    continue;
                mediaItems.add(new TypedUrl(TYPE_IMAGE, url));
            }
        }
        if (videoUrls != null) {
            for (String url : videoUrls) {
                if (url == null || url.trim().isEmpty())
                    continue;
                mediaItems.add(new TypedUrl(TYPE_VIDEO, url));
            }
        }
        if (attachedRv != null) {
            RecyclerView rv = attachedRv;
            // Removes the left and right padding that bindPlaceholder may have set for centring,
            // so real items start at the list edge. It is posted, so it queues behind any centring
            // runnable posted earlier on the same view.
            rv.post(() -> rv.setPaddingRelative(0, 0, 0, 0));
        }
        // A full refresh, because the whole list was replaced rather than edited.
        notifyDataSetChanged();
    }

    /** 展示默认占位（第一张）并可追加视频 */
    public void showDefaultPlaceholderImage(List<String> videoUrls) {
        // Position 0 always holds the placeholder marker. Padding is not reset here, because
        // bindPlaceholder sets centring padding when it binds.
        mediaItems.clear();
        mediaItems.add(new TypedUrl(TYPE_IMAGE, PLACEHOLDER_IMAGE_MARKER));
        if (videoUrls != null) {
            for (String url : videoUrls) {
                if (url == null || url.trim().isEmpty())
                    continue;
                mediaItems.add(new TypedUrl(TYPE_VIDEO, url));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 该 URL 是否为列表第一格的默认占位图（assets 第一张）。
     */
    public static boolean isPlaceholderImageUrl(String url) {
        return PLACEHOLDER_IMAGE_MARKER.equals(url);
    }

    @Override
    public int getItemViewType(int position) {
        TypedUrl item = mediaItems.get(position);
        // Only an image entry with the marker URL becomes a placeholder. A video entry carrying
        // the same string stays a video.
        if (item.type == TYPE_IMAGE && isPlaceholderImageUrl(item.url)) {
            return TYPE_PLACEHOLDER;
        }
        // Any stored type other than TYPE_VIDEO falls back to the plain image layout.
        return item.type != TYPE_VIDEO ? TYPE_IMAGE : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_VIDEO) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_poi_video, parent, false);
            return new VideoViewHolder(view);
        }
        // The placeholder uses its own layout but the same ImageViewHolder, so image-binding code
        // can also handle it.
        if (viewType == TYPE_PLACEHOLDER) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_poi_image_placeholder, parent, false);
            return new ImageViewHolder(view);
        }
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_poi_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TypedUrl item = mediaItems.get(position);
        int viewType = getItemViewType(position);
        if (viewType == TYPE_PLACEHOLDER) {
            // This is null when the item view is not yet attached to its parent at bind time.
            // bindPlaceholder then skips the centring padding.
            RecyclerView rv = holder.itemView.getParent() instanceof RecyclerView
                    ? (RecyclerView) holder.itemView.getParent()
                    : null;
            bindPlaceholder((ImageViewHolder) holder, rv, item.url);
            return;
        }
        // Branches on the stored type, so the holder class matches what onCreateViewHolder built
        // for the same view type.
        if (item.type == TYPE_IMAGE) {
            bindImage((ImageViewHolder) holder, item.url, position);
        } else {
            bindVideo((VideoViewHolder) holder, item.url, position);
        }
    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attachedRv = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Clears the reference only for the list that was remembered. Detaching from some other
        // list leaves it in place.
        if (attachedRv == recyclerView) {
            attachedRv = null;
        }
    }

    /**
     * Lower-cases the URL with the default locale and tests it against fixed host substrings. On a
     * match it returns a GlideUrl carrying fixed User-Agent and Referer headers; otherwise it
     * returns the string unchanged. Glide accepts either as a load model. A null URL returns null.
     */
    public final Object resolveImageSource(String imageUrl) {
        if (imageUrl == null)
            return null;
        String lower = imageUrl.toLowerCase();
        if (lower.contains("baidu")
                || lower.contains("bcebos.com")
                || lower.contains("lbsugc")
                || lower.contains("bdimg.com")
                || lower.contains("bdstatic.com")) {
            return new GlideUrl(imageUrl, new LazyHeaders.Builder()
                    .addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0 Mobile Safari/537.36")
                    .addHeader("Referer", "https://map.baidu.com/")
                    .build());
        }
        return imageUrl;
    }

    /**
     * Views are looked up by id. progressBar and errorText are null-checked at every use, so a
     * layout may omit them. imageView is used unchecked and must exist.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;
        TextView errorText;
        /**
         * Set to true only by loadImage's failure callback. Every bind resets it, and
         * onImageItemClicked reads it to ignore taps on broken images.
         */
        boolean hasError = false;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.poi_image);
            progressBar = itemView.findViewById(R.id.image_loading);
            errorText = itemView.findViewById(R.id.image_error);
        }
    }

    /**
     * Recycled holders may still show a previous item's spinner or error text. All state is reset
     * before branching.
     */
    public final void bindImage(ImageViewHolder holder, String imageUrl, int position) {
        if (holder.progressBar != null) {
            holder.progressBar.setVisibility(View.GONE);
        }
        if (holder.errorText != null) {
            holder.errorText.setVisibility(View.GONE);
        }
        holder.imageView.setVisibility(View.VISIBLE);
        holder.hasError = false;

        // 默认占位图（assets）改用占位绑定
        if (isPlaceholderImageUrl(imageUrl)) {
            RecyclerView parent = holder.itemView.getParent() instanceof RecyclerView
                    ? (RecyclerView) holder.itemView.getParent() : null;
            bindPlaceholder(holder, parent, imageUrl);
            return;
        }

        if (holder.progressBar != null) {
            holder.progressBar.setVisibility(View.VISIBLE);
        }

        // URLs accepted by ImageLoader.isBaiduPhotoUrl are tried through ImageLoader first. Only
        // its onFailure falls back to the Glide path in loadImage. Other URLs go straight to
        // Glide.
        if (ImageLoader.isBaiduPhotoUrl(imageUrl)) {
            ImageLoader.load(holder.imageView, imageUrl, new ImageLoader.ImageCallback() {
                @Override
                public void onSuccess() {
                    if (holder.progressBar != null) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                    if (holder.errorText != null) {
                        holder.errorText.setVisibility(View.GONE);
                    }
                    holder.hasError = false;
                }

                @Override
                public void onFailure() {
                    loadImage(holder, imageUrl, position);
                }
            });
        } else {
            loadImage(holder, imageUrl, position);
        }

        // The tap is checked against hasError when it happens, not at bind time. A tap while
        // loading is still in progress therefore reaches the listener.
        holder.itemView.setOnClickListener(v -> onImageItemClicked(holder, imageUrl, v));
    }

    /** 绑定默认占位图，并让外层列表将其水平居中 */
    public final void bindPlaceholder(ImageViewHolder holder, RecyclerView containerRv, String imageUrl) {
        // Resets the recycled holder's state and forces CENTER_CROP, because this holder may
        // previously have shown a normal image.
        if (holder.progressBar != null) {
            holder.progressBar.setVisibility(View.GONE);
        }
        if (holder.errorText != null) {
            holder.errorText.setVisibility(View.GONE);
        }
        holder.imageView.setVisibility(View.VISIBLE);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.hasError = false;

        int slotWidth = getPlaceholderSlotWidthPx(context);
        // The height is 120dp scaled by 0.95, for example 120 × 2.0 × 0.95 = 228 px at density
        // 2.0. The width comes from getPlaceholderSlotWidthPx, which gives 730 px at the same
        // density.
        int slotHeight = Math.round(120 * context.getResources().getDisplayMetrics().density * PLACEHOLDER_SCALE);
        android.view.ViewGroup.LayoutParams itemLp = holder.itemView.getLayoutParams();
        // If the item view has no layout params yet, its size stays as the layout defined it. The
        // width used for padding is still slotWidth.
        if (itemLp != null) {
            itemLp.width = slotWidth;
            itemLp.height = slotHeight;
            holder.itemView.setLayoutParams(itemLp);
        }
        ViewGroup.LayoutParams imgLp = holder.imageView.getLayoutParams();
        if (imgLp != null) {
            imgLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            imgLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.imageView.setLayoutParams(imgLp);
        }
        // Loads the bundled asset Uri, decoded at exactly the slot size and without a cross-fade.
        Glide.with(context)
                .load(getPlaceholderAssetUri())
                .override(slotWidth, slotHeight)
                .centerCrop()
                .dontAnimate()
                .into(holder.imageView);

        // Routed through onImageClicked, which ignores hasError. The listener receives the marker
        // string rather than a loadable URL.
        holder.itemView.setOnClickListener(v -> onImageClicked(imageUrl, v));
        if (containerRv != null) {
            // Pads the list so this one slot sits centred. The padding stays until updateMedia
            // posts zero padding.
            applyRecyclerPaddingForCenteredPlaceholder(containerRv, slotWidth);
        }
    }

    /**
     * A Glide load with a launcher icon as both placeholder and error drawable. Its listener only
     * toggles the holder's spinner, error text and hasError.
     */
    public final void loadImage(ImageViewHolder holder, String imageUrl, int position) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_launcher4)
                .error(R.mipmap.ic_launcher4)
                .dontAnimate();

        // Either a GlideUrl with extra headers or the plain string, chosen by resolveImageSource.
        Object model = resolveImageSource(imageUrl);
        Glide.with(context)
                .load(model)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                            boolean isFirstResource) {
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                        holder.hasError = true;
                        if (holder.errorText != null) {
                            holder.errorText.setVisibility(View.VISIBLE);
                        }
                        // Returning false lets Glide still place the error drawable into the
                        // ImageView.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                            DataSource dataSource, boolean isFirstResource) {
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                        if (holder.errorText != null) {
                            holder.errorText.setVisibility(View.GONE);
                        }
                        holder.hasError = false;
                        // Returning false lets Glide set the loaded drawable itself.
                        return false;
                    }
                })
                .into(holder.imageView);
    }

    /**
     * 点击图片项时的处理
     */
    private void onImageItemClicked(ImageViewHolder holder, String imageUrl, View v) {
        // 如果图片加载失败不处理点击
        if (holder.hasError) {
            // Taps on an image whose last load failed are dropped.
            return;
        }

        if (clickListener != null) {
            clickListener.onImageClick(imageUrl);
        }

    }

    /**
     * 占位图项的点击处理逻辑
     */
    private void onImageClicked(String imageUrl, View v) {
        if (clickListener != null) {
            clickListener.onImageClick(imageUrl);
        }
    }

    /**
     * 视频项的点击处理逻辑
     */
    private void onVideoClicked(String videoUrl, View v) {
        // Without a registered listener, video taps do nothing.
        if (clickListener != null) {
            clickListener.onVideoClick(videoUrl);
        }
    }

    // ===================================================================
    // 视频
    // ===================================================================

    public final void bindVideo(VideoViewHolder holder, String videoUrl, int position) {
        // The spinner stays visible until Glide reports success or failure. errorText is hidden
        // here and never shown for videos.
        holder.loadingBar.setVisibility(View.VISIBLE);
        holder.errorText.setVisibility(View.GONE);
        holder.playIcon.setVisibility(View.VISIBLE);
        holder.durationText.setVisibility(View.VISIBLE);

        // 加载视频缩略图
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_launcher4)
                .error(R.mipmap.ic_launcher4)
                .frame(1000000); // 加载视频第1秒的帧作为缩略图

        // The frame value is in microseconds, taken from the video URL with the same disk caching
        // and fallback icon as images.
        Glide.with(context)
                .asBitmap()
                .load(videoUrl)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                            Target<Bitmap> target, boolean isFirstResource) {
                        // 加载失败时从列表中移除该视频项
                        holder.loadingBar.setVisibility(View.GONE);
                        // The entry is removed by URL, not by position, since positions may have
                        // shifted since binding. The spinner is hidden first, in case the holder
                        // is reused.
                        removeVideoItem(videoUrl);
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

        // 时长文本置空
        holder.durationText.setText("");

        // 点击事件
        holder.itemView.setOnClickListener(v -> onVideoClicked(videoUrl, v));
    }

    /** 从列表中移除指定的视频源地址 */
    public final void removeVideoItem(String videoUrl) {
        // Linear scan that removes only the first video entry whose URL equals the argument. Image
        // entries with the same URL are untouched, and a null argument matches nothing.
        // notifyItemRemoved uses the index found, so neighbouring items animate into place.
        for (int i = 0; i < mediaItems.size(); i++) {
            if (mediaItems.get(i).type == TYPE_VIDEO &&
                    videoUrl != null && videoUrl.equals(mediaItems.get(i).url)) {
                mediaItems.remove(i);
                notifyItemRemoved(i);
                if (mediaItems.isEmpty()) {
                }
                break;
            }
        }
    }

    /**
     * bindVideo uses every field without null checks, so the video layout must define all five
     * ids.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView playIcon;
        TextView durationText;
        ProgressBar loadingBar;
        TextView errorText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            playIcon = itemView.findViewById(R.id.video_play_icon);
            durationText = itemView.findViewById(R.id.video_duration);
            loadingBar = itemView.findViewById(R.id.video_loading);
            errorText = itemView.findViewById(R.id.video_error);
        }
    }

    public static Uri getPlaceholderAssetUri() {
        return Uri.parse("file:///android_asset/rawanresim2.png");
    }

    /** 在列表布局后设置左右相等的 padding，使占位槽水平居中 */
    public static void applyRecyclerPaddingForCenteredPlaceholder(RecyclerView rv, int slotWidthPx) {
        // Posted, so the list has a measured width by the time padding is computed.
        rv.post(() -> applyPaddingForCenter(rv, slotWidthPx));
    }

    /**
     * A zero width, meaning the list is not yet laid out, or a non-positive slot leaves the
     * padding unchanged.
     */
    public static void applyPaddingForCenter(RecyclerView rv, int slotWidthPx) {
        int w = rv.getWidth();
        if (w <= 0 || slotWidthPx <= 0) return;
        // For a 1080 px list and a 730 px slot, half = (1080 − 730) / 2 = 175. A slot wider than
        // the list gives 0.
        int half = Math.max(0, (w - slotWidthPx) / 2);
        rv.setPaddingRelative(half, 0, half, 0);
        // Lets items draw into the padded area instead of being clipped at the padding edge.
        rv.setClipToPadding(false);
    }
}
