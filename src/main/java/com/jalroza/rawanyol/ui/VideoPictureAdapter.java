/*
 * Binds videos into tiles showing the title, the cover picture, and the play and like counts. Taps
 * on the picture or the title go to a Listener along with the video and its position. The adapter
 * also drives paging: each time the last item is bound it asks the listener for more, so the list
 * grows as the user reaches the end.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Video;
import com.jalroza.rawanyol.util.QuickAdapter;

public class VideoPictureAdapter extends QuickAdapter<Video> {
    private final Activity mActivity;
    /**
     * Optional. While it is null, taps and requests for more are dropped.
     */
    private Listener mListener;

    public VideoPictureAdapter(Activity activity) {
        this.mActivity = activity;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    public void convert(VH h, Video video, int position) {
        h.setText(R.id.name, video.title);
        ImageView picImage = h.getView(R.id.picture);
        // With no picture URL, the load is skipped and the view is cleared.
        if(!TextUtils.isEmpty(video.picture)) {
            Glide.with(mActivity).load(video.picture).centerCrop().into(picImage);
        } else {
            Glide.with(mActivity).clear(picImage);
            picImage.setImageDrawable(null);
        }
        h.setText(R.id.play_count, Video.intText(video.play));
        h.setText(R.id.like_count, Video.intText(video.like));

        // mListener is read at tap time, so a listener set after binding still receives taps. The
        // position passed on is the one captured when the row was bound.
        View.OnClickListener listener = v -> {
            if(mListener != null) {
                mListener.onClicked(v, video, position);
            }
        };
        picImage.setOnClickListener(listener);
        h.getView(R.id.name).setOnClickListener(listener);

        // Binding the last item requests the next page
        if(position == getItemCount() - 1) {
            // This fires every time the last row is bound, including rebinds after scrolling back,
            // so the receiver has to tolerate repeated calls.
            if(mListener != null) {
                mListener.onScrollForMore();
            }
        }
    }

    @Override
    public int getItemLayoutId(int viewType) { return R.layout.item_video_picture; }

    public interface Listener {
        public void onClicked(View view, Video video, int position);
        public void onScrollForMore();
    }
}
