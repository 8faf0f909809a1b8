/*
 * Binds a list of videos to full-page items, each with a looping player, share, like and play
 * counts, and a title that can start navigation. Clicks come back to the adapter: share raises the
 * count and calls shareListener, and the title calls naviListener only when the video is naviable.
 * Like toggles the state locally, reports it through RemoteApi and redraws the like view.
 * setVideos swaps the list reference without notifying the RecyclerView.
 */
package app.core;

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
import com.jalroza.rawanyol.util.CustomGSYVideoPlayer;

import java.util.List;

import app.map2.PoiMapUtils;

public class VideoPagerAdapter extends RecyclerView.Adapter<VideoPagerAdapter.VideoViewHolder> {

    /**
     * Looks up every child view once, when the holder is created, so binding only sets values.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public CustomGSYVideoPlayer player;
        public TextView shareView, likeView, playView, naviTitleView, cityView, distanceView;
        public RelativeLayout rootView;


        public VideoViewHolder(@NonNull View view) {
            super(view);
            shareView = view.findViewById(R.id.share);
            likeView = view.findViewById(R.id.like);
            playView = view.findViewById(R.id.play);
            player = view.findViewById(R.id.detail_player);
            naviTitleView = view.findViewById(R.id.video_navi_title);
            rootView = view.findViewById(R.id.root_view);
            cityView = view.findViewById(R.id.city);
            distanceView = view.findViewById(R.id.distance);
        }
    }
    public Consumer2<Video> shareListener;
    public List<Video> videos;
    /**
     * Holds the position bound most recently, which may be a page being prepared rather than the
     * one on screen.
     */
    public int currentPosition = 0;
    public Consumer2<Video> naviListener;
    public Context context;
    public VideoPagerAdapter(List<Video> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_view_pager, parent, false);
        return new VideoViewHolder(view);
    }

    public void setOnNaviListener(Consumer2<Video> naviListener) {
        this.naviListener = naviListener;
    }

    public void setOnShareListener(Consumer2<Video> shareListener) {
        this.shareListener = shareListener;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    /**
     * The count is raised before the listener runs, so the listener sees the new share value.
     */
    private void onShareClick(@NonNull Video video, View view) {
        video.share++;
        if (shareListener != null) {
            shareListener.accept(video);
        }
    }

    private void onNaviClick(@NonNull Video video, View view) {
        if (naviListener != null) {
            naviListener.accept(video);
        }
    }

    /**
     * System.nanoTime of the last accepted like toggle; starts at 0.
     */
    public long lastLikeTime;
    private void onLikeClick(@NonNull VideoViewHolder holder, @NonNull Video video, View view) {
        toggleLike(holder, video);
    }

    public final void toggleLike(@NonNull VideoViewHolder holder, @NonNull Video video) {
        long nanoTime = System.nanoTime();
        // A toggle less than one second (1,000,000,000 ns) after the last accepted one is ignored.
        if (nanoTime - lastLikeTime < 1000000000) {
            return;
        }
        lastLikeTime = nanoTime;
        // isLiked flips between 0 and 1: isLiked 0 with like 10 becomes isLiked 1 with like 11,
        // and the next toggle returns to 0 and 10.
        video.isLiked = 1 - video.isLiked;
        RemoteApi.reportVideoLiked(video.id, video.isLiked == 1);
        video.like += video.isLiked == 1 ? 1 : -1;
        updateLikeView(holder, video);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // The index is the position modulo the list size; with getItemCount equal to the size,
        // position 2 of 4 gives index 2.
        currentPosition = position / 1;
        Video video = videos.get(currentPosition % videos.size());

        holder.player.setLooping(true);
        holder.player.setUpLazy(video.video, true, null, null, "视频播放标题");
        holder.player.getTitleTextView().setVisibility(View.GONE);
        holder.player.getBackButton().setVisibility(View.GONE);
        holder.player.getFullscreenButton().setVisibility(View.GONE);

        holder.player.setPlayPosition(position);
        holder.player.setAutoFullWithSize(true);
        holder.player.setReleaseWhenLossAudio(false);
        holder.player.setShowFullAnimation(true);
        holder.player.setIsTouchWiget(false);

        holder.shareView.setText(video.getShareText());
        holder.playView.setText(video.getPlayText());

        updateLikeView(holder, video);
        // Handlers are set again on every bind because holders are recycled and each lambda
        // captures this bind's holder and video.
        holder.likeView.setOnClickListener(view -> onLikeClick(holder, video, view));
        holder.shareView.setOnClickListener(view -> onShareClick(video, view));

        String title = video.getTitle();
        // City and distance need getBaidupoi with a city; otherwise both are blanked so a recycled
        // holder shows nothing from its previous video.
        if (video.getBaidupoi() != null && video.getBaidupoi().getCity() != null) {
            holder.cityView.setText(video.getBaidupoi().getCity().getName(MapApplication.getStatic().isUg()));
            holder.distanceView.setText(PoiMapUtils.getDistanceTextFor(MapApplication.getStatic().getMyLocation(), video.getMappoint()));
        } else {
            holder.cityView.setText("");
            holder.distanceView.setText("");
        }

        holder.naviTitleView.setText(title);
        // Naviable titles get the right-side drawable and a click handler; others get neither,
        // which clears what a recycled holder had.
        holder.naviTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, !video.isNaviable() ? null : MapApplication.getStatic().getResources().getDrawable(R.mipmap.berix), null);
        if (video.isNaviable()) {
            holder.naviTitleView.setOnClickListener(view -> onNaviClick(video, view));
        } else {
            holder.naviTitleView.setOnClickListener(null);
        }
    }

    public final void updateLikeView(@NonNull VideoViewHolder holder, @NonNull Video video) {
        // The top drawable follows isLiked and the text comes from getLikeText, so this runs after
        // each bind and each toggle.
        holder.likeView.setCompoundDrawablesWithIntrinsicBounds(null, MapApplication.getStatic().getResources().getDrawable(video.isLiked == 1 ? R.mipmap.heart_icon : R.mipmap.like_not), null, null);
        holder.likeView.setText(video.getLikeText());
    }


}
