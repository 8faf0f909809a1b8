/*
 * Lets the user pick an origin, a destination, optional waypoints and a travel mode, then hands
 * them to a route screen, an external map app, a share dialog or a QR-scan share. The MapPoint
 * fields fromPlace, toPlace and waypoints are shared state: intent extras, picker results,
 * favourites taps and the swap button write them, and refreshLabels renders them into the from/to
 * views. Picker screens are started with request codes 449, 59 and 60, and the route screen with
 * 0; onActivityResult uses those codes to decide which field to fill. Each picked place is also
 * saved as a LINE visit, which then reappears in the favourites list read from the database.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.utils.DistanceUtil;
import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.data.Visited;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.QrResultListener;
import app.ui.QrScanDialog;

import app.data.AppUtils;
import app.data.QrInvite;
import app.data.VisitedWithArea;

import app.bridge2.EncodeBridge;
import app.bridge2.ShareBridge;

import app.map2.MapPoint;
import app.map2.PoiMapUtils;

import app.core.BaseListAdapter;
import app.core.LocaleManager;
import app.core.MapNavigator;
import app.core.PermissionHelper;
import app.core.RemoteApi;
import app.core.ShareHandler;

import app.map.ServerApi;

import app.pay.WeChatUtil;

/**
 * 线路界面
 *
 */
public class LineActivity extends BaseActivity implements View.OnClickListener, ShareDialogFragment.ShareCallback, ShareDialogFragment.ScanCallback, QrResultListener {
    
    /**
     * One-shot flag set by the four-argument startFor and read in onCreate, which clears it before
     * clicking the route button so a later launch does not auto-route again.
     */
    public static boolean autoRouteOnOpen = false;

    
    public enum TravelMode {
        WALK,    // 步行
        CAR,     // 驾车
        BICYCLE, // 骑行
        BUS;     // 公交
        
        /**
         * Builds a new array on each call, in declaration order: WALK, CAR, BICYCLE, BUS.
         */
        public static TravelMode[] allModes() {
            return new TravelMode[]{WALK, CAR, BICYCLE, BUS};
        }
    }
    
    public WeChatUtil wxUtil;
    /**
     * Intermediate stops passed to RouteActivity; filled from intent extras, the route screen's
     * result or the waypoint picker, and emptied by removeWaypoint.
     */
    public List<MapPoint> waypoints = new ArrayList<>();
    public MapPoint fromPlace;
    public MapPoint toPlace;
    /**
     * Starts as CAR in onCreate and changes only through setTravelMode, which compares against it
     * to know which button to reset.
     */
    public TravelMode travelMode;
    public HashMap<TravelMode, AwesomeTextView> modeButtons;
    public View carNavigationButton;
    public TextView fromView, toView;
    public View routeButton, shareButton;
    public View gaodeButton;
    public View baiduButton;
    public AwesomeTextView walkButton, carButton, bicycleButton, busButton;
    
    public BaseListAdapter<app.data.VisitedWithArea> favoriteAdapter;
    public BaseListAdapter<MapPoint> waypointAdapter;  // 途经点适配器
    /**
     * Adapter position of the favourite chosen as destination, or -1 when none; convert paints
     * that row with the selection color.
     */
    public int selectedFavoriteIndex = -1;
    /**
     * True for Uyghur or Kazakh locales; picks Uyghur-script names, addresses and label affixes,
     * and is re-read in onResume.
     */
    public boolean useUyghurLabels;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Number of completed flash cycles; restoreRunnable stops rescheduling once it reaches 4.
     */
    public int highlightTicks;
    /**
     * Copy of the destination view's background taken before the first flash, so each restore can
     * put back the look it had before any highlight.
     */
    public Drawable originalToBackground;

