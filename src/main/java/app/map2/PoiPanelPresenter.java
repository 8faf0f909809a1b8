/*
 * Runs the bottom place card shown over a Baidu map. A long press or a travel place first goes
 * through prepareForLocation, which saves the map status, stores the coordinates, clears the old
 * marker and panel, and drops a new marker. A background thread then asks PoiPanelController for
 * details. The results come back through onTargetRetrieved, which updates the shared target and
 * shows the panel and label overlay, and through onSortedDataListRetrieved, which fills the
 * suggestion list of the optional add-place panel. Closing the panel gives the bottom panel back
 * to the host, and closing completely also clears the marker and target and restores the saved map
 * status.
 */
package app.map2;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Poi;
import com.jalroza.rawanyol.ui.BaseActivity;
import com.jalroza.rawanyol.ui.MapActivity;
import com.jalroza.rawanyol.ui.MeActivity;
import com.jalroza.rawanyol.ui.PoiActionPanel;
import com.jalroza.rawanyol.ui.PoiDetailActivity;
import com.jalroza.rawanyol.ui.PoiPanelController;
import com.jalroza.rawanyol.ui.ShareDialogFragment;

import app.core.BaseListAdapter;
import app.core.LocaleManager;
import app.core.PermissionHelper;
import app.core.RemoteApi;
import app.core.SearchQuotaGate;
import app.translate.PoiNameTranslator;

import java.util.ArrayList;
import java.util.Locale;

