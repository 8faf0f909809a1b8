/*
 * Launches external map apps from an Activity for a route between two MapPoints, either in a taxi
 * mode or as plain navigation. callTaxi checks its inputs, resolves AUTO through
 * findAvailableTaxiService (BAIDU_MAP before GAODE_MAP) and hands off to a per-app method. That
 * method builds deep-link URIs and tries them in turn until startActivity returns without
 * throwing. showTaxiSelectionDialog lets the user pick among installed apps and then calls
 * callTaxi with that choice. openBaiduMap and openGaodeMap open navigation directly, or show an
 * install prompt linking to the app store when the app is missing. All members are static with no
 * mutable shared state, and user-facing errors become toasts or dialogs instead of propagating.
 */
package com.jalroza.rawanyol.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import app.map2.MapPoint;

import java.util.ArrayList;

/**
 * بەيدۇ ۋە گاۋدې خەرىتىسى ئارقىلىق تاكسى چاقىرىش ۋە يول باشلاش ياردەمچىسى
 */
public class TaxiServiceHelper {
    private static final String TAG = "TaxiServiceHelper";

    /**
     * تاكسى قوللىنىش پروگراممچى تۈرلىرى
     */
    public enum TaxiService {
        /**
         * Each constant pairs a package id, used both for the installed-app check and for
         * Intent.setPackage, with a label shown in the selection dialog and in callTaxi's failure
         * toast.
         */
        BAIDU_MAP("com.baidu.BaiduMap", "بەيدۇ خەرىتە"),
        GAODE_MAP("com.autonavi.minimap", "گاۋدې خەرىتە"),
        /**
         * No method here checks AUTO's package id against installed packages; callTaxi replaces
         * AUTO with BAIDU_MAP or GAODE_MAP before dispatching.
         */
        AUTO("auto", "ئاپتوماتىك تاللاش");

        private final String packageName;
        private final String displayName;

