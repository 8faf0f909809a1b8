/*
 * Drives a five-row nearby screen in which each row's view is a nested RecyclerView: a parent-kind
 * grid, a child-kind title and grid, then a POI title and result list. The adapter position, the
 * view type and the ViewType ordinal are the same number, and one holder per type is cached in
 * holders so later code can reach each row directly. Binding the POI row selects the first parent
 * kind, which fills the child grid. A child-kind click sets the POI title and hands the kind to
 * the NearbySearchController, whose results reach the POI list through updatePoiList.
 */
package app.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.BaseListAdapter;
import app.core.BaseListAdapter.ItemViewHolder;
import app.core.FontManager;
import app.map2.MapPoint;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Kind;
import com.jalroza.rawanyol.ui.NearbyActivity;
import com.jalroza.rawanyol.ui.NestedRecyclerView;

import java.util.HashMap;
import java.util.List;

public class NearbyAdapter extends RecyclerView.Adapter<ItemViewHolder> implements ChildKindListener {
    public final MapPoint center;
    public final NearbyActivity activity;
    public final NearbySearchController poiSearcher;
    public final RecyclerView recyclerView;
    public final ResultAdapter.RegionListener poiListener;
    public Kind childKind, parentKind;
    /**
     * One holder per ViewType, filled by onCreateViewHolder; lookups return null until that row
     * has been created.
     */
    public HashMap<ViewType, ItemViewHolder> holders = new HashMap<>();

    public enum ViewType {
        PARENT_KIND(R.layout.nearby_parent_kind),
        CHILD_KIND_TITLE(R.layout.item_kind_title),
        CHILD_KIND(R.layout.nearby_child_kind),
        POI_TITLE(R.layout.item_kind_title),
        POI(R.layout.nearby_poi);

        public final int layoutId;

        ViewType(int layoutId) {
            this.layoutId = layoutId;
        }

        /**
         * Returns the constants in declaration order, the same order values() gives and the
         * adapter's positions follow.
         */
        public static ViewType[] ordered() {
            return new ViewType[]{PARENT_KIND, CHILD_KIND_TITLE, CHILD_KIND, POI_TITLE, POI};
        }
    }

    public Kind getCurrentChildKind() {
        return childKind;
    }


    /**
     * Null when the POI row has not been created or its adapter is not yet set.
     */
    public List<SearchItem> getCurrentPoiResults() {
        ItemViewHolder vh = holders.get(ViewType.POI);
        if (vh != null && vh instanceof PoiHolder) {
            PoiHolder target = (PoiHolder) vh;
            ResultAdapter a = (ResultAdapter) ((RecyclerView) target.itemView).getAdapter();
            return a != null ? a.getItemList() : null;
        }
        return null;
    }

    public String getPoiQuery() {
        return poiSearcher == null ? null : poiSearcher.getLastQuery();
    }

    @Override
    public BaseListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the position (see getItemViewType), so it indexes values() directly,
        // e.g. 4 gives POI.
        ViewType viewTypeEnum = ViewType.values()[viewType];
        ItemViewHolder holder = holders.get(viewTypeEnum);
        // A cached holder is handed back, so each type has at most one holder for the adapter's
        // lifetime.
        if (holder == null) {
            if (viewTypeEnum == ViewType.PARENT_KIND) holder = ParentKindHolder.get(parent, viewTypeEnum.layoutId);
            if (viewTypeEnum == ViewType.CHILD_KIND) holder = KindHolder.get(parent, viewTypeEnum.layoutId);
            if (viewTypeEnum == ViewType.POI) holder = PoiHolder.get(parent, viewTypeEnum.layoutId);
            if (viewTypeEnum == ViewType.CHILD_KIND_TITLE) holder = TitleHolder.get(parent, viewTypeEnum.layoutId);
            if (viewTypeEnum == ViewType.POI_TITLE) holder = PoiTitleHolder.get(parent, viewTypeEnum.layoutId);

            holders.put(viewTypeEnum, holder);
        }

