package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalroza.rawanyol.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.LocaleManager;
import app.map2.MapFragment2;
import app.map2.MapPoint;
import app.search.SearchItem;

/**
 * The map view of a nearby search: one marker per POI and a swipeable card row at the bottom.
 * Swiping a card or tapping its marker selects the POI and centers the map on it; tapping the
 * selected card or marker opens it. Reaching the last card asks for the next page.
 */
public class NearbyPoiPanel {
    public static final String EXTRA_INDEX = "nearby_poi_index";

    public interface CenterCallback {
        /** The point distances are measured from. */
        MapPoint onRequestCenter();
    }

    public interface ClickCallback {
        void onRequestOpenPoi(SearchItem item, List<SearchItem> items);
    }

    public interface LoadMoreCallback {
        boolean canLoadMore();

        /** Returns true when a next page was requested. */
        boolean onRequestLoadMore();
    }

    public final Activity activity;
    public final CenterCallback centerCallback;
    public final ClickCallback clickCallback;
    public final LoadMoreCallback loadMoreCallback;
    public final List<SearchItem> items = new ArrayList<>();
    public final List<Overlay> markers = new ArrayList<>();
    public final RecyclerView cardList;
    public final LinearLayoutManager layoutManager;
    public MapFragment2 mapFragment;
    public Bitmap customMarkerIcon;
    public int selectedIndex = -1;
    public int pendingSelectIndex = -1;
    public boolean visible;
    public boolean loadMoreRequested;

