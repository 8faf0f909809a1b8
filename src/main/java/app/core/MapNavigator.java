/*
 * Launches driving directions from a source point to a destination point in an installed Baidu or
 * Gaode map app. Each open method first calls isPackageInstalled. If the app is missing, it shows
 * an install dialog whose positive button calls openMarket. Otherwise it formats the app's URI
 * scheme string and starts an ACTION_VIEW intent pinned to that package. Failures are caught and
 * reported through showToastSafely, which posts toasts to the UI thread, and the dialog and market
 * texts are picked per call from MapApplication.getStatic().isUg().
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import app.map2.MapPoint;

public class MapNavigator {
    
    public enum MapApp {
        BAIDU_MAP("com.baidu.BaiduMap", "بەيدۇ خەرىتە"),
        GAODE_MAP("com.autonavi.minimap", "گاۋدې خەرىتە"),
        AUTO("auto", "ئاپتوماتىك تاللاش");

        public final String packageName;
        public final String displayName;

        MapApp(String packageName, String displayName) {
            this.packageName = packageName;
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getPackageName() {
            return packageName;
        }

        /**
         * Builds a new array on every call, ordered Baidu, Gaode, AUTO, so a caller may modify it
         * without affecting other callers.
         */
        public static MapApp[] all() {
            return new MapApp[]{BAIDU_MAP, GAODE_MAP, AUTO};
        }
    }
    
    /**
     * Decides installation by whether getPackageInfo throws: a normal return means installed,
     * NameNotFoundException means not. Null arguments, a null PackageManager or any other
     * exception also give false, so callers treat every failure as not installed.
     */
    public static boolean isPackageInstalled(Activity activity, String pkgName) {
        if (activity == null || pkgName == null) {
            return false;
        }

        try {
            PackageManager packageManager = activity.getPackageManager();
            if (packageManager == null) {
                return false;
            }

            // Check if package is installed
            packageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Tries the market: scheme first, which starts only if some app handles it. If startActivity
     * throws, for example ActivityNotFoundException, it retries with the Play Store web URL, and
     * if that also throws it shows a toast.
     */
    public static void openMarket(String pkgName, Activity activity, DialogInterface dialog, int which) {
        try {
            // Try the app market first
            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + pkgName));
            activity.startActivity(marketIntent);
        } catch (Exception ex) {
            try {
                // Fallback to Google Play Store in browser
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
                activity.startActivity(browserIntent);
            } catch (Exception e) {
                showToastSafely(activity,
                    (MapApplication.getStatic() != null && MapApplication.getStatic().isUg())
                        ? "ئەپ بازىرى ياكى تور كۆرىگۈ ئېچىلغىلمىدى"
                        : "无法打开应用市场或浏览器");
            }
        }
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Toast.makeText needs a thread with a Looper, so code that may run off the main thread should
     * go through showToastSafely instead.
     */
    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The message names Gaode or Baidu only for their exact package ids and is generic for any
     * other value. The non-isUg message is the same for every pkgName. Any exception while
     * building or showing the dialog is printed and turned into a toast.
     */
    public static void showInstallDialog(Activity activity, String mapName, String pkgName) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(mapName);

            String msg;
            if (MapApplication.getStatic() != null && MapApplication.getStatic().isUg()) {
                if ("com.autonavi.minimap".equals(pkgName)) {
                    msg = "بىكىتكەن نىشانغا گاۋدې خەرىتىسى ئارقىلىق يول باشلىتىش ئۈچۈن گاۋدې خەرىتىسىنى قاچىلاڭ،";
                } else if ("com.baidu.BaiduMap".equals(pkgName)) {
                    msg = "بىكىتكەن نىشانغا بەيدۇ خەرىتىسى ئارقىلىق يول باشلىتىش ئۈچۈن بەيدۇ خەرىتىسىنى قاچىلاڭ،";
                } else {
                    msg = "بۇ خەرىتە قوللىنىشچان پىروگراممىسى قاچىلانمىغان، يول باشلاش ئىقتىدارى ئۈچۈن قاچىلىشىڭىزنى تەۋسىيە قىلىمىز.";
                }
            } else {
                msg = "未安装。为使用导航功能，建议安装此地图应用。";
            }
            builder.setMessage(msg);

            // The lambda captures pkgName, so the store page opened is for the same package the
            // dialog is about.
            builder.setPositiveButton(
                MapApplication.getStatic() != null && MapApplication.getStatic().isUg() ? "چۈشۈرۈش" : "应用商店",
                (MyDialogInterface, MyInt) -> openMarket(pkgName, activity, MyDialogInterface, MyInt)
            );

            builder.setNegativeButton(
                MapApplication.getStatic() != null && MapApplication.getStatic().isUg() ? "چىكىنىش" : "取消",
                (MyDialogInterface, MyInt) -> dismissDialog(MyDialogInterface, MyInt)
            );

            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            showToastSafely(activity,
                (MapApplication.getStatic() != null && MapApplication.getStatic().isUg())
                    ? "دىئالوگنى كۆرسىتىش مەغلۇپ بولدى"
                    : "对话框显示失败");
        }
    }

    public static void showToastSafely(Activity activity, String message) {
        // An absent or finishing activity cannot host a toast, so the message is dropped silently,
        // and any exception from posting is swallowed as well.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            // runOnUiThread runs the toast at once when already on the UI thread and otherwise
            // queues it.
            activity.runOnUiThread(() -> showToast(activity, message));
        } catch (Exception e) {
            // Ignored
        }
    }

    public static void openBaiduMap(Activity activity, MapPoint sourcePosition, MapPoint destPosition) {
        try {
            MapApp app = MapApp.BAIDU_MAP;
            
            // When Baidu is missing, the install dialog takes the place of navigation and no
            // intent is started.
            if (!isPackageInstalled(activity, app.getPackageName())) {
                showInstallDialog(activity, "بەيدۇ خەرىتىسى / 百度地图", app.getPackageName());
                return;
            }

            // %f writes six decimals, latitude first, so lat 39.9042 with lon 116.4074 becomes
            // origin=39.904200,116.407400.
            String baiduMapUrl = String.format(
                "baidumap://map/direction?origin=%f,%f&destination=%f,%f&mode=driving",
                sourcePosition.getLat(), sourcePosition.getLon(),
                destPosition.getLat(), destPosition.getLon()
            );

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(baiduMapUrl));
            // Setting the package keeps any other app from handling the baidumap URI.
            intent.setPackage(app.getPackageName());

            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToastSafely(activity, 
                "بەيدۇ خەرىتىسىنى ئېچىش مەغلۇپ بولدى");
        }
    }

    public static void openGaodeMap(Activity activity, MapPoint sourcePosition, MapPoint destPosition) {
        try {
            MapApp app = MapApp.GAODE_MAP;
            
            // As with Baidu, a missing app leads to the install dialog and the method returns
            // without building the route URI.
            if (!isPackageInstalled(activity, app.getPackageName())) {
                showInstallDialog(activity, "گاۋدې خەرىتىسى / 高德地图", app.getPackageName());
                return;
            }

            // Each point is sent as latitude, longitude and name, with the names URL-encoded and
            // a missing name sent empty.
            String gaodeMapUrl = String.format(
                "androidamap://route?sourceApplication=rawanyol&slat=%f&slon=%f&sname=%s&dlat=%f&dlon=%f&dname=%s&dev=0&t=0",
                sourcePosition.getLat(), sourcePosition.getLon(),
                sourcePosition.getName() == null ? "" : Uri.encode(sourcePosition.getName()),
                destPosition.getLat(), destPosition.getLon(),
                destPosition.getName() == null ? "" : Uri.encode(destPosition.getName())
            );

            // Uri.encode turns a name like "A & B" into "A%20%26%20B", so spaces and ampersands in
            // names cannot split the query parameters.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gaodeMapUrl));
            intent.setPackage(app.getPackageName());

            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToastSafely(activity, 
                "گاۋدې خەرىتىسىنى ئېچىش مەغلۇپ بولدى");
        }
    }
}