        return holder;
    }

    public void notifyKindGridAdaptersChanged() {
        // Both grids are refreshed, and any exception from either is swallowed.
        try {
            refreshHolder(ViewType.PARENT_KIND);
            refreshHolder(ViewType.CHILD_KIND);
        } catch (Exception ignored) {
        }
    }
    /**
     * Does nothing if the row has no holder yet, its view is not a RecyclerView, or no adapter is
     * set.
     */
    public final void refreshHolder(ViewType viewTypeEnum) {
        ItemViewHolder holder = holders.get(viewTypeEnum);
        if (holder != null) {
            if (holder.itemView instanceof RecyclerView) {
                RecyclerView target = (RecyclerView) holder.itemView;
                RecyclerView.Adapter a = target.getAdapter();
                if (a != null) a.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Position doubles as the ordinal here, which holds because getItemCount equals the number
        // of constants.
        ViewType viewTypeEnum = ViewType.values()[position];
        // Rows whose view is not a RecyclerView are left as inflated.
        if (!(holder.itemView instanceof RecyclerView)) return;

        LinearLayoutManager layoutManager = null;
        BaseListAdapter adapter = null;
        RecyclerView recyclerView = (RecyclerView) holder.itemView;
        // The POI row is configured once; later binds keep its adapter, decoration and selection.
        if (viewTypeEnum == ViewType.POI && recyclerView.getAdapter() != null) return;

        switch (viewTypeEnum) {
            case PARENT_KIND: {
                // The two kind grids are rebuilt with fresh adapters on every bind: four columns
                // for parents, five for children.
                layoutManager = new GridLayoutManager(activity, 4);
                adapter = new ParentKindAdapter(activity.getDatabase().kindDao(), this);
                break;
            }
            case CHILD_KIND: {
                layoutManager = new GridLayoutManager(activity, 5);
                adapter = new ChildKindAdapter(activity.getDatabase().kindDao(), this);
                break;
            }
            case POI: {
                // The nested list is told about the outer list, presumably to coordinate nested
                // scrolling.
                if (recyclerView instanceof NestedRecyclerView) ((NestedRecyclerView) recyclerView).setParentRecyclerView(this.recyclerView);
                layoutManager = new LinearLayoutManager(activity);
                // ResultAdapter.initFor builds the POI adapter for this RecyclerView and listener,
                // with setFrom(center) as the reference point.
                adapter = ResultAdapter.initFor(activity, recyclerView, poiListener).setFrom(center);
                DividerItemDecoration didr = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
                recyclerView.addItemDecoration(didr);
                break;
            }
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The first bind of the POI row selects the first parent kind. That cascades through
        // onParentKindClicked into the child grid. This assumes the PARENT_KIND row is already
        // created and bound, otherwise it throws.
        if (viewTypeEnum == ViewType.POI) {
            ((ParentKindAdapter) ((RecyclerView) holders.get(ViewType.PARENT_KIND).itemView).getAdapter()).clickFirst();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own type, so nothing is shared between rows.
        return position;
    }

    @Override
    public int getItemCount() {
        return ViewType.values().length;
    }

    public NearbyActivity getActivity() {
        return activity;
    }

    /**
     * The controller is built with the caller's SearchCallback, and this adapter installs itself
     * on the outer list.
     */
    public NearbyAdapter(NearbyActivity activity, RecyclerView recyclerView, MapPoint center, ResultAdapter.RegionListener poiListener, SearchCallback callback) {
        this.center = center;
        this.activity = activity;
        poiSearcher = new NearbySearchController(activity, center, callback);
        this.poiListener = poiListener;
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public void onChildKindClicked(Kind kind) {
        // childKind is recorded even if the POI title row does not exist yet; the search and
        // activity callback then do not run.
        childKind = kind;
        ItemViewHolder vh = holders.get(ViewType.POI_TITLE);
        if (vh != null && vh instanceof PoiTitleHolder) {
            PoiTitleHolder target = (PoiTitleHolder) vh;
            target.setText(R.id.name, kind.getLongerName(activity));
            // A recommend child searches with the parent kind, so forKind gets the parent twice
            // and treats it as a recommend search, e.g. parent P gives query P.recommendQuery().
            Kind actual = kind.isRecommend() ? parentKind : kind;
            poiSearcher.forKind(actual, parentKind);

            activity.onChildKindClicked(kind);
        }
    }

    public void onParentKindClicked(Kind kind) {
        // parentKind is recorded before any holder checks; the title, child grid and activity
        // update only run once both child rows exist.
        parentKind = kind;
        ItemViewHolder vh = holders.get(ViewType.CHILD_KIND_TITLE);
        if (vh != null && vh instanceof TitleHolder) {
            TitleHolder target = (TitleHolder) vh;
            target.setText(R.id.name, kind.getLongerName(activity));

            vh = holders.get(ViewType.CHILD_KIND);
            if (vh != null && vh instanceof KindHolder) {
                KindHolder tKind = (KindHolder) vh;
                ChildKindAdapter a = (ChildKindAdapter) ((RecyclerView) tKind.itemView).getAdapter();
                // The child grid reloads for the chosen parent's id.
                a.updateItems(kind.id);

                activity.onParentKindClicked(kind);
            }
        }
    }

    public void onDestroy() {
        if (poiSearcher != null) poiSearcher.onDestroy();
    }

    public void updatePoiList(List<SearchItem> items) {
        ItemViewHolder vh = holders.get(ViewType.POI);
        if (vh == null || !(vh instanceof PoiHolder)) return;
        PoiHolder target = (PoiHolder) vh;
        ResultAdapter a = (ResultAdapter) ((RecyclerView) target.itemView).getAdapter();
        // Assumes the POI row's adapter is set, which onBindViewHolder does on the first POI bind.
        a.updateItemList(items);
    }

    /**
     * False when no searcher is cached for the query.
     */
    public boolean poiSearcherHasMore(String query) {
        return poiSearcher != null && poiSearcher.hasMore(query);
    }

    public void poiSearcherLoadMore(String query) {
        if (poiSearcher != null) poiSearcher.loadMore(query);
    }

    public void poiSearcherSort(String query, double lat, double lon, boolean isKm) {
        if (poiSearcher != null) poiSearcher.sort(query, lat, lon, isKm);
    }

    public static class PoiHolder extends ItemViewHolder {
        public PoiHolder(View view) {
            super(view);
        }

        public static PoiHolder get(ViewGroup parent, int resId) {
            // The row is inflated without attaching; RecyclerView attaches it.
            View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
            return new PoiHolder(view);
        }
    }

    public static class ParentKindHolder extends ItemViewHolder {
        public ParentKindHolder(View view) {
            super(view);
        }

        public static ParentKindHolder get(ViewGroup parent, int resId) {
            View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
            return new ParentKindHolder(view);
        }
    }

    public static class KindHolder extends ItemViewHolder {
        public KindHolder(View view) {
            super(view);
        }

        public static KindHolder get(ViewGroup parent, int resId) {
            View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
            return new KindHolder(view);
        }
    }

    public static class TitleHolder extends ItemViewHolder {
        public TitleHolder(View view) {
            super(view);
        }

        public static TitleHolder get(ViewGroup parent, int resId) {
            View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
            // The layout root must be a ViewGroup, because the font is applied to all of its
            // children.
            FontManager.get(parent.getContext()).setFontRecursive((ViewGroup) view);
            return new TitleHolder(view);
        }
    }


    public static class PoiTitleHolder extends ItemViewHolder {
        public PoiTitleHolder(View view) {
            super(view);
        }

        public static PoiTitleHolder get(ViewGroup parent, int resId) {
            View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
            FontManager.get(parent.getContext()).setFontRecursive((ViewGroup) view);
            return new PoiTitleHolder(view);
        }
    }
}
