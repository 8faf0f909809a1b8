/*
 * Sends the user to one of two external map apps, chosen by the keys baidu and gaode, to pick a
 * place. openForPlacePick maps the key to a package and shows an install dialog leading to the
 * store if that package is missing. Otherwise it picks start coordinates, arms MapPickDelivery,
 * fires a view intent limited to the package and shows a hint toast. Labels switch language on
 * MapApplication's isUg() flag.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.WebActivity;

import app.map2.MapPoint;

/**
 * 外部地图 App 启动器：检测百度/高德是否安装，拉起地图选点模式。
 */
public final class MapAppLauncher {

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that becomes
     * false. A null activity, an empty name or a missing PackageManager also give false.
     */
    public static boolean isAppInstalled(Activity activity, String packageName) {
        if (activity == null || TextUtils.isEmpty(packageName)) return false;
        try {
            PackageManager pm = activity.getPackageManager();
            if (pm == null) return false;
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openMarketPage(Activity activity, MapNavigator.MapApp mapApp, DialogInterface dialog, int which) {
        try {
            // The market: scheme is tried first. If no activity handles it, the web store page is
            // opened, and a failure there is swallowed so the dialog click never throws.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mapApp.getPackageName())));
        } catch (Exception e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mapApp.getPackageName())));
            } catch (Exception e2) {}
        }
    }

    public static String getMapPackage(String app) {
        if ("baidu".equalsIgnoreCase(app)) return "com.baidu.BaiduMap";
        if ("gaode".equalsIgnoreCase(app)) return "com.autonavi.minimap";
        // Any key other than baidu or gaode, compared case-insensitively, gives null, and
        // openForPlacePick then returns with no feedback.
        return null;
    }

    public static String getPickLabel(Activity activity) {
        MapApplication ma = MapApplication.getStatic();
        return (ma != null && ma.isUg()) ? "ئورۇن تاللاش" : "选点";
    }

    public static void showInstallDialog(Activity activity, MapNavigator.MapApp app) {
        try {
            AlertDialog.Builder b = new AlertDialog.Builder(activity)
                .setTitle(app.getDisplayName())
                .setMessage(activity.getString(R.string.place_add_external_not_installed))
                .setPositiveButton(
                    (MapApplication.getStatic() != null && MapApplication.getStatic().isUg()) ? "چۈشۈرۈش" : "安装",
                    (dialog, which) -> openMarketPage(activity, app, dialog, which)
                )
                .setNegativeButton(
                    (MapApplication.getStatic() != null && MapApplication.getStatic().isUg()) ? "چىكىنىش" : "取消",
                    null
                );
            b.show();
        } catch (Exception e) {
            // If building or showing the dialog throws, the same not-installed message appears as
            // a long toast instead.
            Toast.makeText(activity, activity.getString(R.string.place_add_external_not_installed), Toast.LENGTH_LONG).show();
        }
    }

    public static void showLongPressHint(Activity activity) {
        MapApplication ma = MapApplication.getStatic();
        Toast.makeText(activity, (ma != null && ma.isUg()) ? "خەرىتىدە ئورۇننى ئۇزۇن باسىپ «ھەمبەھىر» → Rawanyol تاللاڭ" : "在地图中长按该位置，选择「分享」→ Rawanyol", Toast.LENGTH_LONG).show();
    }

    public static void openForPlacePick(WebActivity activity, String app, MapPoint seed) {
        if (activity == null || activity.isFinishing()) return;
        String pkg = getMapPackage(app);
        if (pkg == null) return;
        if (!isAppInstalled(activity, pkg)) {
            // Only baidu or gaode get here, since getMapPackage returned non-null, so the else
            // value stands for the baidu key.
            MapNavigator.MapApp mapApp = "gaode".equalsIgnoreCase(app) ? MapNavigator.MapApp.GAODE_MAP : MapNavigator.MapApp.BAIDU_MAP;
            showInstallDialog(activity, mapApp);
            return;
        }
        // A seed counts as usable when either coordinate is non-zero. So (0, 45.5) keeps the seed,
        // while a null seed or (0, 0) falls back to the fixed pair on this line and the next.
        double lat = (seed != null && (seed.getLat() != 0 || seed.getLon() != 0)) ? seed.getLat() : 39.9042;
        double lon = (seed != null && (seed.getLat() != 0 || seed.getLon() != 0)) ? seed.getLon() : 116.4074;
        // Start waiting for the picked place before launching the map app
        MapPickDelivery.begin(activity);
        try {
            Intent intent;
            if ("gaode".equalsIgnoreCase(app)) {
                String url = String.format("androidamap://viewMap?sourceApplication=rawanyol&poiname=%s&lat=%f&lon=%f&dev=0", Uri.encode(getPickLabel(activity)), lat, lon);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else {
                String url = String.format("baidumap://map/marker?location=%f,%f&title=%s&content=%s&coord_type=gcj02&src=rawanyol", lat, lon, Uri.encode(getPickLabel(activity)), Uri.encode(getPickLabel(activity)));
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            // Limiting the intent to the checked package keeps any other app that handles the same
            // scheme from receiving it.
            intent.setPackage(pkg);
            activity.startActivity(intent);
            showLongPressHint(activity);
        } catch (Exception e) {
            // Undoes begin when the launch throws, for example when nothing in the package handles
            // the URI, so no pick stays pending.
            MapPickDelivery.cancel();
            Toast.makeText(activity, activity.getString(R.string.place_add_external_open_failed), Toast.LENGTH_LONG).show();
        }
    }
}
