package app.core;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lzy.okgo.OkGo;

import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Page client for the travel web: its map-API requests are sent with the travel site as Referer,
 * the site for which the map key is registered, since a page loaded from the app has none.
 */
public class BaiduMapWebClient extends com.just.agentweb.MiddlewareWebClientBase {

    public final String referer;

    public BaiduMapWebClient(String referer) {
        this.referer = referer;
    }

    public static boolean isMapApiHost(String host) {
        if (host == null) return false;
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("api.map.baidu.com") || host.endsWith(".map.baidu.com") || host.equals("map.baidu.com");
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri u = request == null ? null : request.getUrl();
        if (u == null || !"GET".equalsIgnoreCase(request.getMethod()) || !isMapApiHost(u.getHost())) {
            return super.shouldInterceptRequest(view, request);
        }
        try {
            Request.Builder b = new Request.Builder().url(u.toString());
            for (Map.Entry<String, String> h : request.getRequestHeaders().entrySet()) b.header(h.getKey(), h.getValue());
            b.header("Referer", referer);
            Response r = OkGo.getOkHttpClient().newCall(b.build()).execute();
            ResponseBody body = r.body();
            String type = r.header("Content-Type", "text/plain");
            String mime = type.split(";")[0].trim();
            String charset = type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8).trim() : "UTF-8";
            return new WebResourceResponse(mime, charset, body == null ? null : body.byteStream());
        } catch (Exception e) {
            return super.shouldInterceptRequest(view, request);
        }
    }
}
