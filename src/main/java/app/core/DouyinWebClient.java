/*
 * A WebView middleware client that catches navigations to a fixed set of hosts and hands them
 * outside the WebView. A URL qualifies only if it is http or https, at most 512 characters after
 * trimming, and has a listed host; it is then offered to each installed package from a fixed list
 * and, failing those, to any browsable activity. Returning true from shouldOverrideUrlLoading
 * stops the WebView's own load; false passes control to the next middleware.
 */
package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.just.agentweb.MiddlewareWebClientBase;

import java.util.Locale;

public class DouyinWebClient extends MiddlewareWebClientBase {

    /**
     * The activity that starts outbound intents; it is checked for finishing or destroyed before
     * every use.
     */
    public final Activity activity;

    public DouyinWebClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Case-insensitive; matches a listed domain exactly or any subdomain, since each suffix begins
     * with a dot, so a host that merely ends in the same letters does not match.
     */
    public static boolean isDouyinHost(String host) {
        if (host == null || host.isEmpty()) return false;
        host = host.toLowerCase(Locale.ROOT);
        return "douyin.com".equals(host)
                || host.endsWith(".douyin.com")
                || "douyin.cn".equals(host)
                || host.endsWith(".douyin.cn")
                || "iesdouyin.com".equals(host)
                || host.endsWith(".iesdouyin.com");
    }

    public static boolean isDouyinUrl(String url) {
        if (url == null) return false;
        url = url.trim();
        // Long strings are refused before parsing; a URL with no scheme, or another scheme such as
        // intent:, returns false.
        if (url.isEmpty() || url.length() > 512) return false;
        Uri uri = Uri.parse(url);
        String sch = uri.getScheme();
        if (sch == null) return false;
        sch = sch.toLowerCase(Locale.ROOT);
        if (!"http".equals(sch) && !"https".equals(sch)) return false;
        return isDouyinHost(uri.getHost());
    }

    /**
     * 与 WebView 导航拦截共用：将抖音 URL 交给抖音 App 或系统处理。
     *
     * @return true 表示已成功启动对应 activity，调用方应结束本次加载；false 表示未处理
     */
    public static boolean openAllowedDouyinUrl(Activity activity, String url) {
        if (!isDouyinUrl(url)) {
            return false;
        }
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (activity.isDestroyed()) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());

        String[] pkgs = new String[]{
                "com.ss.android.ugc.aweme",
                "com.ss.android.ugc.aweme.lite"
        };
        PackageManager pm = activity.getPackageManager();
        // A package that is not installed is skipped, and one whose activity can't take the URL
        // falls through to the next.
        for (String pkg : pkgs) {
            try {
                pm.getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException ignored) {
                continue;
            }
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            // setPackage pins the intent to that package so no chooser appears.
            i.setPackage(pkg);
            try {
                activity.startActivity(i);
                return true;
            } catch (ActivityNotFoundException e) {
                // try next or fallback
            }
        }
        // Fallback with no package set, so the system picks a handler; any Throwable means
        // unhandled and the WebView loads normally.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            activity.startActivity(i);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public final boolean openDouyinUrl(String url) {
        return openAllowedDouyinUrl(activity, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (openDouyinUrl(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Only main-frame navigations are diverted; iframes and other subframe loads always go on to
     * the next client.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request != null && request.isForMainFrame()) {
            Uri u = request.getUrl();
            String url = u != null ? u.toString() : null;
            if (openDouyinUrl(url)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
