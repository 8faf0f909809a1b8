/*
 * Handles long presses on a Baidu map by dropping a red pin at the pressed spot and starting a
 * background lookup of nearby places through PoiInfoPanel, which reports back through the target
 * and sorted-list callbacks. A result becomes the shared mMarkerMapPoint. showPoint then fills the
 * action panel, shows the bottom POI panel, draws a text overlay above the pin and, in
 * MapActivity, draws distance lines. When the optional add-POI panel is present and its flag is
 * on, it lists the sorted nearby candidates and lets the user send a new entry with Chinese and
 * Uyghur titles to the server. Swipes and taps on the panel either open the detail page or clear
 * the pin and the selection.
 */
package com.jalroza.rawanyol.map;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Poi;
import com.jalroza.rawanyol.ui.BaseCompatActivity;
import com.jalroza.rawanyol.ui.MapActivity;
import com.jalroza.rawanyol.ui.MeActivity;
import com.jalroza.rawanyol.ui.PoiActionPanel;
import com.jalroza.rawanyol.ui.PoiDetailActivity;
import com.jalroza.rawanyol.ui.PoiInfoPanel;
import com.jalroza.rawanyol.ui.ShareDialog;
import com.jalroza.rawanyol.util.PermissionUtil;
import com.jalroza.rawanyol.util.QuickAdapter;
import com.jalroza.rawanyol.util.ServerAPI;
import com.jalroza.rawanyol.util.translator.PoiTranslator;

import java.util.ArrayList;

