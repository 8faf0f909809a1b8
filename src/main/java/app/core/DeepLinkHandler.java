/*
 * Turns an incoming intent's data URI into an app action. The constructor tries these cases in
 * order: a geo: URI, lat/lon or position query coordinates, a share-place page, a travel detail
 * page, a url parameter, a video id, a share id loaded remotely, and a wechatnav route. Coordinate
 * cases first offer the point to MapPickDelivery. Otherwise they store destination and origin,
 * start async reverse geocoding that renames those same MapPoint objects, and after a delay show
 * the ShareHandleDialog tagged "HandleShare". When that dialog's action fires, handleAction opens
 * a route, a travel detail page or POI details, depending on origin and travelPlaceId.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.BaseActivity;
import com.jalroza.rawanyol.ui.LineActivity;
import com.jalroza.rawanyol.ui.MapActivity;
import com.jalroza.rawanyol.ui.PoiDetailActivity;
import com.jalroza.rawanyol.ui.ShareHandleDialog;
import com.jalroza.rawanyol.ui.VideoActivity;
import com.jalroza.rawanyol.ui.WebActivity;

import java.net.URLDecoder;
import java.util.Locale;

import app.data.AppUtils;
import app.map.ApiResponse;
import app.map.RouteItem;
import app.map.ServerApi;
import app.map2.MapPoint;
import app.map2.PoiMapUtils;

public class DeepLinkHandler implements ShareHandleDialog.ShareActionListener {
    public final BaseActivity activity;

    /**
     * Point to show; set by whichever branch handles the link, then read later by delayed
     * callbacks and by handleAction.
     */
    public MapPoint destination;

    /**
     * Route start. Null means a single place, so handleAction opens details instead of a route
     * line.
     */
    public MapPoint origin;
    /**
     * Set only from a loaded share route. A value above 0 makes handleAction open the travel
     * detail page once; it is then cleared.
     */
    public Integer travelPlaceId;

    public DeepLinkHandler(BaseActivity activity, Intent intent) {
        this.activity = activity;
        // With no data the handler stays inert: all three point fields stay null and handleAction
        // does nothing.
        if (intent == null || intent.getData() == null) return;
        Uri uri;
        travelPlaceId = null;
        uri = intent.getData();
        if (uri != null) {
            // Of the opaque URIs, only the geo scheme is handled; any other opaque URI is ignored.
            if (!uri.isHierarchical()) {
                // Non-hierarchical URIs, e.g. the "geo:" scheme
                if ("geo".equalsIgnoreCase(uri.getScheme())) {
                    String ssp = uri.getSchemeSpecificPart();
                    double[] parsed = parseGeoString(ssp);
                    // Fallback when the scheme-specific part does not parse: reparse the raw data
                    // string after its 4-character "geo:" prefix. ssp is replaced only on success,
                    // so the sender is taken from the text that parsed.
                    if (parsed == null && intent.getDataString() != null) {
                        String traw = intent.getDataString().trim();
                        if (traw.toLowerCase().startsWith("geo:")) {
                            String withoutScheme = traw.substring(4).trim();
                            parsed = parseGeoString(withoutScheme);
                            if (parsed != null) ssp = withoutScheme;
                        }
                    }
                    String sender = extractQuerySender(ssp);
                    Log.i("RawanYol_Geo", "geo: ssp='" + ssp + "' parsed=" + (parsed != null ? parsed[0] + "," + parsed[1] : "null") + " sender=" + sender);
                    // When tryDeliver accepts the point, no dialog is shown.
                    if (parsed != null && MapPickDelivery.tryDeliver(parsed[0], parsed[1], sender, activity)) return;
                    if (parsed != null && activity instanceof MapActivity) {
                        MapPoint destination = new MapPoint(parsed[0] + "," + parsed[1], parsed[0], parsed[1]);
                        MapPoint origin = null;
                        this.origin = origin;
                        this.destination = destination;
                        // Async: the name may arrive before or after the delayed dialog. A late
                        // result refreshes a visible dialog through updateText.
                        reverseGeocodePoint(destination);
                        double[] latLng = parsed;
                        activity.runOnUiThread(() -> postMoveToGeoAndShow(latLng, sender));
                    }
                    return;
                }
                return;
            }
            // Hierarchical URIs: query coordinates win, but only inside MapActivity; otherwise
            // control falls through to the link handlers.
            double[] latLng = parseCoordinates(uri);
            if (latLng != null && activity instanceof MapActivity) {
                Log.i("RawanYol_Geo", "amap: parsed=" + latLng[0] + "," + latLng[1]);
                if (MapPickDelivery.tryDeliver(latLng[0], latLng[1], null, activity)) return;
                MapPoint destination = new MapPoint(latLng[0] + "," + latLng[1], latLng[0], latLng[1]);
                MapPoint origin = null;
                this.origin = origin;
                this.destination = destination;
                reverseGeocodePoint(destination);
                activity.runOnUiThread(() -> postMoveToPointAndShow(latLng));
                return;
            }

            // Share-place pages are tried before travel detail pages, and both before the generic
            // query parameters.
            if (handleSharePlaceLink(uri)) {
                return;
            }

            if (handleTravelDetailLink(uri)) {
                return;
            }

            // "si" is preferred; "s" is read only when "si" yields a value of 0 or less.
            int shareId = AppUtils.parseInt(uri.getQueryParameter("si"));
            if (shareId <= 0) {
                shareId = AppUtils.parseInt(uri.getQueryParameter("s"));
            }
            int videoId = AppUtils.parseInt(uri.getQueryParameter("vid"));
            String url = uri.getQueryParameter("url");
            String title = uri.getQueryParameter("title");
            // A url parameter outranks vid and share id, but only when trusted. An untrusted url
            // falls through to the checks below.
            if (!TextUtils.isEmpty(url) && isTrustedWebUrl(url)) {
                WebActivity.start(activity, url, TextUtils.isEmpty(title) ? "RawanYol" : title);
                return;
            }
            if (videoId > 0) {
                VideoActivity.start(activity, videoId);
            } else if (shareId > 0) {
                // The route arrives asynchronously in onTravelRouteLoaded, which shows the dialog
                // itself.
                RemoteApi.getShare(shareId, this::onTravelRouteLoaded);
            } else if (TextUtils.equals("wechatnav", uri.getScheme())) {
                String dataString = intent.getDataString();
                if (!dataString.contains("?")) {
                    uri = Uri.parse(dataString.replace("//", "//?"));
                }
                String fromCoord = uri.getQueryParameter("fromcoord");
                // parseCoordPair never returns null; a missing or malformed pair gives {0, 0}.
                double[] dbFromCoord = parseCoordPair(fromCoord);
                double[] dbToCoord = parseCoordPair(uri.getQueryParameter("tocoord"));
                origin = TextUtils.isEmpty(fromCoord) ? null : new MapPoint(null, dbFromCoord[0], dbFromCoord[1]);
                String toTitle = uri.getQueryParameter("to");
                destination = new MapPoint(toTitle, dbToCoord[0], dbToCoord[1]);
                // DistanceUtil reports metres. An origin within 5 m of the destination, or no
                // origin (dis 0), is dropped, so the dialog shows a single place rather than a
                // route.
                double dis = origin != null ? DistanceUtil.getDistance(PoiMapUtils.toLatLng(origin), PoiMapUtils.toLatLng(destination)) : 0;
                if (dis < 5) {
                    origin = null;
                } else {
                    reverseGeocodePoint(origin);
                }
                reverseGeocodePoint(destination);
                activity.runOnUiThread(this::showRouteDialog);
            }
        }
    }

    /**
     * 仅允许可信主机的链接在 WebView 中打开。
     */
    public static boolean isTrustedWebUrl(String url) {
        // Only exact prefixes or an https URL with an exact host match with the production web URL
        // pass; the host comparison ignores case. A parse failure returns false.
        if (TextUtils.isEmpty(url)) return false;
        if (url.startsWith("https://mapsite.example/")) return true;
        if (url.startsWith("https://www.mapsite.example/")) return true;
        if (url.startsWith("https://www.partner.example/")) return true;
        try {
            Uri u = Uri.parse(url);
            Uri base = Uri.parse(ServerApi.getTravelWebProductionUrl());
            String h = u.getHost();
            String hb = base.getHost();
            if ("https".equalsIgnoreCase(u.getScheme()) && h != null && hb != null && h.equalsIgnoreCase(hb)) return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Runs 1200 ms after posting, so it rechecks that the activity is alive. The cast holds
     * because the constructor posts this only inside a MapActivity check.
     */
    private void moveToGeoAndShow(double[] latLng, String sender) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            ((MapActivity) activity).moveToGeoLocation(latLng[0], latLng[1]);
            showShareFragment(destination, origin, sender);
        }
    }

    /**
     * Posted through runOnUiThread and then delayed 1200 ms on the main looper. Names from reverse
     * geocoding may or may not be filled by then.
     */
    private void postMoveToGeoAndShow(double[] latLng, String sender) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> moveToGeoAndShow(latLng, sender), 1200);
    }

    /**
     * Same as moveToGeoAndShow, but with no sender name for the dialog.
     */
    private void moveToPointAndShow(double[] latLng) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            ((MapActivity) activity).moveToGeoLocation(latLng[0], latLng[1]);
            showShareDialog(destination, origin);
        }
    }

    private void postMoveToPointAndShow(double[] latLng) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> moveToPointAndShow(latLng), 1200);
    }

    private void showPlaceDialog() {
        showShareDialog(destination, origin);
    }

    /**
     * Callback for a share id. Responses with no data or no "to" point are ignored. travelPlaceId
     * set here later steers handleAction when the route has no origin.
     */
    private void onTravelRouteLoaded(ApiResponse res) {
        if (res.data == null || ((RouteItem) res.data).getTo() == null) {
            return;
        }
        RouteItem item = (RouteItem) res.data;
        destination = item.getTo();
        origin = item.getFrom();
        travelPlaceId = item.getTravelPlaceId();
        activity.runOnUiThread(this::showPlaceDialog);
    }

    private void showRouteDialog() {
        showShareDialog(destination, origin);
    }

    /**
     * The activity is checked now and again in openWebPage, because it can finish during the 500
     * ms delay.
     */
    private void postOpenWebPage(String url, String title) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> openWebPage(url, title), 500);
    }

    private void openWebPage(String url, String title) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        WebActivity.start(activity, url, title);
    }

    /** 与 {@link #openWebPage} 相同，供 share-place 链接使用 */
    private void openWebPageDirect(String url, String title) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        WebActivity.start(activity, url, title);
    }

    /**
     * Same double check as postOpenWebPage, around the same 500 ms delay.
     */
    private void postOpenWebPageDirect(String url, String title) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> openWebPageDirect(url, title), 500);
    }

    /**
     * Creates a fresh GeoCoder per call and looks up within 500 around the point. The result is
     * written into the given MapPoint in place, so destination, origin and the dialog all see the
     * new names.
     */
    public final void reverseGeocodePoint(MapPoint point) {
        if (point == null) {
            return;
        }
        GeoCoder coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Destroyed first so the coder is released even on the error return.
                coder.destroy();
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                MapPoint.PointData candidate = PoiMapUtils.pickBestNamedDataFromReverseGeo(result, PoiMapUtils.toLatLng(point), null);
                boolean shouldUpdateText = !TextUtils.isEmpty(candidate.getName());
                // A non-empty name the point already had (e.g. the wechatnav "to" title) overrides
                // the candidate's name. In that case the dialog is not refreshed, since its text
                // would not change.
                String preservedZhName = point.getZh().getName();
                point.setZh(candidate);
                if (!TextUtils.isEmpty(preservedZhName)) {
                    point.getZh().setName(preservedZhName);
                    shouldUpdateText = false;
                }
                point.fillUgFromZh();
                // Refreshes only a dialog that is currently visible; otherwise the data waits
                // until the dialog reads it.
                if (shouldUpdateText) {
                    ShareHandleDialog fragment = findShareFragment();
                    if (fragment != null && fragment.isVisible()) {
                        fragment.updateText();
                    }
                }
            }
        });
        coder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(PoiMapUtils.toLatLng(point))
                .newVersion(1)
                .radius(500));
    }

    @Override
    public void handleAction() {
        // Order of outcomes: with an origin, a route; else, with travelPlaceId above 0, travel
        // details; else POI details. Clearing travelPlaceId makes a second action open POI
        // details.
        if (destination == null) {
            return;
        }
        dismissShareDialog();
        if (origin != null) {
            LineActivity.startFor(activity, origin, destination);
        } else {
            if (travelPlaceId != null && travelPlaceId > 0) {
                TravelDetailNavigator.openTravelDetailWeb(activity, travelPlaceId);
                travelPlaceId = null;
            } else {
                openPoiDetail();
            }
        }
    }

    public final void openPoiDetail() {
        if (destination == null) {
            return;
        }
        // Passes the application's current location as the starting point and "{}" as the final
        // argument.
        PoiDetailActivity.start(activity, MapApplication.getStatic().getMyLocation(), destination, null, null, "{}");
    }

    /**
     * lat/lon parameters are tried first. If missing or out of range, "position" is read in
     * lon,lat order, e.g. position=87.6,43.8 returns {43.8, 87.6}.
     */
    public final double[] parseCoordinates(Uri uri) {
        if (uri == null || !uri.isHierarchical()) {
            return null;
        }
        String latStr = uri.getQueryParameter("lat");
        String lonStr = uri.getQueryParameter("lon");
        if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lonStr)) {
            double lat = AppUtils.parseDouble(latStr);
            double lon = AppUtils.parseDouble(lonStr);
            if (lat >= -90.0 && lat <= 90.0 && lon >= -180.0 && lon <= 180.0) {
                return new double[] {lat, lon};
            }
        }
        String combo = uri.getQueryParameter("position");
        if (!TextUtils.isEmpty(combo)) {
            String[] parts = combo.split(",");
            if (parts.length >= 2) {
                double lon = AppUtils.parseDouble(parts[0].trim());
                double lat = AppUtils.parseDouble(parts[1].trim());
                if (lat >= -90.0 && lat <= 90.0 && lon >= -180.0 && lon <= 180.0) {
                    return new double[] {lat, lon};
                }
            }
        }
        return null;
    }

    /**
     * Example: "0,0?q=43.8,87.6(Ali)". The part before "?" is near zero (both values under 0.001),
     * so it is ignored. The q text is cut at "(" and gives {43.8, 87.6}. A q value starting with
     * "(" is not cut, because parenIdx must be above 0.
     */
    public final double[] parseGeoString(String ssp) {
        if (TextUtils.isEmpty(ssp)) return null;
        String s = ssp.trim();
        if (s.contains("?")) {
            int qIdx = s.indexOf('?');
            String coordPart = s.substring(0, qIdx).trim();
            double[] result = parseLatLng(coordPart);
            if (result != null && !(Math.abs(result[0]) < 0.001 && Math.abs(result[1]) < 0.001)) {
                return result;
            }
            // Only a q that is the first query parameter is found, since the search is for "?q=".
            if (s.contains("?q=")) {
                int qPos = s.indexOf("?q=");
                String q = s.substring(qPos + 3).trim();
                int parenIdx = q.indexOf('(');
                String coordPart2 = parenIdx > 0 ? q.substring(0, parenIdx).trim() : q;
                return parseLatLng(coordPart2);
            }
            return null;
        }
        return parseLatLng(s);
    }

    /**
     * Returns the URL-decoded q value up to the first "&". E.g. "0,0?q=43.8%2C87.6(Ali)&z=5" gives
     * "43.8,87.6(Ali)". A decode failure gives null.
     */
    public final String extractQuerySender(String ssp) {
        if (TextUtils.isEmpty(ssp) || !ssp.contains("?q=")) return null;
        try {
            int qPos = ssp.indexOf("?q=");
            String after = ssp.substring(qPos + 3).trim();
            int ampIdx = after.indexOf('&');
            if (ampIdx > 0) after = after.substring(0, ampIdx);
            if (after.isEmpty()) return null;
            return URLDecoder.decode(after, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Requires exactly two comma parts: "1,2" gives {1, 2}, while "1,2,3" or null gives {0, 0}.
     */
    public final double[] parseCoordPair(String raw) {
        double[] res = new double[2];
        if (raw != null) {
            String[] ss = raw.split(",");
            if (ss.length == 2) {
                res[0] = AppUtils.parseDouble(ss[0]);
                res[1] = AppUtils.parseDouble(ss[1]);
            }
        }
        return res;
    }

    /**
     * Uses the first two comma parts and ignores the rest, so "43.8,87.6,100" gives {43.8, 87.6}.
     * Out-of-range values give null.
     */
    public final double[] parseLatLng(String text) {
        if (TextUtils.isEmpty(text)) return null;
        String[] parts = text.split(",");
        if (parts.length >= 2) {
            double lat = AppUtils.parseDouble(parts[0].trim());
            double lon = AppUtils.parseDouble(parts[1].trim());
            if (lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180) {
                return new double[]{lat, lon};
            }
        }
        return null;
    }

    @Override
    public boolean cancelAction() {
        return false;
    }

    public final void showShareDialog(MapPoint destination, MapPoint origin) {
        showShareFragment(destination, origin, null);
    }

    public final void showShareFragment(MapPoint destination, MapPoint origin, String senderName) {
        // No dialog is shown while navigation is active.
        if (NavigationStateStore.hasActiveNavigation(activity)) return;
        FragmentManager manager = activity.getSupportFragmentManager();
        // Flushing pending transactions lets findShareFragment see a dialog added just before, so
        // it is removed and at most one "HandleShare" dialog remains.
        try { manager.executePendingTransactions(); } catch (Exception ignored) {}
        FragmentTransaction tran = manager.beginTransaction();
        ShareHandleDialog fragment = findShareFragment();
        if (fragment != null) {
            tran.remove(fragment);
        }
        fragment = new ShareHandleDialog(this);
        fragment.setData(destination, origin, senderName);
        tran.add(fragment, "HandleShare");
        // Allows state loss because this can run from delayed callbacks after the activity's state
        // has been saved.
        tran.commitAllowingStateLoss();
    }

    public final void dismissShareDialog() {
        ShareHandleDialog fragment = findShareFragment();
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    public final ShareHandleDialog findShareFragment() {
        return (ShareHandleDialog) activity.getSupportFragmentManager().findFragmentByTag("HandleShare");
    }

    /**
     * 旅游简介页链接：路径含 detail.php，参数 id
     */
    public final boolean handleTravelDetailLink(Uri uri) {
        if (uri == null || !uri.isHierarchical()) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null || (!scheme.equalsIgnoreCase("https") && !scheme.equalsIgnoreCase("http"))) {
            return false;
        }
        if (!isTrustedHost(uri.getHost())) {
            return false;
        }
        String path = uri.getPath();
        String lowerPath = path != null ? path.toLowerCase(Locale.US) : "";
        if (path == null || !lowerPath.contains("detail.php")) {
            return false;
        }
        int id = AppUtils.parseInt(uri.getQueryParameter("id"));
        if (id <= 0) {
            return false;
        }
        if (!(activity instanceof MapActivity)) {
            return false;
        }
        // Rebuilds the link from scheme, authority, path and the parsed id only. Other query
        // parameters and any fragment are dropped before the location query is appended.
        Uri.Builder builder = new Uri.Builder()
                .scheme(uri.getScheme())
                .encodedAuthority(uri.getEncodedAuthority());
        if (!TextUtils.isEmpty(uri.getPath())) {
            builder.path(uri.getPath());
        }
        builder.appendQueryParameter("id", String.valueOf(id));
        MapPoint travelSnap = ((MapActivity) activity).getMapCenterForTravelDeepLink();
        String finalUrl = ServerApi.appendTravelAppLocationQuery(activity, builder.build().toString(), travelSnap);
        String title = activity.getString(R.string.travel_web_title);
        activity.runOnUiThread(() -> postOpenWebPage(finalUrl, title));
        Log.i("RawanYol_Geo", "travel detail.php WebActivity url=" + finalUrl);
        return true;
    }

    /**
     * 分享地点链接：路径含 share-place.php，参数 lat、lon、title 或 name
     */
    public final boolean handleSharePlaceLink(Uri uri) {
        if (uri == null || !uri.isHierarchical()) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null || (!scheme.equalsIgnoreCase("https") && !scheme.equalsIgnoreCase("http"))) {
            return false;
        }
        if (!isTrustedHost(uri.getHost())) {
            return false;
        }
        String path = uri.getPath();
        String lowerPath = path != null ? path.toLowerCase(Locale.US) : "";
        if (path == null || !lowerPath.contains("share-place.php")) {
            return false;
        }
        String latStr = uri.getQueryParameter("lat");
        String lonStr = uri.getQueryParameter("lon");
        if (TextUtils.isEmpty(latStr) || TextUtils.isEmpty(lonStr)) {
            return false;
        }
        double lat = AppUtils.parseDouble(latStr);
        double lon = AppUtils.parseDouble(lonStr);
        if (lat < -90 || lat > 90 || lon < -180 || lon > 180) {
            return false;
        }
        if (lat == 0 && lon == 0) {
            return false;
        }
        String title = uri.getQueryParameter("title");
        // Title fallback: title, then name, then "lat,lon". E.g. lat=43.8&lon=87.6 with neither
        // gives "43.8,87.6".
        if (TextUtils.isEmpty(title)) {
            title = uri.getQueryParameter("name");
        }
        if (title == null) {
            title = "";
        }
        title = title.trim();
        if (title.isEmpty()) {
            title = lat + "," + lon;
        }
        // A false return here lets the constructor go on to the other link handlers.
        if (!(activity instanceof MapActivity)) {
            return false;
        }
        MapPoint travelSnap = ((MapActivity) activity).getMapCenterForTravelDeepLink();
        String finalUrl = ServerApi.appendTravelAppLocationQuery(activity, uri.toString(), travelSnap);
        String pageTitle = title;
        activity.runOnUiThread(() -> postOpenWebPageDirect(finalUrl, pageTitle));
        Log.i("RawanYol_Geo", "travel share-place WebActivity url=" + finalUrl);
        return true;
    }

    /**
     * Accepts the fixed hosts (case-insensitive) plus the hosts of the travel web URL and the
     * production URL. Parse errors end in false.
     */
    public final boolean isTrustedHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        if ("mapsite.example".equals(h) || "www.mapsite.example".equals(h)) {
           return true;
        }
        if ("www.partner.example".equals(h)) {
           return true;
        }
        try {
            String webHost = Uri.parse(ServerApi.getTravelWebUrl()).getHost();
            if (webHost != null && webHost.equalsIgnoreCase(host)) {
                return true;
            }
            String prod = Uri.parse(ServerApi.getTravelWebProductionUrl()).getHost();
            if (prod != null && prod.equalsIgnoreCase(host)) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
