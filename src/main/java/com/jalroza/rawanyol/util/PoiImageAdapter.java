/*
 * Shows a list of image URLs in a RecyclerView, loading each into its row with Glide and passing
 * taps to an OnImageClickListener. A null or empty list becomes one placeholder row with a fixed
 * no-image text, and getItemCount, getItemViewType and onBindViewHolder all decide this through
 * isEmpty. Each holder's hasError flag is written by the Glide callbacks and read by the row's
 * click listener, so taps on a row whose load failed are ignored. updateImages swaps in a new list
 * and rebinds every row.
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

import java.util.List;

public class PoiImageAdapter extends RecyclerView.Adapter<PoiImageAdapter.ImageViewHolder> {

    private static final String TAG = "PoiImageAdapter";
    private static final long LONG_PRESS_DURATION = 8000L;
    private static final int VIEW_TYPE_IMAGE = 0;
    private static final int VIEW_TYPE_PLACEHOLDER = 1;

    private Context mContext;
    /**
     * Held by reference, not copied; may be null, which isEmpty treats like an empty list.
     */
    private List<String> mImageUrls;
    private OnImageClickListener mOnImageClickListener;

    // 定义接口
    public interface OnImageClickListener {
        void onImageClick(String imageUrl, int position);
        void onImageLongPress(String imageUrl, int position);
    }

    public PoiImageAdapter(Context context, List<String> imageUrls) {
        mContext = context;
        mImageUrls = imageUrls;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        mOnImageClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // 如果图片列表为空，显示占位项
        if (isEmpty()) {
            // Both view types inflate the same layout; the type only keeps placeholder and image
            // holders apart when RecyclerView recycles them.
            return VIEW_TYPE_PLACEHOLDER;
        }
        return VIEW_TYPE_IMAGE;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 这里都使用 item_poi_image 布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_poi_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // 如果图片列表为空，显示占位符
        if (isEmpty()) {
            holder.progressBar.setVisibility(View.GONE);
            holder.errorText.setVisibility(View.VISIBLE);
            holder.errorText.setText("رەسىم يوق\n暂无图片");
            // Cancels any load still pending from this holder's earlier binding, so a late result
            // cannot replace the placeholder image set next.
            Glide.with(mContext).clear(holder.imageView);
            holder.imageView.setImageResource(R.mipmap.ic_launcher4); // 占位图片
            holder.hasError = false;
            // Removes a click listener left from an earlier image binding of this recycled holder.
            holder.itemView.setOnClickListener(null); // 占位项不响应点击
            return;
        }

        String imageUrl = mImageUrls.get(position);

        // The spinner stays until one of the Glide callbacks below hides it.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.errorText.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.VISIBLE);

        // The same drawable serves as loading placeholder and error image; dontAnimate turns off
        // Glide's transition.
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
                        holder.progressBar.setVisibility(View.GONE);
                        holder.errorText.setVisibility(View.VISIBLE);
                        holder.errorText.setText("رەسىم يۈكلەنمىدى");
                        holder.hasError = true;
                        // Returning false lets Glide still put the error drawable into the view;
                        // hasError then makes taps on this row do nothing.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.errorText.setVisibility(View.GONE);
                        holder.hasError = false;
                        // False again, so Glide sets the bitmap into the view itself.
                        return false;
                    }
                })
                .into(holder.imageView);

        // 图片点击事件
        holder.itemView.setOnClickListener(v -> {
            // hasError is read at tap time, so a load that fails after binding still blocks the
            // tap.
            if (holder.hasError) {
                return;
            }
            if (mOnImageClickListener != null) {
                // The position passed is the one captured when this row was bound.
                mOnImageClickListener.onImageClick(imageUrl, position);
            }
        });


    }

    @Override
    public int getItemCount() {
        // 如果图片列表为空，返回1显示占位项
        if (isEmpty()) {
            // Reporting one row when empty is what makes RecyclerView bind the placeholder at
            // position 0.
            return 1;
        }
        return mImageUrls != null ? mImageUrls.size() : 0;
    }

    /**
     * 检查图片列表是否为空
     */
    private boolean isEmpty() {
        return mImageUrls == null || mImageUrls.isEmpty();
    }

    public void updateImages(List<String> imageUrls) {
        this.mImageUrls = imageUrls;
        // A full refresh is used because old and new lists are not compared; it also switches
        // between placeholder and image rows.
        notifyDataSetChanged();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;
        TextView errorText;
        /**
         * Set by the load callbacks and reset by the placeholder path or a successful load.
         */
        boolean hasError = false;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.poi_image);
            progressBar = itemView.findViewById(R.id.image_loading);
            errorText = itemView.findViewById(R.id.image_error);
        }
    }
}
