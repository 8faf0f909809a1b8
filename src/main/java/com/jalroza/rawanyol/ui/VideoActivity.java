/*
 * Shows a vertical, page-by-page list of videos. onCreate asks RemoteApi.getVideos for the first
 * page around videoId, and the callback copies the videos into the list, then builds the recycler
 * and page listener on the UI thread. Selecting a page starts the player in the first attached
 * child, schedules a play report after a delay, and at the bottom requests the next page.
 * Releasing a page, and onStop, release the players in child slots 0 and 1. isLoading keeps
 * next-page requests from overlapping, and videoParams carries the paging state from one request
 * to the next.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Video;
import com.jalroza.rawanyol.util.CustomGSYVideoPlayer;
import com.jalroza.rawanyol.util.DouYinLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.data.SearchParams;
import app.data.VideoPaged;

import app.core.PageChangeListener;
import app.core.RemoteApi;
import app.core.VideoPagerAdapter;

import app.pay.WeChatUtil;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class VideoActivity extends BaseActivity implements ShareDialogFragment.ShareCallback {
    /**
     * Read from the "VideoId" extra, defaulting to 0, and passed only to the first-page request.
     */
    public int videoId;
    public RecyclerView recyclerView;
    public SearchParams videoParams;

    public List<Video> videos;

    public VideoPaged pagedResult;

    public WeChatUtil wxUtil;

    public Timer autoPlayTimer;
    public boolean isLoading;

    public Video currentVideo;
    /**
     * Delay in milliseconds before a selected video is reported as played.
     */
    public final int autoPlayDelay = 3000;

    public VideoPagerAdapter adapter;

    public DouYinLayoutManager layoutManager;

    @Override
    public void getIntentData() {
        Intent intent = getIntent();
        videoId = intent.getIntExtra("VideoId", 0);
        videoParams = (SearchParams) intent.getSerializableExtra("videoParams");
    }

    public static void start(Activity activity, int videoId) {
        start(activity, videoId, SearchParams.newEmpty());
    }

    public static void start(Activity activity, int videoId, SearchParams videoParams) {
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("VideoId", videoId);
        intent.putExtra("videoParams", videoParams);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    public WeChatUtil getWxUtil() {
        // Created on first use and reused after that.
        if (wxUtil == null) {
            wxUtil = new WeChatUtil();
        }
        return wxUtil;
    }

    @Override
    public boolean needLocationAndGps() {
        return true;
    }

    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        if (!isOnCreateOk()) {
            return;
        }

        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        loadFirstPage();
    }

    private void setupViews() {
        setupRecycler();
        setupPageListener();
    }

    @Override
    public void shareTo(ShareDialogFragment.ShareTarget target) {
        // The share counter is bumped locally and reported before any target is handled, so a
        // target other than the two below still counts.
        currentVideo.share++;
        RemoteApi.reportVideoShared(currentVideo.id);
        if (target == ShareDialogFragment.ShareTarget.WX_CHAT) {
            // currentVideo is set by onShare before the dialog is shown, so it refers to the video
            // whose share control was tapped.
            WeChatUtil.shareWebToWxChat(this, currentVideo.getShareUrl(), "DemoMaps ۋىدىئو", currentVideo.getTitle(), R.mipmap.video_icon);
        } else if (target == ShareDialogFragment.ShareTarget.WX_TIMELINE) {
            WeChatUtil.shareWebToWxTimeline(this, currentVideo.getShareUrl(), "DemoMaps ۋىدىئو", currentVideo.getTitle(), R.mipmap.video_icon);
        }
    }


    private void refreshAdapter() {
        adapter.setVideos(videos);
        // isLoading is cleared only after the adapter has the longer list, so the next bottom
        // reach can request another page.
        isLoading = false;
    }


    private void onShare(Video video) {
        currentVideo = video;
        showShareDialog();
    }

    private void onNavigate(Video video) {
        // A route is started by car from the app's stored location to the video's map point, and a
        // result is expected back.
        RouteActivity.startForResult(this,
                MapApplication.getStatic().getMyLocation(),
                video.getMappoint(),
                LineActivity.TravelMode.CAR,
                13913);
    }

    /**
     * Runs on the Timer's background thread after the delay, reporting the play to the server and
     * bumping the local play count.
     */
    public static class PlayReportTask extends TimerTask {
        public final Video video;

        public PlayReportTask(Video video) {
            this.video = video;
        }

        @Override
        public void run() {
            RemoteApi.reportVideoPlayed(video.id);
            video.play++;
        }
    }

    public final void scheduleAutoPlay(int position) {
        // The previous timer is cancelled first, so only the latest selected page is reported;
        // scrolling past a page in under 3000 ms reports nothing for it.
        cancelAutoPlay();
        Video video = videos.get(position);
        // The timer is created even for a null video, so cancelAutoPlay still has one to stop.
        autoPlayTimer = new Timer();
        if (video != null) {
            autoPlayTimer.schedule(new PlayReportTask(video), autoPlayDelay);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the timer and releasing both player slots keeps reports and playback from
        // running while the screen is not visible.
        cancelAutoPlay();
        releasePlayerAt(0);
        releasePlayerAt(1);
    }

    public final void cancelAutoPlay() {
        if (autoPlayTimer != null) {
            autoPlayTimer.cancel();
            autoPlayTimer = null;
        }
    }

    public final void startPlayAt(int position) {
        // position is an index among the attached child views, not an adapter position;
        // onPageSelected always passes 0.
        View child = recyclerView.getChildAt(position);
        recyclerView.getChildViewHolder(child);
        CustomGSYVideoPlayer player = child.findViewById(R.id.detail_player);
        player.setLooping(true);
        ImageView imgThumb = child.findViewById(R.id.img_thumb);
        player.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {
                super.onStartPrepared(url, objects);
                // The thumbnail covers the player while it prepares and is hidden once it is
                // prepared, so no blank frame shows.
                imgThumb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                imgThumb.setVisibility(View.GONE);
            }
        });
        player.startPlayLogic();
    }

    public final void releasePlayerAt(int position) {
        View child = recyclerView == null ? null : recyclerView.getChildAt(position);
        // A missing child (no list before the first page, or fewer views attached) is skipped.
        if (child == null)
            return;
        StandardGSYVideoPlayer player = child.findViewById(R.id.detail_player);
        player.release();
    }

    private void onFirstPageLoaded(VideoPaged videoPaged) {
        if (videoPaged == null) {
            runOnUiThread(VideoActivity.this::showErrorAndExit);
            return;
        }
        // The page info goes into videoParams so the next getVideos call continues from this page.
        videoParams.setPaged(videoPaged.clone());
        pagedResult = videoPaged;
        videos = new ArrayList<>();
        videos.addAll(pagedResult.videos);
        // Views are built only after the first page arrives, because the adapter is created with
        // this list.
        runOnUiThread(VideoActivity.this::setupViews);
    }

    private void onNextPageLoaded(VideoPaged videoPaged) {
        if (videoPaged == null) {
            // On a failed next page the flag is cleared on the UI thread, so the next bottom reach
            // tries again.
            runOnUiThread(() -> isLoading = false);
            return;
        }
        pagedResult = videoPaged;
        videoParams.setPaged(pagedResult.clone());
        // The new page is appended to the same list on the UI thread, where refreshAdapter then
        // clears isLoading.
        runOnUiThread(() -> {
            videos.addAll(videoPaged.videos);
            refreshAdapter();
        });
    }

    private void showErrorAndExit() {
        showToast(getString(R.string.error));
        finish();
    }

    @Override
    public void showShareDialog() {
        ShareDialogFragment
                .newInstance()
                .show(getSupportFragmentManager(), ShareDialogFragment.TAG);
    }

    public final void loadNextPage() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // isLoading is set before this check, so once no more pages remain it stays true and later
        // calls return at the first check.
        if (!hasMorePages()) {
            return;
        }
        // Later pages pass id 0 and rely on the paging state in videoParams to choose the page.
        RemoteApi.getVideos(this::onNextPageLoaded, videoParams, 0);
    }

    public final boolean hasMorePages() {
        return pagedResult != null && pagedResult.hasMore();
    }

    public final void loadFirstPage() {
        RemoteApi.getVideos(VideoActivity.this::onFirstPageLoaded, videoParams, videoId);
    }

    public final void setupPageListener() {
        layoutManager.setOnViewPagerListener(new PageChangeListener() {

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e("管理器监听Release：", "释放位置:" + position + " 下一页:" + isNext);
                // Moving to the next page releases slot 0, and moving back releases slot 1.
                int index = 0;
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                releasePlayerAt(index);
            }

            @Override
            public void onPageSelected(int position, boolean bottom) {
                Log.e("管理器监听Selected：", "释放位置:" + position + " 下一页:" + bottom);
                // Reaching the bottom page asks for more before the current page starts playing.
                if (bottom) {
                    loadNextPage();
                }

                startPlayAt(0);
                scheduleAutoPlay(position);
            }
        });
    }

    public final void setupRecycler() {
        recyclerView = findViewById(R.id.recycler);
        // Vertical and not reversed, so the list scrolls top to bottom.
        layoutManager = new DouYinLayoutManager(this, RecyclerView.VERTICAL, false);
        adapter = new VideoPagerAdapter(videos, this);

        adapter.setOnShareListener((this::onShare));
        adapter.setOnNaviListener(this::onNavigate);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public boolean shouldUserBeValid() {
        return false;
    }
}
