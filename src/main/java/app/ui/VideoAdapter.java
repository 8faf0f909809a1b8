/*
 * List adapter that binds each Video to a picture, title, play count and like count, loading the
 * picture with Glide. Clicks on the picture or title, and binding the last item, are forwarded to
 * one optional OnVideoActionListener. These events are dropped while no listener is set.
 */
package app.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Video;

import app.core.BaseListAdapter;

public class VideoAdapter extends BaseListAdapter<Video> {
    public final Activity activity;
    public OnVideoActionListener listener;

    public VideoAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing while no listener is set.
     */
    private void dispatchClick(Video video, int position, View view) {
        OnVideoActionListener onVideoActionListener = this.listener;
        if (onVideoActionListener != null) {
            onVideoActionListener.onClicked(view, video, position);
        }
    }

    @Override // app.core.BaseListAdapter
    public void convert(ItemViewHolder itemViewHolder, Video video, int position) {
        itemViewHolder.setText(R.id.name, video.title);
        View view = itemViewHolder.getView(R.id.picture);
        // Requires the R.id.picture view to be an ImageView; the cast fails otherwise.
        ImageView imageView = (ImageView) view;
        // With a null or empty picture URL no load starts and the ImageView is cleared.
        if (!TextUtils.isEmpty(video.picture)) {
            // Glide is tied to the activity's lifecycle, so loads stop when the activity is
            // destroyed.
            Glide.with(activity).load(video.picture).centerCrop().into(imageView);
        } else {
            // Clearing stops any earlier load on a recycled view, so an old picture cannot appear
            // on this item.
            Glide.with(activity).clear(imageView);
            imageView.setImageDrawable(null);
        }
        itemViewHolder.setText(R.id.play_count, Video.intText(video.play));
        itemViewHolder.setText(R.id.like_count, Video.intText(video.like));
        // The handler captures this bind's video and position. Rebinding a recycled holder
        // replaces it, so a click reports the item currently shown.
        View.OnClickListener onClickListener = view1 -> dispatchClick(video, position, view1);
        view.setOnClickListener(onClickListener);
        itemViewHolder.getView(R.id.name).setOnClickListener(onClickListener);
        // Reaching the last item asks the listener to load the next page
        if (position == getItemCount() - 1) {
            // This fires on every bind of the last item, so the listener can be asked more than
            // once for the same page.
            OnVideoActionListener onVideoActionListener = this.listener;
            if (onVideoActionListener != null) {
                onVideoActionListener.onScrollForMore();
            }
        }
    }

    @Override // app.core.BaseListAdapter
    public int getItemLayoutId(int viewType) {
        return R.layout.item_video_picture;
    }

    public void setListener(OnVideoActionListener onVideoActionListener) {
        this.listener = onVideoActionListener;
    }

    public interface OnVideoActionListener {
        void onClicked(View view, Video video, int position);

        void onScrollForMore();
    }
}
