/*
 * Runs the row of action buttons on a place panel: route, favorite, nearby, share, dial and
 * boundary. The constructor finds the buttons inside the given panel, labels them by locale and
 * wires their clicks. The holder then calls setTarget, which loads the saved favorite and the
 * matching Baidu POI record from the database, and then setButtonLook, which redraws icons and
 * visibility from that state. A null favorite means the place is not saved, and the phone list is
 * cached from the POI record. Favorites are added through the host's name dialog, a RemoteApi save
 * and a callback on the UI thread, while navigation passes through a choice dialog to the route
 * screens.
 */
package com.jalroza.rawanyol.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Baidupoi;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Favorite;

import java.util.ArrayList;
import java.util.List;

import app.ui.DialNumberDialog;

import app.map2.MapPoint;
import app.map2.PoiLocationQueries;

import app.core.ActionThrottle;
import app.core.AppUtils;
import app.core.Consumer2;
import app.core.LocaleManager;
import app.core.RemoteApi;
import app.core.RouteNavigation;
import app.core.ShareHandler;

import ui.dialog.NavigationChoiceDialog;

import app.data.CategoryRegistry;

public class PoiActionPanel {
    public static final String TAG = "r";

    public final BaseActivity activity;

    public Drawable favIconEmpty, favIconFilled;
    public Drawable dialIconEnabled, dialIconDisabled;

    public TextView favView,boundaryView;

    /**
     * Null is allowed, but the route button then does nothing, because onRouteClicked checks it
     * before any fallback to the current location.
     */
    public MapPoint fromPlace;  // 起点（可为null）
    public MapPoint targetPlace; // 终点（主对象）

    /**
     * Saved favorite matching targetPlace, or null when the place is not saved; the star icon and
     * the add/remove choice in onFavClicked both follow this field.
     */
    public Favorite favorite;
    public Baidupoi baidupoi;
    /**
     * Cache filled lazily by getPhones; loadBaidupoi resets it to null so the next call rebuilds
     * it from the new record.
     */
    public ArrayList<String> phones;
    public TextView dialView;
    public BoundaryListener boundaryListener;

