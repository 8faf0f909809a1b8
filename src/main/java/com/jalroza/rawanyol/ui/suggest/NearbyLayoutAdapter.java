/*
 * Shows the nearby screen as a fixed list of five rows, one per Type: a grid of parent kinds, a
 * title, a grid of child kinds, a title, and a nested list of POIs. Each row's holder is created
 * once and kept in mViewHolders. The click and update methods reach the nested RecyclerViews
 * through that map rather than through notify calls. Binding the POI row makes the parent-kind
 * adapter click its first item; that runs onParentKindClicked, which reloads the child grid. A
 * child click then asks the NearbySearcher to search. The poiSearcher* methods pass straight
 * through to that searcher.
 */
package com.jalroza.rawanyol.ui.suggest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Kind;
import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.ui.NearbyActivity;
import com.jalroza.rawanyol.ui.NestedRecyclerView;
import app.core.FontManager;
import com.jalroza.rawanyol.util.QuickAdapter;
import com.jalroza.rawanyol.util.QuickAdapter.VH;

import java.util.HashMap;
import java.util.List;

public class NearbyLayoutAdapter extends RecyclerView.Adapter<QuickAdapter.VH> {
    private static final String TAG = "NearbyLayoutAdapter";

    /**
     * Column counts for the two GridLayoutManagers built in onBindViewHolder: four parent kinds
     * per grid row and five child kinds.
     */
    private static final int PARENT_KIND_SPAN_COUNT = 4;
    private static final int CHILD_KIND_SPAN_COUNT = 5;

    /**
     * Declaration order is row order: a constant's ordinal is both its adapter position and its
     * view type, so PARENT_KIND is row 0 and POI is row 4, and reordering the constants reorders
     * the screen. The two title types share one layout but get separate holder classes so each can
     * be looked up on its own.
     */
    enum Type {
        PARENT_KIND(R.layout.nearby_parent_kind),
        CHILD_KIND_TITLE(R.layout.item_kind_title),
        CHILD_KIND(R.layout.nearby_child_kind),
        POI_TITLE(R.layout.item_kind_title),
        POI(R.layout.nearby_poi);

        public final int layoutId;

        Type(int layoutId) {
            this.layoutId = layoutId;
        }
    }

    private final NearbyActivity mNearbyActivity;
    private final MapPoint mCenter;
    /**
     * Holds one holder per Type, filled by onCreateViewHolder. The click and update methods read
     * from it and do nothing while the holder they need has not been created yet.
     */
    private HashMap<Type, VH> mViewHolders = new HashMap<>();
    private final NearbySearcher mPoiSearcher;
    private final SuggestAdapter.ClickListener mPoiClickListener;
    private final RecyclerView mRecyclerView;
    /**
     * Set by onParentKindClicked and passed to the searcher as the parent kind in
     * onChildKindClicked.
     */
    private Kind mCurrentParentKind;

    public NearbyLayoutAdapter(NearbyActivity activity, RecyclerView recyclerView,
                               MapPoint center,
                               SuggestAdapter.ClickListener poiClickListener,
                               QueryListener poiQueryListener) {
        mCenter = center;
        mNearbyActivity = activity;
        mPoiSearcher = new NearbySearcher(center, poiQueryListener);
        mPoiClickListener = poiClickListener;
        mRecyclerView = recyclerView;
        // Attaches itself as the adapter, so constructing this object is enough to populate the
        // list.
        mRecyclerView.setAdapter(this);
    }

    public NearbyActivity getActivity() {
        return mNearbyActivity;
    }

    /**
     * Sets the child-kind title to the parent's longer name, reloads the child grid with the kinds
     * under parentKind.id, then tells the activity. mCurrentParentKind is stored first, so it
     * changes even when a missing title or grid holder makes the method return before the activity
     * call.
     */
    public void onParentKindClicked(Kind parentKind) {
        mCurrentParentKind = parentKind;
        VH childKindTitleVH = mViewHolders.get(Type.CHILD_KIND_TITLE);
        if (childKindTitleVH != null && childKindTitleVH instanceof ChildKindTitleVH) {
            ((ChildKindTitleVH) childKindTitleVH).setText(R.id.name, parentKind.getLongerName());
        } else {
            return;
        }
        final VH childKindVH = mViewHolders.get(Type.CHILD_KIND);
        if (childKindVH == null || !(childKindVH instanceof ChildKindVH)) {
            return;
        }
        ChildKindAdapter childKindtAdapter = (ChildKindAdapter) ((RecyclerView) childKindVH.itemView)
                .getAdapter();
        assert childKindtAdapter != null;
        childKindtAdapter.updateItems(parentKind.id);
        mNearbyActivity.onParentKindClicked(parentKind);
    }

