package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.map.PoiBridge;
import app.map.ReportablePoi;
import app.map.ServerApi;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.just.agentweb.AgentWeb;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Baidupoi;
import com.jalroza.rawanyol.data.Favorite;
import com.jalroza.rawanyol.data.Poi;
import com.jalroza.rawanyol.data.Visited;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.QrResultListener;
import app.ui.QrScanDialog;
import app.ui.RatingUtils;

import app.bridge2.PlaceResponseParser;
import app.bridge2.HttpBridge;
import app.bridge2.ParamUtils;

import app.map2.MapPoint;
import app.map2.MapPoint.PointData;
import app.map2.PoiLocationQueries;
import app.map2.PoiLabel;
import app.map2.MapFragment;
import app.map2.MapScale;
import app.map2.BoundaryWebHelper;
import app.map2.PoiMapUtils;

import app.core.Consumer2;
import app.core.DensityUtils;
import com.jalroza.rawanyol.util.PoiImageAdapter;
import app.core.PoiMediaAdapter;
import app.core.TravelSpotFetcher;
import app.core.WebViewHelper;

import app.data.BaidupoiDao;

import app.http2.RequestParams;
import app.http2.Response;
import app.http2.StringCallback;

import app.pay.ActivityOptions;
import app.pay.WeChatUtil;

import app.ui.listener.ViewAnimator;

/**
 * Acts as host for several collaborators at once: PoiPanelController reports through
 * onTargetRetrieved and onSortedDataListRetrieved, MapFragment.InfoOverlayHost is served by
 * updateInfoOverlay, the QR dialog reports through onQrOk and onQrFail, and the share and favorite
 * flows call shareTo, setFavName and promptLoginForFavorite. Fields are public and several are
 * static, so state set by start() or by the server loaders outlives a single instance of this
 * screen.
 */
