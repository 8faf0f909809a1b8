/*
 * Adapter for a paged video feed. Each item binds a looping player and like, share, city, distance
 * and title controls to one Video. A like is toggled locally, reported to the server, and
 * throttled to one per second across the whole adapter. Share and navigation taps go to listeners
 * set by the host. The list is held by reference, and setVideos replaces it without notifying the
 * adapter of the change.
 */
package com.jalroza.rawanyol.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Video;
import com.jalroza.rawanyol.map.BDConverter;

import java.util.List;

public class DouYinAdapter extends RecyclerView.Adapter<DouYinAdapter.ViewHolder>{
    private List<Video> videos;
    /**
     * Overwritten with the position on every bind.
     */
    private int index=0;
    private Context mContext;
    private Consumer<Video> mOnShareListener;
    private Consumer<Video> mOnNaviListener;
    private long mLastLiked;
    /**
     * One second in nanoseconds, compared against differences of System.nanoTime.
     */
    private static final long LIKE_DELAY_NANO = 1000000000;

    public DouYinAdapter(List<Video> videos, Context context) {
        this.videos = videos;
        mContext = context;
    }
    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_view_pager, parent, false);
        return new ViewHolder(view);
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        index=position/1;
        Video video = videos.get(index % videos.size());

        holder.gsyVideoPlayer.setLooping(true);
        // The player gets this item's URL, loops it, and hides its title, back and fullscreen
        // controls; setPlayPosition tags it with the adapter position.
        holder.gsyVideoPlayer.setUpLazy(video.video,true,null,null,"视频播放标题");
        holder.gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        holder.gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        holder.gsyVideoPlayer.getFullscreenButton().setVisibility(View.GONE);

        holder.gsyVideoPlayer.setPlayPosition(position);
        holder.gsyVideoPlayer.setAutoFullWithSize(true);
        holder.gsyVideoPlayer.setReleaseWhenLossAudio(false);
        holder.gsyVideoPlayer.setShowFullAnimation(true);
        holder.gsyVideoPlayer.setIsTouchWiget(false);

        holder.share.setText(video.getShareText());
        holder.play.setText(video.getPlayText());
        updateLikeUi(holder, video);

        // Listeners are set again on every bind because holders are recycled, and each lambda
        // captures this item's Video. A share tap raises the local count before calling the
        // listener, but the share text is not redrawn here.
        holder.like.setOnClickListener(v -> {onLike(holder, video);});
        holder.share.setOnClickListener(v -> {
            video.share++;
            if(null != mOnShareListener) {
                mOnShareListener.accept(video);
            }
        });
        // The city name is shown only when the video's POI has a city, with the language picked by
        // isUg().
        String title = video.getTitle(), cityName="";
        if(null != video.getBaidupoi() && null != video.getBaidupoi().getCity())
            cityName = video.getBaidupoi().getCity().getName(MapApplication.getStatic().isUg());
        holder.city.setText(cityName);
        // The distance from the current location to the video's map point is shown under the same
        // condition; otherwise the view is cleared so that a recycled holder shows no stale text.
        if(null != video.getBaidupoi() && null != video.getBaidupoi().getCity()) {
            holder.distance.setText(BDConverter.getDistanceTextFor(MapApplication.getStatic().getMyLocation(), video.getMappoint()));
        }
        else{
            holder.distance.setText("");
        }
        holder.title.setText(title);
        // The trailing icon and the click handler exist only for navigable videos; the handler is
        // cleared otherwise so that a recycled holder drops the previous item's action.
        holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, !video.isNaviable() ? null :
                MapApplication.getStatic().getResources().getDrawable(R.mipmap.berix), null);
        if(video.isNaviable()) {
            holder.title.setOnClickListener(v -> {
                if(null != mOnNaviListener) mOnNaviListener.accept(video);
            });
        } else {
            holder.title.setOnClickListener(null);
        }
    }

    /**
     * Ignores taps within one second of the last accepted one on any item. The flag toggles
     * between 0 and 1 and the count moves with it: like=10 with isLiked=0 becomes isLiked=1 and
     * like=11.
     */
    private void onLike(@NonNull ViewHolder holder, Video video) {
        long time = System.nanoTime();
        if((time - mLastLiked) < LIKE_DELAY_NANO) {
            return;
        }
        mLastLiked = time;
        video.isLiked = 1 - video.isLiked;
        ServerAPI.reportVideoLiked(video.id, video.isLiked == 1);
        video.like += video.isLiked == 1 ? 1 : -1;
        updateLikeUi(holder, video);
    }

    /**
     * Chooses the filled heart when isLiked is 1 and the outline otherwise; bind calls this too,
     * so recycled views show the current state.
     */
    private void updateLikeUi(@NonNull ViewHolder holder, Video video) {
        holder.like.setCompoundDrawablesWithIntrinsicBounds(null,
                MapApplication.getStatic().getResources().getDrawable(video.isLiked == 1 ? R.mipmap.heart_icon : R.mipmap.like_not),
                null, null);
        holder.like.setText(video.getLikeText());
    }

    public void setOnShareListener(Consumer<Video> listener) {
        mOnShareListener = listener;
    }
    public void setOnNaviListener(Consumer<Video> listener) {
        mOnNaviListener = listener;
    }
    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Looks up the child views once, when the item layout is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        private CustomGSYVideoPlayer gsyVideoPlayer;
        private RelativeLayout rootView;
        private TextView like, city, share, play, title, distance;

        public ViewHolder(View view){
            super(view);
            like = view.findViewById(R.id.like);
            city = view.findViewById(R.id.city);
            share = view.findViewById(R.id.share);
            play = view.findViewById(R.id.play);
            gsyVideoPlayer = view.findViewById(R.id.detail_player);
            title = view.findViewById(R.id.video_navi_title);
            rootView = view.findViewById(R.id.root_view);
            distance = view.findViewById(R.id.distance);
        }
    }

}