    /**
     * Shows the yellow highlight, then schedules restoreRunnable 220 ms later; skipped once the
     * activity is finishing so no new cycle starts.
     */
    public final Runnable highlightRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing() || toView == null) {
                return;
            }
            highlightToField();
            handler.postDelayed(restoreRunnable, 220);
        }
    };

    /**
     * Restores the background and counts one cycle; with ticks starting at 0 it reschedules after
     * 0, 1, 2 and 3 and stops at 4, giving four yellow flashes of 220 ms each, 120 ms apart.
     */
    public final Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            if (toView == null) {
                return;
            }
            restoreToBackground();
            highlightTicks++;
            if (highlightTicks < 4) {
                handler.postDelayed(highlightRunnable, 120);
            }
        }
    };

    /**
     * Opens the screen with no extras, so the destination stays empty and the origin falls back to
     * the current location.
     */
    public static void start(Activity self) {
        if(self == null) return;

        try {
            Intent intent = new Intent(self, LineActivity.class);
            self.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The origin is optional but the destination is required; each point is written under the
     * "-from" or "-to" suffix that getIntentData reads back with MapPoint.get.
     */
    public static void startFor(Activity self, MapPoint from, MapPoint to) {
        if(self == null) return;
        if(to == null) return;

        try {
            Intent intent = new Intent(self, LineActivity.class);
            if (from != null) {
                from.putInto(intent, "-from");
            }
            to.putInto(intent, "-to");
            self.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the flag in the static field before delegating, so onCreate of the new instance sees
     * it.
     */
    public static void startFor(Activity self, MapPoint from, MapPoint to, boolean autoRouteOnOpen) {
        if(self == null) return;
        if(to == null) return;

        try {
            LineActivity.autoRouteOnOpen = autoRouteOnOpen;
            startFor(self, from, to);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_line;
    }
    
    @Override
    public void getIntentData() {
        try {
            Intent intent = getIntent();
            if (intent == null) return;
            
            // 获取起始点
            fromPlace = MapPoint.get(intent, "-from");
            // An origin without Chinese data is dropped, so onCreate replaces it with the current
            // location.
            if (fromPlace != null && fromPlace.getZh() == null) {
                fromPlace = null;
            }
            
            // 获取目标点
            toPlace = MapPoint.get(intent, "-to");
            // Without a destination the waypoint extras are not read at all.
            if (toPlace == null) {
                return;
            }
            
            // 获取途经点
            int waypointCount = intent.getIntExtra("waypoints", 0);
            waypoints.clear();
            for (int i = 0; i < waypointCount; i++) {
                MapPoint waypoint = MapPoint.get(intent, "waypoint_" + i);
                if (waypoint != null) {
                    waypoints.add(waypoint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Stops when the base class reports a failed setup, before any view lookup.
            if (!isOnCreateOk()) return;

            useUyghurLabels = LocaleManager.isUgOrKk(this);
            // Keeps an origin already set by getIntentData and otherwise uses the application's
            // current location, which may itself be null.
            fromPlace = (fromPlace == null) ? getMapApplication().getMyLocation() : fromPlace;
            travelMode = TravelMode.CAR;
        
            // 初始化视图
            walkButton = findViewById(R.id.by_walk);
            carButton = findViewById(R.id.by_car);
            bicycleButton = findViewById(R.id.by_bicycle);
            busButton = findViewById(R.id.by_bus);
            fromView = findViewById(R.id.from);
            toView = findViewById(R.id.to);
            routeButton = findViewById(R.id.route_button);
            shareButton = findViewById(R.id.share);
            carNavigationButton = findViewById(R.id.car_navigation_button);
            baiduButton = findViewById(R.id.baidu_button);
            gaodeButton = findViewById(R.id.gaode_button);
            
            // 检查必要的视图是否存在
        if (walkButton == null || carButton == null || bicycleButton == null || busButton == null || 
            fromView == null || toView == null || routeButton == null || shareButton == null) {
            return;
        }
        
        // 初始化UI
        refreshLabels();
        
        // 设置途经点列表
        setupWaypointList();
        
        // 应用语言相关的文本
        applyLocalizedTexts();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            // 初始化交通方式按钮映射
            modeButtons = new HashMap<>();
            modeButtons.put(TravelMode.WALK, walkButton);
            modeButtons.put(TravelMode.CAR, carButton);
            modeButtons.put(TravelMode.BICYCLE, bicycleButton);
            modeButtons.put(TravelMode.BUS, busButton);
            
            // 设置交通方式按钮点击监听
            for (AwesomeTextView button : modeButtons.values()) {
                if (button != null) {
                    button.setOnClickListener(this);
                }
            }
            
            // 设置交换按钮点击监听
            View exchangeIcon = findViewById(R.id.exchange_icon);
            // Looks up the same ids as fromView and toView; tapping them opens the place picker
            // via onClick.
            View fromButton = findViewById(R.id.from);
            View toButton = findViewById(R.id.to);
            View receiveButton = findViewById(R.id.receive);
            
            if (exchangeIcon != null) exchangeIcon.setOnClickListener(this);
            if (fromButton != null) fromButton.setOnClickListener(this);
            if (toButton != null) toButton.setOnClickListener(this);
            
            // 设置添加途经点按钮点击监听
            View addWaypointButton = findViewById(R.id.add_waypoint_button);
            if (addWaypointButton != null) {
                addWaypointButton.setOnClickListener(this);
            }
            
            // 设置导航按钮点击监听
            if (routeButton != null) routeButton.setOnClickListener(this);
            if (shareButton != null) shareButton.setOnClickListener(this);
            if (carNavigationButton != null) carNavigationButton.setOnClickListener(this);
            if (baiduButton != null) baiduButton.setOnClickListener(this);
            if (gaodeButton != null) gaodeButton.setOnClickListener(this);
            if (receiveButton != null) receiveButton.setOnClickListener(this);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // 初始化收藏列表
        RecyclerView favoriteListView = null;
        try {
            favoriteListView = findViewById(R.id.visited_list);
            if (favoriteListView != null) {
                favoriteListView.setLayoutManager(new LinearLayoutManager(this));
                favoriteListView.addItemDecoration(new DividerItemDecoration(this,
                        DividerItemDecoration.VERTICAL));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rows show Visited records joined with their area; name and address follow the current
        // language flag, and tapping the name or address makes that place the destination.
        favoriteAdapter = new BaseListAdapter<app.data.VisitedWithArea>() {
            @Override
            public int getItemLayoutId(int index) {
                return R.layout.item_favorite;
            }
            
            @Override
            public void convert(app.core.BaseListAdapter.ItemViewHolder holder, app.data.VisitedWithArea data, final int position) {
                // 直接使用数据中已有的字段
                String name;
                String address;
                
                if (useUyghurLabels) {
                    name = data.visited.nameUg;
                    address = data.getAddress(true);
                } else {
                    name = data.visited.nameZh;
                    address = data.getAddress(false);
                }
                
                holder.setText(R.id.fav_name, name);
                holder.setText(R.id.address, address);
                
                // 设置选中状态背景
                View itemView = holder.itemView;
                // Only the selected row gets the light green color; others are explicitly reset to
                // white because recycled row views keep the background they had before.
                if (position == selectedFavoriteIndex) {
                    itemView.setBackgroundColor(0xFFE8F5E9);
                } else {
                    itemView.setBackgroundColor(0xFFFFFFFF);
                }
                
                // 显示删除按钮
                android.view.View deleteView = holder.getView(R.id.fav_delete);
                deleteView.setVisibility(android.view.View.VISIBLE);
                
                // 设置点击事件
                View.OnClickListener clickListener = v -> {
                    // One listener serves all three views, telling delete from select by the
                    // clicked view's id.
                    if (v.getId() == R.id.fav_delete) {
                        // 点击删除按钮 - 删除收藏记录
                        MapApplication.database().visitedDao().delete(data.visited);
                        favoriteAdapter.getItemList().remove(position);
                        selectedFavoriteIndex = -1;
                        favoriteAdapter.notifyDataSetChanged();
                    } else {
                        // 点击地点名称或地址 - 只选择地点，不自动导航
                        toPlace = MapPoint.fromVisitedWithArea(data);
                        refreshLabels();
                        // 添加选中状态
                        int oldSelectedIndex = selectedFavoriteIndex;
                        selectedFavoriteIndex = position;
                        // Rebinds the old and new rows so only one row shows the selection color
                        // at a time.
                        if (oldSelectedIndex != -1) {
                            favoriteAdapter.notifyItemChanged(oldSelectedIndex);
                        }
                        favoriteAdapter.notifyItemChanged(selectedFavoriteIndex);
                        startHighlight();
                        showSelectedFavoriteToast(data);
                    }
                };
                
                // 设置点击事件
                holder.getView(R.id.fav_name).setOnClickListener(clickListener);
                holder.getView(R.id.address).setOnClickListener(clickListener);
                holder.getView(R.id.fav_delete).setOnClickListener(clickListener);
            }
        };
        
        if (favoriteListView != null) {
            favoriteListView.setAdapter(favoriteAdapter);
        }
        refreshFavorites();

        // Runs the same checks as a manual tap, so a missing destination or a too-short trip still
        // shows a toast instead of opening RouteActivity.
        if(autoRouteOnOpen) {
            autoRouteOnOpen = false;
            routeButton.performClick();
        }
    }

    //-----------------------------------------
    // 职责：方法
    //-----------------------------------------
    
    public final void refreshFavorites() {
        // 重新加载收藏列表
        List<app.data.VisitedWithArea> allFavorites = getDatabase().visitedDao().findAllWithArea();
        // Replaces the whole list; any selectedFavoriteIndex kept from before is not adjusted to
        // the new contents.
        favoriteAdapter.updateItemList(allFavorites);
    }
    
    /**
     * Renders the origin and destination text; an empty string is shown when a point is null or
     * has no data for the current language.
     */
    public final void refreshLabels() {
        try {
            if (fromView == null || toView == null || routeButton == null || shareButton == null) {
                return;
            }
            
            // Chinese labels put a prefix before the origin name, while Uyghur/Kazakh labels add a
            // suffix after it, so exactly one of the two is non-empty.
            String fromPrefix = useUyghurLabels ? "" : "从";
            String fromSuffix = useUyghurLabels ? "دىن" : "";
            
            // 设置起始点和目标点标签
            String fromLabel = (fromPlace != null && fromPlace.getData(useUyghurLabels) != null)
                    ? (fromPrefix + getPlaceLabel(fromPlace) + fromSuffix)
                    : "";
            fromView.setText(fromLabel);
            
            String toLabel = (toPlace != null && toPlace.getData(useUyghurLabels) != null)
                    ? getPlaceLabel(toPlace)
                    : "";
            toView.setText(toLabel);
            
            // 显示按钮
            boolean enable = (fromPlace != null && toPlace != null);
            // The route, share and car-navigation buttons are made visible whether or not both
            // points are set; each click handler checks the points itself.
            routeButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            View carBtn = carNavigationButton;
            if (carBtn != null) {
                carBtn.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确保有乌语名称：如果ug为空但zh不为空，从zh填充
     */
    public final void ensureUgName(MapPoint place) {
        if (place == null) return;
        if (place.getZh() == null) return;  // 没有中文名，无法填充
        
        // 确保有乌语名称：如果乌语为空但有中文，从中文填充
        if (place.getUg() == null || TextUtils.isEmpty(place.getUg().getName())) {
            place.fillUgFromZh();
        }
    }

    /**
     * Only the button of the new mode and the button of the previous mode are restyled; a repeated
     * tap on the current mode returns early and changes nothing.
     */
    public final void setTravelMode(TravelMode mode) {
        if (travelMode == mode) return;
        
        // 更新UI状态
        for (Map.Entry<TravelMode, AwesomeTextView> entry : modeButtons.entrySet()) {
            if (entry.getKey() == mode) {
                entry.getValue().setBootstrapBrand(DefaultBootstrapBrand.PRIMARY);
                entry.getValue().setBackground(getResources().getDrawable(R.drawable.rounded));
            } else if (entry.getKey() == travelMode) {
                entry.getValue().setBackground(null);
                entry.getValue().setBootstrapBrand(DefaultBootstrapBrand.SECONDARY);
            }
        }
        
        travelMode = mode;
    }

    
    /**
     * Chinese mode reads only the Chinese data; Uyghur/Kazakh mode reads the Uyghur data after
     * filling it from Chinese. Either way a point recognised by isCurrentLocation shows a
     * localized "my location" text instead of its stored name.
     */
    public final String getPlaceLabel(MapPoint place) {
        if (place == null) {
            return "";
        }
        if (!useUyghurLabels) {
            // 中文模式：只取中文名
            MapPoint.PointData zhData = place.getZh();
            if (zhData == null) return "";
            // 检查是否是当前位置，如果是则显示"我的位置"
            if (isCurrentLocation(place)) {
                return getString(R.string.my_current_location_zh);
            }
            String name = zhData.getDisplayName();
            return AppUtils.flatten(name);
        } else {
            // 乌语/哈语模式：只取乌语名（确保有ug名）
            ensureUgName(place);
            MapPoint.PointData data = place.getData(true);
            if (data == null) return "";
            // 检查是否是当前位置/我的位置，如果是则显示"我的位置"
            if (isCurrentLocation(place)) {
                // Kazakh has its own wording taken from LocaleManager.uiText; Uyghur uses the
                // string resource.
                if (LocaleManager.isKk(this)) {
                    return LocaleManager.uiText(this, "当前位置", "ھازىرقى ئورنۇم", "قازىرگى ورنىم");
                }
                return getString(R.string.my_location);
            }
            String name = AppUtils.flatten(data.getDisplayName());
            // Falls back to the plain name when the flattened display name is empty.
            return TextUtils.isEmpty(name) ? AppUtils.flatten(data.getName()) : name;
        }
    }
    /**
     * Only the endpoints swap; the waypoint list keeps its order.
     */
    public final void swapFromTo() {
        MapPoint tmp = fromPlace;
        fromPlace = toPlace;
        toPlace = tmp;
        refreshLabels();
    }
    
    /**
     * 显示选中收藏后的提示，引导用户点击导航按钮进行导航
     */
    public final void showSelectedFavoriteToast(app.data.VisitedWithArea data) {
        // The shown name falls back from the visited name to the area address, then to a generic
        // phrase, so the toast always has some text.
        if (data == null || data.visited == null) return;
        
        String actualName;
        if (useUyghurLabels) {
            actualName = data.visited.nameUg;
            if (TextUtils.isEmpty(actualName)) {
                actualName = data.getAddress(true);
            }
        } else {
            actualName = data.visited.nameZh;
            if (TextUtils.isEmpty(actualName)) {
                actualName = data.getAddress(false);
            }
        }
        if (TextUtils.isEmpty(actualName)) {
            actualName = LocaleManager.uiText(this, "该地点", "بۇ ئورۇن", "\u043e\u0441\u0649 \u0648\u0631\u0649\u0646");
        }
        showToast(LocaleManager.uiText(this,
                "已选择「" + actualName + "」，请根据需要开始导航",
                "\u00ab" + actualName + "\u00bb \u062a\u0627\u0644\u0644\u0627\u0646\u062f\u0649\u060c \u0626\u06d0\u06be\u062a\u0649\u064a\u0627\u062c\u0649\u06ad\u0649\u0632\u063a\u0627 \u0642\u0627\u0631\u0627\u067e \u064a\u0648\u0644 \u0628\u0627\u0634\u0644\u0649\u062a\u0649\u06ad",
                "\u00ab" + actualName + "\u00bb ta\u0144land\u0131, qajet\u0456\u0144\u0456zge qarab jol bastap j\u00far\u0456\u0144\u0456z"), Toast.LENGTH_LONG);
    }

    /**
     * Clearing every pending message restarts the flash cleanly when the user selects again
     * mid-animation; it also drops anything else posted on this handler.
     */
    public final void startHighlight() {
        if (toView == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        highlightTicks = 0;
        handler.post(highlightRunnable);
    }

    public final void highlightToField() {
        if (toView == null) {
            return;
        }
        // The background is captured once, before the first yellow is applied. Copying through
        // ConstantState matters because View.setBackgroundColor can recolor a ColorDrawable
        // background in place, which would otherwise turn the saved original yellow too.
        if (originalToBackground == null) {
            Drawable background = toView.getBackground();
            if (background != null) {
                if (background.getConstantState() != null) {
                    originalToBackground = background.getConstantState().newDrawable(getResources()).mutate();
                } else {
                    originalToBackground = background.mutate();
                }
            }
        }
        toView.setBackgroundColor(0xFFFFEB3B);
    }

    public final void restoreToBackground() {
        if (toView == null) {
            return;
        }
        // Sets a fresh copy each time so the saved drawable itself never becomes the view's
        // background and is not recolored by the next flash. If no background was captured, the
        // view keeps the yellow.
        if (originalToBackground != null) {
            Drawable.ConstantState constantState = originalToBackground.getConstantState();
            if (constantState != null) {
                toView.setBackground(constantState.newDrawable(getResources()).mutate());
            } else {
                toView.setBackground(originalToBackground);
            }
        }
    }
    
    /**
     * 应用语言相关的文本和提示
     */
    public final void applyLocalizedTexts() {
        try {
            BootstrapButton carNav = findViewById(R.id.car_navigation_button);
            BootstrapButton route = findViewById(R.id.route_button);
            BootstrapButton baidu = findViewById(R.id.baidu_button);
            BootstrapButton gaode = findViewById(R.id.gaode_button);
            BootstrapButton receive = findViewById(R.id.receive);
            BootstrapButton share = findViewById(R.id.share);
            BootstrapButton addWp = findViewById(R.id.add_waypoint_button);
            if (LocaleManager.isZh(this)) {
                if (toView != null) toView.setHint("请设置目的地");
                if (walkButton != null) walkButton.setText("步行");
                if (bicycleButton != null) bicycleButton.setText("骑行");
                if (busButton != null) busButton.setText("公交");
                if (carButton != null) carButton.setText("驾车");
                if (carNav != null) carNav.setText("汽车导航");
                if (route != null) route.setText("线路规划");
                if (baidu != null) baidu.setText("百度地图");
                if (gaode != null) gaode.setText("高德地图");
                if (receive != null) receive.setText("QR接收");
                if (share != null) share.setText("分享路线");
                if (addWp != null) addWp.setText("添加跨线途经点");
            } else if (LocaleManager.isKk(this)) {
                if (toView != null) toView.setHint("请设置目的地\nمەنزىلىڭىزدى بۇ جەردەن بەلگىلەڭىز");
                if (walkButton != null) walkButton.setText("步行\n\u062c\u0627\u064a\u0649\u0645\u06d5\u0646\u06d5\u0646");
                if (bicycleButton != null) bicycleButton.setText("骑行\nولوسىپەد");
                if (busButton != null) busButton.setText("公交\nاتوبۋس");
                if (carButton != null) carButton.setText("驾车\nكولىكپەن");
                if (carNav != null) carNav.setText("汽车导航\nكولىكتە جول باشلاش");
                if (route != null) route.setText("线路规划\nجول جوسپارلاۋ");
                if (baidu != null) baidu.setText("百度地图\nبايدۋ كارتاسى");
                if (gaode != null) gaode.setText("高德地图\nگاودە كارتاسى");
                if (receive != null) receive.setText("QR接收\nQR قابىلداۋ");
                if (share != null) share.setText("分享路线\nجولدى ورتاقلاستىرۋ");
                if (addWp != null) addWp.setText("添加跨线途经点\n\u0643\u0648\u0644 \u062c\u0648\u0644 \u0633\u0627\u067e\u0627\u0631 \u0646\u0648\u0642\u062a\u0649\u0633\u0649\u0646 \u0642\u0648\u0633\u0649\u06cb");
            } else {
                if (toView != null) toView.setHint("بۇ يەردىن بارىدىغان مەنزىلنى بېكىتىڭ");
                if (walkButton != null) walkButton.setText("步行\nپىيادە");
                if (bicycleButton != null) bicycleButton.setText("骑行\nتوكسىكلىت");
                if (busButton != null) busButton.setText("公交\nئاپتوبۇس");
                if (carButton != null) carButton.setText("驾车\nماشىنا");
                if (carNav != null) carNav.setText("汽车导航\nماشىندا يول باشلاش");
                if (route != null) route.setText("线路规划\n يول باشلاش");
                if (baidu != null) baidu.setText("百度地图\nبەيدۇ خەرىتە");
                if (gaode != null) gaode.setText("高德地图\nگاۋدې خەرىتە");
                if (receive != null) receive.setText("QR \nقوبۇللاش");
                if (share != null) share.setText("分享路线\nھەمبەھىرلەش");
                if (addWp != null) addWp.setText("添加跨线途经点\n\u0626\u0627\u0631\u0649\u0644\u0649\u0642\u0642\u0627 \u0626\u06c6\u062a\u06d5\u0631 \u064a\u0648\u0644 \u0642\u0648\u0634\u06c7\u0634");
            }
        } catch (Exception e) {
            // 如果设置文本失败，不影响主要功能
        }
    }
    
    @Override
    public boolean needLocationAndGps() {
        return true;
    }
    
    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }
    
    @Override
    public boolean shouldLogin() {
        return false;
    }

    //-----------------------------------------
    // 职责：接口实现
    //-----------------------------------------

    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        if (id == R.id.by_walk) {
            setTravelMode(TravelMode.WALK);
        } else if (id == R.id.by_car) {
            setTravelMode(TravelMode.CAR);
        } else if (id == R.id.by_bicycle) {
            setTravelMode(TravelMode.BICYCLE);
        } else if (id == R.id.by_bus) {
            setTravelMode(TravelMode.BUS);
        } else if (id == R.id.exchange_icon) {
            swapFromTo();
        } else if (id == R.id.from) {
            // The origin picker gets the current location, the current origin as the point being
            // edited, and the destination as the other end; empty fields fall back to the current
            // location, which may be null.
            MapPoint myLocation = MapApplication.getStatic().getMyLocation();
            MapPoint currentFrom = fromPlace == null ? MapApplication.getStatic().getMyLocation() : fromPlace;
            MapPoint currentTo = toPlace == null ? MapApplication.getStatic().getMyLocation() : toPlace;
            PoiSuggestActivity.startForResult(this, myLocation, currentFrom, currentTo, 449);
        } else if (id == R.id.to) {
            MapPoint myLocation = MapApplication.getStatic().getMyLocation();
            MapPoint currentTo = toPlace == null ? MapApplication.getStatic().getMyLocation() : toPlace;
            MapPoint currentFrom = fromPlace == null ? MapApplication.getStatic().getMyLocation() : fromPlace;
            // The destination picker gets the same values as the origin picker with the edited and
            // opposite points swapped; request code 59 makes onActivityResult write toPlace.
            PoiSuggestActivity.startForResult(this, myLocation, currentTo, currentFrom, 59);
        } else if (id == R.id.add_waypoint_button) {
            // 添加跨线途经点：只能在起点和终点之间选择
            if (toPlace == null) {
                showToast(LocaleManager.uiText(this, "请先选择目的地", "ئاۋۋال بارىدىغان مەنزىلنى تاللاڭ", "\u0627\u0644\u062f\u0649\u0645\u06d5\u0646\u06d5\u0646 \u0628\u0627\u0631\u0649\u0644\u0627\u062a\u0649\u0646 \u0645\u06d5\u0646\u0632\u0649\u0644\u0649\u06ad\u0649\u0632\u062f\u0649 \u062a\u0627\u0644\u062f\u0627\u06ad\u0649\u0632"));
                return;
            }
            // 起点：优先用 fromPlace，为空则用 MyLocation，再为空或城市为空时改用目的地
            MapPoint from = fromPlace != null ? fromPlace : MapApplication.getStatic().getMyLocation();
            if (from == null) {
                from = toPlace;
            }
            if (from != null && from.getZh() != null) {
                String city = from.getZh().getCity();
                if (city == null || city.trim().isEmpty()) {
                    from = toPlace;
                }
            }
            PoiSuggestActivity.startForResult(this, from, from, toPlace, 60);
        } else if (id == R.id.route_button) {
            if (toPlace == null) {
                showToast(LocaleManager.uiText(this, "请先选择目的地", "بارىدىغان مەنزىلنى تاللاپ ئاندىن كونۇپكىنى بېسىڭ", "\u0645\u06d5\u0646\u0632\u0649\u0644\u0649\u06ad\u0649\u0632\u062f\u0649 \u062a\u0627\u0644\u0644\u0627\u067e\u060c \u0633\u0648\u0646\u062f\u0627\u0646 \u0633\u0648\u0646 \u062a\u06c7\u064a\u0645\u06d5\u0646\u0649 \u0628\u0627\u0633\u0649\u06ad\u0649\u0632"));
                return;
            }
            MapPoint from = fromPlace != null ? fromPlace : MapApplication.getStatic().getMyLocation();
            if (from == null) {
                showToast(LocaleManager.uiText(this, "无法确定当前位置", "ھازىرقى ئورۇنىڭىزنى بەلگىلەش مەغلۇپ بولدى", "حازىرعى ورىنىڭىزدى انىقتاۋ ساتسىز بولدى"));
                return;
            }
            // Distances come from the Baidu map utility in meters. For example, 3 m between the
            // points stops with the same-place toast, and 350,000 m in WALK mode stops with the
            // too-far toast, while any other mode continues.
            double dist = DistanceUtil.getDistance(PoiMapUtils.toLatLng(from), PoiMapUtils.toLatLng(toPlace));
            if (dist < 5) {
                showToast(LocaleManager.uiText(this, "起点和终点相同，无需导航", "\u0633\u0649\u0632\u0646\u0649\u06ad \u0628\u0627\u0631\u0649\u062f\u0649\u063a\u0627\u0646 \u0626\u0648\u0631\u0646\u0649\u06ad\u0649\u0632 \u0628\u0649\u0644\u06d5\u0646 \u062a\u06c7\u0631\u06cb\u0627\u062a\u0642\u0627\u0646 \u0626\u0648\u0631\u0646\u0649\u06ad\u0649\u0632 \u0628\u0649\u0631 \u0626\u0648\u0631\u06c7\u0646\u060c \u064a\u0648\u0644 \u0628\u0627\u0634\u0644\u0649\u062a\u0649\u0634 \u0628\u0649\u06be\u0627\u062c\u06d5\u062a", "بارىلاتىن ورىنىڭىز مەن تۇرعان ورىنىڭىز بىر، جول باشلاش قاجەتسىز"));
                return;
            }
            TravelMode mode = travelMode;
            if (mode == TravelMode.WALK && dist > 300000) {
                showToast(getString(R.string.too_long_to_walk));
                return;
            }
            // Request code 0 makes onActivityResult read back the edited waypoint list from the
            // route screen.
            RouteActivity.startForResult(this, from, toPlace, waypoints, mode, 0);
        } else if (id == R.id.share) {
            if (toPlace == null) {
                showToast(LocaleManager.uiText(this, "请先选择目的地", "بارىدىغان مەنزىلنى تاللاپ ئاندىن كونۇپكىنى بېسىڭ", "\u0645\u06d5\u0646\u0632\u0649\u0644\u0649\u06ad\u0649\u0632\u062f\u0649 \u062a\u0627\u0644\u0644\u0627\u067e\u060c \u0633\u0648\u0646\u062f\u0627\u0646 \u0633\u0648\u0646 \u062a\u06c7\u064a\u0645\u06d5\u0646\u0649 \u0628\u0627\u0633\u0649\u06ad\u0649\u0632"));
                return;
            }
            // Unlike the route branch, sharing writes the current location into fromPlace itself,
            // so the fallback persists for later labels and shares.
            if (fromPlace == null) {
                fromPlace = MapApplication.getStatic().getMyLocation();
            }
            if (fromPlace == null) {
                showToast(LocaleManager.uiText(this, "无法确定当前位置", "ھازىرقى ئورۇنىڭىزنى بەلگىلەش مەغلۇپ بولدى", "حازىرعى ورىنىڭىزدى انىقتاۋ ساتسىز بولدى"));
                return;
            }
            showShareDialog();
        } else if (id == R.id.car_navigation_button) {
            if (toPlace == null) {
                showToast(LocaleManager.uiText(this, "请先选择目的地", "بارىدىغان مەنزىلنى تاللاپ ئاندىن كونۇپكىنى بېسىڭ", "\u0645\u06d5\u0646\u0632\u0649\u0644\u0649\u06ad\u0649\u0632\u062f\u0649 \u062a\u0627\u0644\u0644\u0627\u067e\u060c \u0633\u0648\u0646\u062f\u0627\u0646 \u0633\u0648\u0646 \u062a\u06c7\u064a\u0645\u06d5\u0646\u0649 \u0628\u0627\u0633\u0649\u06ad\u0649\u0632"));
                return;
            }
            if (fromPlace == null) {
                fromPlace = MapApplication.getStatic().getMyLocation();
            }
            if (fromPlace == null) {
                showToast(LocaleManager.uiText(this, "无法确定当前位置", "ھازىرقى ئورۇنىڭىزنى بەلگىلەش مەغلۇپ بولدى", "حازىرعى ورىنىڭىزدى انىقتاۋ ساتسىز بولدى"));
                return;
            }
            // This button starts the QR-scan share flow rather than a map app: shareByScan checks
            // camera permission and then opens the scanner, whose result reaches onQrOk.
            shareByScan();
        } else if (id == R.id.receive) {
            try {
                if (!MapApplication.getStatic().isLoggedIn()) {
                    showToast(LocaleManager.uiText(this,
                            "Please log in to show your receive QR code",
                            "QR قوبۇللاش ئۈچۈن تىزىمغا كىرىڭ",
                            "QR \u0642\u0627\u0628\u0649\u0644\u062f\u0627\u06cb \u06c7\u0634\u0649\u0646 \u0627\u0644\u062f\u0649\u0645\u06d5\u0646\u06d5\u0646 \u062a\u0649\u0632\u0649\u0645\u06af\u06d5 \u0643\u0649\u0631\u0649\u06ad\u0649\u0632"));
                    return;
                }
                // The QR text needs a logged-in user with positive ids; a null or empty result
                // stops before opening the web page.
                String qrtext = buildReceiveQrText();
                if (qrtext == null || qrtext.isEmpty()) {
                    showToast(LocaleManager.uiText(this,
                            "Could not generate QR code",
                            "QR كود ھاسىل قىلىش مەغلۇپ بولدى",
                            "QR كود جاراتۋ ساتسىز بولدى"));
                    return;
                }
                // Appends the encoded QR text to the URL returned by ServerApi.getUrl and shows it
                // in WebActivity.
                WebActivity.start(this,
                        ServerApi.getUrl("me/receive") + "&qrtext=" + qrtext,
                        getString(R.string.receive));
            } catch (Exception e) {
                showToast(LocaleManager.uiText(this,
                        "QR receive failed: " + e.getMessage(),
                        "QR قوبۇللاش مەغلۇپ بولدى: " + e.getMessage(),
                        "QR قابىلداۋ ساتسىز بولدى: " + e.getMessage()));
            }
        } else if (id == R.id.baidu_button) {
            if (toPlace == null) {
                showToast(LocaleManager.uiText(this, "请先选择目的地", "بارىدىغان مەنزىلنى تاللاپ ئاندىن كونۇپكىنى بېسىڭ", "\u0645\u06d5\u0646\u0632\u0649\u0644\u0649\u06ad\u0649\u0632\u062f\u0649 \u062a\u0627\u0644\u0644\u0627\u067e\u060c \u0633\u0648\u0646\u062f\u0627\u0646 \u0633\u0648\u0646 \u062a\u06c7\u064a\u0645\u06d5\u0646\u0649 \u0628\u0627\u0633\u0649\u06ad\u0649\u0632"));
                return;
            }
            MapPoint from = fromPlace != null ? fromPlace : MapApplication.getStatic().getMyLocation();
            if (from == null) {
                showToast(LocaleManager.uiText(this, "无法确定当前位置", "ھازىرقى ئورۇنىڭىزنى بەلگىلەش مەغلۇپ بولدى", "حازىرعى ورىنىڭىزدى انىقتاۋ ساتسىز بولدى"));
                return;
            }
            // Uses the same origin fallback as the route button, without the distance checks.
            MapNavigator.openBaiduMap(this, from, toPlace);
        } else if (id == R.id.gaode_button) {
            if (toPlace == null) {
                showToast(LocaleManager.uiText(this, "请先选择目的地", "بارىدىغان مەنزىلنى تاللاپ ئاندىن كونۇپكىنى بېسىڭ", "\u0645\u06d5\u0646\u0632\u0649\u0644\u0649\u06ad\u0649\u0632\u062f\u0649 \u062a\u0627\u0644\u0644\u0627\u067e\u060c \u0633\u0648\u0646\u062f\u0627\u0646 \u0633\u0648\u0646 \u062a\u06c7\u064a\u0645\u06d5\u0646\u0649 \u0628\u0627\u0633\u0649\u06ad\u0649\u0632"));
                return;
            }
            MapPoint from = fromPlace != null ? fromPlace : MapApplication.getStatic().getMyLocation();
            if (from == null) {
                showToast(LocaleManager.uiText(this, "无法确定当前位置", "ھازىرقى ئورۇنىڭىزنى بەلگىلەش مەغلۇپ بولدى", "حازىرعى ورىنىڭىزدى انىقتاۋ ساتسىز بولدى"));
                return;
            }
            MapNavigator.openGaodeMap(this, from, toPlace);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理路线页返回的途经点
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            int waypointCount = data.getIntExtra("waypoints", 0);
            waypoints.clear();
            for (int i = 0; i < waypointCount; i++) {
                MapPoint waypoint = MapPoint.get(data, "waypoint_" + i);
                if (waypoint != null) {
                    waypoints.add(waypoint);
                }
            }
            refreshWaypointList();
            return;
        }
        
        if (resultCode != RESULT_OK) {
            return;
        }
        
        // Every picker returns its chosen point under "_TARGET"; Uyghur data is filled from
        // Chinese before the point is stored.
        MapPoint another = MapPoint.get(data, "_TARGET");
        another.fillUgFromZh();  // 确保有乌语名称

        // 根据请求代码设置相应的地点
        if (requestCode == 449) {
            fromPlace = another;
        } else if (requestCode == 59) {
            toPlace = another;
        } else if (requestCode == 60) {
            // 添加途经点时，需要在起点和终点之间
            if (isValidWaypoint(another)) {
                waypoints.add(another);
                refreshWaypointList();
                showToast(LocaleManager.uiText(this, "途经点添加成功", "ئۆتەر نۇقتا مۇۋەپپەقىيەتلىك قوشۇلدى", "ساپار نوقتىسى ساتتى قوسىلدى"));
            } else {
                showToast(LocaleManager.uiText(this, "途经点需在起点和终点之间", "ئۆتەر نۇقتا باشلانغۇچ ۋە مەنزىل ئوتتۇرىسىدا بولۇشى كېرەك", "ساپار نوقتىسى باستاۋ نۇقتاسى مەنەن مەنزىل اراسىندا بولۋى كەرەك"));
            }
        }
        
        refreshLabels();
        // The picked point is recorded as a LINE visit even when a waypoint is rejected, then the
        // favourites list is reloaded so it appears there.
        Visited.saveVisited(getDatabase().visitedDao(), another.toVisited(), Visited.VisitType.LINE);
        refreshFavorites();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        boolean previousUyghurMode = useUyghurLabels;
        // Re-read on each resume because the language may have changed while another screen was
        // open.
        useUyghurLabels = LocaleManager.isUgOrKk(this);

        MapPoint myLoc = MapApplication.getStatic().getMyLocation();
        // An origin that is empty or sits on the old location fix is replaced by the fresh current
        // location; a user-picked origin elsewhere is kept.
        if (myLoc != null && (fromPlace == null || isAtMyLocation(fromPlace))) {
            fromPlace = myLoc;
        }
        // Rows already bound in the old language are rebound only when the language actually
        // changed.
        if (previousUyghurMode != useUyghurLabels && favoriteAdapter != null) {
            favoriteAdapter.notifyDataSetChanged();
            refreshWaypointList();
        }
        // 重新应用语言文本
        refreshLabels();
        applyLocalizedTexts();
    }
    
    @Override
    public void onDestroy() {
        // Clears pending flash callbacks so none run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public WeChatUtil getWxUtil() {
        // Created lazily on first request and reused afterwards.
        if (wxUtil == null) {
            wxUtil = new WeChatUtil();
        }
        return wxUtil;
    }

    @Override
    public void onQrOk(String json) {
        if (json != null) {
            json = json.trim();
        }
        // 解析二维码数据
        QrInvite invite = QrInvite.parse(json);
        // Unparseable text ends the flow and shows the raw scanned text.
        if (invite == null) {
            showToast(LocaleManager.uiText(this,
                    "Invalid route QR code:\n" + json,
                    "\u0626\u0649\u0646\u0627\u06cb\u06d5\u062a\u0633\u0649\u0632 \u0644\u0649\u0646\u064a\u06d5 QR:\n" + json,
                    "جارامسىز جول QR:\n" + json));
            return;
        }

        // 检查二维码有效期
        if (invite.ago() > 913) {
            showToast(LocaleManager.uiText(this,
                    invite.ago() + " 二维码已过期:\n" + json,
                    invite.ago() + " ئىناۋەتسىز:\n" + json,
                    invite.ago() + " QR ۋاقتى ئۆتكەن:\n" + json));
        }

        // 发送路线分享请求
        RemoteApi.shareByScan(fromPlace, toPlace, invite, result -> showShareResult(result));
    }



    @Override
    public void onQrFail(String qr) {
    }

    //-----------------------------------------
    // 职责：其它
    //-----------------------------------------

    /**
     * 判断地点是否在当前位置
     * @param place 要判断的地点
     * @return true表示是当前位置，false表示不是
     */
    public final boolean isCurrentLocation(MapPoint place) {
        if (place == null) {
            return false;
        }

        // 优先判断：地点是否在当前位置（坐标匹配）
        if (isAtMyLocation(place)) {
            return true;
        }

        // 获取所有位置名称
        String zhName = place.getZh() != null ? place.getZh().getName() : "";
        String zhDisplayName = place.getZh() != null ? place.getZh().getDisplayName() : "";
        String ugDisplayName = place.getUg() != null ? place.getUg().getDisplayName() : "";

        // 检查所有可能的名称字段
        return matchesCurrentLocationName(zhName, zhDisplayName) || matchesCurrentLocationName(zhName, ugDisplayName);
    }

    /**
     * Checks the Chinese name against the resource string and two literals, then the display name
     * against the same literals, two string resources and two Uyghur literals; an empty display
     * name ends with false after the literal check.
     */
    public final boolean matchesCurrentLocationName(String zhName, String displayName) {
        String currentZh = getString(R.string.my_current_location_zh);
        if (!TextUtils.isEmpty(zhName)) {
            if (currentZh != null && currentZh.equals(zhName)) {
                return true;
            }
            if ("当前位置".equals(zhName) || "我的位置".equals(zhName)) {
                return true;
            }
        }

        if ("当前位置".equals(displayName) || "我的位置".equals(displayName)) {
            return true;
        }
        if (TextUtils.isEmpty(displayName)) {
            return false;
        }
        return displayName.equals(getString(R.string.my_location))
                || displayName.equals(getString(R.string.my_current_location))
                || "ھازىرقى ئورنۇم".equals(displayName)
                || "ھازىرقى ئورۇن".equals(displayName);
    }

    /**
     * 判断POI是否与当前位置重叠
     * 使用坐标来判断
     */
    public final boolean isAtMyLocation(MapPoint place) {
        if (place == null) {
            return false;
        }

        MapPoint myLocation = MapApplication.getStatic().getMyLocation();
        if (myLocation == null) {
            return false;
        }

        if (place == myLocation) {
            return true;
        }

        final double coordinateThreshold = 0.00001;
        return Math.abs(place.getLat() - myLocation.getLat()) < coordinateThreshold
                && Math.abs(place.getLon() - myLocation.getLon()) < coordinateThreshold;
    }

    /**
     * Needs both endpoints set and rejects a point within 50 m of either one. For example, 30 m
     * from the origin is rejected, while 60 m from the origin and 2 km from the destination is
     * accepted. Only the distance to each endpoint is tested.
     */
    public final boolean isValidWaypoint(MapPoint waypoint) {
        if (fromPlace == null || toPlace == null || waypoint == null) {
            return false;
        }
        double distToFrom = com.baidu.mapapi.utils.DistanceUtil.getDistance(
            PoiMapUtils.toLatLng(waypoint), PoiMapUtils.toLatLng(fromPlace));
        double distToTo = com.baidu.mapapi.utils.DistanceUtil.getDistance(
            PoiMapUtils.toLatLng(waypoint), PoiMapUtils.toLatLng(toPlace));
        return !(distToFrom < 50) && !(distToTo < 50);
    }
    
    //------------=====---------------------------------
    // 分享结果、二维码等方法
    //------------=====---------------------------------
    
    private void showShareResult(String result) {
        final String msg;
        if (!ShareBridge.isShareByScanSuccess(result)) {
            String failure = ShareBridge.shareByScanFailureMessage(result);
            if (null != failure)
                msg = LocaleManager.uiText(this,
                        "Send failed: " + failure,
                        getString(R.string.error) + ": " + failure,
                        "قاتەلىك: " + failure);
            else
                msg = LocaleManager.uiText(this,
                        "Send failed",
                        getString(R.string.error),
                        "قاتەلىك چىقتى");
        } else {
            msg = LocaleManager.uiText(this,
                    "发送成功", getString(R.string.sucessfully_sent), "جىبەرىلدى");
        }
        showToast(msg);
    }

    @Override
    public void shareByScan() {
        // 检查相机权限
        if (PermissionHelper.isCameraGranted(this)) {
            showQrDialog();
        } else {
            // 需要请求相机权限
            YesNoDialog.show(this, getString(R.string.grant_camera_permissions)).yesNoListener = (yes) -> {
                requestCameraPermission(yes);
            };
        }
    }

    @Override
    public void showShareDialog() {
        // Shows the share dialog; its target choice comes back through shareTo.
        ShareDialogFragment.newInstance().show(getSupportFragmentManager(), ShareDialogFragment.TAG);
    }

    @Override
    public void shareTo(ShareDialogFragment.ShareTarget target) {
        // ShareHandler.share takes the destination first and the origin second.
        new ShareHandler(this).share(toPlace, fromPlace, target);
    }

    @Override
    public void showQrDialog() {
        // 使用QrScanDialog来处理扫描
        QrScanDialog qrScanDialog = new QrScanDialog();
        qrScanDialog.show(getSupportFragmentManager(), "QrDialog");
    }
    
    /**
     * 构建“显示QR”时要编码的文本。
     */
    public final String buildReceiveQrText() {
        try {
            User user = MapApplication.getStatic().user;
            if (user == null) return null;
            int userId = user.remoteId;
            int deviceId = user.deviceId;
            if (userId <= 0 || deviceId <= 0) return null;

            return EncodeBridge.encode(userId, deviceId, (int)(System.currentTimeMillis() / 1000));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the waypoint adapter once; items are numbered from 1 and show the Chinese address
     * whatever the language.
     */
    public final void setupWaypointList() {
        try {
            RecyclerView waypointListView = findViewById(R.id.waypoint_list);
            if (waypointListView != null) {
                waypointListView.setLayoutManager(new LinearLayoutManager(this));
                
                // 创建途经点适配器
                waypointAdapter = new BaseListAdapter<MapPoint>() {
                    @Override
                    public int getItemLayoutId(int index) {
                        return R.layout.item_waypoint;
                    }
                    
                    @Override
                    public void convert(BaseListAdapter.ItemViewHolder holder, MapPoint data, int position) {
                        try {
                            if (data != null && holder != null) {
                                // 设置途经点名称和序号（1、2、3...）
                                String name = useUyghurLabels && data.getUg() != null ? data.getUg().getName()
                                        : data.getZh() != null ? data.getZh().getName() : "";
                                holder.setText(R.id.waypoint_name, name);
                                holder.setText(R.id.waypoint_number, String.valueOf(position + 1));
                                
                                // 设置地址（使用中文地址）
                                String fallbackAddress = data.getZh() != null ? data.getZh().getAddress() : "";
                                holder.setText(R.id.waypoint_address, fallbackAddress);
                                
                                // 设置删除按钮点击事件
                                android.view.View removeView = holder.getView(R.id.remove_waypoint);
                                if (removeView != null) {
                                    // The position captured at bind time is passed to
                                    // removeWaypoint, which ignores positions out of range.
                                    removeView.setOnClickListener(v -> removeWaypoint(position));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                
                waypointListView.setAdapter(waypointAdapter);
                refreshWaypointList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes the waypoint list into the adapter and hides the list view entirely when it is empty,
     * so no blank area is left.
     */
    public final void refreshWaypointList() {
        if (waypointAdapter != null) {
            waypointAdapter.updateItemList(waypoints);
        }
        
        // 显示/隐藏途经点列表
        boolean hasWaypoint = !waypoints.isEmpty();
        RecyclerView waypointListView = findViewById(R.id.waypoint_list);
        if (waypointListView != null) {
            waypointListView.setVisibility(hasWaypoint ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Positions outside 0..size-1 are ignored.
     */
    public final void removeWaypoint(int position) {
        if (position >= 0 && position < waypoints.size()) {
            waypoints.remove(position);
            refreshWaypointList();
        }
    }


    
    /**
     * Opens the scanner only when every requested permission was granted; a denial does nothing.
     */
    private void onCameraPermissionResult(boolean allGranted, List<String> grantedPermissions, List<String> deniedPermissions) {
        if (allGranted) {
            // 相机权限授予成功，显示QR扫描对话框
            showQrDialog();
        }
    }

    /**
     * A "no" answer in the dialog skips the system permission request entirely.
     */
    private void requestCameraPermission(boolean yes) {
        if(yes) {
            // 请求相机权限
            PermissionHelper.cameraPermissions(this).request((allGranted, grantedPermissions, deniedPermissions) -> {
                onCameraPermissionResult(allGranted, grantedPermissions, deniedPermissions);
            });
        }
    }
}