public class PoiDetailActivity extends BaseActivity implements PoiPanelController.PoiResultListener,
        MapFragment.InfoOverlayHost, QrResultListener, ActivityOptions, ShareDialogFragment.ShareCallback,
        PoiActionPanel.FavoriteHost {

    public static final String TAG = "PoiDetailActivity";
    /**
     * Static, so it keeps whatever the most recent full start() call passed, including null when a
     * caller uses a shorter overload that forwards null.
     */
    public static ReportablePoi sLaunchCallback;

    /**
     * Intent extra keys, each prefixed with MapApplication.EXT_. getIntentData removes the three
     * travel extras once read, so a second read of the same intent sees none of them; the
     * exit-back-to-map flag is left in place and is read again by onCreate and onBackPressed.
     */
    public static final String EXTRA_TRAVEL_GALLERY_JSON = MapApplication.EXT_ + "travel_gallery_json";
    public static final String EXTRA_TRAVEL_PLACE_FETCH_ID = MapApplication.EXT_ + "travel_place_fetch_id";
    public static final String EXTRA_TRAVEL_DETAIL_FETCH_BASE = MapApplication.EXT_ + "travel_detail_fetch_base";
    public static final String EXTRA_EXIT_BACK_TO_MAP = MapApplication.EXT_ + "exit_back_to_map";

    // 默认图片URL列表（当前为空）
    public static final List<String> sDefaultPhotoUrls = new ArrayList<String>() {};

    // 自定义图片映射（按名称或 POI ID）
    public static Map<String, List<String>> sCustomImagesByKey = new HashMap<>();
    /**
     * Keyed by POI name or by POI id as a string; a TRUE entry makes isPhotoDisabled report that
     * photos found through Baidu must not be shown for that place. fetchServerPoiImages rebuilds
     * it together with sCustomImagesByKey, and isPhotoDisabled also consults a separate copy kept
     * in shared preferences.
     */
    public static Map<String, Boolean> sDisabledBaiduImageKeys = new HashMap<>();
    /**
     * Video URLs per POI name or id string. fetchServerPoiVideos clears and refills it;
     * collectGalleryUrls reads it when building the video half of the media strip. Being static,
     * its contents carry over to later instances of this screen.
     */
    public static Map<String, List<String>> sVideosByKey = new HashMap<>();

    /**
     * Hand-off from start() to onCreate: start() stores a copy only when its markers argument is
     * non-empty and otherwise leaves the previous value, and onCreate copies it into markerList.
     * Only the exit-back-to-map path in onCreate resets it to null.
     */
    public static List<MapPoint> sMarkerList = null;

    // 显示目标点信息的成员变量
    public MapPoint myLocation;
    /**
     * The point the whole screen describes. selectCurrentMarker, onMapPoiPicked and
     * applyTravelSpot replace it, and each of them then refreshes the panels and starts a new
     * media lookup for the new point.
     */
    public MapPoint currentTarget;
    public PoiPanelController infoPresenter;
    public PoiActionPanel actionsPresenter;
    public Baidupoi targetBaidupoi;
    public AgentWeb agentWeb;
    public Overlay infoOverlay;
    public MapSheetController mapSheet;
    public View webContainer;
    public ViewAnimator panelAnimator;
    public WeChatUtil wxUtil;
    public ViewGroup infoBackground;

    // 导航按钮
    public View navButtons;
    public View prevButton;
    public View nextButton;
    public Overlay boundaryOverlay;
    public BoundaryWebHelper boundaryLoader;

    public RecyclerView streetViewRecycler;
    public PoiImageAdapter streetViewAdapter;
    public RecyclerView mediaRecycler;
    public PoiMediaAdapter mediaAdapter;
    public View imagesSectionHeader;
    public View videosSectionHeader;
    public View mediaSection;
    public TextView imagesCountText;
    public TextView videosCountText;

    // 百度 V3 扩展（营业时间 / 评分 / 营业状态）
    public View placeExtrasView;
    public LinearLayout capsuleRow;
    public PlaceResponseParser.PlaceExtras placeV3Extras;

    /**
     * Travel place id and detail base read from the intent; scheduleTravelFringeFetch consumes
     * them once and nulls them, and resetTargetState clears them when the user switches to another
     * target.
     */
    public String pendingPlaceFetchId;
    public String pendingDetailFetchBase;
    /**
     * Guards scheduleTravelFringeFetch so the travel spot is requested at most once until
     * resetTargetState clears it.
     */
    public boolean travelFetchStarted;
    /**
     * True when the intent carried a gallery JSON; refreshInfoPanels then asks the info panel to
     * look the travel place up again by coordinates and both names.
     */
    public boolean fromTravelGallery;
    /**
     * Holds the red pin placed by markTappedLocation for a tapped map POI; that method removes the
     * previous pin before adding a new one, so at most one such pin is on the map.
     */
    public Marker myLocationMarker;
    /**
     * Start value for animateMapWidth, in the same dp unit the animator uses after its dp() call;
     * setMapWidth stores each animation's end value here when it stops.
     */
    public int mapWidthPx = 100;

    /**
     * Points stepped through in browse mode; nextMarker and previousMarker build a one-element
     * list from currentTarget when this is null or empty.
     */
    public List<MapPoint> markerList = new ArrayList<>();
    /**
     * Index of the shown point in markerList; the step methods wrap it around at both ends.
     */
    public int markerIndex = 0;
    /**
     * Set by enterMarkerBrowseMode and when a step method builds a one-element list; it gates the
     * swipe listener and keeps updateInfoOverlay from drawing the blue label.
     */
    public boolean browseMode = false;

    // 保存所有覆盖物，用于统一管理
    public List<Overlay> mapOverlays = new ArrayList<>();
    /**
     * Holds only the line and midpoint text from showDistanceLineToSelectedLocation, kept apart
     * from mapOverlays so clearDistanceLines can remove them without touching the browse-mode
     * marker, and clearMapOverlays the reverse.
     */
    public List<Overlay> distanceLineOverlays = new ArrayList<>();

    /**
     * Images and videos from the travel gallery; mergePhotoSources puts these images first and
     * collectGalleryUrls puts these videos first. They are reset to the shared empty list, not
     * null, when the target changes.
     */
    public List<String> galleryImageUrls = Collections.emptyList();
    public List<String> galleryVideoUrls = Collections.emptyList();
    // 异步图片请求代次：目标一变立即递增，晚到的旧结果不再绘制
    public int fetchGeneration = 0;
    /**
     * Number of 200 ms retries retryDrawMarkers has made while the map was not ready; reset to 0
     * as soon as it draws.
     */
    public int retryCount = 0;
    /**
     * Assigned at the end of onCreate: true when the screen was opened with the exit-back-to-map
     * flag or with fewer than two handed-over markers. In that mode drawSelectedMarkerOverlays
     * only clears overlays and selectCurrentMarker redraws the plain distance line instead.
     */
    public boolean showSingleTarget = false;
    /**
     * Photos last applied from a Baidu lookup and the place name they belong to. refreshMediaLists
     * reapplies them when server lists arrive later, but only while the name still equals the
     * current target's name; refreshTargetMedia clears both.
     */
    public List<String> pendingPhotoUrls = null;
    public String pendingPhotoPlaceName = null;

    private void onSatelliteToggleClick(View view) {
        toggleSatelliteView();
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    private void onPrevClick(View view) {
        previousMarker();
    }

    private void onNextClick(View view) {
        nextMarker();
    }

    /**
     * Hides the spinner and starts playback once the VideoView reports that the stream is
     * prepared.
     */
    public static void onVideoPrepared(ProgressBar progressBar, VideoView videoView, MediaPlayer mp) {
        progressBar.setVisibility(View.GONE);
        videoView.start();
    }

    /**
     * Called when the VideoView cannot play: shows a short toast, closes the in-app player and
     * hands the same URL to an external player.
     */
    private boolean onVideoError(ProgressBar progressBar, Dialog dialog, String videoUrl, MediaPlayer mp, int what, int extra) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this,
                "\u06cb\u06d0\u062f\u0649\u064a\u0648 \u0642\u0648\u064a\u06c7\u0634\u062a\u0627 \u062e\u0627\u062a\u0627\u0644\u0649\u0642\u060c \u0633\u0649\u0631\u062a\u0642\u0649 \u0642\u0648\u064a\u063a\u06c7\u0686\u0646\u0649 \u0633\u0649\u0646\u0627\u0634",
                Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        playVideoExternally(videoUrl);
        // Returning true marks the error as handled, so VideoView neither shows its own error
        // dialog nor calls the completion listener.
        return true;
    }

    public static void onVideoCompletion(MediaPlayer mp) {
    }

    public static void dismissVideoDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Runs on every dismissal of the video dialog, whether from the close button, the back key or
     * onVideoError, so playback is stopped whichever way the dialog closes. A failure while
     * stopping is ignored.
     */
    public static void stopVideoOnDismiss(VideoView videoView, DialogInterface dialogInstance) {
        try {
            videoView.stopPlayback();
        } catch (Exception ignored) {
        }
    }

    /**
     * Callback from TravelSpotFetcher; drops the result once the activity is finishing or
     * destroyed, because applyTravelSpot touches views and the map.
     */
    private void onTravelSpotLoaded(JSONObject spot) {
        if (!isFinishing() && !isDestroyed()) {
            applyTravelSpot(spot);
        }
    }

    // 标题连续点击 8 次（间隔不超过 2 秒）弹出密码框
    private void onTitleTapped(long[] lastTapTime, int[] tapCount, View view) {
        // Each tap compares against the previous tap only, so the 2-second limit applies per gap,
        // not to the whole series. Example: eight taps 1.5 s apart open the dialog on the eighth
        // and reset the count to 0; a 2.5 s pause before any tap restarts the count at 1.
        long now = System.currentTimeMillis();
        if (now - lastTapTime[0] > 2000L) {
            tapCount[0] = 0;
        }
        lastTapTime[0] = now;
        if (++tapCount[0] >= 8) {
            tapCount[0] = 0;
            showPasscodeDialog();
        }
    }

    /**
     * Notifies the media adapter, then reapplies the recycler padding computed from the
     * placeholder slot width so the lone placeholder is centred; showPhotoListFallback posts this
     * to run after its own update.
     */
    private void refreshMediaAdapter() {
        PoiMediaAdapter adapter = this.mediaAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        PoiMediaAdapter.applyRecyclerPaddingForCenteredPlaceholder(mediaRecycler,
                PoiMediaAdapter.getPlaceholderSlotWidthPx(this));
    }

    /**
     * Moves the scale pivot to the view centre. It is posted after the dialog is shown because
     * width and height are still 0 before layout, which would make the 0.95 scale shrink toward
     * the top-left corner.
     */
    public static void centerPivot(ImageView imageView) {
        imageView.setPivotX(imageView.getWidth() * 0.5f);
        imageView.setPivotY(imageView.getHeight() * 0.5f);
    }

    public static void dismissPlaceholderDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void applyBitmap(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Fallback loader run on a plain worker thread: it opens the URL, decodes the stream and posts
     * the bitmap back through the view, so the view itself is only touched on the UI thread. Any
     * network or decode failure is swallowed and leaves the black dialog empty.
     */
    public static void loadBitmapFromUrl(String photoUrl, ImageView imageView) {
        try (InputStream in = new URL(photoUrl).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            imageView.post(() -> applyBitmap(imageView, bitmap));
        } catch (Exception ignored) {
        }
    }

    public static void dismissPhotoDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Compares the trimmed input with the expected passcode ignoring case; a match opens image
     * management with the entered text, a mismatch shows a short toast.
     */
    private void onPasscodeConfirmed(EditText input, String passcode, DialogInterface dialog, int which) {
        String entered = input.getText().toString().trim();
        boolean matches = passcode.equalsIgnoreCase(entered);
        if (matches) {
            openImageManagement(entered);
        }
        if (!matches) {
            Toast.makeText(this,
                    "\u0646\u06c7\u0645\u06c7\u0631 \u062a\u0648\u063a\u0631\u0627 \u0626\u06d5\u0645\u06d5\u0633",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * End-of-animation callback from animateMapWidth; keeps mapWidthPx equal to the last target so
     * the next animation starts from there.
     */
    private void setMapWidth(int widthDp) {
        mapWidthPx = widthDp;
    }

    /**
     * Builds up to three capsules from placeV3Extras when it has capsule content: opening hours,
     * rating and status. The status capsule is always added in that case, falling back to the
     * generic open-string resource when the extras carry no status. Without extras, or without
     * capsule content, the whole extras view is hidden.
     */
    private void showPlaceCapsules() {
        View extrasView = this.placeExtrasView;
        if (extrasView == null) {
            return;
        }
        PlaceResponseParser.PlaceExtras extras = this.placeV3Extras;
        if (extras != null && extras.hasCapsuleContent) {
            ArrayList<PlaceCapsule> slots = new ArrayList<>();
            if (!TextUtils.isEmpty(extras.shopHours)) {
                // Weights split the row: with all three capsules the shares are 3.2/5.6, 1.4/5.6
                // and 1.0/5.6, about 57%, 25% and 18% of the width left after the separators.
                slots.add(new PlaceCapsule(getString(R.string.poi_place_hours, extras.shopHours), 3.2f, 1));
            }
            if (!TextUtils.isEmpty(extras.overallRating)) {
                slots.add(new PlaceCapsule(extras.overallRating, 1.4f));
            }
            if (!TextUtils.isEmpty(extras.businessStatus)) {
                slots.add(new PlaceCapsule(extras.businessStatus, 1.0f, 1));
            } else {
                slots.add(new PlaceCapsule(getString(R.string.poi_place_open), 1.0f, 1));
            }
            renderCapsules(slots);
            this.placeExtrasView.setVisibility(View.VISIBLE);
            return;
        }
        extrasView.setVisibility(View.GONE);
    }

    /**
     * Posted 200 ms after applyTravelSpot; redraws the my-location overlay and the camera-fitted
     * distance line only if the map and both endpoints exist by then.
     */
    private void refreshDistanceOverlay() {
        MapFragment mapFragment = getMapFragment();
        if (mapFragment != null && mapFragment.getBaiduMap() != null && myLocation != null && currentTarget != null) {
            updateMyLocationOverlay();
            showDistanceLineToSelectedLocation();
        }
    }

    /**
     * Shortest launch form; forwards null for the launch callback, markers, gallery and fetch
     * arguments down the chain of overloads.
     */
    public static void start(Activity activity, MapPoint myLocation, MapPoint target) {
        start(activity, myLocation, target, null);
    }

    /**
     * Each retry re-enters clickPoiLayer with the attempt count one higher, which is what bounds
     * the number of retries.
     */
    private void retryClickPoiLayer(int attempt) {
        clickPoiLayer(attempt + 1);
    }

    private void retryClickPoiLayerWhenReady(int attempt) {
        clickPoiLayer(attempt + 1);
    }

    /**
     * Posted from onCreate when the map fragment was not yet registered; tries once more and gives
     * up silently if it is still missing.
     */
    private void retrySetupMapListeners() {
        MapFragment mapFragment = getMapFragment();
        if (mapFragment != null) {
            setupMapListeners(mapFragment);
        }
    }

    /**
     * Posted 300 ms after onCreate so the map fragment has had time to attach. Base-map POI labels
     * are hidden first; with both the user's location and a target it draws the camera-fitted
     * distance line, with only a target it centres on it at zoom 18.5.
     */
    private void focusTargetOnMap() {
        MapFragment mapFragment = getMapFragment();
        if (mapFragment == null || mapFragment.getBaiduMap() == null) {
            return;
        }
        mapFragment.getBaiduMap().showMapPoi(false);

        // 有我的位置时显示连线，否则只显示单个目标点
        if (myLocation != null && currentTarget != null) {
            updateMyLocationOverlay();
            showDistanceLineToSelectedLocation();
        } else if (currentTarget != null) {
            LatLng target = new LatLng(
                    currentTarget.getZh().getLat(),
                    currentTarget.getZh().getLon()
            );
            mapFragment.getBaiduMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(target, 18.5f));
        }
    }

    private void startClickPoiLayer() {
        clickPoiLayer(0);
    }

    /**
     * Opens image management without a passcode, passing the target's Chinese name and the local
     * Baidupoi id as text when known; either may be null.
     */
    private void onManageImagesClick(View view) {
        MapPoint target = currentTarget;
        String placeName = target != null && target.getZh() != null ? currentTarget.getZh().getName() : null;
        Baidupoi poi = targetBaidupoi;
        PoiImageManagementActivity.start(this, placeName, poi != null ? String.valueOf(poi.id) : null);
    }

    /**
     * Posted from onCreate once the info panel is laid out. Fills the text and action panels for
     * currentTarget; for screens opened from a travel gallery it also asks the panel to resolve
     * the place again from its coordinates at zoom 18 together with both names.
     */
    private void refreshInfoPanels() {
        infoPresenter.setTarget(currentTarget).fillText();
        actionsPresenter.setTarget(currentTarget).setButtonLook();

        if (fromTravelGallery) {
            MapPoint target = currentTarget;
            if (target != null && infoPresenter != null) {
                double lat = target.getLat();
                double lon = currentTarget.getLon();
                // Skips coordinates out of range and the exact pair (0, 0). Example: lat 43.8, lon
                // 87.6 passes; lat 0, lon 0 does not, while lat 0, lon 87.6 does.
                if (lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180
                        && (lat != 0 || lon != 0)) {
                    String nameZh = currentTarget.getZh() != null ? currentTarget.getZh().getName() : "";
                    String nameUg = currentTarget.getUg() != null ? currentTarget.getUg().getName() : "";
                    LatLng latLng = new LatLng(lat, lon);
                    infoPresenter.retrievePoiForTravelPlace(latLng, 18, this, nameZh, nameUg);
                }
            }
        }

        // Rebinding installs a fresh tap counter each time the panels refresh, so taps do not
        // carry over between refreshes.
        bindTitleClickListener();
    }

    /**
     * 浏览模式下绘制当前标点：红色标注 + 图钉 + 连线 + 距离文字
     */
    public final void drawSelectedMarkerOverlays() {
        // Draws for markerList[markerIndex] a red text label with the name and distance, a red pin
        // under it, a red line from the user's location and the distance again at the line's
        // midpoint. Each overlay goes into mapOverlays so the next call removes it first. Any
        // exception is printed and leaves whatever was already drawn.
        try {
            // Single-target screens show the plain distance line instead, so only leftover browse
            // overlays are removed here.
            if (showSingleTarget) {
                clearMapOverlays();
                return;
            }

            if (markerList == null || markerList.isEmpty()) {
                return;
            }

            MapFragment mapFragment = getMapFragment();
            if (mapFragment == null) {
                return;
            }

            BaiduMap baiduMap = mapFragment.getBaiduMap();
            if (baiduMap == null) {
                return;
            }

            // ① 清除旧覆盖物
            clearMapOverlays();

            // An out-of-range index draws nothing, but the old overlays are already removed by
            // then.
            if (markerIndex >= 0 && markerIndex < markerList.size()) {
                MapPoint e = markerList.get(markerIndex);
                if (e != null) {
                    // ② 计算距离字符串
                    String distanceText = "";
                    if (myLocation != null) {
                        // Without a known location the text stays empty, the label shows the name
                        // alone, and the line and midpoint text below are skipped.
                        distanceText = PoiMapUtils.getDistanceTextFor(myLocation, e);
                    }

                    Poi poi = PoiMapUtils.toPoi(e);
                    String nameForDisplay;
                    // The label shows the name for the current UI language, so that name field is
                    // the one extended with the distance.
                    if (MapApplication.getStatic().isUg()) {
                        nameForDisplay = poi.nameUg;
                    } else {
                        nameForDisplay = poi.nameZh;
                    }

                    // 在名称下方另起一行显示距离
                    if (!distanceText.isEmpty()) {
                        // Example: name N and distance text D give a two-line label with N on the
                        // first line and D on the second.
                        nameForDisplay = nameForDisplay + "\n" + distanceText;
                    }

                    if (MapApplication.getStatic().isUg()) {
                        poi.nameUg = nameForDisplay;
                    } else {
                        poi.nameZh = nameForDisplay;
                    }
                    // Colour string and icon select the red style in PoiLabel.textAsIcon; the
                    // background is the same red at alpha 0x80, roughly half opaque.
                    poi.color = "FFFF0000";
                    poi.icon = R.drawable.map_red_icons3;

                    OverlayOptions labelOptions = PoiLabel.textAsIcon(poi, this, Color.parseColor("#80" + "FF0000"));

                    if (labelOptions instanceof MarkerOptions) {
                        ((MarkerOptions) labelOptions).yOffset((int) (PoiLabel.getIconOffset(this, poi) * -1.0));
                    }

                    // The label is shifted by the negative icon offset so it sits above the pin
                    // added next.
                    Overlay labelOverlay = baiduMap.addOverlay(labelOptions);
                    mapOverlays.add(labelOverlay);

                    // 同时添加底部图钉 Marker
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.map_red_icons3);
                    // The pin uses the same icon offset plus 80, so pin and label stack at the
                    // point instead of overlapping.
                    Overlay anchorMarker = baiduMap.addOverlay(new MarkerOptions()
                            .icon(icon).position(PoiMapUtils.toLatLng(e))
                            .yOffset((int) (PoiLabel.getIconOffset(this, poi) * -1.0) + 80));
                    mapOverlays.add(anchorMarker);

                    // ③ 画红色直线（myLocation -> target）
                    if (myLocation != null) {
                        List<LatLng> points = new ArrayList<>();
                        points.add(PoiMapUtils.toLatLng(myLocation));
                        points.add(PoiMapUtils.toLatLng(e));

                        // Opaque red polyline of width 3 from the user's location to the marker.
                        Overlay lineOverlay = baiduMap.addOverlay(new PolylineOptions()
                                .points(points)
                                .color(0xFFFF0000)
                                .width(3));
                        mapOverlays.add(lineOverlay);

                        // ④ 在连线中点显示距离文字
                        LatLng mid = new LatLng(
                                (PoiMapUtils.toLatLng(myLocation).latitude + PoiMapUtils.toLatLng(e).latitude) / 2.0,
                                (PoiMapUtils.toLatLng(myLocation).longitude + PoiMapUtils.toLatLng(e).longitude) / 2.0
                        );
                        // The midpoint is the plain average of the two latitudes and of the two
                        // longitudes. Example: (43.80, 87.60) and (43.90, 87.70) give (43.85,
                        // 87.65). Font 18, red on white.
                        Overlay textOverlay = baiduMap.addOverlay(new TextOptions()
                                .text(distanceText)
                                .position(mid)
                                .fontSize(18)
                                .fontColor(0xFFFF0000)
                                .bgColor(0xFFFFFFFF)
                                .rotate(0.0f));
                        mapOverlays.add(textOverlay);
                    }
                }
            }

        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    // 地图尚未就绪时每 200ms 重试，最多 20 次
    public final void retryDrawMarkers() {
        // Draws as soon as the map fragment and its BaiduMap exist; otherwise it re-posts itself
        // on the content view. With 20 retries of 200 ms it waits about 4 s before stopping
        // silently, and a missing content view ends the retries at once.
        MapFragment mapFragment = getMapFragment();
        if (mapFragment != null && mapFragment.getBaiduMap() != null) {
            retryCount = 0;
            drawSelectedMarkerOverlays();
            return;
        }
        if (retryCount < 20) {
            retryCount++;
            View content = findViewById(android.R.id.content);
            if (content != null) {
                content.postDelayed(this::retryDrawMarkers, 200L);
            }
        }
    }

    // 自动选中当前标记
    public final void selectCurrentMarker() {
        // Switches the whole screen to markerList[markerIndex]: clears travel state, sets
        // currentTarget, relinks the local Baidupoi record by Chinese name near the point, and
        // then refreshes panels, camera, markers and media. An out-of-range index or a null entry
        // leaves everything unchanged.
        try {
            if (markerList != null && !markerList.isEmpty()) {
                if (markerIndex >= 0 && markerIndex < markerList.size()) {
                    MapPoint current = markerList.get(markerIndex);
                    if (current == null) {
                        return;
                    }

                    // 清理旧数据
                    resetTargetState();
                    currentTarget = current;

                    // bindTarget below repeats this lookup; doing it here first lets
                    // refreshTargetMedia use the new record's id for custom media.
                    BaidupoiDao poiDao = MapApplication.database().baidupoiDao();
                    PointData zh = current.getZh();
                    if (zh != null) {
                        targetBaidupoi = PoiLocationQueries.byNameZhAndLocation(
                                poiDao,
                                zh.getName(),
                                zh.getLat(),
                                zh.getLon(),
                                200
                        );
                    }

                    // The steps below run in a fixed order. moveMapToTarget clears all map
                    // overlays in browse mode with several markers, so the red marker is drawn
                    // only after it. clearDistanceLines then removes a leftover distance line;
                    // single-target mode redraws that line instead.
                    // refreshTargetMedia bumps fetchGeneration before bindTarget starts the new
                    // photo requests, so late results for the old target are dropped.
                    infoPresenter.setTarget(currentTarget).fillText();
                    actionsPresenter.setTarget(currentTarget).setButtonLook();

                    // 移动地图到目标位置
                    moveMapToTarget();

                    // 绘制红色连线+红色标点
                    retryDrawMarkers();

                    // 清理可能残留的距离线
                    if (showSingleTarget) {
                        // Passing false redraws the line without moving the camera, which
                        // moveMapToTarget has already animated.
                        showDistanceLineToSelectedLocation(false);
                    } else {
                        clearDistanceLines();
                    }

                    // 刷新照片 + 加载详细信息
                    refreshTargetMedia(currentTarget);
                    bindTarget(currentTarget);

                    if (MapApplication.getStatic().isUg()) {
                        current.getUg().getName();
                        return;
                    }
                    current.getZh().getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last resort when no photo source produced anything: the adapter shows its built-in
     * placeholder image next to any known videos. The image counter reads 1 for that placeholder
     * and the media section is made visible even with no videos.
     */
    public final void showPhotoListFallback(String placeName, Integer poiId) {
        if (mediaAdapter == null) return;

        List<String> videos = collectGalleryUrls(placeName, poiId);
        if (videos == null) {
            videos = new ArrayList<>();
        }

        mediaAdapter.showDefaultPlaceholderImage(videos);

        if (imagesCountText != null) {
            imagesCountText.setText("1");
        }
        if (videosCountText != null) {
            videosCountText.setText(String.valueOf(videos.size()));
        }

        if (mediaSection != null) {
            mediaSection.setVisibility(View.VISIBLE);
        }

        if (mediaRecycler != null) {
            // Posted so the centring padding is applied after the adapter change; see
            // refreshMediaAdapter.
            mediaRecycler.post(this::refreshMediaAdapter);
        }
    }

    /**
     * Opens a black full-screen dialog with the image fitted inside; tapping the image closes it.
     * A failure while building the dialog shows a toast instead.
     */
    public final void showFullscreenPhoto(String photoUrl) {
        try {
            // 创建全屏对话框
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

            final ImageView imageView = new ImageView(this);
            imageView.setBackgroundColor(0xFF000000);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            dialog.setContentView(imageView);

            dialog.show();

            try {
                // The placeholder marker URL loads the bundled placeholder asset instead of the
                // network, scaled to 95% around its centre.
                if (PoiMediaAdapter.isPlaceholderImageUrl(photoUrl)) {
                    imageView.setScaleX(0.95f);
                    imageView.setScaleY(0.95f);
                    imageView.post(() -> centerPivot(imageView));
                    Glide.with(this)
                            .load(PoiMediaAdapter.getPlaceholderAssetUri())
                            .fitCenter()
                            .into(imageView);

                    // 点击关闭对话框
                    imageView.setOnClickListener(v -> dismissPlaceholderDialog(dialog, v));
                    // Returns early because this branch has already set its own close listener.
                    return;
                }

                // 使用Glide加载图片
                Glide.with(this)
                        .load(photoUrl)
                        .into(imageView);
            } catch (Throwable e) {
                // Glide 不可用，使用传统方式
                new Thread(() -> loadBitmapFromUrl(photoUrl, imageView)).start();
            }

            // 点击关闭对话框
            imageView.setOnClickListener(v -> dismissPhotoDialog(dialog, v));

        } catch (Exception e) {
            Toast.makeText(this,
                    "\u0631\u06d5\u0633\u0649\u0645\u0646\u0649 \u0643\u06c6\u0631\u0633\u0649\u062a\u0649\u0634\u062a\u06d5 \u062e\u0627\u062a\u0627\u0644\u0649\u0642",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the hidden passcode prompt; the OK handler compares the input against the fixed
     * passcode string given in its lambda, and Cancel just cancels the dialog.
     */
    public final void showPasscodeDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("\u0631\u06d5\u0633\u0649\u0645 \u0628\u0627\u0634\u0642\u06c7\u0631\u06c7\u0634");
            builder.setMessage("\u0646\u06c7\u0645\u06c7\u0631\u0646\u0649 \u0643\u0649\u0631\u06af\u06c8\u0632\u06c8\u06ad:");
            EditText input = new EditText(this);
            // The password variation masks the typed characters.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            input.setHint("\u0646\u06c7\u0645\u06c7\u0631\u0646\u0649 \u0643\u0649\u0631\u06af\u06c8\u0632\u06c8\u06ad");
            builder.setView(input);
            builder.setPositiveButton("OK", (dialog, which) -> onPasscodeConfirmed(input, "YOUR_ADMIN_PASSCODE", dialog, which));
            builder.setNegativeButton("Cancel", (dialog, which) -> cancelDialog(dialog, which));
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a map only when map_container holds none, so a fragment restored by the fragment
     * manager after recreation is not duplicated. The commit is asynchronous, which is why later
     * steps post delayed work or retry while getMapFragment() is still null.
     */
    public final void addMapFragment() {
        if (getMapFragment() == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.map_container, MapFragment.newInstance(myLocation, currentTarget, false)).commit();
        }
    }

    // 下一个标点
    public final void nextMarker() {
        try {
            // With no list, a one-element list of currentTarget is built so the button still
            // works; with no target either, a toast is shown and nothing changes.
            if (markerList == null || markerList.isEmpty()) {
                if (currentTarget != null) {
                    markerList = new ArrayList<>();
                    markerList.add(currentTarget);
                    markerIndex = 0;
                    browseMode = true;
                } else {
                    Toast.makeText(this,
                            "\u0626\u0627\u0644\u0645\u0627\u0634\u062a\u06c7\u0631\u06c7\u0634\u0642\u0627 \u0628\u0648\u0644\u0649\u062f\u0649\u063a\u0627\u0646 marker \u064a\u0648\u0642",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Entering browse mode recomputes markerIndex from currentTarget before the step is
            // applied.
            if (!browseMode) {
                enterMarkerBrowseMode();
            }

            // Example: with 3 markers, index 2 becomes 3 and wraps to 0.
            markerIndex++;
            if (markerIndex >= markerList.size()) {
                markerIndex = 0;
            }

            selectCurrentMarker();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 上一个标点
    public final void previousMarker() {
        try {
            if (markerList == null || markerList.isEmpty()) {
                // 单个目标模式：创建只含当前目标的标记列表
                if (currentTarget != null) {
                    markerList = new ArrayList<>();
                    markerList.add(currentTarget);
                    markerIndex = 0;
                    browseMode = true;
                } else {
                    Toast.makeText(this,
                            "\u0626\u0627\u0644\u0645\u0627\u0634\u062a\u06c7\u0631\u06c7\u0634\u0642\u0627 \u0628\u0648\u0644\u0649\u062f\u0649\u063a\u0627\u0646 marker \u064a\u0648\u0642",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (!browseMode) {
                enterMarkerBrowseMode();
            }

            // Example: with 3 markers, index 0 becomes -1 and wraps to 2.
            markerIndex--;
            if (markerIndex < 0) {
                markerIndex = markerList.size() - 1;
            }

            selectCurrentMarker();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only makes the previous/next buttons visible; onCreate also shows them directly.
     */
    public final void showSwipeButtons() {
        try {
            if (navButtons != null) {
                navButtons.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放百度地图 Fragment。
     */
    public final void releaseMapFragment() {
        // Pauses and removes the map fragment; commitNowAllowingStateLoss runs the removal
        // immediately and is allowed after the activity state has been saved, which matters when
        // this runs from onPause or before leaving for navigation.
        MapFragment mapFragment = getMapFragment();
        if (mapFragment == null) {
            return;
        }
        try {
            mapFragment.onPause();
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(mapFragment)
                    .commitNowAllowingStateLoss();
        } catch (Exception ignored) {
            // Activity 已销毁时 Fragment 事务可能抛异常，忽略即可
        }
    }

    /**
     * Flips between satellite and normal map types and toasts the new mode; with no map yet it
     * toasts a not-ready message in the current language.
     */
    public final void toggleSatelliteView() {
        MapFragment mapFragment = getMapFragment();
        String notReadyUg = "\u062e\u06d5\u0631\u0649\u062a\u06d5 \u062a\u06d5\u064a\u064a\u0627\u0631 \u0626\u06d5\u0645\u06d5\u0633";
        if (mapFragment == null) {
            Toast.makeText(this, !MapApplication.getStatic().isUg() ? "\u5730\u56fe\u672a\u5c31\u7eea" : notReadyUg,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        BaiduMap baiduMap = mapFragment.getBaiduMap();
        if (null == baiduMap) {
            Toast.makeText(this, !MapApplication.getStatic().isUg() ? "\u5730\u56fe\u672a\u5c31\u7eea" : notReadyUg,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (baiduMap.getMapType() == BaiduMap.MAP_TYPE_SATELLITE) {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            Toast.makeText(this,
                    MapApplication.getStatic().isUg()
                            ? "\u0626\u0627\u062f\u062f\u0649\u064a \u062e\u06d5\u0631\u0649\u062a\u06d5"
                            : "\u6807\u51c6\u5730\u56fe", Toast.LENGTH_SHORT).show();
        } else {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            // The satellite label resource can span several lines; only the first one is toasted.
            String viewText = getString(R.string.poi_detail_satellite_view).split("\n")[0];
            Toast.makeText(this, viewText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Around stage of the photo search: a V3 search around the point with radius 300. A body
     * accepted by PlaceResponseParser.placeSearchHasPhotosOrUid goes to handlePlaceResponse; an
     * unusable body or an error falls through to fetchPhotosByName.
     */
    public final void fetchPhotosByAround(final PointData zh, final String placeName, final Integer poiId, final int requestGeneration) {
        // Stops the chain if another target has started its own lookup since this one began.
        if (requestGeneration != fetchGeneration) return;

        ServerApi.getBaiduPlaceV3PhotosByAround(placeName, zh.getLat(), zh.getLon(), 300,
                new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        if (requestGeneration != fetchGeneration) return;
                        // Continuing through runOnUiThread keeps every adapter and view update on
                        // the UI thread whatever thread the HTTP callback uses.
                        runOnUiThread(() -> fetchPhotosByName(zh, placeName, poiId, requestGeneration));
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (requestGeneration != fetchGeneration) return;

                        runOnUiThread(() -> {
                            String body = response.body();
                            if (PlaceResponseParser.placeSearchHasPhotosOrUid(body)) {
                                handlePlaceResponse(body, zh, placeName, poiId, requestGeneration);
                                return;
                            }
                            fetchPhotosByName(zh, placeName, poiId, requestGeneration);
                        });
                    }
                });
    }

    /**
     * Last network stage before the fallbacks: a name search near the point. Any success goes to
     * handlePlaceResponse, which checks the body itself; an error goes straight to
     * showFallbackPhotos.
     */
    public final void fetchPhotosByName(final PointData zh, final String poiName, final Integer poiId, final int requestGeneration) {
        if (requestGeneration != fetchGeneration) return;
        ServerApi.getBaiduPlacePhotosByName(poiName, zh.getLat(), zh.getLon(),
                new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        if (requestGeneration != fetchGeneration) return;
                        runOnUiThread(() -> showFallbackPhotos(zh, poiName, poiId));
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (requestGeneration != fetchGeneration) return;
                        runOnUiThread(() -> handlePlaceResponse(response.body(), zh, poiName, poiId,
                                requestGeneration));
                    }
                });
    }

    /**
     * Animates the web container's width from mapWidthPx to targetDp in dp, decelerating over 200
     * ms. A running animation is cancelled first so two animations never drive the width at once;
     * mapWidthPx only changes when the animation stops.
     */
    public final void animateMapWidth(int targetDp) {
        cancelMapAnimation();
        panelAnimator = ViewAnimator.animate(webContainer)
                .dp()
                .width(mapWidthPx, targetDp)
                .decelerate()
                .duration(200L)
                .onStop(() -> setMapWidth(targetDp));
        panelAnimator.start();
    }

    /**
     * Entry to the photo search chain, starting with a V3 region search scoped to city plus
     * district and allowed one retry with the fixed fallback region. Later steps are reached on an
     * error or a body with nothing usable: region search, name-only search in that region, one
     * fallback-region pass, around search, name search, and finally showFallbackPhotos. Responses
     * with a uid can branch into the V3 and plain detail lookups.
     */
    public final void fetchPhotosForPlace(PointData zh, String placeName, Integer poiId, int requestGeneration) {
        fetchPhotosByRegion(zh, placeName, poiId, requestGeneration, combinedRegion(zh), true);
    }

    /**
     * Shows capsules only when the merged extras have capsule content; runOnUiThread runs the
     * update at once when already on the UI thread.
     */
    public final void schedulePlaceCapsules() {
        if (placeV3Extras != null && placeV3Extras.hasCapsuleContent) {
            runOnUiThread(this::showPlaceCapsules);
        }
    }

    /**
     * Name-only search scoped to a single region. The region is narrowed to resolveRegion's city
     * or district when the given region is the fallback constant, equals it, or contains it.
     * Example: city A and district B give the combined region AB; resolveRegion gives A, AB
     * contains A, so this request uses A.
     */
    public final void fetchPhotosByNameOnly(final PointData zh, final String placeName, final Integer poiId, final int requestGeneration, final String region, final boolean tryNationalFallback) {
        String regionForV2 = region;
        String exactRegion = resolveRegion(zh);
        if ("\u5168\u56fd".equals(region) || region.equals(exactRegion) || region.contains(exactRegion)) {
            regionForV2 = exactRegion;
        }
        final String finalRegion = regionForV2;

        ServerApi.getBaiduPlacePhotosByNameOnly(placeName, finalRegion, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (requestGeneration != fetchGeneration) return;

                runOnUiThread(() ->
                        handleRegionPhotoResponse(response.body(), zh, placeName, poiId, requestGeneration, finalRegion, tryNationalFallback));
            }

            @Override
            public void onError(Response<String> response) {
                if (requestGeneration != fetchGeneration) return;

                runOnUiThread(() -> {
                    // The fallback-region retry happens at most once because that call passes
                    // false for tryNationalFallback; after it, or when already on the fallback
                    // region, the chain moves on to the around search.
                    if (tryNationalFallback && !"\u5168\u56fd".equals(finalRegion)) {
                        fetchPhotosByRegion(zh, placeName, poiId, requestGeneration, "\u5168\u56fd", false);
                    } else {
                        fetchPhotosByAround(zh, placeName, poiId, requestGeneration);
                    }
                });
            }
        });
    }

    /**
     * Replaces currentTarget with the point built from the fetched travel spot, passing the old
     * Chinese-data coordinates to the converter, and swaps in the spot's gallery images and
     * videos. The panels are then refilled, bindTarget restarts the media lookup, and the distance
     * overlay is redrawn 200 ms later. A null spot or a target without Chinese data changes
     * nothing.
     */
    public final void applyTravelSpot(JSONObject spot) {
        if (spot != null) {
            if (currentTarget != null && currentTarget.getZh() != null) {
                currentTarget = TravelSpotFetcher.mapPointFromTravelSpotJson(
                        this, spot, currentTarget.getZh().getLat(), currentTarget.getZh().getLon());
                String json = TravelSpotFetcher.buildGalleryJsonFromSpot(spot);
                List<String> imgs = new ArrayList<>();
                List<String> vids = new ArrayList<>();
                TravelSpotFetcher.parseGalleryJsonIntoLists(json, imgs, vids);
                // Empty results become the shared empty list, the same value resetTargetState
                // uses.
                galleryImageUrls = imgs.isEmpty() ? Collections.emptyList() : imgs;
                galleryVideoUrls = vids.isEmpty() ? Collections.emptyList() : vids;

                if (infoPresenter != null) {
                    infoPresenter.setTarget(currentTarget).fillText();
                }
                if (actionsPresenter != null) {
                    actionsPresenter.setTarget(currentTarget).setButtonLook();
                }
                bindTarget(currentTarget);
                findViewById(android.R.id.content).postDelayed(this::refreshDistanceOverlay, 200L);
            }
        }
    }

    /**
     * First stage: a V3 search for the name within the region. A body accepted by
     * placeSearchHasPhotosOrUid goes to handleRegionPhotoResponse; an error or an unusable body
     * falls to fetchPhotosByNameOnly with the same region and fallback flag.
     */
    public final void fetchPhotosByRegion(final PointData zh, final String placeName, final Integer poiId, final int requestGeneration, final String region, final boolean tryNationalFallback) {
        ServerApi.getBaiduPlaceV3PhotosByRegion(placeName, region,
                new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        if (requestGeneration != fetchGeneration) return;
                        runOnUiThread(() -> fetchPhotosByNameOnly(zh, placeName, poiId,
                                requestGeneration, region, tryNationalFallback));
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (requestGeneration != fetchGeneration) return;

                        runOnUiThread(() -> {
                            String body = response.body();
                            if (PlaceResponseParser.placeSearchHasPhotosOrUid(body)) {
                                handleRegionPhotoResponse(body, zh, placeName, poiId, requestGeneration,
                                        region, tryNationalFallback);
                                return;
                            }
                            fetchPhotosByNameOnly(zh, placeName, poiId, requestGeneration,
                                    region, tryNationalFallback);
                        });
                    }
                });
    }

    // 点击地图 Fragment 中的 POI 图层按钮，未就绪时每 100ms 重试，最多 3 次
    public final void clickPoiLayer(int attempt) {
        // Presses the map fragment's POI layer button once it is shown and enabled. Attempts 0, 1
        // and 2 each schedule one more try 100 ms later, so there are at most four tries over
        // about 300 ms, after which it gives up silently.
        Fragment fragment = getMapFragment();
        if (fragment != null && fragment.getView() != null) {
            View layerButton = fragment.getView().findViewById(R.id.poi_layer);
            // isShown also requires every ancestor to be visible, so a button whose parent is
            // still hidden counts as not ready.
            if (layerButton != null && layerButton.isShown() && layerButton.isEnabled()) {
                layerButton.performClick();
            } else if (attempt < 3) {
                findViewById(android.R.id.content).postDelayed(() -> retryClickPoiLayer(attempt), 100L);
            }
        } else if (attempt < 3) {
            findViewById(android.R.id.content).postDelayed(() -> retryClickPoiLayerWhenReady(attempt), 100L);
        }
    }

    /**
     * Tries extractors on one search body from broad to specific: any photos the parser finds,
     * then results matched to the exact name, then to PlaceResponseParser's normalized name when
     * that is non-empty and different, and, unless firstResultOnly, the result nearest the point.
     * The first non-empty list goes to applyPhotoList, whose answer is returned; false tells the
     * caller to try a uid detail lookup or the next stage.
     */
    public final boolean tryApplyPhotos(String body, PointData zh, String placeName, Integer poiId, boolean firstResultOnly) {
        List<String> photos = new ArrayList<>(PlaceResponseParser.extractAnyPhotosFromSearch(body));
        if (photos.isEmpty()) {
            photos = searchBaiduPhotos(body, placeName);
            if (photos == null) photos = new ArrayList<>();
        }
        if (photos.isEmpty()) {
            String fuzzy = PlaceResponseParser.normalizePoiNameForMatch(placeName);
            if (!fuzzy.isEmpty() && !fuzzy.equals(placeName)) {
                photos = searchBaiduPhotos(body, fuzzy);
                if (photos == null) photos = new ArrayList<>();
            }
        }
        // Region responses pass true, so only around and name responses fall back to the result
        // closest to the point.
        if (!firstResultOnly && photos.isEmpty()) {
            photos = new ArrayList<>(PlaceResponseParser.extractPhotosNearestToLocation(body, zh.getLat(), zh.getLon()));
        }
        if (photos != null && !photos.isEmpty()) {
            return applyPhotoList(photos, placeName, poiId);
        }
        return false;
    }

    /**
     * 水平胶囊行：评分用星级行，其余为文字，之间以 "|" 分隔。
     */
    public final void renderCapsules(List<PlaceCapsule> slots) {
        // Rebuilds the row from scratch on each call; a null or empty list, or a missing row view,
        // leaves the current row untouched.
        if (capsuleRow == null || slots == null || slots.isEmpty()) return;

        capsuleRow.removeAllViews();
        // Direction value 1 is View.LAYOUT_DIRECTION_RTL, so the first capsule in the list is
        // placed at the right end.
        capsuleRow.setLayoutDirection(1);

        // 6 dp converted to pixels with the screen density; example: density 3.0 gives 18 px of
        // padding on each side of a separator.
        int sepMargin = (int) (getResources().getDisplayMetrics().density * 6.0f);
        for (int i = 0; i < slots.size(); i++) {
            PlaceCapsule slot = slots.get(i);
            // Zero width plus a weight lets LinearLayout share the width left after the
            // wrap-content separators in proportion to the weights.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, slot.weight);
            View cell;
            if (slot.isRating()) {
                LinearLayout ratingRow = RatingUtils.buildRatingRow(this, slot.ratingValue);
                ratingRow.setLayoutParams(lp);
                ratingRow.setGravity(Gravity.CENTER);
                ratingRow.setContentDescription(
                        getString(R.string.poi_place_rating, slot.ratingValue));
                cell = ratingRow;
            } else {
                TextView tv = new TextView(this);
                tv.setLayoutParams(lp);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(0xFF333333);
                // Multi-line capsules get a slightly smaller font and no ellipsis; single-line
                // ones are cut at the end with an ellipsis.
                tv.setTextSize(slot.maxLines > 1 ? 10.5f : 11f);
                tv.setMaxLines(slot.maxLines);
                if (slot.maxLines > 1) {
                    tv.setEllipsize(null);
                } else {
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                }
                tv.setText(slot.text);
                cell = tv;
            }
            capsuleRow.addView(cell);

            // Separators go only between cells, so n capsules get n - 1 bars.
            if (i < slots.size() - 1) {
                TextView sep = new TextView(this);
                sep.setText("|");
                sep.setTextColor(0xFFBDBDBD);
                sep.setTextSize(11f);
                sep.setPadding(sepMargin, 0, sepMargin, 0);
                capsuleRow.addView(sep);
            }
        }
    }

    // 移动地图到目标
    public final void moveMapToTarget() {
        // Animates the camera to currentTarget at the present zoom, or 16 when the map has no
        // status yet. Any failure, such as a BaiduMap that does not exist yet, is caught and
        // printed.
        try {
            MapFragment mapFragment = getMapFragment();
            if (mapFragment == null) {
                return;
            }

            BaiduMap baiduMap = mapFragment.getBaiduMap();
            LatLng targetLatLng = PoiMapUtils.toLatLng(currentTarget);

            MapStatus currentStatus = baiduMap.getMapStatus();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(targetLatLng,
                    currentStatus != null ? currentStatus.zoom : 16.0f));

            // 浏览模式下清除所有标记
            if (browseMode && !showSingleTarget) {
                // BaiduMap.clear() removes every overlay on the map, not just those recorded in
                // mapOverlays or distanceLineOverlays.
                baiduMap.clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算两个名称的相似度
     */
    public final double nameSimilarity(String name1, String name2) {
        // Scores two names from 0 to 1. An exact match gives 1.0; equal after stripping
        // whitespace, hyphens, parentheses and the other listed characters and lowercasing gives
        // 0.95; equal keyword sets give 1.0, a shared category 0.9, a conflicting pair 0.0.
        // Otherwise 30% comes from the length ratio and 70% from the share of the shorter name's
        // characters found anywhere in the longer one.
        if (name1 == null || name2 == null) return 0;
        if (name1.equals(name2)) return 1.0;

        String clean1 = name1.replaceAll("[\\s\\-()\uff08\uff09]+", "").toLowerCase();
        String clean2 = name2.replaceAll("[\\s\\-()\uff08\uff09]+", "").toLowerCase();

        if (clean1.equals(clean2)) return 0.95;

        // These run in order, so a category match or overlap returns before the conflict test can
        // give 0.
        if (namesMatchByCategory(clean1, clean2)) return 1.0;

        if (sharesCategory(clean1, clean2)) return 0.9;

        if (categoriesConflict(clean1, clean2)) return 0.0;

        int maxLen = Math.max(clean1.length(), clean2.length());
        int minLen = Math.min(clean1.length(), clean2.length());

        if (maxLen == 0) return 0;

        double lengthSimilarity = (double) minLen / maxLen;

        String shorter = clean1.length() > clean2.length() ? clean2 : clean1;
        String longer = clean1.length() > clean2.length() ? clean1 : clean2;

        int matchCount = 0;
        for (int i = 0; i < shorter.length(); i++) {
            if (longer.contains(String.valueOf(shorter.charAt(i)))) {
                matchCount++;
            }
        }

        double charSimilarity = shorter.length() > 0 ? (double) matchCount / shorter.length() : 0;

        // Example without keywords: "abc" against "abcd" gives length ratio 3/4 = 0.75 and all 3
        // characters found, so 0.75 × 0.3 + 1.0 × 0.7 = 0.925. Characters are tested one by one
        // for presence, so order and repeats are ignored.
        return lengthSimilarity * 0.3 + charSimilarity * 0.7;
    }

    /**
     * Downloads the server's per-POI custom image lists and rebuilds sCustomImagesByKey and
     * sDisabledBaiduImageKeys, keying each entry by both its name and its id string. Errors and
     * replies without a non-empty array leave both maps as they were. After a rebuild the current
     * target's media is recomputed on the UI thread.
     */
    public final void fetchServerPoiImages() {
        ServerApi.getAllPoiImagesFromServer(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String responseBody = response.body();

                    JSONArray dataArray = PlaceResponseParser.parseServerDataArray(responseBody);
                    if (dataArray != null && dataArray.length() > 0) {
                        // Cleared only once a non-empty array has arrived, so a failed or empty
                        // reply keeps the lists loaded from preferences.
                        sCustomImagesByKey.clear();
                        sDisabledBaiduImageKeys.clear();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject poiObj = dataArray.optJSONObject(i);
                            if (poiObj == null) continue;

                            String poiNameStr = PlaceResponseParser.optString(poiObj, "poi_name");
                            String poiIdStr = PlaceResponseParser.optString(poiObj, "poi_id");
                            List<String> imageUrls = new ArrayList<>(
                                    PlaceResponseParser.parseStringListField(poiObj, "image_urls"));
                            // Only the integer 1 disables Baidu photos; a missing field counts as
                            // 0.
                            boolean disableBaidu = poiObj.optInt("disable_baidu", 0) == 1;

                            if (!TextUtils.isEmpty(poiNameStr) && !imageUrls.isEmpty()) {
                                // Several entries with the same key append their URLs without
                                // removing duplicates.
                                if (sCustomImagesByKey.containsKey(poiNameStr)) {
                                    List<String> existing = sCustomImagesByKey.get(poiNameStr);
                                    if (existing != null) {
                                        existing.addAll(imageUrls);
                                    }
                                } else {
                                    sCustomImagesByKey.put(poiNameStr, new ArrayList<>(imageUrls));
                                }

                                // The last entry for a key decides: a later entry without the flag
                                // removes an earlier TRUE for that key.
                                if (disableBaidu) {
                                    sDisabledBaiduImageKeys.put(poiNameStr, Boolean.TRUE);
                                } else if (sDisabledBaiduImageKeys.containsKey(poiNameStr)) {
                                    sDisabledBaiduImageKeys.remove(poiNameStr);
                                }
                            }

                            if (!TextUtils.isEmpty(poiIdStr) && !imageUrls.isEmpty()) {
                                if (sCustomImagesByKey.containsKey(poiIdStr)) {
                                    List<String> existing = sCustomImagesByKey.get(poiIdStr);
                                    if (existing != null) {
                                        existing.addAll(imageUrls);
                                    }
                                } else {
                                    sCustomImagesByKey.put(poiIdStr, new ArrayList<>(imageUrls));
                                }

                                if (disableBaidu) {
                                    sDisabledBaiduImageKeys.put(poiIdStr, Boolean.TRUE);
                                } else if (sDisabledBaiduImageKeys.containsKey(poiIdStr)) {
                                    sDisabledBaiduImageKeys.remove(poiIdStr);
                                }
                            }
                        }

                        runOnUiThread(() -> {
                            if (currentTarget != null && currentTarget.getZh() != null && mediaAdapter != null) {
                                refreshMediaLists();
                            }
                        });
                    } else {
                        JSONObject responseJson = PlaceResponseParser.parseObject(responseBody);
                        if (responseJson != null) {
                            responseJson.optString("message",
                                    "\u0633\u06d0\u0631\u06cb\u06d0\u0631\u062f\u0649\u0646 \u0626\u0648\u0642\u06c7\u0634 \u0645\u06d5\u063a\u0644\u06c7\u067e \u0628\u0648\u0644\u062f\u0649");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pushes the images plus the merged video list into the adapter, updates both counters, and
     * shows the section only when at least one image or video exists. A null image list is treated
     * as empty.
     */
    public final void updateMediaList(String placeName, Integer poiId, List<String> imageUrls) {
        if (mediaAdapter == null) return;
        List<String> videos = collectGalleryUrls(placeName, poiId);
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        if (videos == null) {
            videos = new ArrayList<>();
        }
        mediaAdapter.updateMedia(imageUrls, videos);
        if (imagesCountText != null) {
            imagesCountText.setText(String.valueOf(imageUrls.size()));
        }
        if (videosCountText != null) {
            videosCountText.setText(String.valueOf(videos.size()));
        }
        boolean hasMedia = !imageUrls.isEmpty() || !videos.isEmpty();
        if (mediaSection != null) {
            mediaSection.setVisibility(hasMedia ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stops a running width animation without its stop callback having stored the target, so
     * mapWidthPx keeps its previous value.
     */
    public final void cancelMapAnimation() {
        if (panelAnimator != null) {
            panelAnimator.cancel();
            panelAnimator = null;
        }
    }

    /**
     * Same shape as fetchServerPoiImages for videos, but only sVideosByKey is rebuilt; a repeated
     * name key replaces the earlier list while a repeated id key merges without duplicates. Empty
     * bodies and empty arrays return before anything is cleared.
     */
    public final void fetchServerPoiVideos() {
        ServerApi.getAllPoiVideosFromServer(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
            }

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String responseBody = response.body();

                    if (responseBody == null || responseBody.isEmpty()) {
                        return;
                    }

                    JSONArray dataArray = PlaceResponseParser.parseServerDataArray(responseBody);
                    if (dataArray == null || dataArray.length() == 0) {
                        return;
                    }

                    sVideosByKey.clear();

                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject poiObj = dataArray.optJSONObject(i);
                        if (poiObj == null) continue;

                        String poiNameStr = PlaceResponseParser.optString(poiObj, "poi_name");
                        String poiIdStr = PlaceResponseParser.optString(poiObj, "poi_id");
                        List<String> videoUrls = new ArrayList<>(
                                PlaceResponseParser.parseStringListField(poiObj, "video_urls"));

                        // 按 POI 名称存储
                        if (!TextUtils.isEmpty(poiNameStr) && !videoUrls.isEmpty()) {
                            // put replaces any list stored under the same name by an earlier
                            // entry.
                            sVideosByKey.put(poiNameStr, new ArrayList<>(videoUrls));
                        }

                        // 按 POI ID 存储（去重合并）
                        if (!TextUtils.isEmpty(poiIdStr) && !videoUrls.isEmpty()) {
                            // Example: existing [v1, v2] and new [v2, v3] become [v1, v2, v3],
                            // keeping first-seen order.
                            if (sVideosByKey.containsKey(poiIdStr)) {
                                List<String> existing = sVideosByKey.get(poiIdStr);
                                Set<String> existingSet = new HashSet<>(existing);
                                for (String url : videoUrls) {
                                    if (!existingSet.contains(url)) {
                                        existing.add(url);
                                        existingSet.add(url);
                                    }
                                }
                            } else {
                                sVideosByKey.put(poiIdStr, new ArrayList<>(videoUrls));
                            }
                        }
                    }

                    // 在主线程中刷新
                    runOnUiThread(() -> {
                        // Skipped while the screen has no target; refreshMediaLists itself also
                        // needs Chinese data and the adapter.
                        if (currentTarget != null) {
                            refreshMediaLists();
                        }
                    });

                } catch (Exception e) {
                }
            }
        });
    }

    // 在点击位置放置红色标记
    public final void markTappedLocation(LatLng latLng) {
        // Replaces the single tapped-point pin: the previous one is removed and a red pin with
        // z-index 9 is drawn at latLng. Nothing happens until the map exists, and failures are
        // printed.
        try {
            MapFragment mapFragment = getMapFragment();
            if (mapFragment == null || mapFragment.getBaiduMap() == null) {
                return;
            }

            BaiduMap baiduMap = mapFragment.getBaiduMap();

            // 清除旧标记
            if (myLocationMarker != null) {
                myLocationMarker.remove();
                myLocationMarker = null;
            }

            // 创建红色标记
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_red_icons3);

            MarkerOptions options = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap)
                    .zIndex(9)
                    .draggable(false);

            myLocationMarker = (Marker) baiduMap.addOverlay(options);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like moveMapToTarget but without clearing overlays and with a null-target check; keeps the
     * current zoom or uses 16.
     */
    public final void animateToTarget() {
        try {
            if (currentTarget == null) return;

            MapFragment mapFragment = getMapFragment();
            if (mapFragment == null || mapFragment.getBaiduMap() == null) {
                return;
            }

            BaiduMap baiduMap = mapFragment.getBaiduMap();

            LatLng targetLatLng = PoiMapUtils.toLatLng(currentTarget);

            MapStatus currentStatus = baiduMap.getMapStatus();
            float currentZoom = currentStatus != null ? currentStatus.zoom : 16.0f;
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(targetLatLng, currentZoom));

        } catch (Exception e) {
            // 动画失败不影响主要功能
        }
    }

    /** 从 DB 读绑定的 POI 信息，然后加载图片与详情。 */
    public final void bindTarget(MapPoint target) {
        // Used from onCreate and applyTravelSpot: relinks targetBaidupoi by Chinese name near the
        // point (passing 200 to the query), reloads custom image preferences, which also starts
        // both server downloads, and then loads details and photos. The target and its Chinese
        // data must be non-null.
        BaidupoiDao poiDao = MapApplication.database().baidupoiDao();
        PointData zh = target.getZh();
        double lat = zh.getLat();
        double lon = zh.getLon();
        targetBaidupoi = PoiLocationQueries.byNameZhAndLocation(poiDao, zh.getName(), lat, lon, 200);
        // Runs before loadTargetDetails so mergePhotoSources already sees the stored custom images
        // when the first lists are built.
        loadCustomImagePrefs();
        loadTargetDetails(target);
    }

    public final void resetSectionAlpha() {
        if (imagesSectionHeader != null) {
            imagesSectionHeader.setAlpha(1.0f);
        }
        if (videosSectionHeader != null) {
            videosSectionHeader.setAlpha(1.0f);
        }
    }

    /** 目标 POI 变化时清空 V3 扩展信息 */
    public final void clearTargetUi() {
        // Drops the previous target's V3 extras so the extras handlers start from null instead of
        // merging into old data, and hides and empties the capsule row.
        placeV3Extras = null;
        if (placeExtrasView != null) {
            placeExtrasView.setVisibility(View.GONE);
        }
        if (capsuleRow != null) {
            capsuleRow.removeAllViews();
        }
    }

    /**
     * Makes a tapped base-map POI or custom marker the new target; users who are not logged in are
     * sent to MapActivity instead. The new point carries only Chinese data built from the tapped
     * name; the panel then reverse-geocodes the position at zoom 18, and media, details, the red
     * pin and the camera follow. Any exception is printed and its message shown in a toast.
     */
    public final void onMapPoiPicked(String name, LatLng latLng) {
        if (!MapApplication.getStatic().isLoggedIn()) {
            MapActivity.start(this);
            return;
        }

        try {
            resetTargetState();

            PointData pd = new PointData(name, latLng.latitude, latLng.longitude);
            // The second argument is null, so getUg() is null for picked points and code reading
            // the Uyghur data must allow for that.
            MapPoint picked = new MapPoint(pd, null);
            currentTarget = picked;

            BaidupoiDao poiDao = MapApplication.database().baidupoiDao();
            PointData zh = picked.getZh();
            if (zh != null) {
                targetBaidupoi = PoiLocationQueries.byNameZhAndLocation(
                        poiDao,
                        zh.getName(),
                        zh.getLat(),
                        zh.getLon(),
                        200
                );
            }

            // 获取地址信息
            if (infoPresenter != null) {
                infoPresenter.retrievePoi(latLng, 18, this);
            }
            if (actionsPresenter != null) {
                actionsPresenter.setTarget(picked).setButtonLook();
            }

            // refreshTargetMedia runs before loadTargetDetails so the generation is bumped and
            // pending photos cleared before the new requests start.
            refreshTargetMedia(picked);
            loadTargetDetails(picked);
            markTappedLocation(latLng);
            // Old distance lines pointed at the previous target and are removed; no new line is
            // drawn for a picked point.
            clearDistanceLines();
            animateToTarget();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,
                    "\u062e\u0627\u062a\u0627\u0644\u0649\u0642 \u0643\u06c6\u0631\u06c8\u0644\u062f\u0649: "
                            + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the previous/next button captions for the current language; a layout without either
     * caption view is left alone.
     */
    public final void updateNavLabels() {
        try {
            TextView prevTextView = findViewById(R.id.prev_button_text);
            TextView nextTextView = findViewById(R.id.next_button_text);

            if (prevTextView != null && nextTextView != null) {
                if (MapApplication.getStatic().isUg()) {
                    prevTextView.setText("\u0626\u0627\u0644\u062f\u0649\u0646\u0642\u0649");
                    nextTextView.setText("\u0643\u06d0\u064a\u0649\u0646\u0643\u0649");
                } else {
                    prevTextView.setText("\u4e0a\u4e00\u4e2a");
                    nextTextView.setText("\u4e0b\u4e00\u4e2a");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the browse-mode overlays recorded in mapOverlays. Failures, for example on overlays
     * already wiped by BaiduMap.clear(), are swallowed, and the list is emptied only when the loop
     * finished without an exception.
     */
    public final void clearMapOverlays() {
        try {
            for (Overlay overlay : mapOverlays) {
                if (overlay != null) {
                    overlay.remove();
                }
            }
            mapOverlays.clear();
        } catch (Exception e) {
            // 清除失败不影响功能
        }
    }

    /**
     * Requests the server image and street-view URLs for the target, then, once the media views
     * exist, clears the previous V3 extras, shows any travel-gallery media at once and starts the
     * Baidu photo chain. A target without Chinese data does nothing.
     */
    public final void loadTargetDetails(MapPoint target) {
        if (target == null || target.getZh() == null) {
            return;
        }

        PointData zh = target.getZh();

        // 0 stands for no local record in the server requests.
        int poiId = (targetBaidupoi != null) ? targetBaidupoi.id : 0;

        ServerApi.getPoiImagesUrl(poiId, zh.getName(), zh.getAddress());

        ServerApi.getStreetViewUrl(zh.getLat(), zh.getLon(), "0");

        if (mediaAdapter != null) {
            // 每次目标变更先清空
            clearTargetUi();
            refreshMediaForTarget(target);
            fetchPhotosForTarget(target);
        }
    }

    /** 重置旅游景点相关状态 */
    public final void resetTargetState() {
        galleryImageUrls = Collections.emptyList();
        galleryVideoUrls = Collections.emptyList();
        fromTravelGallery = false;
        pendingPlaceFetchId = null;
        pendingDetailFetchBase = null;
        travelFetchStarted = false;
    }

    /**
     * Starts a new generation, so callbacks of earlier lookups see a mismatch and stop. A throw
     * while starting falls back to showFallbackPhotos; a target without Chinese data does nothing
     * beyond the bump.
     */
    public final void fetchPhotosForTarget(MapPoint target) {
        int generation = ++fetchGeneration;
        try {
            PointData zh = target.getZh();
            if (zh == null) {
                return;
            }
            Baidupoi poi = targetBaidupoi;
            fetchPhotosForPlace(zh, zh.getName(), poi != null ? Integer.valueOf(poi.id) : null, generation);
        } catch (Exception e) {
            e.printStackTrace();
            if (target != null && target.getZh() != null) {
                Baidupoi poi = targetBaidupoi;
                showFallbackPhotos(target.getZh(), target.getZh().getName(),
                        poi != null ? Integer.valueOf(poi.id) : null);
            }
        }
    }

    /**
     * Shows photo results unless Baidu photos are disabled for the place. URLs are first reduced
     * to trimmed http(s) URLs without staticimage, and false is returned if none remain so the
     * caller tries the next source. When disabled, only custom and gallery images are shown and
     * the return says whether there were any. Otherwise the clean list is remembered as pending,
     * merged and shown, and true is returned.
     */
    public final boolean applyPhotoList(List<String> photoUrls, String placeName, Integer poiId) {
        if (mediaAdapter == null || photoUrls == null || photoUrls.isEmpty()) return false;

        List<String> clean = filterHttpUrls(photoUrls);
        if (clean.isEmpty()) return false;

        String poiKey = poiId != null ? String.valueOf(poiId) : null;
        if (isPhotoDisabled(placeName, poiKey)) {
            List<String> merged = mergePhotoSources(new ArrayList<>(), placeName, poiId);
            if (merged != null && !merged.isEmpty()) {
                updateMediaList(placeName, poiId, merged);
                return true;
            }
            return false;
        }

        // Kept so refreshMediaLists can merge these photos again when custom lists arrive from the
        // server later.
        pendingPhotoUrls = new ArrayList<>(clean);
        pendingPhotoPlaceName = placeName;

        List<String> merged = mergePhotoSources(clean, placeName, poiId);
        if (merged == null || merged.isEmpty()) {
            merged = new ArrayList<>(clean);
        }
        updateMediaList(placeName, poiId, merged);
        if (mediaSection != null) {
            mediaSection.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Replaces sCustomImagesByKey with the JSON map saved in preferences when that map is
     * non-empty, then starts both server downloads, whose replies may replace it again. Parse
     * errors are ignored and keep the current map.
     */
    public final void loadCustomImagePrefs() {
        try {
            SharedPreferences prefs = getSharedPreferences("poi_custom_images", MODE_PRIVATE);
            Map<String, List<String>> loaded = PlaceResponseParser.parseStringListMap(
                    prefs.getString("poi_custom_images_by_name_or_id", "{}"));
            if (loaded != null && !loaded.isEmpty()) {
                sCustomImagesByKey.clear();
                sCustomImagesByKey.putAll(loaded);
            }

            prefs.getBoolean("poi_put_custom_images_first", true);

            fetchServerPoiImages();
            fetchServerPoiVideos();

        } catch (Exception e) {
        }
    }

    /**
     * 提取名称中的核心关键词
     */
    public final String[] categorizeKeywords(String name) {
        // Maps several spellings of a category, in different scripts and for the first three
        // groups an English word, to one canonical keyword, by substring test. Each keyword is
        // added at most once and in a fixed order, so names of the same categories yield equal
        // arrays. Matching is case-sensitive, so the English words only match lowercase text.
        List<String> keywords = new ArrayList<>();

        // 医院类
        if (name.contains("\u533b\u9662") || name.contains("\u062f\u0648\u062e\u062a\u0648\u0631\u062e\u0627\u0646\u0627")
                || name.contains("hospital")) {
            keywords.add("\u533b\u9662");
        }

        // 学校类
        if (name.contains("\u4e2d\u5b66") || name.contains("\u0645\u06d5\u0643\u062a\u06d5\u067e") || name.contains("school")) {
            keywords.add("\u4e2d\u5b66");
        }

        // 银行类
        if (name.contains("\u94f6\u884c") || name.contains("\u0628\u0627\u0646\u0643\u0627") || name.contains("bank")) {
            keywords.add("\u94f6\u884c");
        }

        // 省份/地区
        if (name.contains("\u65b0\u7586") || name.contains("\u0634\u0646\u062c\u0627\u0643")) {
            keywords.add("\u65b0\u7586");
        }

        if (name.contains("\u4e4c\u9c81\u6728\u9f50") || name.contains("\u0626\u0648\u0631\u0648\u0645\u0686\u0649")) {
            keywords.add("\u4e4c\u9c81\u6728\u9f50");
        }

        if (name.contains("\u7ef4\u543e\u5c14") || name.contains("\u0626\u06c7\u064a\u063a\u06c7\u0631")) {
            keywords.add("\u7ef4\u543e\u5c14");
        }

        // 医药类
        if (name.contains("\u4e2d\u533b") || name.contains("\u062c\u0648\u06af\u06cc\u06cc")) {
            keywords.add("\u4e2d\u533b");
        }

        return keywords.toArray(new String[0]);
    }

    /**
     * Builds the image list: custom images by name, then custom images by id (skipping URLs
     * already taken from the name list), then sDefaultPhotoUrls, then the given photos. With a
     * travel gallery, its images move to the front and everything is trimmed and deduplicated.
     * Example: gallery [g1], name images [c1], photos [p1, g1] give [c1, p1, g1] and then [g1, c1,
     * p1]. Without a gallery, duplicates between custom and search photos remain.
     */
    public final List<String> mergePhotoSources(List<String> photoUrls, String placeName, Integer poiId) {

        List<String> mergedList = new ArrayList<>();
        List<String> customUrls = new ArrayList<>();

        // 先按名称再按 poiId 取自定义图片
        if (placeName != null && !placeName.isEmpty() && sCustomImagesByKey.containsKey(placeName)) {
            List<String> urls = sCustomImagesByKey.get(placeName);
            if (urls != null && !urls.isEmpty()) {
                customUrls.addAll(urls);
            }
        }

        // Only positive ids are looked up.
        if (poiId != null && poiId > 0) {
            String poiIdStr = String.valueOf(poiId);
            if (sCustomImagesByKey.containsKey(poiIdStr)) {
                List<String> urls = sCustomImagesByKey.get(poiIdStr);
                if (urls != null && !urls.isEmpty()) {
                    // 已有名称图片时只追加未出现过的 URL
                    boolean hasNameImages = placeName != null && !placeName.isEmpty()
                            && sCustomImagesByKey.containsKey(placeName)
                            && sCustomImagesByKey.get(placeName) != null
                            && !sCustomImagesByKey.get(placeName).isEmpty();
                    if (!hasNameImages) {
                        customUrls.addAll(urls);
                    } else {
                        Set<String> seen = new HashSet<>(customUrls);
                        for (String u : urls) {
                            if (!seen.contains(u)) {
                                customUrls.add(u);
                                seen.add(u);
                            }
                        }
                    }
                }
            }
        }

        List<String> defaultPhotoUrls = sDefaultPhotoUrls;
        if (defaultPhotoUrls != null && !defaultPhotoUrls.isEmpty()) {
            customUrls.addAll(defaultPhotoUrls);
        }

        if (!customUrls.isEmpty()) {
            mergedList.addAll(customUrls);
            mergedList.addAll(photoUrls);
        } else {
            mergedList.addAll(photoUrls);
        }

        // Travel/gallery 图放最前，并去重
        if (galleryImageUrls != null && !galleryImageUrls.isEmpty()) {
            List<String> ordered = new ArrayList<>();
            Set<String> galleryDedup = new HashSet<>();
            for (String u : galleryImageUrls) {
                if (u == null) continue;
                String trimmed = u.trim();
                if (!trimmed.isEmpty() && galleryDedup.add(trimmed)) {
                    ordered.add(trimmed);
                }
            }
            for (String u : mergedList) {
                if (u == null) continue;
                String trimmed = u.trim();
                if (!trimmed.isEmpty() && galleryDedup.add(trimmed)) {
                    ordered.add(trimmed);
                }
            }
            mergedList = ordered;
        }

        return mergedList;
    }

    /**
     * Null input gives an empty list; otherwise the parser's simple photo extraction is copied
     * into a new list.
     */
    public final List<String> extractPhotoUrls(JSONArray photosArr) {
        if (photosArr == null) return new ArrayList<>();
        return new ArrayList<>(PlaceResponseParser.extractPhotoUrlsSimple(photosArr));
    }

    /** 从 detail 响应解析营业状态、评分等扩展信息并显示胶囊行。 */
    public final void applyPlaceDetailExtras(String body) {
        PlaceResponseParser.PlaceExtras extras = PlaceResponseParser.parsePlaceV3ExtrasFromDetail(body);
        if (extras == null) {
            return;
        }
        // Combined through mergeWith with extras already parsed for this target instead of
        // replacing them; clearTargetUi resets this to null between targets.
        placeV3Extras = placeV3Extras != null ? placeV3Extras.mergeWith(extras) : extras;
        schedulePlaceCapsules();
    }

    /**
     * Returns photos from result.detail_info.photos, or an empty list when the result or
     * detail_info is missing or JSON null, or detail_info has no photos.
     */
    public final List<String> extractFirstResultPhotos(JSONObject result) {
        if (result != null && !result.isNull("detail_info")) {
            JSONObject detailInfo = result.optJSONObject("detail_info");
            if (detailInfo != null && !detailInfo.isNull("photos")) {
                return extractPhotoUrls(detailInfo.optJSONArray("photos"));
            }
            return new ArrayList<>();
        }
        return new ArrayList<>();
    }

    /** 从 search 响应解析扩展信息（results 数组）。 */
    public final void applySearchExtras(String body, String placeName) {
        PlaceResponseParser.PlaceExtras extras = PlaceResponseParser.parsePlaceV3ExtrasFromSearch(body, placeName);
        if (extras == null) {
            return;
        }
        placeV3Extras = placeV3Extras != null ? placeV3Extras.mergeWith(extras) : extras;
        schedulePlaceCapsules();
    }

    /** 直接移动到我的位置（M10） */
    public void centerOnMyLocationAtM10() {
        // Refreshes myLocation from the application when it has one, updates both panels and
        // redraws the distance line without moving the camera, then animates to the location at
        // the zoom level given by MapScale.M10's ordinal, with rotation and tilt reset, over 900
        // ms. Without any known location it toasts and stops before touching the map.
        Log.i("LocationBtn", "centerOnMyLocationAtM10 start");

        MapApplication app = MapApplication.getStatic();
        if (app != null) {
            MapPoint fresh = app.getMyLocation();
            if (fresh != null) myLocation = fresh;
        }
        if (myLocation == null) {
            Log.w("LocationBtn", "centerOnMyLocationAtM10: no location");
            Toast.makeText(this, getString(R.string.nsdk_string_rg_gps_fixing_short), Toast.LENGTH_SHORT).show();
            return;
        }

        if (infoPresenter != null) {
            infoPresenter.setFrom(myLocation).fillText();
        }
        if (actionsPresenter != null) {
            actionsPresenter.setFrom(myLocation);
        }
        showDistanceLineToSelectedLocation(false);
        updateMyLocationOverlay();

        MapFragment mapFragment = getMapFragment();
        if (mapFragment == null || mapFragment.getBaiduMap() == null) {
            Log.w("LocationBtn", "centerOnMyLocationAtM10: map null");
            return;
        }

        mapFragment.resetDetailZoomFocusToggle();

        mapFragment.getBaiduMap().animateMapStatus(
                MapStatusUpdateFactory.newMapStatus(
                        new MapStatus.Builder()
                                .target(PoiMapUtils.toLatLng(myLocation))
                                .zoom(MapScale.M10.ordinal())
                                .rotate(0f)
                                .overlook(0f)
                                .build()
                ),
                900
        );
        Log.i("LocationBtn", "centerOnMyLocationAtM10 done");
    }

    /**
     * Removes only the distance line and text; while the map is not ready it does nothing and
     * keeps the list for a later call.
     */
    public final void clearDistanceLines() {
        try {
            MapFragment mapFragment = getMapFragment();
            if (mapFragment == null || mapFragment.getBaiduMap() == null) {
                return;
            }

            for (Overlay overlay : distanceLineOverlays) {
                if (overlay != null) {
                    overlay.remove();
                }
            }
            distanceLineOverlays.clear();
        } catch (Exception e) {
            // 清除失败不影响功能
        }
    }

    public final String extractUidFromSearch(String json) {
        return PlaceResponseParser.extractUidFromV3Search(json);
    }

    /**
     * Used when the Baidu place lookups give nothing: shows custom and gallery images if there are
     * any; otherwise, when the point is known, starts the web image search; otherwise shows the
     * placeholder with videos.
     */
    public final void showFallbackPhotos(PointData zh, String placeName, Integer poiId) {
        List<String> merged = mergePhotoSources(new ArrayList<>(), placeName, poiId);
        if (merged != null && !merged.isEmpty()) {
            updateMediaList(placeName, poiId, merged);
            return;
        }
        if (zh != null) {
            searchImageFallback(zh);
            return;
        }
        showPhotoListFallback(placeName, poiId);
    }

    /**
     * Looks the place up by uid through the V3 detail call. Its extras are merged first; photos
     * from result.detail_info.photos are applied if any survive filtering, and otherwise, or on an
     * error, fetchDetailByUid tries the same uid.
     */
    public final void fetchV3DetailByUid(final String uid, final PointData zh, final String placeName, final Integer poiId, final int requestGeneration) {
        ServerApi.getBaiduPlaceV3DetailByUid(uid, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (requestGeneration != fetchGeneration) return;

                runOnUiThread(() -> {
                    // Checked again inside the runnable because the target may change between the
                    // network callback and its run on the UI thread.
                    if (requestGeneration != fetchGeneration) return;
                    applyPlaceDetailExtras(response.body());
                    List<String> photos = parseDetailPhotos(response.body());
                    if (photos != null && !photos.isEmpty() && applyPhotoList(photos, placeName, poiId)) {
                        return;
                    }
                    fetchDetailByUid(uid, zh, placeName, poiId, requestGeneration);
                });
            }

            @Override
            public void onError(Response<String> response) {
                if (requestGeneration != fetchGeneration) return;
                runOnUiThread(() -> fetchDetailByUid(uid, zh, placeName, poiId, requestGeneration));
            }
        });
    }

    /**
     * Handles around and name search bodies. A failed response goes to showFallbackPhotos.
     * Otherwise extras are merged and tryApplyPhotos runs with the nearest-result fallback;
     * failing that, a uid is taken from the best photo result, then the nearest result, then the
     * parser's generic extraction, and a detail lookup starts only if that uid reports a non-zero
     * image count.
     */
    public final void handlePlaceResponse(String body, PointData zh, String placeName, Integer poiId, int requestGeneration) {
        if (requestGeneration != fetchGeneration) return;

        try {
            if (!PlaceResponseParser.isBaiduPlaceResponseOk(body)) {
                showFallbackPhotos(zh, placeName, poiId);
                return;
            }

            applySearchExtras(body, placeName);

            if (tryApplyPhotos(body, zh, placeName, poiId, false)) {
                return;
            }

            String uid = PlaceResponseParser.extractUidFromBestPhotoResult(body);
            if (TextUtils.isEmpty(uid)) {
                uid = PlaceResponseParser.extractUidNearestToLocation(body, zh.getLat(), zh.getLon());
            }
            if (TextUtils.isEmpty(uid)) {
                uid = extractUidFromSearch(body);
            }
            if (uid != null && !uid.isEmpty() && hasImagesForUid(body, uid)) {
                fetchV3DetailByUid(uid, zh, placeName, poiId, requestGeneration);
                return;
            }

            showFallbackPhotos(zh, placeName, poiId);
        } catch (Exception e) {
            // A parsing exception ends in the same fallback as a bad response.
            showFallbackPhotos(zh, placeName, poiId);
        }
    }

    /**
     * Final uid-based stage: merges extras and applies photos from the detail body; anything else,
     * including an error, ends in showFallbackPhotos.
     */
    public final void fetchDetailByUid(final String uid, final PointData zh, final String placeName, final Integer poiId, final int requestGeneration) {
        ServerApi.getBaiduPlaceDetailByUid(uid, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (requestGeneration != fetchGeneration) return;

                runOnUiThread(() -> {
                    if (requestGeneration != fetchGeneration) return;
                    applyPlaceDetailExtras(response.body());
                    List<String> photos = parseDetailPhotos(response.body());
                    if (photos != null && !photos.isEmpty() && applyPhotoList(photos, placeName, poiId)) {
                        return;
                    }
                    showFallbackPhotos(zh, placeName, poiId);
                });
            }

            @Override
            public void onError(Response<String> response) {
                if (requestGeneration != fetchGeneration) return;
                runOnUiThread(() -> showFallbackPhotos(zh, placeName, poiId));
            }
        });
    }

    /**
     * Same as onManageImagesClick but passes the entered passcode on to
     * PoiImageManagementActivity.
     */
    public final void openImageManagement(String passcode) {
        try {
            MapPoint target = currentTarget;
            String placeName = target != null && target.getZh() != null ? currentTarget.getZh().getName() : null;
            Baidupoi poi = targetBaidupoi;
            PoiImageManagementActivity.start(this, placeName, poi != null ? String.valueOf(poi.id) : null, passcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tablets animate the web container width to 500 dp; phones ask the sheet controller to
     * expand.
     */
    public void fullMap() {
        if (MapApplication.isTablet()) {
            animateMapWidth(500);
        } else {
            MapSheetController sheet = mapSheet;
            if (null != sheet) {
                sheet.fullMap();
            }
        }
    }

    /**
     * Keeps trimmed entries that start with http, which includes https, and drops those containing
     * staticimage. Example: a list of a padded http image URL, an ftp address, an empty string and
     * null becomes one trimmed http URL.
     */
    public final List<String> filterHttpUrls(List<String> urls) {
        List<String> out = new ArrayList<>();
        if (urls == null) return out;
        for (String u : urls) {
            if (u == null) continue;
            u = u.trim();
            if (u.isEmpty()) continue;
            if (!u.startsWith("http")) continue;
            if (u.contains("staticimage")) continue;
            out.add(u);
        }
        return out;
    }

    public final void playVideoExternally(String videoUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(videoUrl), "video/*");
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this,
                    "\u06cb\u06d0\u062f\u0649\u064a\u0648 \u0642\u0648\u064a\u063a\u06c7\u0686 \u062a\u06d0\u067e\u0649\u0644\u0645\u0649\u062f\u0649",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取当前目标位置
     *
     * @return 当前目标的 MapPoint
     */
    public MapPoint getCurrentTarget() {
        return currentTarget;
    }

    @Override
    public void getIntentData() {
        Intent intent = getIntent();

        // Reads both points from the intent and records a detail visit for the target, so the
        // target must be present. Gallery media comes from the gallery JSON extra when given,
        // otherwise from the lists queued in MapApplication. The travel fetch id and detail base
        // are trimmed, the base gets a trailing slash, and the travel extras are removed after
        // reading.
        myLocation = MapPoint.get(intent, "myLocation");
        currentTarget = MapPoint.get(intent, "currentTarget");

        // 记录用户查看了哪个 POI
        Visited.saveVisited(MapApplication.database().visitedDao(), currentTarget.toVisited(), Visited.VisitType.DETAIL);

        List<String> gallery = new ArrayList<>();
        List<String> videos = new ArrayList<>();

        // A non-blank gallery JSON marks the screen as opened from a travel gallery and fills both
        // lists from it.
        String galleryJson = intent.getStringExtra(EXTRA_TRAVEL_GALLERY_JSON);
        fromTravelGallery = false;
        if (galleryJson != null && !galleryJson.trim().isEmpty()) {
            fromTravelGallery = true;
            TravelSpotFetcher.parseGalleryJsonIntoLists(galleryJson.trim(), gallery, videos);
            intent.removeExtra(EXTRA_TRAVEL_GALLERY_JSON);
        } else {
            MapApplication.takeNextPoiDetailTravelGallery(gallery, videos);
        }

        // Copies are stored, and empty results become the shared empty list.
        galleryImageUrls = gallery.isEmpty() ? Collections.emptyList() : new ArrayList<>(gallery);
        galleryVideoUrls = videos.isEmpty() ? Collections.emptyList() : new ArrayList<>(videos);

        pendingPlaceFetchId = null;
        pendingDetailFetchBase = null;
        String fetchId = intent.getStringExtra(EXTRA_TRAVEL_PLACE_FETCH_ID);
        if (fetchId != null && !fetchId.trim().isEmpty()) {
            pendingPlaceFetchId = fetchId.trim();
            intent.removeExtra(EXTRA_TRAVEL_PLACE_FETCH_ID);
        }
        String fetchBase = intent.getStringExtra(EXTRA_TRAVEL_DETAIL_FETCH_BASE);
        if (fetchBase != null && !fetchBase.trim().isEmpty()) {
            pendingDetailFetchBase = fetchBase.trim();
            // Example: "base" becomes "base/"; a value already ending in a slash is kept as is.
            if (!pendingDetailFetchBase.endsWith("/")) {
                pendingDetailFetchBase += "/";
            }
            intent.removeExtra(EXTRA_TRAVEL_DETAIL_FETCH_BASE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_poi_detail;
    }

    /**
     * Null when there is no target; otherwise the target's position converted by PoiMapUtils.
     */
    public LatLng getSelectedTargetLatLng() {
        MapPoint target = currentTarget;
        if (target == null) {
            return null;
        }
        return PoiMapUtils.toLatLng(target);
    }

    public Baidupoi getTargetPoi() {
        return targetBaidupoi;
    }

    @Override
    public WeChatUtil getWxUtil() {
        // Created on first request and reused afterwards.
        if (null == wxUtil)
            wxUtil = new WeChatUtil();
        return wxUtil;
    }

    /**
     * Locates currentTarget in markerList: first by coordinates within 0.0001 on both axes, then
     * by equal Chinese names, else index 0. -1 is returned only for an empty list or no target,
     * and exceptions also give 0. Example: a target at (43.80001, 87.6) matches a marker at (43.8,
     * 87.6), since the difference is 0.00001.
     */
    public final int findCurrentMarkerIndex() {
        try {
            if (markerList == null || markerList.isEmpty()) {
                return -1;
            }

            if (currentTarget == null) {
                return -1;
            }

            // 第一步：按位置匹配
            for (int i = 0; i < markerList.size(); i++) {
                MapPoint mp = markerList.get(i);
                if (mp == null) continue;

                if (Math.abs(mp.getLat() - currentTarget.getLat()) < 0.0001 &&
                        Math.abs(mp.getLon() - currentTarget.getLon()) < 0.0001) {
                    return i;
                }
            }

            // 第二步：按名称匹配
            for (int i = 0; i < markerList.size(); i++) {
                MapPoint mp = markerList.get(i);
                if (mp == null) continue;

                if (mp.getZh() != null && currentTarget.getZh() != null &&
                        mp.getZh().getName().equals(currentTarget.getZh().getName())) {
                    return i;
                }
            }

            // No match falls back to the first marker rather than -1.
            return 0;

        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Blank bodies and parse failures both give an empty list rather than null.
     */
    public final List<String> parseBaiduImageUrls(String body) {
        List<String> urls = new ArrayList<>();
        if (body != null && !body.trim().isEmpty()) {
            try {
                urls.addAll(PlaceResponseParser.parseBaiduImageSearchUrls(body));
            } catch (Exception ignored) {
            }
        }
        return urls;
    }

    /**
     * Null until the fragment added by addMapFragment has been committed, and again after
     * releaseMapFragment removes it; callers check for that.
     */
    public final MapFragment getMapFragment() {
        return (MapFragment) getSupportFragmentManager().findFragmentById(R.id.map_container);
    }

    /** 解析 detail 响应中的 result.detail_info.photos。 */
    public final List<String> parseDetailPhotos(String body) {
        // Walks result.detail_info.photos; each missing level gives an empty list, while a
        // throwable gives null, so callers test for both.
        try {
            List<String> urls = new ArrayList<>();

            JSONObject json = PlaceResponseParser.parseObject(body);
            if (json == null) {
                return urls;
            }

            if (!json.has("result")) {
                return urls;
            }

            JSONObject result = json.optJSONObject("result");
            if (result == null) {
                return urls;
            }

            if (!result.has("detail_info")) {
                return urls;
            }

            JSONObject detailInfo = result.optJSONObject("detail_info");
            if (detailInfo == null) {
                return urls;
            }

            if (!detailInfo.has("photos")) {
                return urls;
            }

            JSONArray photos = detailInfo.optJSONArray("photos");
            return extractPhotoUrls(photos);

        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void initAgentWeb() {
        // Rebuilds the web detail view for the current target: any previous AgentWeb is paused and
        // destroyed, then a new one loads the server detail URL built from the Baidupoi id (or 0),
        // name and address, with a PoiBridge passed as its JavaScript bridge, and is resumed.
        if (null != agentWeb) {
            try {
                agentWeb.getWebLifeCycle().onPause();
                agentWeb.getWebLifeCycle().onDestroy();
            } catch (Exception ignored) {
            }
            agentWeb = null;
        }
        PointData zh = currentTarget.getZh();
        int baiduPoiId = (targetBaidupoi == null) ? 0 : targetBaidupoi.id;
        String detailUrl = ServerApi.getDetailUrl(baiduPoiId, zh.getName(), zh.getAddress());
        PoiBridge jsBridge = new PoiBridge(this);
        agentWeb = WebViewHelper.getAgentWeb(this, detailUrl, R.id.detail_web_container, jsBridge);
        agentWeb.getWebLifeCycle().onResume();
    }

    /**
     * Builds the composite key checked in disabled_baidu_images. Examples: ("Park", "12") gives
     * "Park|12"; ("Park", null) gives "Park"; (null, "12") gives "12"; both empty gives "".
     */
    public final String joinKeys(String k1, String k2) {
        if (!TextUtils.isEmpty(k1) && !TextUtils.isEmpty(k2)) return k1 + "|" + k2;
        if (!TextUtils.isEmpty(k1)) return k1;
        if (!TextUtils.isEmpty(k2)) return k2;
        return "";
    }

    /**
     * Searches without preferring the first result, so the name-matching stages of
     * findResultPhotos decide.
     */
    public final List<String> searchBaiduPhotos(String body, String placeName) {
        return findResultPhotos(body, placeName, false);
    }

    /**
     * Returns the video list: travel gallery videos, then server videos stored under the name,
     * then under the id (non-zero ids only), trimmed, with blanks and duplicates dropped in
     * first-seen order.
     */
    public final List<String> collectGalleryUrls(String placeName, Integer poiId) {

        List<String> merged = new ArrayList<>();
        Set<String> seen = new HashSet<>();

        if (galleryVideoUrls != null) {
            for (String url : galleryVideoUrls) {
                if (url != null && !url.trim().isEmpty() && seen.add(url.trim())) {
                    merged.add(url.trim());
                }
            }
        }

        if (placeName != null && !placeName.isEmpty() && sVideosByKey.containsKey(placeName)) {
            List<String> urls = sVideosByKey.get(placeName);
            if (urls != null) {
                for (String url : urls) {
                    if (url != null && !url.trim().isEmpty() && seen.add(url.trim())) {
                        merged.add(url.trim());
                    }
                }
            }
        }

        if (poiId != null && poiId != 0) {
            String poiIdStr = String.valueOf(poiId);
            if (sVideosByKey.containsKey(poiIdStr)) {
                List<String> urls = sVideosByKey.get(poiIdStr);
                if (urls != null) {
                    for (String url : urls) {
                        if (url != null && !url.trim().isEmpty() && seen.add(url.trim())) {
                            merged.add(url.trim());
                        }
                    }
                }
            }
        }

        return merged;
    }

    /**
     * 在 search 响应的 results 中挑选图片：名称匹配 → 相似度最高 → 无父节点且图片最多 → 图片最多。
     */
    public final List<String> findResultPhotos(String body, String placeName, boolean preferFirstResult) {
        // Each stage returns the first usable list, so later stages run only when earlier ones
        // find nothing. Any throwable, including a null placeName reaching replaceAll, returns
        // null, which callers replace with an empty list.
        try {
            List<String> photos = new ArrayList<>();
            JSONObject json = PlaceResponseParser.parseObject(body);
            if (json != null && json.has("results")) {
                JSONArray results = json.optJSONArray("results");
                if (results != null && results.length() != 0) {
                    // searchBaiduPhotos passes false, so this shortcut is skipped on that path.
                    if (preferFirstResult) {
                        List<String> firstPhotos = extractFirstResultPhotos(results.optJSONObject(0));
                        if (!firstPhotos.isEmpty()) {
                            return firstPhotos;
                        }
                    }
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject item = results.optJSONObject(i);
                        if (item == null) continue;
                        String name = item.optString("name", "");
                        // A name matches when equal, equal after the parser's normalization, or
                        // equal after removing whitespace and hyphens; the first such result with
                        // a non-empty photo list wins.
                        boolean sameName = name.equals(placeName)
                                || PlaceResponseParser.normalizePoiNameForMatch(name).equals(PlaceResponseParser.normalizePoiNameForMatch(placeName))
                                || name.replaceAll("[\\s\\-]+", "").equals(placeName.replaceAll("[\\s\\-]+", ""));
                        if (sameName && !item.isNull("detail_info")) {
                            JSONObject detailInfo = item.optJSONObject("detail_info");
                            if (detailInfo != null && !detailInfo.isNull("photos")) {
                                JSONArray photoArray = detailInfo.optJSONArray("photos");
                                if (photoArray != null && photoArray.length() > 0) {
                                    photos = extractPhotoUrls(photoArray);
                                    if (!photos.isEmpty()) {
                                        return photos;
                                    }
                                }
                            }
                        }
                    }

                    List<String> bestPhotos = new ArrayList<>();
                    double bestScore = 0.0;
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject item = results.optJSONObject(i);
                        if (item == null) continue;
                        double score = nameSimilarity(placeName, item.optString("name", ""));
                        // Only scores above 0.6 qualify, and a later result must beat the best so
                        // far strictly, so ties keep the earlier result.
                        if (score > bestScore && score > 0.6 && !item.isNull("detail_info")) {
                            JSONObject detailInfo = item.optJSONObject("detail_info");
                            if (detailInfo != null && !detailInfo.isNull("photos")) {
                                JSONArray photoArray = detailInfo.optJSONArray("photos");
                                if (photoArray != null && photoArray.length() > 0) {
                                    bestPhotos = extractPhotoUrls(photoArray);
                                    bestScore = score;
                                }
                            }
                        }
                    }
                    if (bestScore > 0.6 && !bestPhotos.isEmpty()) {
                        return bestPhotos;
                    }

                    List<String> topLevelPhotos = new ArrayList<>();
                    int topLevelCount = 0;
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject item = results.optJSONObject(i);
                        if (item == null) continue;
                        item.optString("name", "");
                        if (!item.isNull("detail_info")) {
                            JSONObject detailInfo = item.optJSONObject("detail_info");
                            // Prefers top-level places whose parent_id is absent, JSON null or
                            // empty; among them the result with the most photos wins and ties keep
                            // the earlier one.
                            if (detailInfo != null
                                    && (detailInfo.isNull("parent_id") || detailInfo.optString("parent_id", "").isEmpty())
                                    && !detailInfo.isNull("photos")) {
                                JSONArray photoArray = detailInfo.optJSONArray("photos");
                                int count = photoArray != null ? photoArray.length() : 0;
                                if (count > topLevelCount) {
                                    topLevelPhotos = extractPhotoUrls(photoArray);
                                    topLevelCount = count;
                                }
                            }
                        }
                    }
                    if (topLevelCount > 0) {
                        return topLevelPhotos;
                    }

                    // The last stage ignores parent_id and takes the result with the most photos.
                    List<String> mostPhotos = new ArrayList<>();
                    int mostCount = 0;
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject item = results.optJSONObject(i);
                        if (item == null) continue;
                        item.optString("name", "");
                        if (!item.isNull("detail_info")) {
                            JSONObject detailInfo = item.optJSONObject("detail_info");
                            if (detailInfo != null && !detailInfo.isNull("photos")) {
                                JSONArray photoArray = detailInfo.optJSONArray("photos");
                                int count = photoArray != null ? photoArray.length() : 0;
                                if (count > mostCount) {
                                    mostPhotos = extractPhotoUrls(photoArray);
                                    mostCount = count;
                                }
                            }
                        }
                    }
                    if (mostCount > 0) {
                        return mostPhotos;
                    }
                }
            }
            // Reached when there are no results or no stage found photos; the list is still empty
            // here.
            return photos;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Handles region and name-only search bodies. A failed response retries once with the fallback
     * region or moves to the around search. Otherwise extras are merged and tryApplyPhotos runs
     * without the nearest-result fallback; then the best-photo uid is used if it reports images;
     * then the same fallback-region retry or the around search.
     */
    public final void handleRegionPhotoResponse(
            String body, PointData zh, String placeName, Integer poiId, int requestGeneration, String region, boolean tryNationalFallback) {
        if (requestGeneration != fetchGeneration) return;

        if (!PlaceResponseParser.isBaiduPlaceResponseOk(body)) {
            if (tryNationalFallback && !"\u5168\u56fd".equals(region)) {
                fetchPhotosByRegion(zh, placeName, poiId, requestGeneration, "\u5168\u56fd", false);
            } else {
                fetchPhotosByAround(zh, placeName, poiId, requestGeneration);
            }
            return;
        }

        applySearchExtras(body, placeName);
        if (tryApplyPhotos(body, zh, placeName, poiId, true)) {
            return;
        }

        String uid = PlaceResponseParser.extractUidFromBestPhotoResult(body);
        if (uid != null && !uid.isEmpty() && hasImagesForUid(body, uid)) {
            fetchV3DetailByUid(uid, zh, placeName, poiId, requestGeneration);
            return;
        }
        if (tryNationalFallback && !"\u5168\u56fd".equals(region)) {
            fetchPhotosByRegion(zh, placeName, poiId, requestGeneration, "\u5168\u56fd", false);
            return;
        }
        fetchPhotosByAround(zh, placeName, poiId, requestGeneration);
    }

    /**
     * Plays a video URL in a full-screen dialog with a media controller and a spinner shown until
     * the stream is prepared. An empty URL does nothing; a setup failure shows a toast and hands
     * the URL to an external player.
     */
    public final void showVideoDialog(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) return;
        try {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_poi_video, null);
            VideoView videoView = dialogView.findViewById(R.id.poi_video_view);
            ProgressBar progressBar = dialogView.findViewById(R.id.poi_video_progress);
            ImageButton btnClose = dialogView.findViewById(R.id.poi_video_close);

            Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(dialogView);
            dialog.setCancelable(true);

            // The controller is anchored to the VideoView so its playback bar is laid over the
            // video.
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);

            progressBar.setVisibility(View.VISIBLE);
            videoView.setOnPreparedListener(mp -> onVideoPrepared(progressBar, videoView, mp));

            videoView.setOnErrorListener((mp, what, extra) -> onVideoError(progressBar, dialog, videoUrl, mp, what, extra));
            videoView.setOnCompletionListener(PoiDetailActivity::onVideoCompletion);

            btnClose.setOnClickListener(v -> dismissVideoDialog(dialog, v));

            // Ties stopping playback to the dialog's lifetime; see stopVideoOnDismiss.
            dialog.setOnDismissListener(dialogInstance -> stopVideoOnDismiss(videoView, dialogInstance));

            videoView.setVideoURI(Uri.parse(videoUrl));
            dialog.show();
        } catch (Exception e) {
            Toast.makeText(this,
                    "\u0626\u06d5\u067e \u0626\u0649\u0686\u0649\u062f\u06d5 \u0642\u0648\u064a\u06c7\u0634 \u0645\u06d5\u063a\u0644\u06c7\u067e\u060c \u0633\u0649\u0631\u062a\u0642\u0649 \u0642\u0648\u064a\u063a\u06c7\u0686\u0646\u0649 \u0626\u06d0\u0686\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7",
                    Toast.LENGTH_SHORT).show();
            playVideoExternally(videoUrl);
        }
    }

    /**
     * Finds and wires the media strip and the street-view strip, each a horizontal RecyclerView.
     * Image taps in either strip open the full-screen photo and video taps open the player. The
     * media section starts hidden and is shown by the update methods once something exists.
     * Failures are printed and leave later fields unset.
     */
    public final void initMediaViews() {
        try {
            RecyclerView recycler = findViewById(R.id.poi_media_recycler);
            mediaRecycler = recycler;
            if (recycler != null) {
                recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

                mediaAdapter = new PoiMediaAdapter(this);
                mediaRecycler.setAdapter(mediaAdapter);

                mediaAdapter.setOnMediaClickListener(new PoiMediaAdapter.MediaClickListener() {
                    @Override
                    public void onImageClick(String imageUrl) {
                        showFullscreenPhoto(imageUrl);
                    }

                    @Override
                    public void onVideoClick(String videoUrl) {
                        showVideoDialog(videoUrl);
                    }
                });

                mediaAdapter.setOnMediaListBecameEmptyListener(null);
            }

            // 全景图走独立 RecyclerView
            RecyclerView streetRecycler = findViewById(R.id.street_view_recycler);
            streetViewRecycler = streetRecycler;
            if (streetRecycler != null) {
                streetRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                streetViewAdapter = new PoiImageAdapter(this, new ArrayList<>());
                streetViewRecycler.setAdapter(streetViewAdapter);

                streetViewAdapter.setOnImageClickListener(new PoiImageAdapter.OnImageClickListener() {
                    @Override
                    public void onImageClick(String imageUrl, int position) {
                        showFullscreenPhoto(imageUrl);
                    }

                    @Override
                    public void onImageLongPress(String imageUrl, int position) {
                    }
                });
            }

            View section = findViewById(R.id.poi_media_section_container);
            mediaSection = section;
            if (section != null) {
                section.setVisibility(View.GONE);
            }

            imagesSectionHeader = findViewById(R.id.images_section_header);
            videosSectionHeader = findViewById(R.id.videos_section_header);
            imagesCountText = findViewById(R.id.images_count_text);
            videosCountText = findViewById(R.id.videos_count_text);

            placeExtrasView = findViewById(R.id.poi_place_v3_extras);
            capsuleRow = findViewById(R.id.poi_place_capsule_row);

            resetSectionAlpha();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reruns the image merge after server lists or preferences change. If the last applied Baidu
     * photos belong to this place name they go through applyPhotoList again, so the disabled check
     * and merge are redone; otherwise only custom and gallery images are shown, and nothing
     * changes when those are empty.
     */
    public final void refreshMediaLists() {
        if (currentTarget == null || currentTarget.getZh() == null || mediaAdapter == null) return;

        String placeName = currentTarget.getZh().getName();
        Baidupoi poi = targetBaidupoi;
        Integer poiId = poi != null ? poi.id : null;

        // 优先应用异步拉取回来的图
        if (pendingPhotoUrls != null && !pendingPhotoUrls.isEmpty() && placeName != null && placeName.equals(pendingPhotoPlaceName)) {
            applyPhotoList(new ArrayList<>(pendingPhotoUrls), placeName, poiId);
            return;
        }

        List<String> merged = mergePhotoSources(new ArrayList<>(), placeName, poiId);
        if (merged != null && !merged.isEmpty()) {
            updateMediaList(placeName, poiId, merged);
        }
    }

    /**
     * Tablets shrink the web container back to 100 dp; phones collapse the sheet through
     * onSwipeDown.
     */
    public void maximizeMap() {
        if (MapApplication.isTablet()) {
            animateMapWidth(100);
        } else {
            MapSheetController sheet = mapSheet;
            if (null != sheet) {
                sheet.onSwipeDown();
            }
        }
    }

    /**
     * Tablets widen the web container to 500 dp; phones expand the sheet through onSwipeUp.
     */
    public void minimizeMap() {
        if (MapApplication.isTablet()) {
            animateMapWidth(500);
        } else {
            MapSheetController sheet = mapSheet;
            if (null != sheet) {
                sheet.onSwipeUp();
            }
        }
    }

    /**
     * 检查两个名称是否表示同一类型的设施
     */
    public final boolean namesMatchByCategory(String name1, String name2) {
        // Matches when both names yield the same non-empty set of canonical keywords, in any order. No
        // keyword appears twice, because categorizeKeywords adds each at most once.
        if (name1.equals(name2)) return true;

        String[] keywords1 = categorizeKeywords(name1);
        String[] keywords2 = categorizeKeywords(name2);

        // Different keyword counts cannot be the same set, and names with no keywords do not match
        // here unless they were equal above.
        if (keywords1.length != keywords2.length) return false;
        if (keywords1.length == 0) return false;

        for (String kw1 : keywords1) {
            boolean found = false;
            for (String kw2 : keywords2) {
                if (kw1.equals(kw2)) {
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }

        return true;
    }

    /**
     * Forwards myLocation, which may be null, to the fragment's own my-location overlay.
     */
    public final void updateMyLocationOverlay() {
        MapFragment mapFragment = getMapFragment();
        if (mapFragment != null) {
            mapFragment.updateDetailMyLocationOverlay(myLocation);
        }
    }

    /**
     * True when at least 80% of name1's keywords, and at least one, have a counterpart in name2
     * that is equal or contained. Example: name1 with 2 keywords needs both matched since 2 × 0.8
     * = 1.6; name1 with none needs 1 and so fails. The share is measured against name1 only.
     */
    public final boolean sharesCategory(String name1, String name2) {
        String[] keywords1 = categorizeKeywords(name1);
        String[] keywords2 = categorizeKeywords(name2);

        int commonCount = 0;
        for (String kw1 : keywords1) {
            for (String kw2 : keywords2) {
                if (kw1.equals(kw2) || kw1.contains(kw2) || kw2.contains(kw1)) {
                    commonCount++;
                    break;
                }
            }
        }

        return commonCount >= Math.max(1.0, keywords1.length * 0.8);
    }

    /**
     * Resets the media strip for a new target before any network reply: bumps the generation so
     * stale replies stop, forgets pending photos, and shows any custom or gallery images already
     * known; with none, only videos are shown and the section is hidden if there are no videos
     * either.
     */
    public final void refreshTargetMedia(MapPoint target) {
        if (mediaAdapter == null || target == null || target.getZh() == null) return;

        // 递增代次，丢弃旧目标的异步结果
        fetchGeneration++;

        pendingPhotoUrls = null;
        pendingPhotoPlaceName = null;
        String placeName = target.getZh().getName();
        Baidupoi poi = targetBaidupoi;
        Integer poiId = poi != null ? poi.id : null;

        List<String> merged = mergePhotoSources(new ArrayList<>(), placeName, poiId);
        List<String> videos = collectGalleryUrls(placeName, poiId);
        if (videos == null) {
            videos = new ArrayList<>();
        }

        if (merged != null && !merged.isEmpty()) {
            updateMediaList(placeName, poiId, merged);
        } else {
            mediaAdapter.updateMedia(new ArrayList<>(), videos);
            if (imagesCountText != null) {
                imagesCountText.setText("0");
            }
            if (videosCountText != null) {
                videosCountText.setText(String.valueOf(videos.size()));
            }
            if (mediaSection != null) {
                mediaSection.setVisibility(videos.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Screens opened with the exit flag finish directly, skipping map and web back handling.
        if (getIntent().getBooleanExtra(EXTRA_EXIT_BACK_TO_MAP, false)) {
            finish();
            return;
        }
        MapFragment mapFragment = getMapFragment();
        // The map fragment gets the first chance to consume back, then the web view's history, and
        // only then the default back behaviour.
        if (mapFragment != null && mapFragment.onBackPressed()) {
            return;
        }
        if (agentWeb == null || !agentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything below expects myLocation and currentTarget from getIntentData; isOnCreateOk
        // returning false skips all of it.
        if (!isOnCreateOk()) {
            return;
        }
        addMapFragment();
        // Both delayed tasks give the asynchronously added map fragment 300 ms to appear;
        // clickPoiLayer additionally retries by itself.
        findViewById(android.R.id.content).postDelayed(this::focusTargetOnMap, 300L);
        findViewById(android.R.id.content).postDelayed(this::startClickPoiLayer, 300L);
        ViewGroup content = findViewById(android.R.id.content);
        mapSheet = new MapSheetController(findViewById(R.id.map_container));
        infoBackground = findViewById(R.id.poi_info_background);
        // Both controllers receive myLocation at construction; later location refreshes push it in
        // again through setFrom.
        infoPresenter = new PoiPanelController(infoBackground, myLocation, this, infoBackground, mapSheet);
        View weatherCard = findViewById(R.id.weather_card_detail);
        if (weatherCard == null) {
            weatherCard = findViewById(R.id.weather_card);
        }
        if (weatherCard != null) {
            infoPresenter.setWeatherCardView(weatherCard);
        }
        ViewGroup actionsContainer = findViewById(R.id.poiPanelActions);
        actionsPresenter = new PoiActionPanel(this, myLocation, actionsContainer != null ? actionsContainer : content);
        boolean ug = MapApplication.getStatic().isUg();
        Log.d(TAG, "\ud83d\udcf1 Current Language: " + (ug ? "UYGHUR" : "CHINESE"));
        // When the actions panel reports its boundary button as visible, the boundary is drawn 500
        // ms later on the main thread. Because showDistrictBoundary toggles, a second such report
        // would hide it again.
        actionsPresenter.setBoundaryButtonVisibleListener(new PoiActionPanel.BoundaryListener() {
            @Override
            public void onBoundaryButtonVisible() {
                Log.d(TAG, "\ud83d\udd14 Callback TRIGGERED! Will auto-click boundary button in 500ms");
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    Log.d(TAG,
                            "\ud83c\udfaf Callback: \u062f\u0627\u0626\u0649\u0631\u0649\u0633\u0649 \u0643\u0648\u0646\u06c7\u067e\u0643\u0649\u0633\u0649 \u0643\u06c6\u0631\u06c8\u0646\u062f\u0649 - showDistrictBoundary() \u0626\u0627\u067e\u062a\u06c7\u0645\u0627\u062a\u0649\u0643 \u0686\u0627\u0642\u0649\u0631\u0649\u0644\u0649\u062f\u06c7");
                    showDistrictBoundary();
                }, 500L);
            }
        });
        View manageImages = findViewById(R.id.manage_images);
        if (manageImages != null) {
            manageImages.setOnClickListener(this::onManageImagesClick);
        }
        // Posted so the panels are filled after infoBackground has been attached and laid out.
        infoBackground.post(this::refreshInfoPanels);
        webContainer = findViewById(R.id.detail_web_container);
        initMediaViews();
        // Starts the first database lookup and photo chain; it must follow initMediaViews, since
        // loadTargetDetails only starts fetching photos once mediaAdapter exists.
        bindTarget(currentTarget);
        // Requests the travel spot only when an id came in and no gallery media did.
        scheduleTravelFringeFetch();
        View satelliteToggle = findViewById(R.id.poi_detail_satellite_toggle);
        if (satelliteToggle != null) {
            satelliteToggle.setOnClickListener(this::onSatelliteToggleClick);
        }
        findViewById(R.id.back).setOnClickListener(this::onBackButtonClick);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Sets the static maximum sheet height shared by all MapSheetController instances to the
        // screen height in dp plus 35.
        MapSheetController.MAP_MAX_HEIGHT = DensityUtils.px2dp(this, metrics.heightPixels) + 35;
        navButtons = findViewById(R.id.swipe_navigation_buttons);
        prevButton = findViewById(R.id.prev_button);
        nextButton = findViewById(R.id.next_button);
        if (prevButton != null) {
            prevButton.setOnClickListener(this::onPrevClick);
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(this::onNextClick);
        }
        updateNavLabels();
        if (navButtons != null) {
            navButtons.setVisibility(View.VISIBLE);
        }
        // When the fragment is not found yet, because its add may still be pending, the listeners
        // are attached 500 ms later.
        MapFragment mapFragment = getMapFragment();
        if (mapFragment != null) {
            setupMapListeners(mapFragment);
        } else {
            findViewById(android.R.id.content).postDelayed(this::retrySetupMapListeners, 500L);
        }
        // Computed before the exit branch below can null sMarkerList; a single handed-over marker
        // counts as single-target.
        boolean hasMultipleMarkers = sMarkerList != null && sMarkerList.size() > 1;
        if (sMarkerList != null && !sMarkerList.isEmpty()) {
            for (int i = 0; i < sMarkerList.size(); i++) {
                MapPoint marker = sMarkerList.get(i);
                if (marker != null) {
                    marker.getZh();
                }
            }
        }
        boolean exitBackToMap = getIntent().getBooleanExtra(EXTRA_EXIT_BACK_TO_MAP, false);
        // With handed-over markers, the exit flag reduces the list to the current target without
        // browse mode and forgets the static list; otherwise browse mode starts over a full copy.
        if (sMarkerList != null && !sMarkerList.isEmpty()) {
            markerList = new ArrayList<>(sMarkerList);
            if (exitBackToMap) {
                markerList.clear();
                if (currentTarget != null) {
                    markerList.add(currentTarget);
                }
                markerIndex = 0;
                browseMode = false;
                sMarkerList = null;
            } else {
                enterMarkerBrowseMode();
            }
        } else if (currentTarget != null) {
            // Without handed-over markers a one-element list is built; browse mode, with its swipe
            // listener and buttons, still starts unless the exit flag is set.
            markerList = new ArrayList<>();
            markerList.add(currentTarget);
            markerIndex = 0;
            if (getIntent().getBooleanExtra(EXTRA_EXIT_BACK_TO_MAP, false)) {
                browseMode = false;
            } else {
                browseMode = true;
                enterMarkerBrowseMode();
            }
        }
        // Assigned last, so drawing done synchronously inside enterMarkerBrowseMode above saw the
        // earlier value; delayed retries of retryDrawMarkers see this one.
        showSingleTarget = getIntent().getBooleanExtra(EXTRA_EXIT_BACK_TO_MAP, false) || !hasMultipleMarkers;
    }

    @Override
    public void onDestroy() {
        // Releases the web view, the boundary helper and the panel's geocoder, and removes this
        // screen's marker overlays before the base class tears down.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        if (boundaryLoader != null) {
            boundaryLoader.destroy();
            boundaryLoader = null;
        }
        if (infoPresenter != null && infoPresenter.geoCoder != null) {
            infoPresenter.geoCoder.destroy();
        }
        clearMapOverlays();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents carrying the exit flag replace the current one, so a later back press reads
        // the flag through getIntent().
        if (intent != null && intent.getBooleanExtra(EXTRA_EXIT_BACK_TO_MAP, false)) {
            setIntent(intent);
        }
    }

    @Override
    public void onPause() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        MapApplication app = MapApplication.getStatic();
        // When the application asks for background map hosts to be released, the fragment is
        // removed entirely; otherwise it is only paused. The web view is paused first either way.
        if (app != null && app.shouldReleaseBackgroundMapHost()) {
            releaseMapFragment();
        } else {
            MapFragment mapFragment = getMapFragment();
            if (mapFragment != null) {
                mapFragment.onPause();
            }
        }
        super.onPause();
    }

    @Override
    public void onQrFail(String result) {
        // JSONObject.quote wraps and escapes the result as a JavaScript string literal, so quotes
        // or newlines in the scanned text cannot break the call; agentWeb must already exist.
        agentWeb.getJsAccessEntrace().callJs("onQrFail(" + JSONObject.quote(result) + ")");
    }

    @Override
    public void onQrOk(String result) {
        agentWeb.getJsAccessEntrace().callJs("onQrOk(" + JSONObject.quote(result) + ")");
    }

    @Override
    public void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
        // On return, takes a newer location from the application when there is one and refills the
        // distance text; the stored location is kept when the application has none.
        if (infoPresenter != null && currentTarget != null) {
            MapApplication app = MapApplication.getStatic();
            if (app != null) {
                MapPoint fresh = app.getMyLocation();
                if (fresh != null) {
                    myLocation = fresh;
                }
                infoPresenter.setFrom(myLocation).fillText();
            }
        }
    }

    @Override
    public void onSortedDataListRetrieved(ArrayList<PointData> list) {
    }

    @Override
    public void onTargetRetrieved(PointData targetData) {
        // Geocoded data from the panel updates only the action buttons.
        actionsPresenter.setTargetData(targetData).setButtonLook();
    }

    /**
     * True for hospital against school in either direction, and for hospital or school in name1
     * against bank in name2. The bank checks run in that direction only, and on the name1 side
     * they ignore the English words. Example: hospital against bank is a conflict; bank against
     * hospital is not.
     */
    public final boolean categoriesConflict(String name1, String name2) {
        boolean hasHospital1 = name1.contains("\u533b\u9662") || name1.contains("\u062f\u0648\u062e\u062a\u0648\u0631\u062e\u0627\u0646\u0627") || name1.contains("hospital");
        boolean hasSchool2 = name2.contains("\u4e2d\u5b66") || name2.contains("\u0645\u06d5\u0643\u062a\u06d5\u067e") || name2.contains("school");

        if (hasHospital1 && hasSchool2) return true;

        boolean hasSchool1 = name1.contains("\u4e2d\u5b66") || name1.contains("\u0645\u06d5\u0643\u062a\u06d5\u067e") || name1.contains("school");
        boolean hasHospital2 = name2.contains("\u533b\u9662") || name2.contains("\u062f\u0648\u062e\u062a\u0648\u0631\u062e\u0627\u0646\u0627") || name2.contains("hospital");

        if (hasSchool1 && hasHospital2) return true;

        boolean hasHospitalConflict1 = name1.contains("\u533b\u9662") || name1.contains("\u062f\u0648\u062e\u062a\u0648\u0631\u062e\u0627\u0646\u0627");
        boolean hasBank2 = name2.contains("\u94f6\u884c") || name2.contains("\u0628\u0627\u0646\u0643\u0627") || name2.contains("bank");

        if (hasHospitalConflict1 && hasBank2) return true;

        boolean hasSchoolConflict1 = name1.contains("\u4e2d\u5b66") || name1.contains("\u0645\u06d5\u0643\u062a\u06d5\u067e");
        boolean hasBankConflict2 = name2.contains("\u94f6\u884c") || name2.contains("\u0628\u0627\u0646\u0643\u0627") || name2.contains("bank");

        if (hasSchoolConflict1 && hasBankConflict2) return true;

        return false;
    }

    /**
     * Picks one region for the name-only search: the trimmed city, else the trimmed district, else
     * the fixed fallback region string.
     */
    public final String resolveRegion(PointData zh) {
        if (zh.getCity() != null && !zh.getCity().trim().isEmpty()) {
            return zh.getCity().trim();
        }
        if (zh.getDistrict() != null && !zh.getDistrict().trim().isEmpty()) {
            return zh.getDistrict().trim();
        }
        return "\u5168\u56fd";
    }

    /**
     * Phones only: collapsing the panel gives the map the screen back.
     */
    public void poiPanelClosed() {
        if (!MapApplication.isTablet()) {
            maximizeMap();
        }
    }

    /**
     * Phones only: showing the panel expands the sheet through fullMap.
     */
    public void poiPanelShown() {
        if (!MapApplication.isTablet()) {
            fullMap();
        }
    }

    @Override
    public void promptLoginForFavorite() {
        MapActivity.start(this);
    }

    // 城市 + 区县组合，均无时返回 "全国"
    public final String combinedRegion(PointData zh) {
        String city = zh.getCity() != null ? zh.getCity().trim() : "";
        String district = zh.getDistrict() != null ? zh.getDistrict().trim() : "";
        // Example: city "A" and district "B" give "AB"; only a district gives the district alone;
        // neither gives the fallback region string.
        if (!city.isEmpty() && !district.isEmpty()) {
            return city + district;
        }
        if (!district.isEmpty()) {
            return district;
        }
        if (!city.isEmpty()) {
            return city;
        }
        return "\u5168\u56fd";
    }

    /**
     * One-shot request for the travel spot by the pending id and base, which are cleared before
     * the request so a repeat call finds nothing. If gallery media already exists, the pending
     * values are dropped and no request is made.
     */
    public final void scheduleTravelFringeFetch() {
        if (travelFetchStarted) {
            return;
        }
        if (TextUtils.isEmpty(pendingPlaceFetchId)) {
            return;
        }
        if ((galleryImageUrls != null && !galleryImageUrls.isEmpty()) ||
                (galleryVideoUrls != null && !galleryVideoUrls.isEmpty())) {
            pendingPlaceFetchId = null;
            pendingDetailFetchBase = null;
            return;
        }
        travelFetchStarted = true;
        String uid = pendingPlaceFetchId;
        String base = pendingDetailFetchBase;
        pendingPlaceFetchId = null;
        pendingDetailFetchBase = null;
        TravelSpotFetcher.fetchTravelSpotById(this, uid, base,
                this::onTravelSpotLoaded);
    }

    /** 刷新我的位置并重新画距离线。 */
    public void refreshMyLocationAndShowDistance() {
        // Takes a newer location from the application when there is one, otherwise keeps the
        // previous value, redraws the distance line with the camera fitted to both points, updates
        // the location overlay, and pushes the location into both panels.
        Log.i("LocationBtn", "refreshMyLocationAndShowDistance start");

        MapApplication app = MapApplication.getStatic();
        if (app == null) {
            Log.w("LocationBtn", "refreshMyLocationAndShowDistance: MapApplication=null");
            return;
        }

        MapPoint fresh = app.getMyLocation();
        if (fresh != null) {
            myLocation = fresh;
            Log.i("LocationBtn", "refreshMyLocationAndShowDistance: got fresh location");
        } else {
            Log.w("LocationBtn", "refreshMyLocationAndShowDistance: getMyLocation()=null, keeping previous mMyLocation=" + (myLocation != null));
        }

        showDistanceLineToSelectedLocation();
        updateMyLocationOverlay();

        if (infoPresenter != null && myLocation != null) {
            infoPresenter.setFrom(myLocation).fillText();
        }
        if (actionsPresenter != null && myLocation != null) {
            actionsPresenter.setFrom(myLocation);
        }

        Log.i("LocationBtn", "refreshMyLocationAndShowDistance done");
    }

    /**
     * Removes the map fragment before the screen is left for navigation; same as
     * releaseMapFragment.
     */
    public void releaseMapHostBeforeNavigation() {
        releaseMapFragment();
    }

    // 百度图片搜索兜底
    public final void searchImageFallback(PointData zh) {
        try {
            // Captures the current generation without bumping it, so a new target started before
            // the reply makes the reply stop.
            final int requestGeneration = fetchGeneration;
            RequestParams params = new RequestParams();
            // Query parameters for the web image search; the search word is the place name
            // followed by a fixed suffix.
            params.put("tn", "resultjson_com");
            params.put("word", zh.getName() + " \u5916\u89c2 \u5efa\u7b51");
            params.put("pn", 0);
            params.put("rn", 12);

            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0 Mobile Safari/537.36");
            headers.put("Referer", "https://image.baidu.com/");

            HttpBridge.getRaw(app.http.ApiUrls.local("https://image.baidu.com/search/acjson"),
                    ParamUtils.toStringMap(params),
                    headers,
                    new StringCallback() {
                        @Override
                        public void onError(Response<String> response) {
                            if (requestGeneration != fetchGeneration) return;
                            runOnUiThread(() -> showPhotoListFallback(zh != null ? zh.getName() : null,
                                    targetBaidupoi != null ? Integer.valueOf(targetBaidupoi.id) : null));
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            final String body = response.body();
                            // Parsing, the disabled check and the media update all run on the UI
                            // thread after the generation check.
                            runOnUiThread(() -> {
                                if (requestGeneration != fetchGeneration) return;
                                try {
                                    List<String> urls = parseBaiduImageUrls(body);
                                    String placeName = zh != null ? zh.getName() : null;
                                    Integer poiId = targetBaidupoi != null ? targetBaidupoi.id : null;
                                    String poiKey = poiId != null ? String.valueOf(poiId) : null;
                                    // When Baidu photos are disabled for this place the found URLs
                                    // are discarded, leaving only custom and gallery images in the
                                    // merge.
                                    boolean disabled = isPhotoDisabled(placeName, poiKey);
                                    if (disabled) {
                                        urls = new ArrayList<>();
                                    }

                                    if (mediaAdapter != null) {
                                        List<String> merged = mergePhotoSources(urls != null ? urls : new ArrayList<>(),
                                                placeName, poiId);
                                        updateMediaList(placeName, poiId, merged);
                                    }
                                    // Found URLs are stored as pending so later server media
                                    // merges keep them; with none, showPhotoListFallback runs
                                    // after the list just shown.
                                    if (!disabled && urls != null && !urls.isEmpty()) {
                                        pendingPhotoUrls = new ArrayList<>(urls);
                                        pendingPhotoPlaceName = placeName;
                                        return;
                                    }
                                    showPhotoListFallback(placeName, poiId);
                                } catch (Exception e) {
                                    showPhotoListFallback(zh != null ? zh.getName() : null,
                                            targetBaidupoi != null ? Integer.valueOf(targetBaidupoi.id) : null);
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            // Failures while building the request still end in the placeholder view.
            Baidupoi poi = targetBaidupoi;
            showPhotoListFallback(zh != null ? zh.getName() : null,
                    poi != null ? Integer.valueOf(poi.id) : null);
        }
    }

    @Override
    public void setFavName(Favorite favorite, Consumer2<FavoriteNameDialog.FavoriteResult> resultConsumer) {
        // Delegates naming a favorite to FavoriteNameDialog, which reports back through
        // resultConsumer.
        FavoriteNameDialog.showFor(this, favorite, resultConsumer);
    }

    @Override
    public void shareTo(ShareDialogFragment.ShareTarget target) {
        if (actionsPresenter != null) {
            actionsPresenter.shareTo(target);
        }
    }

    /**
     * The default form also fits the camera to both ends.
     */
    public final void showDistanceLineToSelectedLocation() {
        showDistanceLineToSelectedLocation(true);
    }

    // 显示区域边界（再次调用则隐藏）
    public void showDistrictBoundary() {
        // Toggles the administrative boundary of the target's district, or of its city when the
        // district is empty. A second call removes the drawn overlay. The boundary is fetched
        // through BoundaryWebHelper and filled with translucent blue ARGB 0x330000FF, and progress
        // and results are reported by toasts in the current language.
        try {
            if (currentTarget == null) {
                Toast.makeText(this,
                        "\u0645\u0627\u0643\u0627\u0646 \u0626\u06c7\u0686\u06c7\u0631\u0649 \u064a\u0648\u0642",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // 获取区域名称（优先 district，其次 city）
            String districtName = !TextUtils.isEmpty(currentTarget.getZh().getDistrict())
                    ? currentTarget.getZh().getDistrict()
                    : currentTarget.getZh().getCity();

            // Without a district or city there is nothing to look up, so a long toast explains and
            // the call stops.
            if (TextUtils.isEmpty(districtName)) {
                Toast.makeText(this,
                        MapApplication.getStatic().isUg()
                                ? "\u0628\u06c7 \u0626\u0648\u0631\u06c7\u0646\u062f\u0627 \u0646\u0627\u06be\u0649\u064a\u06d5/\u0634\u06d5\u06be\u06d5\u0631 \u0626\u06c7\u0686\u06c7\u0631\u0649 \u064a\u0648\u0642\u060c \u0631\u0627\u064a\u0648\u0646 \u0686\u0649\u06af\u0631\u0627\u0633\u0649 \u0643\u06c6\u0631\u0633\u0649\u062a\u0649\u0644\u0645\u06d5\u064a\u062f\u06c7"
                                : "\u8be5\u4f4d\u7f6e\u65e0\u533a/\u5e02\u4fe1\u606f\uff0c\u65e0\u6cd5\u663e\u793a\u533a\u57df\u8fb9\u754c",
                        Toast.LENGTH_LONG
                ).show();
                return;
            }

            Log.d(TAG, "\ud83d\uddfa\ufe0f Showing boundary for admin region: " + districtName + " (POI: " + currentTarget.getZh().getName() + ")");

            // 如果已经有边界，则隐藏它
            if (boundaryOverlay != null) {
                // boundaryOverlay is set only after a successful load, so a load still in progress
                // is not cancelled by a second call.
                Log.d(TAG, "\ud83d\uddd1\ufe0f Removing existing boundary");
                boundaryOverlay.remove();
                boundaryOverlay = null;
                Toast.makeText(this,
                        MapApplication.getStatic().isUg()
                                ? "\u0686\u0649\u06af\u0631\u0627 \u064a\u0648\u0634\u06c7\u0631\u06c7\u0644\u062f\u0649"
                                : "\u8fb9\u754c\u5df2\u9690\u85cf",
                        Toast.LENGTH_SHORT
                ).show();
                return;
            }

            // 获取地图对象
            MapFragment mapFragment = getMapFragment();
            if (mapFragment == null || mapFragment.getBaiduMap() == null) {
                Toast.makeText(this,
                        "\u062e\u06d5\u0631\u0649\u062a\u06d5 \u062a\u06d5\u064a\u064a\u0627\u0631 \u0626\u06d5\u0645\u06d5\u0633",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            BaiduMap baiduMap = mapFragment.getBaiduMap();

            Toast.makeText(this,
                    MapApplication.getStatic().isUg()
                            ? "\u0631\u0627\u064a\u0648\u0646 \u0686\u0649\u06af\u0631\u0627\u0633\u0649\u0646\u0649 \u064a\u06c8\u0643\u0644\u06d5\u06cb\u0627\u062a\u0649\u062f\u06c7..."
                            : "\u6b63\u5728\u52a0\u8f7d\u533a\u57df\u8fb9\u754c...",
                    Toast.LENGTH_SHORT
            ).show();

            // 初始化边界助手
            if (boundaryLoader == null) {
                // Created lazily and reused; onDestroy destroys it.
                boundaryLoader = new BoundaryWebHelper(this);
            }

            final String finalDistrictName = districtName;

            boundaryLoader.getDistrictBoundary(districtName, baiduMap, 0x330000FF, new BoundaryWebHelper.BoundaryListener() {
                @Override
                public void onError(String error) {
                    runOnUiThread(() -> {
                        boolean ug = MapApplication.getStatic().isUg();
                        String errorMsg;
                        // The error text is tested for a fixed substring to tell a not-found
                        // result from other errors; other errors are shown with their raw text
                        // appended.
                        if (error != null && error.contains("\u062a\u06d0\u067e\u0649\u0644\u0645\u0649\u062f\u0649")) {
                            errorMsg = ug
                                    ? "\u0631\u0627\u064a\u0648\u0646 \u0686\u0649\u06af\u0631\u0627\u0633\u0649 \u062a\u06d0\u067e\u0649\u0644\u0645\u0649\u062f\u0649"
                                    : "\u672a\u627e\u5230\u533a\u57df\u8fb9\u754c";
                        } else {
                            errorMsg = (ug ? "\u062e\u0627\u062a\u0627\u0644\u0649\u0642: " : "\u9519\u8bef: ") + error;
                        }
                        Toast.makeText(PoiDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    });
                    if (error != null && error.contains("\u062a\u06d0\u067e\u0649\u0644\u0645\u0649\u062f\u0649")) {
                        Log.d(TAG, "\u2139\ufe0f Boundary not found: " + error);
                    } else {
                        Log.e(TAG, "\u274c Boundary error: " + error);
                    }
                }

                @Override
                public void onSuccess(Overlay overlay, List<LatLng> points) {
                    // Stored so the next call removes it instead of loading again.
                    boundaryOverlay = overlay;

                    runOnUiThread(() -> {
                        // 边界绘制成功，显示区域名称和点数
                        String successMsg = MapApplication.getStatic().isUg()
                                ? finalDistrictName + " \u0686\u0649\u06af\u0631\u0627\u0633\u0649 (" + points.size() + " \u0646\u06c7\u0642\u062a\u0627)"
                                : finalDistrictName + " \u8fb9\u754c (" + points.size() + " \u70b9)";
                        Toast.makeText(PoiDetailActivity.this,
                                successMsg,
                                Toast.LENGTH_SHORT
                        ).show();
                    });

                    Log.d(TAG, "\u2705 Boundary drawn: " + points.size() + " points");
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "showDistrictBoundary exception: " + e.getMessage());
            e.printStackTrace();
            Toast.makeText(this,
                    MapApplication.getStatic().isUg()
                            ? "\u0686\u0649\u06af\u0631\u0627 \u0643\u06c6\u0631\u0633\u0649\u062a\u0649\u0634\u062a\u06d5 \u062e\u0627\u062a\u0627\u0644\u0649\u0642"
                            : "\u663e\u793a\u8fb9\u754c\u65f6\u51fa\u9519",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    @Override
    public void showQrDialog() {
        new QrScanDialog().show(getSupportFragmentManager(), "QrDialog");
    }

    @Override
    public void showShareDialog() {
        ShareDialogFragment.newInstance().show(getSupportFragmentManager(), ShareDialogFragment.TAG);
    }

    /** 带有旅游图库媒体时，立即显示图库图片与视频。 */
    public final void refreshMediaForTarget(MapPoint target) {
        // Shows travel-gallery media at once, before any Baidu reply, when the target came with
        // some; without gallery media it changes nothing.
        if (mediaAdapter == null || target == null || target.getZh() == null) return;

        boolean hasGalleryImages = galleryImageUrls != null && !galleryImageUrls.isEmpty();
        boolean hasGalleryVideos = galleryVideoUrls != null && !galleryVideoUrls.isEmpty();

        if (!hasGalleryImages && !hasGalleryVideos) return;

        PointData zh = target.getZh();
        String placeName = zh.getName();
        Baidupoi poi = targetBaidupoi;
        Integer poiId = poi != null ? poi.id : null;

        // An empty search list here means only custom, default and gallery images are merged.
        List<String> imageUrls = mergePhotoSources(new ArrayList<>(), placeName, poiId);

        updateMediaList(placeName, poiId, imageUrls);
        if (mediaSection != null) {
            List<String> videos = collectGalleryUrls(placeName, poiId);
            boolean hasMedia = !(imageUrls == null || imageUrls.isEmpty())
                    || !(videos == null || videos.isEmpty());
            mediaSection.setVisibility(hasMedia ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Routes taps on base-map POIs and on custom markers to onMapPoiPicked; plain map taps do
     * nothing. Nothing is installed while the BaiduMap is null.
     */
    public final void setupMapListeners(MapFragment mapFragment) {
        try {
            BaiduMap baiduMap = mapFragment.getBaiduMap();
            if (baiduMap == null) return;

            // 设置地图 POI 点击监听
            baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                }

                @Override
                public void onMapPoiClick(MapPoi mapPoi) {
                    try {
                        String poiName = mapPoi.getName();
                        LatLng poiLatLng = mapPoi.getPosition();

                        // A POI without a name shows a toast and is not picked.
                        if (TextUtils.isEmpty(poiName)) {
                            Toast.makeText(PoiDetailActivity.this,
                                    "\u0626\u06c7\u0686\u06c7\u0631 \u062a\u06d0\u067e\u0649\u0644\u0645\u0649\u062f\u0649",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        onMapPoiPicked(poiName, poiLatLng);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // 自定义 Marker：优先读 poi_name_*，否则用 title
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    try {
                        // Markers with name extras are picked under the name for the current
                        // language; markers with only a title are picked under the title.
                        Bundle b = marker.getExtraInfo();
                        if (b != null) {
                            String zh = b.getString("poi_name_zh");
                            String ug = b.getString("poi_name_ug");
                            b.getDouble("poi_lat", 0.0);
                            b.getDouble("poi_lon", 0.0);
                            if (!TextUtils.isEmpty(zh) || !TextUtils.isEmpty(ug)) {
                                String name = MapApplication.getStatic().isUg() ? ug : zh;
                                LatLng pickLatLng = marker.getPosition();
                                onMapPoiPicked(name, pickLatLng);
                                return true;
                            }
                        }
                        String title = marker.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            LatLng pickLatLng = marker.getPosition();
                            onMapPoiPicked(title, pickLatLng);
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // false leaves the click unhandled, so the map's default marker handling runs.
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 非浏览模式下，为当前目标绘制蓝色标注。
     */
    @Override
    public void updateInfoOverlay() {
        // Implements MapFragment.InfoOverlayHost. Removes the previous blue label and draws a new
        // one for currentTarget only outside browse and single-target modes, coloured 1976D2 with
        // a half-opaque background of the same colour.
        MapFragment mapFragment = getMapFragment();
        if (mapFragment == null) return;

        BaiduMap baiduMap = mapFragment.getBaiduMap();
        if (baiduMap == null) return;

        // 清除旧的 infoOverlay
        if (infoOverlay != null) {
            infoOverlay.remove();
            infoOverlay = null;
        }

        if (!showSingleTarget && !browseMode) {
            if (currentTarget != null) {
                Poi poi = PoiMapUtils.toPoi(currentTarget);
                poi.color = "FF1976D2";

                OverlayOptions labelOptions = PoiLabel.textAsIcon(poi, this, Color.parseColor("#801976D2"));

                if (labelOptions instanceof MarkerOptions) {
                    MarkerOptions markerOptions = (MarkerOptions) labelOptions;
                    markerOptions.yOffset((int) (PoiLabel.getIconOffset(this, poi) * -1.0));
                }

                infoOverlay = baiduMap.addOverlay(labelOptions);
            }
        }
    }

    /** 标题点击计数 */
    public final void bindTitleClickListener() {
        try {
            TextView titleView = infoBackground.findViewById(R.id.title_zh);
            if (titleView == null) return;

            // One-element arrays give the lambda counters it can change across taps; each new
            // binding starts them at zero.
            final int[] tapCount = {0};
            final long[] lastTapTime = {0L};

            titleView.setOnClickListener(v -> onTitleTapped(lastTapTime, tapCount, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 浏览模式下在地图上快速横滑切换标点
    public final void installSwipeListener() {
        // Installs a touch listener on the map container that turns quick horizontal swipes into
        // marker steps while browse mode is on.
        try {
            View mapContainer = findViewById(R.id.map_container);
            if (mapContainer == null) return;

            mapContainer.setOnTouchListener(new View.OnTouchListener() {
                public float startX = 0.0f;
                public float startY = 0.0f;
                public long startTime = 0L;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 只在浏览模式下处理
                    if (!browseMode) {
                        return false;
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = event.getX();
                            startY = event.getY();
                            startTime = System.currentTimeMillis();
                            // Returning false on ACTION_DOWN leaves the event unconsumed for other
                            // handlers.
                            return false;

                        case MotionEvent.ACTION_UP:
                            long duration = System.currentTimeMillis() - startTime;
                            float endX = event.getX();
                            float endY = event.getY();
                            float deltaX = endX - startX;
                            float deltaY = endY - startY;

                            // A swipe counts when it lasts under 500 ms, moves more horizontally
                            // than vertically, and covers over 150 px. Example: dx -200, dy 40 in
                            // 300 ms steps to the next marker; dx 120 is ignored.
                            if (duration < 500 && Math.abs(deltaX) > Math.abs(deltaY) &&
                                    Math.abs(deltaX) > 150) {

                                // Right swipes (positive dx) go back, left swipes go forward.
                                if (deltaX > 0) {
                                    previousMarker();
                                } else {
                                    nextMarker();
                                }
                                return true;
                            }
                            return false;
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts browsing the marker list at the entry matching currentTarget, installs swipe handling
     * and the buttons, draws the red marker (retrying until the map is ready), and turns off the
     * map fragment's own click listener. An empty list does nothing.
     */
    public final void enterMarkerBrowseMode() {
        try {
            if (markerList != null && !markerList.isEmpty()) {
                for (int i = 0; i < markerList.size(); i++) {
                    MapPoint mp = markerList.get(i);
                    if (mp != null) {
                        mp.getZh();
                    }
                }
            }

            if (markerList == null || markerList.isEmpty()) {
                return;
            }

            // 找到当前目标的索引
            markerIndex = findCurrentMarkerIndex();

            // findCurrentMarkerIndex gives -1 only for an empty list or a missing target; 0 is
            // used then.
            if (markerIndex == -1) {
                markerIndex = 0;
            }

            browseMode = true;

            // 安装滑动监听和显示按钮
            installSwipeListener();
            showSwipeButtons();

            // Draws the red marker for the chosen index, retrying while the map is not ready.
            retryDrawMarkers();

            MapFragment mapFragment = getMapFragment();
            if (mapFragment != null) {
                mapFragment.disableMapClickListener();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when Baidu photos are turned off for this place by name or id, first in the
     * server-loaded map, then in the disabled_baidu_images JSON in preferences, where the
     * composite joinKeys key is also checked. Any exception gives false.
     */
    public final boolean isPhotoDisabled(String placeName, String poiIdStr) {
        try {
            if (!TextUtils.isEmpty(placeName) && sDisabledBaiduImageKeys.containsKey(placeName)) {
                Boolean disabled = sDisabledBaiduImageKeys.get(placeName);
                if (disabled != null && disabled) {
                    return true;
                }
            }
            if (!TextUtils.isEmpty(poiIdStr) && sDisabledBaiduImageKeys.containsKey(poiIdStr)) {
                Boolean disabled = sDisabledBaiduImageKeys.get(poiIdStr);
                if (disabled != null && disabled) {
                    return true;
                }
            }

            SharedPreferences prefs = getSharedPreferences("poi_custom_images", MODE_PRIVATE);
            Map<String, Boolean> disabledMap = PlaceResponseParser.parseBooleanMap(
                    prefs.getString("disabled_baidu_images", "{}"));
            if (disabledMap != null && !disabledMap.isEmpty()) {
                if (!TextUtils.isEmpty(placeName) && disabledMap.containsKey(placeName)) {
                    Boolean disabled = disabledMap.get(placeName);
                    if (disabled != null && disabled) {
                        return true;
                    }
                }
                if (!TextUtils.isEmpty(poiIdStr) && disabledMap.containsKey(poiIdStr)) {
                    Boolean disabled = disabledMap.get(poiIdStr);
                    if (disabled != null && disabled) {
                        return true;
                    }
                }
                String compositeKey = joinKeys(placeName, poiIdStr);
                if (!TextUtils.isEmpty(compositeKey) && disabledMap.containsKey(compositeKey)) {
                    Boolean disabled = disabledMap.get(compositeKey);
                    if (disabled != null && disabled) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Non-zero image count for the uid, as reported by the parser.
     */
    public final boolean hasImagesForUid(String json, String targetUid) {
        return PlaceResponseParser.getImageNumForUid(json, targetUid) != 0;
    }

    /**
     * Forwards null markers, so a launch through this overload leaves sMarkerList as it was.
     */
    public static void start(Activity activity, MapPoint myLocation, MapPoint target, ReportablePoi launchCallback) {
        start(activity, myLocation, target, launchCallback, null);
    }

    @Override
    public void onTargetRetrieved(MapPoint target) {
        actionsPresenter.setTarget(target).setButtonLook();
    }

    /**
     * 展示距离连线与距离文字；animate 为 true 时同时调整视野。
     */
    public final void showDistanceLineToSelectedLocation(boolean animate) {
        // Needs the map and both points; otherwise it logs and returns.
        try {
            MapFragment mapFragment = getMapFragment();
            if (mapFragment == null || mapFragment.getBaiduMap() == null) {
                Log.w("LocationBtn", "showDistanceLine: mapFragment or BaiduMap null");
                return;
            }

            if (myLocation == null || currentTarget == null) {
                Log.w("LocationBtn", "showDistanceLine: mMyLocation or mCurrentTarget null");
                return;
            }

            BaiduMap baiduMap = mapFragment.getBaiduMap();

            // Old line and text are removed first, so repeated calls replace rather than stack.
            clearDistanceLines();
            updateMyLocationOverlay();

            List<LatLng> points = new ArrayList<>();
            points.add(PoiMapUtils.toLatLng(myLocation));
            points.add(PoiMapUtils.toLatLng(currentTarget));

            PolylineOptions polylineOptions = new PolylineOptions()
                    .points(points)
                    .color(0xFFFF0000)
                    .width(3);

            distanceLineOverlays.add(baiduMap.addOverlay(polylineOptions));

            String distanceText = PoiMapUtils.getDistanceTextFor(myLocation, currentTarget);

            // The distance label is added only for non-empty text, at the average of the two
            // coordinates; example: (40.0, 80.0) and (42.0, 84.0) give (41.0, 82.0). Font 22, red
            // on white.
            if (!TextUtils.isEmpty(distanceText)) {
                LatLng midPoint = new LatLng(
                        (myLocation.getLat() + currentTarget.getLat()) / 2.0,
                        (myLocation.getLon() + currentTarget.getLon()) / 2.0
                );

                TextOptions textOptions = new TextOptions()
                        .text(distanceText)
                        .position(midPoint)
                        .fontSize(22)
                        .fontColor(0xFFFF0000)
                        .bgColor(0xFFFFFFFF)
                        .rotate(0.0f);

                distanceLineOverlays.add(baiduMap.addOverlay(textOptions));
            }

            // With animate, the camera is fitted to both ends and the fragment's zoom-focus toggle
            // is reset.
            if (animate) {
                PoiMapUtils.animateCenterAndFitDistanceLine(baiduMap, myLocation, currentTarget);
                MapFragment frag = getMapFragment();
                if (frag != null) {
                    frag.resetDetailZoomFocusToggle();
                }
            }

        } catch (Exception e) {
            Log.e("LocationBtn", "showDistanceLine ERROR", e);
        }
    }

    /**
     * Forwards a null gallery JSON.
     */
    public static void start(Activity activity, MapPoint myLocation, MapPoint target, ReportablePoi launchCallback,
            List<MapPoint> markers) {
        start(activity, myLocation, target, launchCallback, markers, null);
    }

    /**
     * Forwards null travel fetch id and detail base.
     */
    public static void start(Activity activity, MapPoint myLocation, MapPoint target, ReportablePoi launchCallback,
            List<MapPoint> markers, String galleryJson) {
        start(activity, myLocation, target, launchCallback, markers, galleryJson, null, null);
    }

    /**
     * Writes both points into the intent, so both must be non-null, and adds the trimmed travel
     * extras only when non-blank; the detail base gets a trailing slash. The launch callback and
     * the marker list travel through static fields, not the intent.
     */
    public static void start(Activity activity, MapPoint myLocation, MapPoint target, ReportablePoi launchCallback,
            List<MapPoint> markers, String galleryJson, String placeFetchId, String detailFetchBase) {
        Intent intent = new Intent(activity, PoiDetailActivity.class);
        myLocation.putInto(intent, "myLocation");
        target.putInto(intent, "currentTarget");
        if (galleryJson != null && !galleryJson.trim().isEmpty()) {
            intent.putExtra(EXTRA_TRAVEL_GALLERY_JSON, galleryJson.trim());
        }
        if (placeFetchId != null && !placeFetchId.trim().isEmpty()) {
            intent.putExtra(EXTRA_TRAVEL_PLACE_FETCH_ID, placeFetchId.trim());
        }
        if (detailFetchBase != null && !detailFetchBase.trim().isEmpty()) {
            String base = detailFetchBase.trim();
            String normalizedBase = !base.endsWith("/") ? base + "/" : base;
            intent.putExtra(EXTRA_TRAVEL_DETAIL_FETCH_BASE, normalizedBase);
        }
        sLaunchCallback = launchCallback;
        // Copied so later changes to the caller's list do not reach this screen; a null or empty
        // list leaves sMarkerList as it was.
        if (markers != null && !markers.isEmpty()) {
            sMarkerList = new ArrayList<>(markers);
        }
        activity.startActivity(intent);
    }

    /**
     * One cell of the capsule row: either text with a line limit or a rating drawn as a star row.
     * weight sets the cell's share of the row width.
     */
    public static final class PlaceCapsule {
        final String text;
        final String ratingValue;
        final float weight;
        /** 最大行数 */
        final int maxLines;

        public PlaceCapsule(String text, float weight, int maxLines) {
            this.text = text;
            this.ratingValue = null;
            this.weight = weight;
            this.maxLines = maxLines;
        }

        /**
         * A capsule is a rating capsule exactly when ratingValue is non-empty; the text
         * constructor sets it to null.
         */
        public boolean isRating() {
            return !TextUtils.isEmpty(ratingValue);
        }

        // 评分胶囊
        public PlaceCapsule(String ratingValue, float weight) {
            this.text = null;
            this.ratingValue = ratingValue;
            this.weight = weight;
            // Rating capsules count as single-line; their text is null and renderCapsules does not
            // read it for them.
            this.maxLines = 1;
        }
    }
}