public class MapLongClickListener implements
        BaiduMap.OnMapLongClickListener, PoiInfoPanel.TargetRetrievedListener, PoiInfoPanel.SwipeListener {
    private static final String TAG = "MapLongClickListener";

    Overlay mMarkerOverlay = null;
    /**
     * Last long-pressed coordinate; updateMarkerMapPoint copies it onto a chosen suggestion, so
     * picking a list row keeps the pin position instead of the suggestion's own coordinates.
     */
    LatLng mLatLng;
    /**
     * The current selection, read by the add panel, action panel, detail page and info overlay;
     * onSwipeDown sets it to null.
     */
    private MapPoint mMarkerMapPoint;
    private final BaseCompatActivity mActivity;
    private final MapPoint mCenter;
    private final BaiduMap mBaiduMap;
    private ViewGroup mPoiPanel;
    private ViewGroup mAddPoiPanel;
    /**
     * Null when the activity does not implement ActivityWithBottomPanel; every bottom-panel toggle
     * below is then skipped.
     */
    private MapFragment.ActivityWithBottomPanel mParentBottomPanel;
    BitmapDescriptor mMarkerBitmap;
    private PoiInfoPanel mPoiInfoPanel;
    private PoiActionPanel mPoiActionPanel;
    private Animation mEnterAnimation;
    private Animation mExitAnimation;
    private RecyclerView mAddPoiList;
    private EditText mAddTitleUg;
    private EditText mAddTitleZh;
    private AwesomeTextView mAddRawanPoiButton;
    private Overlay mInfoOverlay;
    /**
     * Placeholder name for the marker point until a lookup result replaces its Chinese data.
     */
    private static final String TEMP_NAME = "_";

    /**
     * Order matters: the POI panels are built before the animations and the add panel, and the add
     * panel's list callbacks use mPoiInfoPanel and mPoiActionPanel. addPoiPanel may be null.
     */
    MapLongClickListener(BaseCompatActivity activity, MapPoint center, BaiduMap baiduMap, ViewGroup poiPanel,
                         ViewGroup addPoiPanel) {
        this.mActivity = activity;
        this.mCenter = center;
        this.mBaiduMap = baiduMap;
        this.mPoiPanel = poiPanel;
        this.mParentBottomPanel = (activity instanceof MapFragment.ActivityWithBottomPanel)? (MapFragment.ActivityWithBottomPanel) activity: null;

        mMarkerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_red_icons3);

        setUpPoiPanel();

        loadAnimation();

        setUpAddPoiPanel(addPoiPanel);
    }

    private void setUpPoiPanel() {
        // This listener is passed as both the target-retrieved and the swipe callback, so lookup
        // results and gestures both come back here.
        mPoiInfoPanel = new PoiInfoPanel(mPoiPanel, mCenter, this, mPoiPanel, this);
        mPoiActionPanel = new PoiActionPanel(mActivity, mCenter, mPoiPanel);

        if (mPoiPanel != null) {
            mPoiPanel.setOnClickListener(view -> {
                openPoiDetailPage();
            });
        }
    }

    private void setUpAddPoiPanel(ViewGroup addPoiPanel) {
        mAddPoiPanel = addPoiPanel;
        // With no add panel its view fields stay null; shouldShowAdd then returns false, so list
        // updates and showAddPoiPanel are skipped.
        if (addPoiPanel == null) {
            return;
        }

        mAddRawanPoiButton = addPoiPanel.findViewById(R.id.addRawanPoi);
        mAddTitleUg = mAddPoiPanel.findViewById(R.id.addTitleUg);
        mAddTitleZh = mAddPoiPanel.findViewById(R.id.addTitleZh);
        mAddPoiList = mAddPoiPanel.findViewById(R.id.addPoiList);

        // Sends the current marker point with both edited titles and the map zoom and rotation cut
        // to int (zoom 17.8 becomes 17), then hides the add panel.
        mAddRawanPoiButton.setOnClickListener(view -> {
            ServerAPI.addRawanPoi(getMarkerMapPoint(),
                    mAddTitleZh.getText().toString(), mAddTitleUg.getText().toString(),
                    (int) mBaiduMap.getMapStatus().zoom,
                    (int) mBaiduMap.getMapStatus().rotate);
            closeAddPoiPanel();
        });

        mAddPoiList.setLayoutManager(new LinearLayoutManager(mActivity));
        mAddPoiList.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));

        mAddPoiList.setAdapter(new QuickAdapter<MapPoint.Data>() {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_suggest;
            }

            @Override
            public void convert(VH holder, MapPoint.Data data, int i) {
                // Each row wraps the suggestion as a MapPoint to read names and districts in both
                // languages; the distance from mCenter in metres is appended to the Chinese region
                // text.
                final MapPoint mapPoint = new MapPoint(data, null);
                holder.setText(R.id.title_ug, mapPoint.getUg().getName());
                holder.setText(R.id.title_zh, mapPoint.getZh().getName());
                holder.setText(R.id.region_ug, mapPoint.getUg().getDistrict());
                holder.setText(R.id.region_zh, mapPoint.getZh().getDistrict() +
                        " " + BDConverter.getDistance(mCenter, mapPoint) + "m");
                // One listener serves both title views; clicking either makes that suggestion the
                // marker's point and refreshes the add-panel titles, the info text and the action
                // buttons.
                final ItemClickListener clickListener = new ItemClickListener(mapPoint.getZh());
                holder.getView(R.id.title_ug).setOnClickListener(clickListener);
                holder.getView(R.id.title_zh).setOnClickListener(clickListener);
            }

            class ItemClickListener implements View.OnClickListener {
                private final MapPoint.Data mData;

                ItemClickListener(MapPoint.Data data) {
                    this.mData = data;
                }

                @Override
                public void onClick(View view) {
                    updateMarkerMapPoint(mData);
                    setAddPoiText();
                    mPoiInfoPanel.setTargetData(mData).fillText();
                    mPoiActionPanel.setTargetData(mData).setButtonLook();
                }
            }

        });
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // Long presses are ignored on the detail screen.
        if (mActivity instanceof PoiDetailActivity) {
            return;
        }

        // Both permissions are required; the toast names location when it is missing, otherwise
        // storage, so with location granted and storage denied the storage hint is shown.
        if (!PermissionUtil.isLocationGranted(mActivity) || !PermissionUtil.isStorageGranted(mActivity)) {
            final String message = !PermissionUtil.isLocationGranted(mActivity) ?
                    mActivity.getString(R.string.permission_hint_location) :
                    mActivity.getString(R.string.permission_hint_storage);
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
            return;
        }

        // Stored before the lookup so a later suggestion click can move the chosen data onto this
        // point.
        mLatLng = latLng;

        // The old pin, info overlay and distance lines go first, then the panel closes, and only
        // then are the new pin and lookup started.
        removeMarker();

        closePoiPanel();

        addMarker(latLng);

        retrievePoi(latLng);
    }

    private void retrievePoi(final LatLng latLng) {
        // The placeholder is created before the thread starts, so the retrieval callbacks find a
        // non-null point and updateMarkerMapPoint has a target.
        mMarkerMapPoint = new MapPoint(getTempName(), latLng.latitude, latLng.longitude);

        // The lookup runs off the UI thread; results arrive through onTargetRetrieved and
        // onSortedDataListRetrieved.
        new Thread(() -> mPoiInfoPanel.retrievePoi(latLng, (int) mBaiduMap.getMapStatus().zoom, mActivity)).start();
    }

    private void updateMarkerMapPoint(final MapPoint.Data data) {
        // Mutates the passed suggestion, overwriting its own coordinates with the long-pressed
        // ones.
        data.setLat(mLatLng.latitude);
        data.setLon(mLatLng.longitude);

        // XXX: Remove [Reporter] User name suffix
        final PoiTranslator.PoiName poiName = PoiTranslator.PoiName.extract(data.getName());
        if (poiName != null) {
            data.setName(poiName.base);
        }

        // Only the Chinese data is taken; the Uyghur side is derived from it.
        mMarkerMapPoint.setZh(data);
        mMarkerMapPoint.fillUgFromZh();
    }

    /* --- Marker Overlay --- */

    public void removeMarker() {
        if (mMarkerOverlay != null) {
            mMarkerOverlay.remove();
        }

        // Removing the pin also removes its label overlay and, in MapActivity, the distance lines
        // drawn to it.
        hideInfoOverlay();

        if (mActivity instanceof MapActivity) {
            ((MapActivity) mActivity).clearDistanceLines();
        }
    }

    private void hideInfoOverlay() {
        if (mInfoOverlay != null) {
            mInfoOverlay.remove();
            mInfoOverlay = null;
        }
    }

    private void addMarker(final LatLng latLng) {
        // 定义MarkerOptions,用于生成Marker覆盖物
        final MarkerOptions options = new MarkerOptions().
                position(latLng).draggable(false).
                animateType(MarkerOptions.MarkerAnimateType.jump).
                icon(mMarkerBitmap).yOffset(-10);
        // 在地图上添加Marker，并显示
        mMarkerOverlay = mBaiduMap.addOverlay(options);
    }

    /* --- POI Panel --- */

    void showPoiPanel() {
        // On phones the activity's own bottom panel is hidden while the POI panel is up; tablets
        // keep both visible.
        if (mParentBottomPanel != null) {
            if (!MapApplication.isTablet()) {
                mParentBottomPanel.hideBottomPanel();
            }

            if (mParentBottomPanel instanceof MapActivity) {
                ((MapActivity) mParentBottomPanel).setMicForPoi();
                ((MapActivity) mParentBottomPanel).hideBaiduCopyrightText();
            }
        }
        mPoiPanel.setVisibility(View.VISIBLE);
        if (shouldShowAdd()) {
            showAddPoiPanel();
        }

        // Lets the detail screen react to the panel appearing.
        if (mActivity instanceof PoiDetailActivity) {
            ((PoiDetailActivity) mActivity).poiPanelShown();
        }
    }

    public void closePoiPanel() {
        // The UI is only restored when the panel was visible, but the detail-screen notification
        // and pin removal below run either way.
        if (isPoiPanelShown()) {
            closeAddPoiPanel();
            mPoiPanel.setVisibility(View.GONE);
            if (mParentBottomPanel != null) {
                if (!MapApplication.isTablet()) {
                    mParentBottomPanel.showBottomPanel();
                }
                if (mParentBottomPanel instanceof MapActivity) {
                    ((MapActivity) mParentBottomPanel).setMicForOrdinary();
                    ((MapActivity) mParentBottomPanel).showBaiduCopyrightText();
                }
            }
        }

        if (mActivity instanceof PoiDetailActivity) {
            ((PoiDetailActivity) mActivity).poiPanelClosed();
            removeMarker();
        }
    }

    /**
     * Guarded so repeated calls load the animations only once.
     */
    void loadAnimation() {
        if (mEnterAnimation != null) {
            return;
        }

        mEnterAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.dock_bottom_enter);
        mEnterAnimation.setFillAfter(false);
        // The enter animation shows the panel (and the add panel when allowed) as soon as it
        // starts.
        mEnterAnimation.setAnimationListener(new PanelAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);

                mPoiPanel.setVisibility(View.VISIBLE);
                if (shouldShowAdd()) {
                    showAddPoiPanel();
                }
            }
        });

        mExitAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.dock_bottom_exit);
        mExitAnimation.setFillAfter(false);
        mExitAnimation.setAnimationListener(new PanelAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);

                mPoiPanel.setVisibility(View.GONE);
                if (mParentBottomPanel != null) {
                    if (!MapApplication.isTablet()) {
                        mParentBottomPanel.showBottomPanel();
                    }
                    if (mParentBottomPanel instanceof MapActivity) {
                        ((MapActivity) mParentBottomPanel).setMicForOrdinary();
                        ((MapActivity) mParentBottomPanel).showBaiduCopyrightText();
                    }
                }
            }
        });
    }

    /**
     * Subclasses call super so the panel's animation is always cleared when one ends.
     */
    abstract class PanelAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mPoiPanel.clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private boolean shouldShowAdd() {
        // Needs both the SHOW_ADD_POI flag and an add panel.
        return MeActivity.Flag.SHOW_ADD_POI.isTrue && mAddPoiPanel != null;
    }

    private void showAddPoiPanel() {
        if (mAddPoiPanel == null) {
            return;
        }

        mAddPoiPanel.setVisibility(View.VISIBLE);

        setAddPoiText();
    }

    private void setAddPoiText() {
        // Builds fresh data from the marker's Chinese name and coordinates so stripping the name
        // does not change mMarkerMapPoint; it requires a non-null marker point.
        MapPoint.Data data = new MapPoint.Data(mMarkerMapPoint.getZh().getName(),
                mMarkerMapPoint.getLat(), mMarkerMapPoint.getLon());

        // XXX: Remove [Reporter] User name suffix
        final PoiTranslator.PoiName poiName = PoiTranslator.PoiName.extract(data.getName());
        if (poiName != null) {
            data.setName(poiName.base);
        }

        // Wrapping the data as a MapPoint yields the Uyghur name shown in the second box.
        final MapPoint mapPoint = new MapPoint(data, null);
        mAddTitleZh.setText(mapPoint.getZh().getName());
        mAddTitleUg.setText(mapPoint.getUg().getName());
    }

    private void closeAddPoiPanel() {
        if (mAddPoiPanel == null) {
            return;
        }

        mAddPoiPanel.setVisibility(View.GONE);
    }

    /* --- Getter/Setter --- */

    public MapPoint getMarkerMapPoint() {
        return mMarkerMapPoint;
    }

    public void setMarkerMapPoint(MapPoint mapPoint) {
        mMarkerMapPoint = mapPoint;
    }

    public boolean isPoiPanelShown() {
        // Panel visibility is the single source for whether the POI panel counts as shown.
        return mPoiPanel.getVisibility() == View.VISIBLE;
    }

    /* --- Logic --- */

    @Override
    public void onSortedDataListRetrieved(final ArrayList<MapPoint.Data> sortedDataList) {
        // Posted to the UI thread because the adapter update changes views; nothing happens while
        // the add panel is not allowed.
        mActivity.runOnUiThread(() -> {
            if (shouldShowAdd()) {
                ((QuickAdapter) mAddPoiList.getAdapter()).updateItemList(sortedDataList);
            }
        });
    }

    @Override
    public void onTargetRetrieved(final MapPoint.Data data) {
        // If the selection was cleared, a placeholder is rebuilt at the returned data's
        // coordinates before the data is applied.
        if (mMarkerMapPoint == null) {
            mMarkerMapPoint = new MapPoint(getTempName(), data.getLat(), data.getLon());
        }
        mMarkerMapPoint.setZh(data);
        mMarkerMapPoint.fillUgFromZh();
        showPoint();
    }

    private void showPoint() {
        // Every retrieval path ends here: action buttons, panel, label overlay, then distance
        // lines.
        mPoiActionPanel.setTarget(mMarkerMapPoint).setButtonLook();

        showPoiPanel();

        showInfoOverlay();

        if (mActivity instanceof MapActivity) {
            ((MapActivity) mActivity).showDistanceLineToSelectedLocation();
        }
    }

    @Override
    public void onTargetRetrieved(final MapPoint poi) {
        if (mMarkerMapPoint == null) {
            mMarkerMapPoint = new MapPoint(getTempName(), poi.getZh().getLat(), poi.getZh().getLon());
        }
        mMarkerMapPoint.setZh(poi.getZh());
        mMarkerMapPoint.setUg(poi.getUg());
        showPoint();
    }

    private void showInfoOverlay() {
        if (mInfoOverlay != null) {
            mInfoOverlay.remove();
            mInfoOverlay = null;
        }

        // Blank names fall back to the coordinate text, e.g. lon 87.6 and lat 43.8 give "87.6,
        // 43.8".
        final Poi poi = BDConverter.toPoi(mMarkerMapPoint);
        final String location = poi.lon + ", " + poi.lat;
        if (TextUtils.isEmpty(poi.nameUg)) {
            poi.nameUg = location;
        }
        if (TextUtils.isEmpty(poi.nameZh)) {
            poi.nameZh = location;
        }
        poi.color = "FF1976D2";

        // The label background uses the same blue as the text colour with alpha 0x80.
        final OverlayOptions options = PoiOverlay.textAsIcon(poi, mActivity, Color.parseColor("#801976D2"));
        if (options instanceof MarkerOptions) {
            ((MarkerOptions) options).yOffset((int) (-1.2 * PoiOverlay.getIconOffset(mActivity, poi)));
        }

        mInfoOverlay = mBaiduMap.addOverlay(options);
    }

    private void openPoiDetailPage() {
        // Does nothing when no point is selected, e.g. after a swipe down.
        if (mMarkerMapPoint == null) {
            return;
        }

        PoiDetailActivity.start(mActivity, mCenter, mMarkerMapPoint, this.mPoiInfoPanel.getReportableBaidupoi());
    }

    @Override
    public void onSwipeUp() {
        openPoiDetailPage();
    }

    @Override
    public void onSwipeDown() {
        closePoiPanel();
        removeMarker();
        setMarkerMapPoint(null);
    }

    @Override
    public void onSwipeLeft() {
        openPoiDetailPage();
    }

    @Override
    public void onSwipeRight() {
        openPoiDetailPage();
    }

    @Override
    public void onTap() {
        openPoiDetailPage();
    }

    /* --- Share --- */

    public void shareTo(ShareDialog.To to) {
        // Sharing goes through the action panel, which holds the current target.
        if (mPoiActionPanel != null) {
            mPoiActionPanel.shareTo(to);
        }
    }

    private String getTempName() {
        return TEMP_NAME;
    }
}
