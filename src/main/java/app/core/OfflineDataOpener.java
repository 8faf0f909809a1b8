/*
 * Returns false only for a null or finishing activity; every other path ends in true, whether the
 * SDK screen or the browser page opened. Reflection failures either move on to the next candidate
 * or, through the outer catch, jump straight to the browser fallback. That fallback itself ends in
 * a toast if the browser cannot be started.
 */
package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.jalroza.rawanyol.MapApplication;

import java.lang.reflect.Method;

/**
 * 百度导航离线数据管理器打开工具类。
 *
 * 负责尝试通过多种方式打开百度导航 SDK 的离线地图数据管理界面：
 *   1. 反射调用 BaiduNaviManagerFactory 的公共静态方法
 *   2. 反射直接加载 BNOfflineDataActivity 类
 *   3. 回退到百度官网 navi.html 页面
 */
public final class OfflineDataOpener {

    /**
     * 尝试打开百度导航离线数据管理界面。
     * 依赖反射调用百度SDK的方法；都失败时在浏览器中打开下载页面。
     */
    public static boolean openOfflineDataManager(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (!BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            // SDK 未初始化，回退到浏览器打开百度离线导航数据下载页面。
            openOfflineDownloadPageInBrowser(activity);
            return true;
        }

        try {
            // 阶段1：尝试在 BaiduNaviManagerFactory 上找到获取离线数据管理器的公共静态方法
            Method getODMSta = null;
            String[] odmMethodNames = {"getOfflineDataManager", "getOfflineData", "getMapDataManager", "getODManager"};
            for (String name : odmMethodNames) {
                try {
                    // getMethod finds only public methods, here ones with no parameters. The first
                    // name in list order that exists is used, and the rest are not tried.
                    getODMSta = BaiduNaviManagerFactory.class.getMethod(name);
                    break;
                } catch (NoSuchMethodException ignored) {
                }
            }
            if (getODMSta != null) {
                // An exception thrown by the invoked method, or an access failure, lands in the
                // outer catch. The activity-class search below is then skipped and the browser
                // opens.
                Object odm = getODMSta.invoke(null); // 静态方法不需要对象
                if (odm != null) {
                    // 阶段2：尝试找到该管理器暴露的启动/打开活动方法
                    String[] startMethodNames = {"startActivity", "launch", "open", "show"};
                    for (String name : startMethodNames) {
                        try {
                            // For each name the Activity overload is looked up before the Context
                            // one. Only NoSuchMethodException moves on; any invoke failure leaves
                            // the whole search.
                            Method m = odm.getClass().getMethod(name, Activity.class);
                            m.invoke(odm, activity);
                            return true;
                        } catch (NoSuchMethodException e) {
                            // 尝试 Context 参数的同名方法。
                        }
                        try {
                            Method m = odm.getClass().getMethod(name, Context.class);
                            m.invoke(odm, activity);
                            return true;
                        } catch (NoSuchMethodException e) {
                            // 尝试下一个方法名。
                        }
                    }
                }
            }
            // 阶段3：回退到直接通过已知活动加载类名反射
            String[] offlineActivityClasses = {
                "com.baidu.navisdk.BNOfflineDataActivity",
                "com.baidu.navisdk.ui.BNOfflineDataActivity",
                "com.baidu.navisdk.adapter.BNOfflineDataActivity",
                "com.baidu.navisdk.ui.mapdata.BNOfflineDataActivity"
            };
            // Class.forName fails for names not present in the app. A class that loads but cannot
            // be started raises ActivityNotFoundException. Both cases move on to the next name.
            for (String cls : offlineActivityClasses) {
                try {
                    Class<?> activityClass = Class.forName(cls);
                    Intent intent = new Intent(activity, activityClass);
                    activity.startActivity(intent);
                    return true;
                } catch (ClassNotFoundException | ActivityNotFoundException ignored) {
                }
            }
        } catch (Exception e) {
            // 忽略任何反射错误
        }
        // 最终回退方案：打开浏览器下载页面
        openOfflineDownloadPageInBrowser(activity);
        // Reached when no candidate matched, when the manager object was null, or after any caught
        // reflection error.
        return true;
    }

    /**
     * 显示离线数据管理无法打开的提示信息。
     */
    public static void showOfflineUnsupported(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        // The message language follows isUg() on the application object.
        Toast.makeText(
                activity,
                MapApplication.getStatic().isUg()
                        ? "ناۋىگاتسىيە ئۆفلاين سانلىق مەلۇمات كۆزنىكىنى ئېچىش مەغلۇپ بولدى. بېيدۇ نەشرىنى تەكشۈرۈڭ."
                        : "无法打开导航离线数据管理，请检查百度导航SDK版本。",
                Toast.LENGTH_LONG
        ).show();
    }

    /**
     * 打开百度导航官网离线导航数据下载页面。
     */
    public static void openOfflineDownloadPageInBrowser(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        try {
            String url = "http://shouji.baidu.com/map/navi.html";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // FLAG_ACTIVITY_NEW_TASK lets the browser open in its own task rather than in the
            // app's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            Toast.makeText(
                    activity,
                    MapApplication.getStatic().isUg()
                            ? "تور بېتى ئېچىلدى. كومپۇتېردا چۈشۈرۈپ، تېلېفونغا /BaiduNavi/ ھۆججەت قىسقۇچىغا كۆچۈرۈڭ."
                            : "已打开百度导航离线数据下载页面。请在电脑下载后复制到手机存储卡/BaiduNavi/目录。",
                    Toast.LENGTH_LONG
            ).show();
        } catch (Exception e) {
            // If no activity handles the URL, the failure toast is shown instead, so startActivity
            // errors do not escape this method.
            showOfflineUnsupported(activity);
        }
    }
}