public class PoiPanelPresenter
        implements BaiduMap.OnMapLongClickListener,
        PoiPanelController.PoiResultListener,
        PoiPanelController.SwipeListener {

    /**
     * Buttons placed first on the map screen. refreshPoiActions orders these ahead of the rest and
     * hides dial, boundary and manage_images.
     */
    public static final int[] panelActionsCore = {
            R.id.route,
            R.id.fav,
            R.id.nearby,
            R.id.share
    };

    /**
     * reorderActions only looks up these ids, so any other child of the action layout is left out
     * once removeAllViews runs.
     */
    public static final int[] panelActionsAll = {
            R.id.route,
            R.id.fav,
            R.id.nearby,
            R.id.share,
            R.id.dial,
            R.id.boundary,
            R.id.manage_images
    };

    public final BaseActivity activity;
    public final MapPoint searchState;
    public final BaiduMap map;
    public ViewGroup panelView;
    public MapFragment2.BottomPanelHost bottomPanelHost;

    public PoiPanelController poiCard;
    public PoiActionPanel actionBar;


    // 地址边栏
    public ViewGroup addPoiPanel;
    public AwesomeTextView addPoiButton;
    public EditText titleUgInput;
    public EditText titleZhInput;
    public RecyclerView suggestList;

    public Overlay poiOverlay;

    /**
     * The current point. It is set by showPoiForTravelPlace, setTargetFromLatLng, the retrieval
     * callbacks and setMarkerMapPoint, and it becomes null after closePoiSelectionCompletely.
     */
    public MapPoint target; // 地址点信息目前放在这里

    public Animation enterAnimation;
    public Animation exitAnimation;

    /**
     * Loaded once in the constructor and reused by every addMarker call.
     */
    BitmapDescriptor mMarkerBitmap;



    /**
     * addPanel may be null. In that case bindAddPoiPanel leaves the input and list fields null and
     * isAddPoiEnabled stays false.
     */
    public PoiPanelPresenter(BaseActivity activity,
                             MapPoint searchState,
                             BaiduMap map,
                             ViewGroup panelView,
                             ViewGroup addPanel) {

        this.activity = activity;
        this.searchState = searchState;
        this.map = map;
        this.panelView = panelView;
        // 宿主未实现 BottomPanelHost 时为 null
        this.bottomPanelHost = activity instanceof MapFragment2.BottomPanelHost
                ? (MapFragment2.BottomPanelHost) activity
                : null;

        // 标注图标, 保存
        mMarkerBitmap = BitmapDescriptorFactory.fromResource((R.drawable.map_red_icons3));


        bindPanelViews();

        loadAnimation();
        bindAddPoiPanel(addPanel);
    }

    public final void bindPanelViews() {
        // The presenter registers as both result and swipe listener, so retrieval results and
        // gestures come back through this class's callbacks.
        poiCard = new PoiPanelController(panelView, searchState, this, panelView, this);

        // The weather card is looked up among the panel's siblings and is attached only when one
        // exists.
        if (panelView != null && panelView.getParent() instanceof ViewGroup) {
            View weatherCard = ((ViewGroup) panelView.getParent()).findViewById(R.id.weather_card);
            if (weatherCard != null) {
                poiCard.setWeatherCardView(weatherCard);
            }
        }
        actionBar = new PoiActionPanel(activity, searchState, panelView);

        if (panelView != null) {
            panelView.setOnClickListener(this::onPanelClicked);
        }
    }


    public final void bindAddPoiPanel(ViewGroup addPanel) {
        addPoiPanel = addPanel;

        // With no add panel, the fields below stay null. fillAddPoiFields and updateSuggestions
        // rely on that panel existing.
        if (addPanel == null) return;

        addPoiButton = addPoiPanel.findViewById(R.id.addRawanPoi);
        titleUgInput = addPoiPanel.findViewById(R.id.addTitleUg);
        titleZhInput = addPoiPanel.findViewById(R.id.addTitleZh);
        suggestList = addPoiPanel.findViewById(R.id.addPoiList);

        addPoiButton.setOnClickListener(this::onAddPoiClicked);



        // 地址列表布局
        suggestList.setLayoutManager(new LinearLayoutManager(activity));

        // 地址列表分隔线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        suggestList.addItemDecoration(itemDecoration);

        // 列表项
        suggestList.setAdapter(new BaseListAdapter<MapPoint.PointData>() {
            @Override
            public int getItemLayoutId(int viewType) {
                // 地址列表项布局
                return R.layout.item_suggest;
            }

            @Override
            public void convert(ItemViewHolder holder, MapPoint.PointData t, int position) {
                // Each row wraps the suggestion's data as the Zh side and derives the Ug side from
                // it. The distance to searchState is shown in metres after the Zh district.
                MapPoint point = new MapPoint(t, null);
                point.fillUgFromZh();

                holder.setText(R.id.title_ug, point.getUg().getName());
                holder.setText(R.id.title_zh, point.getZh().getName());
                holder.setText(R.id.region_ug, point.getUg().getDistrict());
                holder.setText(R.id.region_zh, point.getZh().getDistrict() + " " + PoiMapUtils.getDistance(searchState, point) + "m");

                // A single listener serves both title views, so tapping either title applies the
                // same suggestion.
                SuggestionClickListener listener = new SuggestionClickListener(point.getZh());
                holder.getView(R.id.title_ug).setOnClickListener(listener);
                holder.getView(R.id.title_zh).setOnClickListener(listener);
            }

            public class SuggestionClickListener implements View.OnClickListener{

                public final MapPoint.PointData point;

                public SuggestionClickListener(MapPoint.PointData t) {
                    this.point = t;
                }

                @Override
                public void onClick(View v) {

                    // applySuggestion must run first. It rewrites the target with the marker
                    // position and the trimmed name, and fillAddPoiFields then reads that updated
                    // target.
                    applySuggestion(point);
                    fillAddPoiFields();

                    poiCard
                            .setTargetData(point)
                            // 点击候选，更新 POI 卡片信息。
                            .fillText();


                    actionBar
                            .setTargetData(point)
                            .setButtonLook();
                }
            }
        });
    }



    public boolean isPoiPanelShown() {
        // panelView is dereferenced without a null check, so this needs a bound panel.
        return panelView.getVisibility() == View.VISIBLE;
    }

    private void onPanelClicked(View v) {
        openPoiDetail();
    }

    public final boolean isAddPoiEnabled() {
        // Requires both the user setting and an add panel. This guards every use of suggestList
        // and the title inputs.
        return MeActivity.Flag.SHOW_ADD_POI.isTrue
                && addPoiPanel != null;
    }

    public final void showAddPoiPanel() {
        if (addPoiPanel == null) return;

        addPoiPanel.setVisibility(View.VISIBLE);
        // 以 target 为基底。
        fillAddPoiFields();
    }

    public final void hideAddPoiPanel() {
        if (addPoiPanel == null) return;

        addPoiPanel.setVisibility(View.GONE);
    }

    public final void fillAddPoiFields() {
        // A fresh PointData is built from the target's Zh name and coordinates, so trimming the
        // name below leaves target unchanged. target must be non-null here.
        MapPoint.PointData initial = new MapPoint.PointData(
                target.getZh().getName(),
                target.getLat(),
                target.getLon()
        );
        // When extract returns a result, only its base part fills the inputs. Otherwise the full
        // name is kept.
        PoiNameTranslator.PoiName pn = PoiNameTranslator.PoiName.extract(initial.getName());
        if (null != pn) {
            initial.setName(pn.base);
        }

        MapPoint initialP = new MapPoint(initial, null);
        initialP.fillUgFromZh();

        titleZhInput.setText(initialP.getZh().getName());
        titleUgInput.setText(initialP.getUg().getName());
    }


    // 显示地址点弹窗
    public void showPoiPanel() {
        BaseActivity activity = this.activity;

        // 若宿主实现了BottomPanelHost，统一收起/显示底部面板
        if (this.bottomPanelHost != null) {
            bottomPanelHost.hideBottomPanel();

            // 若具象宿主兼容MapActivity，保留其业务细节封装（麦克风/版权/浮动按钮）
            if (bottomPanelHost instanceof MapActivity) {
                MapActivity mapActivity = (MapActivity) bottomPanelHost;
                mapActivity.setMicForPoi();
                mapActivity.hideBaiduCopyrightText();
                mapActivity.setBottomOverlayIconsVisible(false);
            }
        }

        if (activity instanceof MapActivity) {
            ((MapActivity) activity).setBottomOverlayIconsVisible(false);
        }

        // The add panel is shown only after the card is visible and only when isAddPoiEnabled
        // holds. It is then filled from target.
        panelView.setVisibility(View.VISIBLE);
        if (isAddPoiEnabled()) {
            showAddPoiPanel();
        }

        if (activity instanceof PoiDetailActivity) {
            PoiDetailActivity detailActivity = (PoiDetailActivity) activity;
            detailActivity.poiPanelShown();
        }

        // Only the map screen notifies its fragment and switches the action row to the core
        // layout.
        if (activity instanceof MapActivity) {
            MapFragment2 mapFragment = ((MapActivity) activity).getMapFragment();
            if (mapFragment != null) {
                mapFragment.onPoiSelectionPanelShown();
            }
            refreshPoiActions();
        }
    }

    public void showPoiForTravelPlace(double lat, double lng, String ugName, String zhName) {
        // A point at (0, 0) is treated as no location, and the method returns before touching the
        // marker or the panel.
        if (lat == 0 && lng == 0) {
            return;
        }

        LatLng latLng = new LatLng(lat, lng);
        prepareForLocation(latLng);

        // 不要在主线程访问网络数据库

        String ug = ugName != null ? ugName : "";
        String zh = zhName != null ? zhName : "";

        // Either branch fills an empty name from the other one. For example, ug "" and zh "X"
        // gives "X" for both, and ug "A" and zh "" gives "A" for both.
        boolean ugOrder = LocaleManager.isUgOrKk(activity);
        if (ugOrder) {
            String primaryZh = !zh.isEmpty() ? zh : (!ug.isEmpty() ? ug : "");
            String primaryUg = !ug.isEmpty() ? ug : primaryZh;
            ug = primaryUg;
            zh = primaryZh;
        } else {
            String primaryUg = !ug.isEmpty() ? ug : (!zh.isEmpty() ? zh : "");
            String primaryZh = !zh.isEmpty() ? zh : primaryUg;
            ug = primaryUg;
            zh = primaryZh;
        }

        // When both names are empty, the coordinates become the name. For example, lat 39.9 and
        // lng 116.4 give "39.90000, 116.40000", which is then copied to zh.
        if (ug.isEmpty()) {
            // Locale.US keeps a dot as the decimal mark whatever the device locale is.
            ug = String.format(Locale.US, "%.5f, %.5f", lat, lng);
        }
        if (zh.isEmpty()) {
            zh = ug;
        }

        MapPoint.PointData ugData = new MapPoint.PointData(ug, lat, lng);
        MapPoint.PointData zhData = new MapPoint.PointData(zh, lat, lng);

        this.target = new MapPoint(ugData, zhData);
        poiCard
                .setTarget(target)
                .fillText();
        actionBar
                .setTarget(target)
                .setButtonLook();

        showPoiPanel();
        showPoiOverlay();

        // The zoom is read here, before the thread starts, with 16 used when there is no map. The
        // thread takes its coordinates from mLatLng, which prepareForLocation set above.
        int zoomRank = map != null ? (int) map.getMapStatus().zoom : 16;
        final String ugText = ug;
        final String zhText = zh;
        new Thread(() -> retrieveTravelPoi(zoomRank, ugText, zhText)).start();
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        onMapLongClick(latLng, null);
    }

    public void onMapLongClick(LatLng latLng, String poiUid) {
        // 详情页不处理地图长按
        BaseActivity activity = this.activity;

        // The detail screen ignores long presses entirely.
        if (activity instanceof PoiDetailActivity) {
            return;
        }

        // 检查权限
        if (!PermissionHelper.isLocationGranted(this.activity) || !PermissionHelper.isStorageGranted(activity)) {
            String msg = !PermissionHelper.isLocationGranted(activity)
                    ? activity.getString(R.string.permission_hint_location)
                    : activity.getString(R.string.permission_hint_storage);
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            return;
        }

        // 搜索限额校验
        SearchQuotaGate.checkAndConsumeSearch(activity,
                () -> setTargetAndSearch(latLng, poiUid),
                this::showSearchLimitDialog
        );
    }

    private void setTargetAndSearch(LatLng latLng, String poiUid) {
        // 目标及地址列表准备
        prepareForLocation(latLng);

        setTargetFromLatLng(latLng, poiUid);
    }

    private void showSearchLimitDialog() {
        SearchQuotaGate.showSearchLimitExceededDialog(activity);
    }

    // 从地图生成一个地址点
    public final void setTargetFromLatLng(LatLng latLng, String poiUid) {
        // target gets the name "_" and the tapped coordinates. The retrieval callbacks then
        // replace its Zh and Ug data.
        this.target = new MapPoint("_", latLng.latitude, latLng.longitude);

        // 更新弹窗 —— 细节
        new Thread(() -> retrievePoiAt(latLng, poiUid)).start();
    }

    private void retrievePoiAt(LatLng latLng, String poiUid) {
        float zoom = map.getMapStatus().zoom;

        // The map's float zoom is truncated to an int before retrieval.
        poiCard.retrievePoi(latLng, (int) zoom, activity, poiUid);
    }

    private void retrieveTravelPoi(int zoom, String ugName, String zhName) {
        poiCard.retrievePoiForTravelPlace(this.mLatLng, zoom, activity, ugName, zhName);
    }


    // 回调函数
    @Override
    public void onTargetRetrieved(MapPoint.PointData data) {
        // target can be null here, for example after closePoiSelectionCompletely, so it is rebuilt
        // from the result's coordinates. This overload takes only Zh data and derives Ug from it.
        if (null == this.target) {
            this.target = new MapPoint("_", data.getLat(), data.getLon());
        }

        this.target.setZh(data);
        target.fillUgFromZh();
        showTarget();
    }

    @Override
    public void onTargetRetrieved(MapPoint point) {
        // This overload copies both the Zh and Ug sides from the result instead of deriving Ug.
        if (null == this.target) {
            this.target = new MapPoint("_",
                    point.getZh().getLat(),
                    point.getZh().getLon()
            );
        }
        this.target.setZh(point.getZh());
        this.target.setUg(point.getUg());
        showTarget();
    }

    @Override
    public void onSortedDataListRetrieved(ArrayList<MapPoint.PointData> list) {
        // Results arrive from the retrieval thread, so the adapter update is posted to the UI
        // thread.
        activity.runOnUiThread(()->updateSuggestions(list));
    }


    private void updateSuggestions(ArrayList<MapPoint.PointData> list) {
        // Skipped when add-place is off, which also keeps a null suggestList from being used.
        if (!isAddPoiEnabled())
            return;

        BaseListAdapter adapter = (BaseListAdapter) suggestList.getAdapter();
        adapter.updateItemList(list);
    }


    public final void showTarget() {
        // Only the action bar is refreshed here. The card's text is left as it is before the panel
        // and label overlay are shown.
        actionBar
                .setTarget(target)
                .setButtonLook();

        showPoiPanel();
        showPoiOverlay();
    }

    public final void showPoiOverlay() {
        // Any previous label is removed first, so at most one label overlay stays on the map.
        if (poiOverlay != null) {
            poiOverlay.remove();
            poiOverlay = null;
        }

        Poi poi = PoiMapUtils.toPoi(target);
        // 文本兜底，避免为空
        String llTxt = poi.lon + ", " + poi.lat;
        if (TextUtils.isEmpty(poi.nameUg)) poi.nameUg = llTxt;
        if (TextUtils.isEmpty(poi.nameZh)) poi.nameZh = llTxt;
        // 颜色兜底
        poi.color = "FF1976D2";

        int strokeColor = Color.parseColor("#801976D2");
        OverlayOptions opt =
                PoiLabel.textAsIcon(poi, this.activity, strokeColor);

        // 整体上移一点

        if (opt instanceof MarkerOptions) {
            // The label is lifted by 1.2 times the icon offset. For example, an offset of 40 gives
            // yOffset -48.
            int iconH = PoiLabel.getIconOffset(this.activity, poi);
            ((MarkerOptions) opt).yOffset(-(int)(iconH * 1.2));
        }

        poiOverlay = this.map.addOverlay(opt);
    }

    public MapPoint getMarkerMapPoint() {
        return target;
    }

    public void setMarkerMapPoint(MapPoint markerMapPoint) {
        this.target = markerMapPoint;
    }

    // 快捷菜单分享时用
    public void shareTo(ShareDialogFragment.ShareTarget target) {
        // 使用现有的actionBar分享能力
        if (actionBar != null) {
            actionBar.shareTo(target);
        }
    }



    public final void reorderActions(LinearLayout layout, int[] orderedIds) {
        // 记录现有按钮
        SparseArray<View> viewMap = new SparseArray<>(panelActionsAll.length);
        for (int id : panelActionsAll) {
            View child = layout.findViewById(id);
            if (child != null) {
                viewMap.put(id, child);
            }
        }
        layout.removeAllViews();
        // 指定顺序：先加入配置指定的按钮
        for (int id : orderedIds) {
            View child = viewMap.get(id);
            if (child != null) {
                layout.addView(child);
            }
        }
        // 剩余未显式列出的按钮，按 id 顺序加入
        for (int i = 0; i < viewMap.size(); i++) {
            int id = viewMap.keyAt(i);
            boolean already = false;
            for (int orderedId : orderedIds) {
                if (orderedId == id) {
                    already = true;
                    break;
                }
            }
            if (!already) {
                View child = viewMap.get(id);
                if (child != null) {
                    layout.addView(child);
                }
            }
        }
    }

    public final void setActionVisibility(LinearLayout layout, int id, int visibility) {
        View v = layout.findViewById(id);
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    /**
     * 所有按钮等分宽度
     */
    public final void equalizeActionWeights(LinearLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
                // Width 0 with weight 1 gives each child an equal share. GONE children take no
                // space, so the visible buttons split the row.
                llp.width = 0;
                llp.weight = 1f;
                child.setLayoutParams(llp);
            }
        }
    }

    // 恢复完整按钮顺序并等分宽度
    public final void resetActionButtons() {
        if (panelView == null) {
            return;
        }

        View container = panelView.findViewById(R.id.poiPanelActions);
        if (!(container instanceof LinearLayout)) {
            return;
        }

        LinearLayout layout = (LinearLayout) container;
        // The full button list is restored in its array order with equal widths. No visibility is
        // changed here.
        reorderActions(layout, panelActionsAll);
        equalizeActionWeights(layout);
        if (actionBar != null) {
            actionBar.setButtonLook();
        }
    }

    // 刷新快捷菜单顺序及显示隐藏
    public final void refreshPoiActions() {
        if (panelView == null) return;

        View container = panelView.findViewById(R.id.poiPanelActions);
        if (!(container instanceof LinearLayout)) return;

        LinearLayout layout = (LinearLayout) container;
        reorderActions(layout, panelActionsCore);
        equalizeActionWeights(layout);
        // The three extra buttons stay in the layout after the core ones but are hidden.
        setActionVisibility(layout, R.id.dial, View.GONE);
        setActionVisibility(layout, R.id.boundary, View.GONE);
        setActionVisibility(layout, R.id.manage_images, View.GONE);

        // 单行，使用常规高度
        container.setMinimumHeight(activity.getResources().getDimensionPixelSize(R.dimen.bottom_tabs_bar_height));
        container.setVisibility(View.VISIBLE);
    }

    /** 供外部触发：横竖屏切换等场景按最新配置重排 */
    public void refreshPoiActionButtonOrderForConfiguration() {
        // The buttons are rearranged only while the panel is visible and only on the map screen.
        if (isPoiPanelShown()) {
            if (activity instanceof MapActivity) {
                refreshPoiActions();
            }
        }
    }



    // 关闭地址点弹窗
    public void closePoiPanel() {
        BaseActivity activity = this.activity;

        // Teardown runs only for a visible panel. The detail-screen branch below runs either way.
        if (isPoiPanelShown()) {
            hideAddPoiPanel();

            this.panelView.setVisibility(View.GONE);

            if (activity instanceof MapActivity) {
                resetActionButtons();
            }

            if (bottomPanelHost != null) {
                bottomPanelHost.showBottomPanel();

                if (this.bottomPanelHost instanceof MapActivity) {
                    MapActivity mapActivity = (MapActivity) bottomPanelHost;
                    mapActivity.setMicForOrdinary();
                    mapActivity.showBaiduCopyrightText();
                    mapActivity.setBottomOverlayIconsVisible(true);
                }
            }

            if (activity instanceof MapActivity) {
                MapActivity mapActivity = (MapActivity) activity;
                mapActivity.setBottomOverlayIconsVisible(true);
                // 关闭面板时释放地图保持状态
                mapActivity.releaseMapHoldFromExternalPoint();

                MapFragment2 mapFragment = mapActivity.getMapFragment();
                if (mapFragment != null) {
                    mapFragment.onPoiSelectionPanelHidden();
                }
            }
        }

        if (activity instanceof PoiDetailActivity) {
            PoiDetailActivity detailActivity = (PoiDetailActivity) activity;
            detailActivity.poiPanelClosed();
            // On the detail screen, closing the panel also clears the marker, label and distance
            // lines.
            removeMarker();
        }
    }

    public void closePoiSelectionCompletely() {
        // The order is close the panel, remove marker and label, drop the target, then restore the
        // map status saved in prepareForLocation.
        closePoiPanel();
        removeMarker();
        setMarkerMapPoint(null);

        if (activity instanceof MapActivity) {
            MapFragment2 mapFragment = ((MapActivity) activity).getMapFragment();
            if (mapFragment != null) {
                mapFragment.restoreMapStatusAfterPoiSelection();
            }
        }
    }

    public void removeMarker() {
        // Clears the marker, the label overlay and, on the map screen, the distance lines.
        if (mMarkerOverlay != null) {
            mMarkerOverlay.remove();
        }

        removeOverlay();

        if (activity instanceof MapActivity) {
            ((MapActivity) activity).clearDistanceLines();
        }
    }


    /**
     * ShortcutPoiDetail模式下，点击面板直接进入目标地址详情页并忽略PoiDetail流程。
     */
    public final void openPoiDetail() {
        if (target == null) return;

        BaseActivity activity = this.activity;
        if (activity instanceof MapActivity) {
            // An active shortcut detail mode takes over, and the regular detail screen is not
            // opened.
            if (((MapActivity) activity).openShortcutMapPoiDetailIfActive(target)) {
                return;
            }
        }

        // 附带可上报的百度 POI
        PoiDetailActivity.start(activity, actionBar.getFrom(), target, poiCard.getReportableBaidupoi());
    }

    public final void addMarker(LatLng latLng) {
        // 添加一个标记在地图上。
        MarkerOptions option = new MarkerOptions().position(latLng) //必传参数。设置显示的位置，LatLng:地理坐标基本数据结构,纬度 latitude(-90~90度)和经度longitude(-180~180度)
                .draggable(false) //设置是否可拖动标志。
                .animateType(MarkerOptions.MarkerAnimateType.jump)
                .icon(mMarkerBitmap).yOffset(-10); //yOffset设置图标相对于覆盖物默认位置坐标在y轴的偏移量(int 类型 默认值0)

        // Only the latest marker is kept in this field. prepareForLocation removes the old one
        // before adding a new one.
        mMarkerOverlay = this.map.addOverlay(option);
    }

    Overlay mMarkerOverlay = null;

    LatLng mLatLng;

    public final void prepareForLocation(LatLng latLng) {
        // 保存地图状态，后续恢复地图的时候用
        if (activity instanceof MapActivity) {
            MapFragment2 mapFragment = ((MapActivity) activity).getMapFragment();
            if (mapFragment != null) {
                mapFragment.saveMapStatusBeforePoiSelection();
            }
        }

        // 保存输入
        this.mLatLng = latLng;

        // UI 清理
        removeMarker();
        closePoiPanel();

        // 标记新点
        addMarker(latLng);
    }

    public final void removeOverlay() {
        if (poiOverlay != null) {
            poiOverlay.remove();
            poiOverlay = null;
        }
    }
    private void onAddPoiClicked(View view) {
        // Sends the marked point with the user's edited Zh and Ug titles, plus the map zoom and
        // rotation truncated to ints.
        RemoteApi.addRawanPoi(
                getMarkerMapPoint(),
                titleZhInput.getText().toString(),
                titleUgInput.getText().toString(),
                (int)map.getMapStatus().zoom,
                (int)map.getMapStatus().rotate
        );

        hideAddPoiPanel();
    }


    public final void applySuggestion(MapPoint.PointData point) {
        // 位置信息更新

        point.setLat(mLatLng.latitude); // 使用地图标记的位置，而非数据库中的位置。
        point.setLon(mLatLng.longitude);


        // 去掉名称“尾巴”
        PoiNameTranslator.PoiName pn = PoiNameTranslator.PoiName.extract(point.getName());
        if (null != pn) {
            point.setName(pn.base);
        }


        target.setZh(point);

        target.fillUgFromZh();
    }

    /**
     * 使用指定地址点作为距离计算基准
     */
    public void applyFromLocationForDistance(MapPoint wgs84) {
        // A null point is ignored and leaves the current reference point in place.
        if (wgs84 == null) return;

        if (poiCard != null) {
            poiCard.setFrom(wgs84);
            // The card's text is refreshed only while it shows a place.
            if (isPoiPanelShown()) poiCard.fillText();
        }

        if (actionBar != null) {
            actionBar.setFrom(wgs84);
        }
    }

    @Override
    public void onSwipeUp() {
        // Swiping up, left or right and tapping all open the detail screen. Only swiping down
        // closes the selection completely.
        openPoiDetail();
    }

    @Override
    public void onSwipeDown() {
        // 下滑：完全关闭选点
        closePoiSelectionCompletely();
    }

    @Override
    public void onSwipeLeft() {
        openPoiDetail();
    }

    @Override
    public void onSwipeRight() {
        openPoiDetail();
    }

    @Override
    public void onTap() {
        openPoiDetail();
    }



    public void loadAnimation() {
        // Both animations load once. Only enterAnimation is checked, since the two are always
        // loaded together.
        if (enterAnimation != null) return;

        enterAnimation = AnimationUtils.loadAnimation(activity, R.anim.dock_bottom_enter);
        enterAnimation.setFillAfter(false);
        enterAnimation.setAnimationListener(new BaseAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                // Visibility is set when the animation starts so the entering motion can be seen.
                panelView.setVisibility(View.VISIBLE);
                if (isAddPoiEnabled()) {
                    showAddPoiPanel();
                }
            }
        });


        // 同时加载退出动画和监听器
        exitAnimation = AnimationUtils.loadAnimation(activity, R.anim.dock_bottom_exit);

        exitAnimation.setFillAfter(false);
        exitAnimation.setAnimationListener(new BaseAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                panelView.setVisibility(View.GONE);

                if (bottomPanelHost != null) {
                    bottomPanelHost.showBottomPanel();

                    if (bottomPanelHost instanceof MapActivity) {
                        MapActivity mapActivity = (MapActivity) bottomPanelHost;
                        mapActivity.setMicForOrdinary();
                        mapActivity.showBaiduCopyrightText();
                        mapActivity.setBottomOverlayIconsVisible(true);
                    }
                }

                if (activity instanceof MapActivity) {
                    ((MapActivity) activity).setBottomOverlayIconsVisible(true);
                }

            }
        });
    }


    /**
     * Subclasses call super so that clearAnimation runs on the panel when an animation ends.
     */
    public abstract class BaseAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            panelView.clearAnimation();
        }

        @Override public void onAnimationRepeat(Animation animation) {}
    }

}
