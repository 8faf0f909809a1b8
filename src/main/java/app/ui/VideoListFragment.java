/*
 * Two-column grid of videos loaded through RemoteApi for the SearchParams given in the arguments.
 * onCreate reads the params, onCreateView finds the RecyclerView, and onActivityCreated wires the
 * adapter and scroll listener, loading the first page if showImmediately is set. Binding the last
 * item fetches the next page while the params report more. Only the page that directly follows the
 * stored one is appended. A null response shows an error toast, and downward scroll deltas go to
 * an optional consumer.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Video;
import com.jalroza.rawanyol.ui.VideoActivity;
import com.jalroza.rawanyol.ui.BaseActivity;

import app.data.Paged;
import app.data.VideoPaged;
import app.data.SearchParams;

import app.core.RemoteApi;
import app.core.Consumer2;

public class VideoListFragment extends Fragment implements VideoAdapter.OnVideoActionListener {
    public static final String TAG = "vx";
    public RecyclerView videoList;
    public SearchParams query;
    public VideoAdapter adapter;
    public Consumer2<Integer> scrollListener;
    public boolean showImmediately;

    public static VideoListFragment newInstance(SearchParams searchParams) {
        // By default, loading starts as soon as the activity is created.
        return newInstance(searchParams, true);
    }

    private void showLoadError() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showToast(getString(R.string.error));
        }
    }

    private void onVideosLoaded(VideoPaged videoPaged) {
        // A null response counts as a failure: an error toast is posted with runOnUiThread and the
        // list is left unchanged.
        if (videoPaged == null) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> showLoadError());
            }
            return;
        }
        // The stored paging is replaced with a clone of the response's paging, and the whole list
        // is replaced, not appended to.
        query.setPaged(videoPaged.clone());
        adapter.updateItemList(videoPaged.videos);
    }

    private void showAppendError() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showToast(getString(R.string.error));
        }
    }

    private void onMoreVideosLoaded(VideoPaged videoPaged) {
        if (videoPaged == null) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> showAppendError());
            }
            return;
        }
        // Only append the page that directly follows the current one
        if (query.getPaged().page == videoPaged.page - 1) {
            // For example, with page 2 stored, a page-3 response is appended and page 3 is stored.
            // A repeated page-3 response then fails the check and is dropped.
            query.setPaged(videoPaged.clone());
            adapter.appendItemList(videoPaged.videos);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        videoList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new VideoAdapter(getActivity());
        adapter.setListener(this);
        videoList.setAdapter(adapter);
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the vertical delta of the most recent onScrolled call.
            public int dy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A value is reported only after a downward scroll,
                // and it is the last vertical delta, not an adapter position.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && dy > 0) {
                    notifyScrollDelta(dy);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                this.dy = dy;
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        if (showImmediately) {
            // Otherwise the list stays empty until updateParams or loadVideos is called.
            loadVideos();
        }
    }

    @Override // app.ui.VideoAdapter.OnVideoActionListener
    public void onClicked(View view, Video video, int position) {
        // The video screen gets a clone of the params with a new Paged, so this list's own query
        // and page are left as they are.
        SearchParams copy = query.clone();
        copy.setPaged(new Paged());
        VideoActivity.start(getActivity(), video.id, copy);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // query stays null when there are no arguments, and onScrollForMore dereferences it.
            query = (SearchParams) arguments.getSerializable("keyword");
            showImmediately = arguments.getBoolean("showImmediately");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_videos, viewGroup, false);
        videoList = view.findViewById(R.id.videos);
        return view;
    }

    @Override // app.ui.VideoAdapter.OnVideoActionListener
    public void onScrollForMore() {
        // Called on every bind of the last item. hasMore stops requests after the final page, and
        // the page check in onMoreVideosLoaded drops duplicate responses.
        if (query.hasMore()) {
            RemoteApi.getVideos(response -> onMoreVideosLoaded(response), query, 0);
        }
    }

    public final void loadVideos() {
        // The response replaces the whole list, starting from the paging currently stored in
        // query.
        RemoteApi.getVideos(response -> onVideosLoaded(response), query, 0);
    }

    public void setScrollConsumer(Consumer2<Integer> consumer2) {
        scrollListener = consumer2;
    }

    public void updateParams(SearchParams searchParams) {
        // Replaces the params and reloads. The adapter must already exist, so call this only after
        // onActivityCreated.
        query = searchParams;
        loadVideos();
    }

    public final void notifyScrollDelta(int dy) {
        // Receives only positive deltas, from the idle-state check in the scroll listener.
        if (scrollListener != null) {
            scrollListener.accept(dy);
        }
    }

    public static VideoListFragment newInstance(SearchParams searchParams, boolean showImmediately) {
        VideoListFragment videoListFragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreate.
        bundle.putSerializable("keyword", searchParams);
        bundle.putBoolean("showImmediately", showImmediately);
        videoListFragment.setArguments(bundle);
        return videoListFragment;
    }
}