    public NearbyPoiPanel(Activity activity, View container, CenterCallback centerCallback,
                          ClickCallback clickCallback, LoadMoreCallback loadMoreCallback) {
        this.activity = activity;
        this.centerCallback = centerCallback;
        this.clickCallback = clickCallback;
        this.loadMoreCallback = loadMoreCallback;
        cardList = new RecyclerView(activity);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        cardList.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(cardList);
        cardList.setAdapter(new CardAdapter());
        cardList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (position < 0) position = layoutManager.findFirstVisibleItemPosition();
                if (position >= 0 && position != selectedIndex) select(position, true, false);
            }
        });
        cardList.setVisibility(View.GONE);
        if (container instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) container;
            if (parent instanceof FrameLayout) {
                parent.addView(cardList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            } else {
                parent.addView(cardList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public void show(List<SearchItem> list, MapFragment2 fragment) {
        show(list, fragment, false, true);
    }

    /**
     * Replaces the shown POIs. keepCamera leaves the map where it is; otherwise the map is fitted
     * to the markers when no selection is pending. moveToSelected centers the map on the
     * selected POI.
     */
    public void show(List<SearchItem> list, MapFragment2 fragment, boolean keepCamera, boolean moveToSelected) {
        items.clear();
        if (list != null) {
            for (SearchItem item : list) {
                if (item != null && item.getType() == SearchItem.ItemType.POI && item.getMapPoint() != null) {
                    items.add(item);
                }
            }
        }
        loadMoreRequested = false;
        visible = true;
        cardList.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        cardList.getAdapter().notifyDataSetChanged();
        bindMap(fragment);
        int index = pendingSelectIndex >= 0 ? pendingSelectIndex : Math.max(selectedIndex, 0);
        boolean pending = pendingSelectIndex >= 0;
        pendingSelectIndex = -1;
        if (items.isEmpty()) {
            selectedIndex = -1;
            return;
        }
        if (!keepCamera && !pending) fitMarkers();
        select(Math.min(index, items.size() - 1), moveToSelected && (pending || keepCamera), true);
    }

    /** Draws the markers again on a map that was recreated while another screen was shown. */
    public void rebindMapAfterReturn(MapFragment2 fragment, boolean moveToSelected) {
        visible = true;
        cardList.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        bindMap(fragment);
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            select(selectedIndex, moveToSelected, true);
        }
    }

    public void hide() {
        visible = false;
        cardList.setVisibility(View.GONE);
        removeMarkers();
        if (mapFragment != null) {
            mapFragment.setOverlayMarkerClickListener(null);
            mapFragment.onPoiSelectionPanelHidden();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public int getPoiItemCount() {
        return items.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public MapPoint getSelectedMapPoint() {
        return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex).getMapPoint() : null;
    }

    /** The next show selects this index (clamped to the list) instead of the current one. */
    public void setPendingSelectIndex(int index) {
        pendingSelectIndex = index;
    }

    public void setCustomMarkerIconBitmap(Bitmap bitmap) {
        customMarkerIcon = bitmap;
    }

    public void clearCustomMarkerIconBitmap() {
        customMarkerIcon = null;
    }

    public SearchItem findPoiItemForMapPoint(MapPoint point) {
        if (point == null) return null;
        for (SearchItem item : items) {
            MapPoint p = item.getMapPoint();
            if (point.equals(p)) return item;
        }
        for (SearchItem item : items) {
            MapPoint p = item.getMapPoint();
            if (Math.abs(p.getLat() - point.getLat()) < 1e-6 && Math.abs(p.getLon() - point.getLon()) < 1e-6) return item;
        }
        return null;
    }

    public List<SearchItem> snapshotPoiItems() {
        return new ArrayList<>(items);
    }

    private void bindMap(MapFragment2 fragment) {
        removeMarkers();
        mapFragment = fragment;
        BaiduMap map = fragment == null ? null : fragment.getBaiduMap();
        if (map == null) return;
        BitmapDescriptor icon = customMarkerIcon != null && !customMarkerIcon.isRecycled()
                ? BitmapDescriptorFactory.fromBitmap(customMarkerIcon)
                : BitmapDescriptorFactory.fromResource(R.drawable.map_red_icons3);
        for (int i = 0; i < items.size(); i++) {
            MapPoint p = items.get(i).getMapPoint();
            Bundle extra = new Bundle();
            extra.putInt(EXTRA_INDEX, i);
            markers.add(map.addOverlay(new MarkerOptions()
                    .position(new LatLng(p.getLat(), p.getLon()))
                    .icon(icon)
                    .title(p.getName())
                    .extraInfo(extra)));
        }
        fragment.setOverlayMarkerClickListener(this::onMarkerClick);
        fragment.onPoiSelectionPanelShown();
    }

    private boolean onMarkerClick(Marker marker) {
        Bundle extra = marker.getExtraInfo();
        if (extra == null || !extra.containsKey(EXTRA_INDEX)) return false;
        int index = extra.getInt(EXTRA_INDEX);
        if (index < 0 || index >= items.size()) return false;
        if (index == selectedIndex) {
            open(index);
        } else {
            select(index, true, true);
        }
        return true;
    }

    private void removeMarkers() {
        for (Overlay overlay : markers) {
            overlay.remove();
        }
        markers.clear();
    }

    private void fitMarkers() {
        BaiduMap map = mapFragment == null ? null : mapFragment.getBaiduMap();
        if (map == null || items.isEmpty()) return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (SearchItem item : items) {
            builder.include(new LatLng(item.getMapPoint().getLat(), item.getMapPoint().getLon()));
        }
        int pad = dp(48);
        map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), pad, pad, pad, pad + dp(120)));
    }

    private void select(int index, boolean moveMap, boolean scrollCard) {
        if (index < 0 || index >= items.size()) return;
        selectedIndex = index;
        if (scrollCard) cardList.scrollToPosition(index);
        BaiduMap map = mapFragment == null ? null : mapFragment.getBaiduMap();
        if (moveMap && map != null) {
            MapPoint p = items.get(index).getMapPoint();
            float zoom = map.getMapStatus() != null ? map.getMapStatus().zoom : 16f;
            map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(p.getLat(), p.getLon()), zoom));
        }
        if (index == items.size() - 1 && !loadMoreRequested && loadMoreCallback != null
                && loadMoreCallback.canLoadMore()) {
            loadMoreRequested = loadMoreCallback.onRequestLoadMore();
        }
    }

    private void open(int index) {
        if (clickCallback != null && index >= 0 && index < items.size()) {
            clickCallback.onRequestOpenPoi(items.get(index), snapshotPoiItems());
        }
    }

    private String distanceText(MapPoint p) {
        MapPoint center = centerCallback == null ? null : centerCallback.onRequestCenter();
        if (center == null) return "";
        double meters = DistanceUtil.getDistance(new LatLng(center.getLat(), center.getLon()), new LatLng(p.getLat(), p.getLon()));
        return meters < 1000 ? Math.round(meters) + " m" : String.format(Locale.US, "%.1f km", meters / 1000);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    private class CardAdapter extends RecyclerView.Adapter<CardHolder> {
        @NonNull
        @Override
        public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout card = new LinearLayout(activity);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setBackgroundColor(Color.WHITE);
            card.setPadding(dp(16), dp(12), dp(16), dp(12));
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(parent.getWidth() > 0
                    ? parent.getWidth() - dp(32) : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(dp(16), dp(8), dp(16), dp(16));
            card.setLayoutParams(params);
            return new CardHolder(card);
        }

        @Override
        public void onBindViewHolder(@NonNull CardHolder holder, int position) {
            MapPoint p = items.get(position).getMapPoint();
            boolean zh = LocaleManager.isZh(activity);
            MapPoint.PointData data = zh || p.getUg() == null ? p.getZh() : p.getUg();
            holder.name.setText(data != null && !TextUtils.isEmpty(data.getName()) ? data.getName() : p.getName());
            holder.address.setText(data == null || data.getAddress() == null ? "" : data.getAddress());
            holder.distance.setText(distanceText(p));
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos == selectedIndex) open(pos);
                else select(pos, true, true);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class CardHolder extends RecyclerView.ViewHolder {
        final TextView name, address, distance;

        CardHolder(LinearLayout card) {
            super(card);
            name = new TextView(activity);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            name.setTextColor(Color.BLACK);
            address = new TextView(activity);
            address.setTextColor(Color.DKGRAY);
            distance = new TextView(activity);
            distance.setTextColor(Color.GRAY);
            card.addView(name);
            card.addView(address);
            card.addView(distance);
        }
    }
}