    /**
     * Retitles the POI section and starts a search. A recommend child kind is replaced by the
     * current parent kind, so forKind receives the same kind twice, sees equal ids and searches
     * the parent's recommend query.
     */
    public void onChildKindClicked(Kind childKind) {
        VH poiTitleVH = mViewHolders.get(Type.POI_TITLE);
        if (poiTitleVH != null && poiTitleVH instanceof PoiTitleVH) {
            ((PoiTitleVH) poiTitleVH).setText(R.id.name, childKind.getLongerName());
        } else {
            return;
        }
        mPoiSearcher.forKind(childKind.isRecommend() ? mCurrentParentKind : childKind, mCurrentParentKind);
        mNearbyActivity.onChildKindClicked(childKind);
    }

    /**
     * Replaces the items of the POI row's SuggestAdapter. Nothing happens until that row's holder
     * exists.
     */
    public void updatePoiList(List<SearchSuggestItem> totalList) {
        final VH poiVh = mViewHolders.get(Type.POI);
        if (poiVh != null && poiVh instanceof PoiVH) {
            final SuggestAdapter poiAdapter = (SuggestAdapter) ((RecyclerView) poiVh.itemView).getAdapter();
            assert poiAdapter != null;
            poiAdapter.updateItemList(totalList);
        } else {
            return;
        }
    }

    /**
     * Tries to scroll the inner POI list to the top first. Because of the short-circuit, the outer
     * list is scrolled only when that call returns false. Returns false when the POI holder does
     * not exist yet.
     */
    public boolean scrollToTop() {
        final VH poiVh = mViewHolders.get(Type.POI);
        return poiVh != null && poiVh instanceof PoiVH
                && (app.core.AppUtils.scrollToTop((RecyclerView) ((PoiVH) poiVh).itemView)
                || app.core.AppUtils.scrollToTop(mRecyclerView));
    }

    public void onDestroy() {
        if (mPoiSearcher != null) {
            mPoiSearcher.onDestroy();
        }
    }

    public boolean poiSearcherHasMore(String query) {
        return mPoiSearcher != null && mPoiSearcher.hasMore(query);
    }

    public void poiSearcherLoadMore(String query) {
        if (mPoiSearcher != null) {
            mPoiSearcher.loadMore(query);
        }
    }

    public void poiSearcherSort(String query, double lat, double lon, boolean isFromNearToFar) {
        if (mPoiSearcher != null) {
            mPoiSearcher.sort(query, lat, lon, isFromNearToFar);
        }
    }

    /**
     * Goes through onQueryTextChange, so a query equal to the last one is ignored and a new one is
     * searched after the searcher's delay.
     */
    public void poiSearcherSearch(String query, boolean now) {
        if (mPoiSearcher != null) {
            mPoiSearcher.onQueryTextChange(query);
        }
    }

    /**
     * Null until the searcher has run a search or answered one from its cache.
     */
    @Nullable
    public String getPoiQuery() {
        return mPoiSearcher == null ? null : mPoiSearcher.getLastQuery();
    }

    /**
     * Returns null while the POI row has no holder or its nested list has no adapter.
     */
    public List<SearchSuggestItem> getCurrentPoiResults() {
        final VH poiVh = mViewHolders.get(Type.POI);
        if (poiVh != null && poiVh instanceof PoiVH) {
            SuggestAdapter adapter = (SuggestAdapter) ((RecyclerView) poiVh.itemView).getAdapter();
            return adapter == null ? null : adapter.getItemList();
        } else {
            return null;
        }
    }