    /**
     * Fails fast with IllegalArgumentException on a null panel; any exception is printed and
     * rethrown, so a half-built panel is never returned.
     */
    public PoiActionPanel(BaseActivity activity, MapPoint fromPlace, ViewGroup poiPanel) {
        try {
            if (poiPanel == null) {
                throw new IllegalArgumentException("poiPanel cannot be null");
            }

            this.fromPlace = fromPlace;
            // The target starts as a fresh point rather than null, so updateBoundaryButton and
            // setTargetData can read or write it before setTarget is called.
            this.targetPlace = MapPoint.newDaBaza();

            // Assigned before applyLabels, which reads this field for the locale check.
            this.activity = activity;

            // Make POI actions visible when top panel is used
            if (poiPanel.getId() == R.id.poiPanelActions) {
                poiPanel.setVisibility(View.VISIBLE);
            }

            // Every lookup below is null-checked, so one panel layout can leave out any button.
            applyLabels(poiPanel);

            // Navigation - just calls showNavigationChoice, no dismissPoiPanelBeforeNavigation called here
            View routeBtn = poiPanel.findViewById(R.id.route);
            if (routeBtn != null) {
                routeBtn.setOnClickListener(v -> onRouteClicked(activity, v));
            }

            // Favorites - star icons
            favIconEmpty = activity.getResources().getDrawable(R.mipmap.saklanmam0);
            favIconFilled = activity.getResources().getDrawable(R.mipmap.saklanmam);

            favView = poiPanel.findViewById(R.id.fav);
            if (favView != null) {
                favView.setOnClickListener(v -> onFavClicked(activity, v));
                favView.setOnLongClickListener(v -> onFavLongClicked(activity, v));
            }

            // Nearby
            View nearbyBtn = poiPanel.findViewById(R.id.nearby);
            if (nearbyBtn != null) {
                nearbyBtn.setOnClickListener(v -> onNearbyClicked(activity, v));
            }

            // Share - opens dialog, no dismissPoiPanelBeforeNavigation
            View shareBtn = poiPanel.findViewById(R.id.share);
            if (shareBtn != null) {
                shareBtn.setOnClickListener(v -> onShareClicked(activity, v));
            }

            dialIconDisabled = activity.getResources().getDrawable(R.mipmap.tel0);
            dialIconEnabled  = activity.getResources().getDrawable(R.mipmap.tel);

            dialView = poiPanel.findViewById(R.id.dial);
            if (dialView != null) {
                dialView.setOnClickListener(v -> onDialClicked(v));
            }

            // Boundary button
            boundaryView = poiPanel.findViewById(R.id.boundary);
            if (boundaryView != null) {
                boundaryView.setOnClickListener(v -> onBoundaryClicked(activity, v));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Lets the host screen drop its POI panel or map before another screen opens; other activity
     * types are left untouched.
     */
    public static void releasePanelFor(BaseActivity activity) {
        if (activity instanceof MapActivity) {
            ((MapActivity) activity).dismissPoiPanelBeforeNavigation();
        } else if (activity instanceof PoiDetailActivity) {
            ((PoiDetailActivity) activity).releaseMapHostBeforeNavigation();
        }
    }

    private void onRouteClicked(BaseActivity activity, View b) {
        if (getTarget() == null || getFrom() == null) return;

        // Just show navigation choice - no dismissPoiPanelBeforeNavigation called
        showNavigationChoice(activity, getFrom(), getTarget());
    }

    private void onFavClicked(BaseActivity activity, View b) {
        try {
            // Taps within 2000 ms of the last accepted one under this key are ignored, so a double
            // tap cannot add and then remove the same favorite.
            if (!ActionThrottle.isLongEnough("PoiActionPanel.Fav", 2000L)) return;

            if (getTarget() != null) {
                Database db = MapApplication.database();
                if (db == null) return;

                // Star icon - click to add/remove
                // Logic: if favorite is null, then add new; if exists then remove
                if (favorite == null) {
                    Favorite f = getTarget().toFavorite();
                    // This key is a placeholder: saveFavoriteWithName always replaces categoryKey
                    // with the dialog result or the default.
                    f.categoryKey = CategoryRegistry.getLastSelectedKey(activity);
                    addFavorite(f);
                } else {
                    // The local field is cleared right after the delete call, so the star turns
                    // empty without waiting for any server reply.
                    RemoteApi.deleteFavorite(favorite, db.favoriteDao());
                    favorite = null;
                    updateFavButton();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean onFavLongClicked(BaseActivity activity,View b) {
        // Long press favorite button to open favorites list
        FavoritesActivity.start(activity);
        return true;
    }

    private void onNearbyClicked(BaseActivity activity, View b) {
        if (getTarget() != null) {
            NearbyActivity.start(activity, getTarget());
        }
    }

    public static void onShareClicked(BaseActivity activity, View b) {
        // Just open share dialog - no dismissPoiPanelBeforeNavigation called
        if (activity instanceof ShareDialogFragment.ShareCallback) {
            ((ShareDialogFragment.ShareCallback)activity).showShareDialog();
        }
    }

    private void onDialClicked(View b) {
        if (!hasPhone()) return;

        // Dialing needs both a signed-in user and VIP status; anyone else only gets a toast.
        if (MapApplication.getStatic().user == null||!MapApplication.getStatic().isVip()) {
            activity.showToast(activity.getString(R.string.only_for_vip));
            return;
        }

        // On tablets the chooser is shown even for a single number, while on phones one number is
        // dialed at once.
        if (MapApplication.isTablet() || getPhones().size() > 1) {
            showPhoneChooser();
        } else {
            AppUtils.dial(activity, getPhones().get(0));
        }
    }

    public static void onBoundaryClicked(BaseActivity activity,View b) {
        if (activity instanceof PoiDetailActivity) {
            ((PoiDetailActivity) activity).showDistrictBoundary();
        }
    }

    /**
     * After a successful save the favorite is read back from the database; if that finds nothing,
     * the object just sent is kept so the star still shows as filled.
     */
    private void onFavSaved(Boolean savedNew, Favorite fav) {
        if (!savedNew) {
            activity.showToast(activity.getString(R.string.fav_save_failed));
            return;
        }

        loadFavorite();

        if (this.favorite == null) {
            this.favorite = fav;
        }
        updateFavButton();
    }

    private void onFavSavedOnUi(Favorite fav, Boolean savedNew) {
        // The save callback may arrive off the main thread, so the view update is posted to the UI
        // thread; note the argument order is swapped here.
        activity.runOnUiThread(() -> onFavSaved(savedNew, fav));
    }

    private void saveFavoriteWithName(Favorite fav, FavoriteNameDialog.FavoriteResult result) {
        // A null result returns without saving and without a toast.
        if (result == null) return;
        try {
            Database db = activity.getDatabase();
            if (db == null) {
                activity.showToast(activity.getString(R.string.fav_save_failed));
                return;
            }
            // An empty name from the dialog keeps the name taken from the point; an empty category
            // falls back to the registry default.
            if (!TextUtils.isEmpty(result.nameUg)) {
                fav.nameUg = result.nameUg;
            }
            fav.categoryKey = TextUtils.isEmpty(result.categoryKey)
                    ? CategoryRegistry.defaultCategoryKey() : result.categoryKey;
            RemoteApi.saveFavorite(fav, db.favoriteDao(), ok -> this.onFavSavedOnUi(fav, ok));
        } catch (Exception ex) {
            ex.printStackTrace();
            activity.showToast(activity.getString(R.string.fav_save_failed));
        }
    }

    public final void addFavorite(Favorite f) {
        // Hosts that do not implement FavoriteHost cannot show the name dialog, so nothing happens
        // there.
        if (!(activity instanceof FavoriteHost)) return;
        // A user who is not signed in gets a toast and a login prompt, and the favorite is not
        // saved.
        if (MapApplication.getStatic().user == null) {
            activity.showToast(activity.getString(R.string.fav_login_required));
            if (activity instanceof FavoriteHost) {
                ((FavoriteHost) activity).promptLoginForFavorite();
            }
            return;
        }

        // Let FavoriteHost show name dialog and call back with result
        ((FavoriteHost)activity).setFavName(f, result -> this.saveFavoriteWithName(f, result));
    }

    /**
     * Reads the phones field directly, so it relies on getPhones having filled it first, as
     * hasPhone does in onDialClicked.
     */
    public final void showPhoneChooser() {
        DialNumberDialog.newInstance(phones).show(activity.getSupportFragmentManager(),DialNumberDialog.TAG);
    }

    public final void updateBoundaryButton() {
        if (boundaryView == null) return;

        // Check if this is a district/municipality
        String name = targetPlace.getZh().getName();
        // Decided only by the Chinese name's ending: for example, a name ending in 区 shows the
        // button, while a street name ending in 路 hides it.
        boolean isDistrict = name != null && (
                name.endsWith("市") || name.endsWith("区") || name.endsWith("县") ||
                        name.endsWith("自治区") || name.endsWith("省")
        );

        if (isDistrict) {
            boundaryView.setVisibility(View.VISIBLE);
            Log.d(TAG,"✅ Showing boundary button for district: " + name);
            // The listener is called on every visible refresh, not just the first one, so it must
            // tolerate repeated calls.
            if (boundaryListener != null) {
                Log.d(TAG, "🔔 Calling boundary visible callback");
                boundaryListener.onBoundaryButtonVisible();
            }
        } else {
            boundaryView.setVisibility(View.GONE);
        }
    }

    public final void updateFavButton() {
        // Besides the icon this also calls showFavTitle, so every refresh of a saved place shows
        // its favorite name as a toast.
        Drawable d = (this.favorite == null) ? favIconEmpty : favIconFilled;
        showFavTitle();
        if (favView != null) favView.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
    }

    public final void updateDialButton() {
        if (dialView == null) return;
        if (hasPhone()) {
            dialView.setVisibility(View.VISIBLE);
            dialView.setCompoundDrawablesWithIntrinsicBounds(null,dialIconEnabled,null,null);
            dialView.setAlpha(1.0f);
        } else {
            // GONE rather than disabled, so the panel reflows without a dial slot;
            // dialIconDisabled is loaded but never applied here.
            dialView.setVisibility(View.GONE);
        }
    }

    public final void showFavTitle() {
        if (favorite != null) {
            activity.showToast(activity.getString(R.string.fav_title) +"\n"+ favorite.nameUg);
        }
    }

    // ========== Navigation Methods ==========

    public final void showNavigationChoice(
            BaseActivity activity,
            MapPoint from,
            MapPoint to) {
        new NavigationChoiceDialog(activity, new NavigationChoiceDialog.NavigationChoiceListener() {
            @Override
            public void onDirectNavigation() {
                navigateTo(activity, from, to);
            }

            @Override
            public void onRoutePlanning() {
                releasePanelFor(activity);
                LineActivity.startFor(activity, from, to, false);
            }

            @Override
            public void onCancel() {
                // Nothing to do - keep POI panel visible
            }
        }).show();
    }

    public final void navigateTo(BaseActivity activity, MapPoint from, MapPoint to) {
        if (to == null) return;

        // Uses the current location when no start point was set; if neither is known, a toast in
        // the UI language is shown and navigation stops.
        MapPoint start = (from != null)
                ? from
                : MapApplication.getStatic().getMyLocation();
        if (start == null) {
            activity.showToast(LocaleManager.uiText(activity,
                    "无法确定当前位置",
                    "ھازىرقى ئورۇنىڭىزنى بەلگىلەش مەغلۇپ بولدى",
                    "حازىرعى ورىنىڭىزدى انىقتاۋ ساتسىز بولدى"));
            return;
        }

        // The panel is released and route state prepared before the route screen starts; VIP users
        // get the variant that starts navigating at once, and both use request code 4410 and car
        // mode.
        releasePanelFor(activity);
        RouteNavigation.beforeRouteActivity();

        ArrayList<MapPoint> empty = new ArrayList<>();
        if (MapApplication.getStatic().isVip()) {
            RouteActivity.startForResultAutoNavigate(
                    activity, start, to, empty, LineActivity.TravelMode.CAR, 4410);
        } else {
            RouteActivity.startForResult(
                    activity, start, to, empty, LineActivity.TravelMode.CAR, 4410);
        }

        // The detail screen closes itself once the route screen starts, while the map screen stays
        // open beneath it.
        if (activity instanceof PoiDetailActivity) {
            activity.finish();
        }
    }

    // ========== Helper Methods ==========

    public final void applyLabels(ViewGroup poiPanel) {
        // Failures in labeling are swallowed so that the constructor still wires the buttons.
        try {
            // Find all buttons
            TextView routeBtn = poiPanel.findViewById(R.id.route);
            TextView favBtn = poiPanel.findViewById(R.id.fav);
            TextView nearbyBtn = poiPanel.findViewById(R.id.nearby);
            TextView shareBtn = poiPanel.findViewById(R.id.share);
            TextView dialBtn = poiPanel.findViewById(R.id.dial);
            TextView boundaryBtn = poiPanel.findViewById(R.id.boundary);
            TextView manageImagesBtn = poiPanel.findViewById(R.id.manage_images);

            // Set labels based on language
            if (LocaleManager.isZh(activity)) {
                if (routeBtn != null) routeBtn.setText("导航");
                if (favBtn != null) favBtn.setText("收藏");
                if (nearbyBtn != null) nearbyBtn.setText("附近");
                if (shareBtn != null) shareBtn.setText("分享");
                if (dialBtn != null) dialBtn.setText("电话");
                if (boundaryBtn != null) boundaryBtn.setText("区域");
                if (manageImagesBtn != null) manageImagesBtn.setText("图片管理");
            } else if (LocaleManager.isKk(activity)) {
                if (routeBtn != null) routeBtn.setText("导航\nجول باشلاش");
                if (favBtn != null) favBtn.setText("收藏\nساقتاۋ");
                if (nearbyBtn != null) nearbyBtn.setText("附近\nجاقىن");
                if (shareBtn != null) shareBtn.setText("分享\nبولىسۋ");
                if (dialBtn != null) dialBtn.setText("电话\nتېلېفون");
                if (boundaryBtn != null) boundaryBtn.setText("区域\nرايون");
                if (manageImagesBtn != null) manageImagesBtn.setText("图片管理\nسۇرەت باسقارۋ");
            } else {
                // Uyghur default
                if (routeBtn != null) routeBtn.setText("导航\nيولباشلاش");
                if (favBtn != null) favBtn.setText("收藏\nساقلاش");
                if (nearbyBtn != null) nearbyBtn.setText("附近\nئەتراپ");
                if (shareBtn != null) shareBtn.setText("分享\nھەمبەھر");
                if (dialBtn != null) dialBtn.setText("电话\nتېلېفون");
                if (boundaryBtn != null) boundaryBtn.setText("区域\nدائىرىسى");
                if (manageImagesBtn != null) manageImagesBtn.setText("图片管理\nرەسىم باشقۇرۇش");
            }
        } catch (Exception ignored) {
        }
    }

    public final void loadFavorite() {
        try {
            Database db = MapApplication.database();
            if (db == null) {
                favorite = null;
                return;
            }
            // With a null target the call throws, and the catch leaves favorite as null.
            this.favorite = getTarget().toFavorite().find(db.favoriteDao());
        } catch (Exception ex) {
            ex.printStackTrace();
            favorite = null;
        }
    }

    public final void loadBaidupoi() {
        try {
            // Cleared first so getPhones rebuilds from the new record, even when the lookup below
            // fails.
            phones = null;
            MapPoint.PointData zh = this.targetPlace.getZh();

            Database db = MapApplication.database();
            if (db == null) {
                baidupoi = null;
                return;
            }

            // Matches the POI by Chinese name near the point's coordinates, passing a fixed 200 as
            // the last argument; a miss leaves baidupoi null, and hasPhone is then false.
            baidupoi = PoiLocationQueries.byNameZhAndLocation(
                    db.baidupoiDao(), zh.getName(), zh.getLat(), zh.getLon(), 200);
        } catch (Exception ex) {
            ex.printStackTrace();
            baidupoi = null;
        }
    }

    public final MapPoint getFrom() {
        return this.fromPlace;
    }

    public final MapPoint getTarget() {
        return this.targetPlace;
    }

    public final List<String> getPhones() {
        // Once built, even an empty list is kept until loadBaidupoi clears it, so a call made
        // before any record loads stays empty.
        if (phones != null) return phones;
        phones = new ArrayList<>();
        if (baidupoi == null) return phones;

        // Splits on commas; '(' becomes a space and ')' a dash, then all whitespace is removed, so
        // "(0991) 1234567" becomes "0991-1234567". Parts shorter than 5 characters, like "123",
        // are dropped.
        String[] v = baidupoi.tel.split("\\,");
        for (int i = 0; i < v.length; i++) {
            String s = v[i].replace('(', ' ').replace(')', '-')
                    .replaceAll("\\s+", "").trim();
            if (s.length() >= 5) {
                phones.add(s);
            }
        }
        return phones;
    }

    public final boolean hasPhone() {
        // The tel check guards the split in getPhones, which would throw on a null tel.
        return baidupoi != null && baidupoi.tel != null && getPhones().size() > 0;
    }

    /**
     * Implemented by host activities: setFavName shows the name dialog and hands back its result,
     * or null.
     */
    public interface FavoriteHost {
        void setFavName(Favorite f, Consumer2<FavoriteNameDialog.FavoriteResult> cb);
        void promptLoginForFavorite();
    }

    public interface BoundaryListener {
        void onBoundaryButtonVisible();
    }

    // ========== Public API ==========

    public void setBoundaryButtonVisibleListener(BoundaryListener listener) {
        this.boundaryListener = listener;
    }

    /**
     * Reads favorite, baidupoi and targetPlace, so call it after setTarget or setTargetData to
     * match the loaded state.
     */
    public void setButtonLook() {
        updateFavButton();
        updateDialButton();
        updateBoundaryButton();
    }

    public PoiActionPanel setFrom(MapPoint fromPlace) {
        this.fromPlace = fromPlace;
        return this;
    }

    /**
     * Replaces the point and reloads both the favorite and the POI record; the button views change
     * only on the next setButtonLook.
     */
    public PoiActionPanel setTarget(MapPoint targetPlace) {
        this.targetPlace = targetPlace;
        loadFavorite();
        loadBaidupoi();
        return this;
    }

    /**
     * Edits the current target in place and reloads only the favorite; the POI record, and with it
     * the phones, stay from the last setTarget.
     */
    public PoiActionPanel setTargetData(MapPoint.PointData point) {
        targetPlace.setZh(point);
        targetPlace.fillUgFromZh();
        loadFavorite();
        return this;
    }

    public void shareTo(ShareDialogFragment.ShareTarget target) {
        if (getTarget() != null) {
            // Passes null as the middle argument and shares only the target point.
            new ShareHandler(this.activity).share(getTarget(), null, target);
        }
    }
}
