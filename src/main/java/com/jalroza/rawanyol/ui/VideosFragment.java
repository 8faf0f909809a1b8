/*
 * Shows a two-column grid of videos for one set of search parameters and loads them from the
 * server page by page. The parameters arrive in the argument bundle. The first page is fetched
 * when the activity is created if showImmediately is set, or whenever updateParams supplies new
 * parameters; each later page is requested by the adapter's end-of-list callback. mVideoParams
 * holds both the search and the paging state, since each successful response stores its page there
 * for hasMore and the page check to read. Downward scroll distance is also passed to a parent
 * through an optional consumer.
 */
package com.jalroza.rawanyol.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.R;
import app.data.Paged;
import com.jalroza.rawanyol.data.Video;
import app.data.SearchParams;
import com.jalroza.rawanyol.util.Consumer;
import com.jalroza.rawanyol.util.ServerAPI;

public class VideosFragment extends Fragment implements VideoPictureAdapter.Listener {
    public static final String TAG = "VideosFragment";

    /**
     * Bundle key. Its string value differs from the constant's name, but it only has to match
     * between newInstance and onCreate.
     */
    private static final String ARG_PARAMS = "keyword";
    private static final String ARG_SHOW_IMMEDIATELY = "showImmediately";

    private RecyclerView mVideosView;

    private SearchParams mVideoParams;
    private VideoPictureAdapter mAdapter;
    private Consumer<Integer> mScrollConsumer;
    private boolean mShowImmediately;

    /**
     * Defaults to fetching the first page as soon as the view is ready.
     */
    public static VideosFragment newInstance(SearchParams videoParams) {
        return newInstance(videoParams, true);
    }

    /**
     * Passing false defers the first fetch until updateParams is called.
     */
    public static VideosFragment newInstance(SearchParams videoParams, boolean showImmediately) {
        VideosFragment fragment = new VideosFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAMS, videoParams);
        args.putBoolean(ARG_SHOW_IMMEDIATELY, showImmediately);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            // Without arguments, mVideoParams stays null.
            mVideoParams = (SearchParams) args.getSerializable(ARG_PARAMS);
            mShowImmediately = args.getBoolean(ARG_SHOW_IMMEDIATELY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        mVideosView = view.findViewById(R.id.videos);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set up here rather than in onCreateView, after mVideosView has already been found.
        mVideosView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mAdapter = new VideoPictureAdapter(getActivity());
        mAdapter.setListener(this);
        mVideosView.setAdapter(mAdapter);
        mVideosView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Keeps only the most recent scroll delta, not a running total.
            private int dy;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                this.dy = dy;
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pass the last downward scroll on to the parent once scrolling stops
                if(newState == RecyclerView.SCROLL_STATE_IDLE
                        && dy > 0) {
                    // Only a positive (downward) last delta is forwarded, so a scroll that ends
                    // moving upward reports nothing.
                    parentScroll(dy);
                }
            }
        });

        if(mShowImmediately) {
            getVideosForParam();
        }
    }

    public void setScrollConsumer(Consumer<Integer> consumer) {
        this.mScrollConsumer = consumer;
    }

    private void parentScroll(int dy) {
        if(mScrollConsumer != null) {
            mScrollConsumer.accept(dy);
        }
    }

    /**
     * Replaces the grid contents with the first page for mVideoParams. A null response means
     * failure: a toast is shown if the fragment is still attached to a BaseCompatActivity, and the
     * list is left as it was.
     */
    private void getVideosForParam() {
        ServerAPI.getVideos(pagedVideos -> {
            if(pagedVideos == null) {
                if(getActivity() != null) {
                    // The toast is posted through runOnUiThread so it reaches the UI thread,
                    // whichever thread runs the callback.
                    getActivity().runOnUiThread(() -> {
                        if(getActivity() instanceof BaseCompatActivity) {
                            ((BaseCompatActivity)getActivity()).showToast(getString(R.string.error));
                        }
                    });
                }

                return;
            }

            // The response's paging is stored in the params so that hasMore and the next request
            // continue from this page.
            mVideoParams.setPaged(pagedVideos.clone());
            mAdapter.updateItemList(pagedVideos.videos);

        }, mVideoParams, 0);
    }

    @Override
    public void onClicked(View view, Video video, int position) {
        // The opened screen gets these search parameters with a fresh Paged instead of this grid's
        // page position.
        SearchParams params = mVideoParams.clone();
        params.setPaged(new Paged());
        VideoActivity.start(getActivity(), video.id, params);
    }

    @Override
    public void onScrollForMore() {
        // No request is made once hasMore reports false.
        if(mVideoParams.hasMore()) {
            ServerAPI.getVideos(pagedVideos -> {
                if (pagedVideos == null) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            if (getActivity() instanceof BaseCompatActivity) {
                                ((BaseCompatActivity) getActivity()).showToast(getString(R.string.error));
                            }
                        });
                    }

                    return;
                }
                // Ignore responses that are not the page right after the current one
                if (mVideoParams.getPaged().page != (pagedVideos.page - 1)) {
                    // For example, with page 2 stored, only a reply for page 3 is appended. A
                    // repeated page 3 reply arriving after page 3 was stored is dropped, which
                    // avoids duplicate rows when the last item is bound several times.
                    return;
                }

                mVideoParams.setPaged(pagedVideos.clone());
                mAdapter.appendItemList(pagedVideos.videos);

            }, mVideoParams, 0);
        }
    }

    /**
     * Replaces the parameters and reloads, so the new first page replaces the grid contents rather
     * than being appended.
     */
    public void updateParams(SearchParams videoParams) {
        this.mVideoParams = videoParams;
        getVideosForParam();
    }
}