    @Override
    public @NonNull
    QuickAdapter.VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is a Type ordinal because getItemViewType returns the position. A cached holder
        // is returned as it is, so each Type keeps one holder for the adapter's lifetime, and the
        // click methods depend on finding them in mViewHolders.
        final Type type = Type.values()[viewType];
        VH vh = mViewHolders.get(type);
        if (vh == null) {
            if (type == Type.PARENT_KIND) {
                vh = ParentKindVH.get(parent, type.layoutId);
            }
            if (type == Type.CHILD_KIND) {
                vh = ChildKindVH.get(parent, type.layoutId);
            }
            if (type == Type.POI) {
                vh = PoiVH.get(parent, type.layoutId);
            }
            if (type == Type.CHILD_KIND_TITLE) {
                vh = ChildKindTitleVH.get(parent, type.layoutId);
            }
            if (type == Type.POI_TITLE) {
                vh = PoiTitleVH.get(parent, type.layoutId);
            }
            mViewHolders.put(type, vh);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull QuickAdapter.VH holder, int position) {
        // Uses the position as the ordinal, which matches getItemViewType. Title rows are not
        // RecyclerViews and get no binding here; the click handlers set their text.
        final Type type = Type.values()[position];
        if (!(holder.itemView instanceof RecyclerView)) {
            if (type == Type.CHILD_KIND_TITLE) {
                View itemView = holder.itemView;
            } else if (type == Type.POI_TITLE) {
                View itemView = holder.itemView;
            }
            return;
        }
        // Each bind builds a new layout manager and adapter, so binding a row again resets its
        // nested list.
        RecyclerView recyclerView = (RecyclerView) holder.itemView;
        RecyclerView.LayoutManager layoutManager = null;
        RecyclerView.Adapter adapter = null;
        switch (type) {
            case PARENT_KIND:
                layoutManager = new GridLayoutManager(mNearbyActivity, PARENT_KIND_SPAN_COUNT);
                final ParentKindAdapter parentKindAdapter = new ParentKindAdapter(
                        mNearbyActivity.getDatabase().kindDao(), this);
                adapter = parentKindAdapter;
                break;
            case CHILD_KIND:
                layoutManager = new GridLayoutManager(mNearbyActivity, CHILD_KIND_SPAN_COUNT);
                final ChildKindAdapter childKindAdapter = new ChildKindAdapter(
                        mNearbyActivity.getDatabase().kindDao(), this);
                adapter = childKindAdapter;
                break;
            case POI:
                if (recyclerView instanceof NestedRecyclerView) {
                    ((NestedRecyclerView) recyclerView).setParentRecyclerView(mRecyclerView);
                }
                layoutManager = new LinearLayoutManager(mNearbyActivity);
                final SuggestAdapter suggestAdapter = SuggestAdapter.initFor(
                        mNearbyActivity, recyclerView, mPoiClickListener)
                        .setFrom(mCenter);
                adapter = suggestAdapter;
                recyclerView.addItemDecoration(new DividerItemDecoration(mNearbyActivity,
                        DividerItemDecoration.VERTICAL));
                break;
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Once the POI list has its adapter, clicking the first parent kind starts the chain. This
        // reads the PARENT_KIND holder, so that row must already have been created when the POI
        // row binds.
        if (type == Type.POI) {
            final VH parentKindVh = mViewHolders.get(Type.PARENT_KIND);
            final ParentKindAdapter parentKindAdapter = (ParentKindAdapter) ((RecyclerView) parentKindVh.itemView)
                    .getAdapter();
            assert parentKindAdapter != null;
            parentKindAdapter.clickFirst();
        }

    }

    @Override
    public int getItemCount() {
        // Always five rows, one per Type constant.
        return Type.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each row its own holder type;
        // onCreateViewHolder and onBindViewHolder both index Type.values() with it.
        return position;
    }

    /**
     * The holder classes differ only in their class, which the click and update methods check with
     * instanceof. get inflates the layout without attaching it to the parent.
     */
    static class ParentKindVH extends QuickAdapter.VH {
        private ParentKindVH(@NonNull View v) {
            super(v);
        }

        public static ParentKindVH get(ViewGroup parent, int layoutId) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new ParentKindVH(view);
        }
    }

    static class ChildKindVH extends VH {
        private ChildKindVH(@NonNull View v) {
            super(v);
        }

        public static ChildKindVH get(ViewGroup parent, int layoutId) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new ChildKindVH(view);
        }
    }

    static class PoiVH extends VH {
        private PoiVH(@NonNull View v) {
            super(v);
        }

        public static PoiVH get(ViewGroup parent, int layoutId) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new PoiVH(view);
        }
    }

    static class ChildKindTitleVH extends VH {
        private ChildKindTitleVH(@NonNull View v) {
            super(v);
        }

        /**
         * The title holders also apply the app font to the whole inflated tree, which needs the
         * layout root to be a ViewGroup.
         */
        public static ChildKindTitleVH get(ViewGroup parent, int layoutId) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            FontManager.get(parent.getContext()).setFontRecursive(((ViewGroup) view));
            return new ChildKindTitleVH(view);
        }
    }

    static class PoiTitleVH extends VH {
        private PoiTitleVH(@NonNull View v) {
            super(v);
        }

        public static PoiTitleVH get(ViewGroup parent, int layoutId) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            FontManager.get(parent.getContext()).setFontRecursive(((ViewGroup) view));
            return new PoiTitleVH(view);
        }
    }

}
