/*
 * Reads the polyline of the active route from the navigation SDK's route result, keeps it in
 * static fields, and pushes it to the application object. refreshFromBaiduSdk fetches the route
 * info bundle and then calls applyToMapApplication. That method picks one route's points by
 * selectedRouteIndex and falls back to the last successful list when extraction fails. Callers may
 * also set the bundle and the index directly before calling applyToMapApplication.
 */
package app.core;

import android.os.Bundle;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteResultManager;
import com.jalroza.rawanyol.MapApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 从百度导航 SDK 读取当前路线折线点：
 * {@code BaiduNaviManagerFactory.getRouteResultManager().getRouteInfo()} → {@code "info_route_point"}，
 * 按选中路线索引取点后写入 {@link MapApplication#setCurrentRoutePoints}。
 */
public final class RoutePointsLoader {

    /** 日志 TAG */
    private static final String TAG = "NavRoutePointsLoader";
    /** 路线信息 Bundle 中路线点子 Bundle 的键名 */
    private static final String KEY_ROUTE_POINT = "info_route_point";

    // 当前选中的路线在 Bundle 内的条目 key（如 "0","1",...）
    public static int selectedRouteIndex = 0;
    /**
     * Sub-bundle whose keys are route index strings. It is replaced only when a fresh route info
     * bundle is obtained, so a failed refresh keeps the previous one.
     */
    public static Bundle routePointsBundle;
    /**
     * The last non-empty list that was applied. It is kept through later failures so it can serve
     * as the fallback.
     */
    public static List<LatLng> cachedRoutePoints;

    /**
     * 从 SDK 路线结果刷新路线点 Bundle，再按 {@link #selectedRouteIndex} 应用。
     */
    public static void refreshFromBaiduSdk() {
        // 用导航结果管理器取路线信息，再在 applyToMapApplication 内按索引取条目
        Bundle routeInfo = extractRouteInfo(BaiduNaviManagerFactory.getRouteResultManager());
        if (routeInfo != null) {
            // When routeInfo is null the old bundle stays, and applyToMapApplication still runs on
            // it.
            routePointsBundle = routeInfo.getBundle(KEY_ROUTE_POINT);
        }
        applyToMapApplication();
    }

    /** 设置选中路线索引（负数按 0 处理） */
    public static void setSelectedRouteIndex(int index) {
        // For example, -3 becomes 0. Indices past the available routes are not checked here;
        // extractRoutePoints falls back to key "0" for them.
        selectedRouteIndex = Math.max(0, index);
    }

    /** 设置路线点 Bundle */
    public static void setRoutePointsBundle(Bundle bundle) {
        routePointsBundle = bundle;
    }

    /**
     * 将 {@link #extractRoutePoints} 结果推到 {@link MapApplication#setCurrentRoutePoints}。
     */
    public static void applyToMapApplication() {
        MapApplication app = MapApplication.getStatic();
        if (app == null) {
            return;
        }
        // 按 selectedRouteIndex 从当前 bundle 取一条路线的点串；成功再写 cache + setCurrentRoutePoints
        List<LatLng> points = extractRoutePoints(routePointsBundle, selectedRouteIndex);
        if (points != null && !points.isEmpty()) {
            // The cached list is the copy returned by extractRoutePoints, not the bundle's own
            // list.
            cachedRoutePoints = points;
            app.setCurrentRoutePoints(points);
            Log.i(TAG, "route points applied: count=" + points.size() + " index=" + selectedRouteIndex);
            return;
        }
        // 本轮取点失败但已有上次成功缓存时，写入缓存
        if (cachedRoutePoints != null && !cachedRoutePoints.isEmpty()) {
            app.setCurrentRoutePoints(cachedRoutePoints);
            Log.w(TAG, "route points fallback cache count=" + cachedRoutePoints.size());
            return;
        }
        Log.w(TAG, "route points missing (bundle or index " + selectedRouteIndex + ")");
    }

    /**
     * 取路线索引对应的点列表；若索引对应不到则退回首条路线 key "0"。
     * 返回拷贝。
     */
    public static List<LatLng> extractRoutePoints(Bundle routeInfo, int selectedIndex) {
        if (routeInfo == null) {
            return null;
        }
        // 百度把多条路线各自点列表挂在 key=索引 上；优先按选中的路线取点
        ArrayList<LatLng> points = routeInfo.getParcelableArrayList(String.valueOf(selectedIndex));
        // 索引对应不到时尝试 "0"
        if (points == null || points.isEmpty()) {
            // Example: selectedIndex 2 looks up key "2". If that is absent or empty the "0" route
            // is used, and if that is empty too the result is null, never an empty list.
            points = routeInfo.getParcelableArrayList("0");
        }
        if (points == null || points.isEmpty()) {
            return null;
        }
        return new ArrayList<>(points);
    }

    /** 通过反射调用无参 getRouteInfo 取 Bundle */
    public static Bundle extractRouteInfo(IBNRouteResultManager manager) {
        if (manager == null) {
            return null;
        }
        try {
            // getRouteInfo is looked up by reflection as a public no-argument method. Any lookup
            // or invocation failure, and any result that is not a Bundle, gives null.
            Object routeInfo = manager.getClass().getMethod("getRouteInfo").invoke(manager);
            return routeInfo instanceof Bundle ? (Bundle) routeInfo : null;
        } catch (Throwable t) {
            return null;
        }
    }
}