        TaxiService(String packageName, String displayName) {
            this.packageName = packageName;
            this.displayName = displayName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * خەرىتە قوللىنىش پروگراممىسىنى ئورنىتىش تەكلىپى دىئالوگىنى كۆرسىتىدۇ
     */
    private static void showInstallDialog(Activity activity, String serviceName, String packageName) {
        // The title is the given service name. When isUg() is true, the message is chosen by
        // comparing packageName with the two known package ids, with a generic text for any other
        // id; otherwise a single text is used. Any exception while building or showing the dialog
        // is caught and turned into a toast, so callers never see it.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(serviceName);

            if (MapApplication.getStatic() != null && MapApplication.getStatic().isUg()) {
                String msg = "com.autonavi.minimap".equals(packageName)
                    ? "بىكىتكەن نىشانغا گاۋدې خەرىتىسى ئارقىلىق يول باشلىتىش ئۈچۈن گاۋدې خەرىتىسىنى قاچىلاڭ،"
                    : "com.baidu.BaiduMap".equals(packageName)
                    ? "بىكىتكەن نىشانغا بەيدۇ خەرىتىسى ئارقىلىق يول باشلىتىش ئۈچۈن بەيدۇ خەرىتىسىنى قاچىلاڭ،"
                    : "بۇ خەرىتە قوللىنىشچان پىروگراممىسى قاچىلانمىغان، يول باشلاش ئىقتىدارى ئۈچۈن قاچىلىشىڭىزنى تەۋسىيە قىلىمىز.";
                builder.setMessage(msg);
            } else {
                String msg = "未安装。为使用导航功能，建议安装此地图应用。";
                builder.setMessage(msg);
            }

            builder.setPositiveButton(MapApplication.getStatic() != null && MapApplication.getStatic().isUg() ? "چۈشۈرۈش" : "应用商店", (d, w) -> {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    activity.startActivity(i);
                } catch (Exception e) {
                    try {
                        String browserPkg = "https://play.google.com/store/apps/details?id=" + packageName;
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(browserPkg)));
                    } catch (Exception e2) {
                        showToast(activity, MapApplication.getStatic() != null && MapApplication.getStatic().isUg() ? "ئەپ بازىرى ياكى تور كۆرىگۈ ئېچىلغىلمىدى" : "无法打开应用市场或浏览器");
                    }
                }
            });
            builder.setNegativeButton(MapApplication.getStatic() != null && MapApplication.getStatic().isUg() ? "چىكىنىش" : "取消", (d, w) -> d.dismiss());
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            showToast(activity, MapApplication.getStatic() != null && MapApplication.getStatic().isUg() ? "دىئالوگنى كۆرسىتىش مەغلۇپ بولدى" : "对话框显示失败");
        }
    }

    /**
     * تاكسى چاقىرىشنىڭ ئاساسىي ئۇسۇلى، قوللىنىش پروگراممىسى ئاپتوماتىك تاللىنىدۇ
     *
     * @param activity نۆۋەتتىكى Activity
     * @param startPoint باشلانغۇچ نۇقتا
     * @param endPoint مەنزىل نۇقتا
     */
    public static void callTaxi(Activity activity, MapPoint startPoint, MapPoint endPoint) {
        // Delegates with AUTO, so with both apps installed BAIDU_MAP is used, because
        // findAvailableTaxiService checks it first.
        callTaxi(activity, startPoint, endPoint, TaxiService.AUTO);
    }

    /**
     * تاكسى چاقىرىشنىڭ ئاساسىي ئۇسۇلى، بەلگىلەنگەن خىزمەت تۈرى ئارقىلىق
     *
     * @param activity نۆۋەتتىكى Activity
     * @param startPoint باشلانغۇچ نۇقتا
     * @param endPoint مەنزىل نۇقتا
     * @param service ئىشلىتىلىدىغان تاكسى خىزمەت تۈرى
     */
    public static void callTaxi(Activity activity, MapPoint startPoint, MapPoint endPoint, TaxiService service) {
        // ئىلغار پارامېتر تەكشۈرۈش
        if (activity == null) {
            // Without an Activity there is nothing to show a toast on, so this returns silently.
            return;
        }
        
        // Both points are required because the per-app builders read their coordinates and their
        // getZh() names.
        if (startPoint == null || endPoint == null) {
            showToast(activity, "باشلانغۇچ ۋە مەنزىل نۇقتىسىنى بەلگىلەڭ");
            return;
        }
        
        // The per-app methods repeat this check, but doing it here lets the user see a message
        // instead of only a generic failure toast.
        if (startPoint.getZh() == null || endPoint.getZh() == null) {
            showToast(activity, "ئورۇن ئۇچۇرلىرى تولۇق ئەمەس");
            return;
        }
        
        // ئىلتىماس قىلىنغان خىزمەت AUTO ئىگىلىك بولسا، مەۋجۇت خىزمەتنى تەكشۈرۈش
        if (service == TaxiService.AUTO) {
            // Resolves AUTO to an installed app. A null result means neither package is installed,
            // so the suggestion dialog is shown instead of a failure toast.
            service = findAvailableTaxiService(activity);
            if (service == null) {
                showNoTaxiAppDialog(activity);
                return;
            }
        }
        
        // success becomes true only when a per-app method saw startActivity return without
        // throwing. Any false result ends in a toast built from the service's display name.
        boolean success = false;
        switch (service) {
            case BAIDU_MAP:
                success = callBaiduMapTaxi(activity, startPoint, endPoint);
                break;
            case GAODE_MAP:
                success = callGaodeMapTaxi(activity, startPoint, endPoint);
                break;
            case AUTO:
                showToast(activity, "تاكسى قوللىنىشچان پىروگراممىسى يوق");
                break;
        }
        
        if (!success) {
            showToast(activity, service.getDisplayName() + " ئېچىش مەغلۇپ بولدى");
        }
    }

    /**
     * بەيدۇ خەرىتە ئارقىلىق تاكسى چاقىرىش، مەغلۇپ بولسا باشقا يول ھالەتلىرىنى سىنايدۇ
     */
    private static boolean callBaiduMapTaxi(Activity activity, MapPoint startPoint, MapPoint endPoint) {
        // ئىلغار پارامېتر تەكشۈرۈش
        if (activity == null || startPoint == null || endPoint == null) {
            return false;
        }
        
        // The whole build-and-launch sequence sits in one try, so an unexpected exception from
        // formatting or from the final startActivity is logged and the method returns false.
        try {
            if (startPoint.getZh() == null || endPoint.getZh() == null) {
                return false;
            }
            
            String startName = startPoint.getZh().getName();
            String endName = endPoint.getZh().getName();
            
            // ئىسم نۆلگىسىنى بىلەلەش
            if (startName == null) startName = "Unknown";
            if (endName == null) endName = "Unknown";
            
            // URL ئۇزۇن بولۇپ كەتمەسلىكى ئۈچۈن ئىسىمنى 50 ھەرپكە قىسقارتىش
            if (startName.length() > 50) {
                startName = startName.substring(0, 50);
            }
            if (endName.length() > 50) {
                endName = endName.substring(0, 50);
            }
            
            // بەيدۇ خەرىتە تاكسى چاقىرىش URL
            String taxiUri = String.format(
                "baidumap://map/direction?origin=latlng:%f,%f|name:%s&destination=latlng:%f,%f|name:%s&region=taxi&coord_type=gcj02&src=rawanyol",
                startPoint.getLat(), startPoint.getLon(), Uri.encode(startName),
                endPoint.getLat(), endPoint.getLon(), Uri.encode(endName));
            
            // setPackage limits resolution to the BAIDU_MAP package, so no other app can answer
            // the link. If that package cannot handle it, startActivity throws
            // ActivityNotFoundException, and the next URI is tried.
            Intent taxiIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(taxiUri));
            taxiIntent.setPackage(TaxiService.BAIDU_MAP.getPackageName());
            
            // ئاۋۋال تاكسى ھالىتىنى سىناپ باقىمىش
            if (isAppInstalled(activity, TaxiService.BAIDU_MAP.getPackageName())) {
                try {
                    activity.startActivity(taxiIntent);
                    return true;
                } catch (Exception e) {
                    // تاكسى ھالەت مەغلۇپ بولسا، داۋاملىق سىناپ باقىمىش
                }
            }
            
            // تاكسى ھەرىكىتى مەغلۇپ بولسا، ھەرىكىت ھالىتىنى سىناپ باقىمىش
            String drivingUri = String.format(
                "baidumap://map/direction?origin=latlng:%f,%f|name:%s&destination=latlng:%f,%f|name:%s&mode=driving&sy=3&coord_type=gcj02&src=rawanyol",
                startPoint.getLat(), startPoint.getLon(), Uri.encode(startName),
                endPoint.getLat(), endPoint.getLon(), Uri.encode(endName));
            
            Intent drivingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(drivingUri));
            drivingIntent.setPackage(TaxiService.BAIDU_MAP.getPackageName());
            
            if (isAppInstalled(activity, TaxiService.BAIDU_MAP.getPackageName())) {
                try {
                    activity.startActivity(drivingIntent);
                    return true;
                } catch (Exception e) {
                    // ھەرىكىت ھالىتى مەغلۇپ بولسا، ئومۇمىي روتا پىلانلاش ھالىتىنى سىناپ باقىمىش
                }
            }
            
            // ئاممىۋى قاتناش ھالىتى، target=taxi بىلەن
            String transitUri = String.format(
                "baidumap://map/direction?origin=latlng:%f,%f|name:%s&destination=latlng:%f,%f|name:%s&mode=transit&target=taxi&coord_type=gcj02&src=rawanyol",
                startPoint.getLat(), startPoint.getLon(), Uri.encode(startName),
                endPoint.getLat(), endPoint.getLon(), Uri.encode(endName));
            
            Intent transitIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(transitUri));
            transitIntent.setPackage(TaxiService.BAIDU_MAP.getPackageName());
            
            if (isAppInstalled(activity, TaxiService.BAIDU_MAP.getPackageName())) {
                try {
                    activity.startActivity(transitIntent);
                    return true;
                } catch (Exception e) {
                    // تاكسى ھالەت مەغلۇپ بولسا، ئومۇمىي ھالەت سىناپ باقىمىش
                }
            }
            
            // ئەڭ ئاخىرىدا ئومۇمىي ھالەت
            String fallbackUri = String.format(
                "baidumap://map/direction?origin=latlng:%f,%f|name:%s&destination=latlng:%f,%f|name:%s&mode=transit&coord_type=gcj02&src=rawanyol",
                startPoint.getLat(), startPoint.getLon(), Uri.encode(startName),
                endPoint.getLat(), endPoint.getLon(), Uri.encode(endName));
            
            Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUri));
            fallbackIntent.setPackage(TaxiService.BAIDU_MAP.getPackageName());
            
            // Unlike the three earlier attempts, this last one has no inner try, so a throw goes
            // to the outer catch and the result is false. Every attempt uses the same installed
            // check, so when the app is absent none of the four runs and false is returned.
            if (isAppInstalled(activity, TaxiService.BAIDU_MAP.getPackageName())) {
                activity.startActivity(fallbackIntent);
                return true;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }

    /**
     * گاۋدې خەرىتە ئارقىلىق تاكسى چاقىرىش، مەغلۇپ بولسا روتا پىلانلاش ھالىتىنى سىنايدۇ
     */
    private static boolean callGaodeMapTaxi(Activity activity, MapPoint startPoint, MapPoint endPoint) {
        // ئىلغار پارامېتر تەكشۈرۈش
        if (activity == null || startPoint == null || endPoint == null) {
            return false;
        }
        
        try {
            if (startPoint.getZh() == null || endPoint.getZh() == null) {
                return false;
            }
            
            // The names are prepared exactly as in callBaiduMapTaxi: null becomes a fixed text,
            // and anything longer than 50 characters is cut to its first 50.
            String startName = startPoint.getZh().getName();
            String endName = endPoint.getZh().getName();
            
            // ئىسم نۆلگىسىنى بىلەلەش
            if (startName == null) startName = "Unknown";
            if (endName == null) endName = "Unknown";
            
            // URL ئۇزۇن بولۇپ كەتمەسلىكى ئۈچۈن ئىسىمنى 50 ھەرپكە قىسقارتىش
            if (startName.length() > 50) {
                startName = startName.substring(0, 50);
            }
            if (endName.length() > 50) {
                endName = endName.substring(0, 50);
            }
            
            // گاۋدې خەرىتە تاكسى چاقىرىش URL
            String taxiUri = String.format(
                "androidamap://route?sourceApplication=rawanyol&slat=%f&slon=%f&sname=%s&dlat=%f&dlon=%f&dname=%s&dev=1&t=3",
                startPoint.getLat(), startPoint.getLon(), Uri.encode(startName),
                endPoint.getLat(), endPoint.getLon(), Uri.encode(endName));
            
            Intent taxiIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(taxiUri));
            // As with Baidu, setPackage restricts the intent to the GAODE_MAP package.
            taxiIntent.setPackage(TaxiService.GAODE_MAP.getPackageName());
            
            // ئاۋۋال تاكسى ھالىتىنى سىناپ باقىمىش
            if (isAppInstalled(activity, TaxiService.GAODE_MAP.getPackageName())) {
                try {
                    activity.startActivity(taxiIntent);
                    return true;
                } catch (Exception e) {
                    // تاكسى ھالەت مەغلۇپ بولسا، داۋاملىق سىناپ باقىمىش
                }
            }
            
            // تاكسى مەغلۇپ بولسا، روتا پىلانلاش ھالەت سىناپ باقىمىش
            String routeUri = String.format(
                "amapuri://route/plan/?sourceApplication=rawanyol&slat=%f&slon=%f&sname=%s&dlat=%f&dlon=%f&dname=%s&dev=1&t=3",
                startPoint.getLat(), startPoint.getLon(), Uri.encode(startName),
                endPoint.getLat(), endPoint.getLon(), Uri.encode(endName));
            
            Intent routeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(routeUri));
            routeIntent.setPackage(TaxiService.GAODE_MAP.getPackageName());
            
            // This is the second and last attempt; an exception here reaches the outer catch and
            // yields false.
            if (isAppInstalled(activity, TaxiService.GAODE_MAP.getPackageName())) {
                activity.startActivity(routeIntent);
                return true;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }

    /**
     * تاكسى قوللىنىش پروگراممىسىنى تاپىپ بەرگەن ئەھۋال
     */
    private static TaxiService findAvailableTaxiService(Activity activity) {
        // بەيدۇ خەرىتىنى بىنىش
        if (isAppInstalled(activity, TaxiService.BAIDU_MAP.getPackageName())) {
            return TaxiService.BAIDU_MAP;
        }
        
        // گاۋدې خەرىتىنى بىنىش
        if (isAppInstalled(activity, TaxiService.GAODE_MAP.getPackageName())) {
            return TaxiService.GAODE_MAP;
        }
        
        // null signals callTaxi to show the install suggestion dialog instead of launching
        // anything.
        return null;
    }

    /**
     * پروگراممېوسىنىڭ ئورنىتىلغان-ئورنىتىلمىغانلىغىنى بىللەۋاتىدۇ
     */
    private static boolean isAppInstalled(Activity activity, String packageName) {
        // ئىلغار پارامېتر تەكشۈرۈش
        if (activity == null || packageName == null) {
            return false;
        }
        
        // getPackageInfo throws NameNotFoundException for an absent package, so reaching the
        // return means the package was found. The GET_ACTIVITIES flag only widens the returned
        // info, which is discarded here.
        try {
            PackageManager pm = activity.getPackageManager();
            // pm نيۆلگىسىنى بىلەش
            if (pm == null) {
                return false;
            }
            
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            // NullPointerException ۋە دېگەلكى باشقا خاتالىقلار
            e.printStackTrace();
            return false;
        }
    }

    /**
     * خەرىتە قوللىنىش پروگراممىسى يوق بولغاندا كۆرسىتىلىدىغان دىئالوگ
     */
    private static void showNoTaxiAppDialog(Activity activity) {
        // A finishing Activity should not host a new dialog, so nothing is shown in that case.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("خەرىتە قوللىنىشچان پىروگراممىسى يوق");
            
            String message = 
                "سىستېمىڭىزدا خەرىتە قوللىنىشچان پىروگراممىسى يوق.\n\n" +
                "تۆۋەندىكى قوللىنىشچان پىروگراممىلاردىن بىرىنى ئورنىتىشنى تەۋسىيە قىلىمىز:\n\n" +
                "• بەيدۇ خەرىتە (百度地图) - ✅ تاكسى قوللايدۇ\n" +
                "• گاۋدې خەرىتە (高德地图) - ✅ قوللايدۇ";
            
            builder.setMessage(message);
            builder.setPositiveButton("چۈشەندىم", (d, w) -> d.dismiss());
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe Toast display helper
     */
    private static void showToast(Activity activity, String message) {
        // Finishing Activities are skipped, and the toast is posted through runOnUiThread, so this
        // helper can be called from any thread. When the caller is already on the UI thread, the
        // toast runs immediately.
        if (activity != null && !activity.isFinishing()) {
            try {
                activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
            } catch (Exception e) {
                // Silent fail
            }
        }
    }

    /**
     * ئورنىتىلغان تاكسى قوللىنىش پروگراممىلىرىدىن تاللاش دىئالوگى
     */
    public static void showTaxiSelectionDialog(Activity activity, MapPoint startPoint, MapPoint endPoint) {
        // ئىلغار پارامېتر تەكشۈرۈش
        if (activity == null || activity.isFinishing()) {
            return;
        }
        
        if (startPoint == null || endPoint == null) {
            showToast(activity, "باشلانغۇچ ۋە مەنزىل نۇقتىسىنى بەلگىلەڭ");
            return;
        }
        
        try {
            // مەۋجۇت خىزمەتلىرىنى تەكشۈرۈش
            java.util.List<TaxiService> availableServices = new ArrayList<>();
            
            // The order of these checks fixes the order of the options, so the which index in the
            // click listener maps to the same position in availableServices.
            if (isAppInstalled(activity, TaxiService.BAIDU_MAP.getPackageName())) {
                availableServices.add(TaxiService.BAIDU_MAP);
            }
            if (isAppInstalled(activity, TaxiService.GAODE_MAP.getPackageName())) {
                availableServices.add(TaxiService.GAODE_MAP);
            }
            
            // With no installed app there is nothing to choose, so the same suggestion dialog as
            // the AUTO path is shown.
            if (availableServices.isEmpty()) {
                showNoTaxiAppDialog(activity);
                return;
            }
            
            // تاللاش تۈرلىرىنىڭ ئىسىملىرى
            CharSequence[] options = new CharSequence[availableServices.size()];
            for (int i = 0; i < availableServices.size(); i++) {
                options[i] = availableServices.get(i).getDisplayName();
            }
            
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("تاكسى مۇلازىمىتى تاللاش");
            // The chosen service is passed explicitly, so callTaxi skips AUTO resolution but still
            // repeats its point and getZh() checks.
            builder.setItems(options, (dialog, which) -> {
                try {
                    TaxiService selectedService = availableServices.get(which);
                    callTaxi(activity, startPoint, endPoint, selectedService);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            builder.setNegativeButton("بىكار قىلىش", (d, w) -> d.dismiss());
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            showToast(activity, "تاكسى تاللاش dialog ئېچىش مەغلۇپ بولدى");
        }
    }
    
    /**
     * بەيدۇ خەرىتىسىدە ماشىنا ھەيدەش يولىنى ئېچىش
     */
    public static void openBaiduMap(Activity activity, MapPoint startPoint, MapPoint endPoint) {
        try {
            // This driving URI carries no names and no coordinate type, unlike the taxi path. A
            // null point throws at getLat() inside the try, and the catch shows a failure toast.
            if (isAppInstalled(activity, TaxiService.BAIDU_MAP.getPackageName())) {
                String uri = String.format(
                    "baidumap://map/direction?origin=%f,%f&destination=%f,%f&mode=driving",
                    startPoint.getLat(), startPoint.getLon(),
                    endPoint.getLat(), endPoint.getLon());
                
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setPackage(TaxiService.BAIDU_MAP.getPackageName());
                activity.startActivity(intent);
            } else {
                // The title holds both language labels because showInstallDialog uses it as the
                // dialog title exactly as given.
                showInstallDialog(activity, "بەيدۇ خەرىتىسى / 百度地图", 
                    TaxiService.BAIDU_MAP.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(activity, "بەيدۇ خەرىتىسىنى ئېچىش مەغلۇپ بولدى");
        }
    }
    
    /**
     * گاۋدې خەرىتىسىدە يول باشلاشنى ئېچىش
     */
    public static void openGaodeMap(Activity activity, MapPoint startPoint, MapPoint endPoint) {
        try {
            if (isAppInstalled(activity, TaxiService.GAODE_MAP.getPackageName())) {
                // Names come from MapPoint.getName() rather than getZh() and are not truncated; a
                // null name becomes an empty sname or dname. This URI passes dev=0 and t=0, where
                // the taxi URI passes dev=1 and t=3.
                String uri = String.format(
                    "androidamap://route?sourceApplication=rawanyol&slat=%f&slon=%f&sname=%s&dlat=%f&dlon=%f&dname=%s&dev=0&t=0",
                    startPoint.getLat(), startPoint.getLon(), startPoint.getName() == null ? "" : Uri.encode(startPoint.getName()),
                    endPoint.getLat(), endPoint.getLon(), endPoint.getName() == null ? "" : Uri.encode(endPoint.getName()));
                
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setPackage(TaxiService.GAODE_MAP.getPackageName());
                activity.startActivity(intent);
            } else {
                showInstallDialog(activity, "گاۋدې خەرىتىسى / 高德地图", 
                    TaxiService.GAODE_MAP.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(activity, "گاۋدې خەرىتىسىنى ئېچىش مەغلۇپ بولدى");
        }
    }
}
