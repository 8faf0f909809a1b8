package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Favorite;
import com.jalroza.rawanyol.data.Latest;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.databinding.ActivityMapBinding;
import com.jalroza.rawanyol.databinding.DialogMapSettingsBinding;
import com.jalroza.rawanyol.util.Uuid;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AlertAudioPlayer;
import app.core.AppUtils;
import app.core.Consumer2;
import app.core.CruiseController;
import app.core.DeepLinkHandler;
import app.core.DeviceSwitchDialogs;
import app.core.HomeAddressUiHelper;
import app.core.MeasureHistoryStore;
import app.core.OneKeyLoginManager;
import app.core.PermissionHelper;
import app.core.RemoteApi;
import app.core.SessionManager;
import app.core.SettingsStore;
import app.core.TravelDetailNavigator;
import app.core.TravelMapOverlay;
import app.data.Area;
import app.map.Notice;
import app.map.UpdateManifest;
import app.map2.MapFragment2;
import app.map2.MapPoint;
import app.pay.WeChatUtil;
import app.ui.CheckedChangeListener;
import app.ui.MessageDialog;
import app.ui.RetryDialog;
import app.ui.PoiLabels;
import tts.TtsPlayer;

/**
 * The main map screen: the map, the search bar at the top, the bottom tabs (nearby, route, video,
 * me), the shortcut buttons and the side buttons. It is the login host (LoginRegisterDialog) and
 * creates the cruise controller, the travel overlay, the shortcut search and the deep-link
 * handler. Extras let other screens open it on a point, a group member, a saved area, or with
 * the font size, map settings or nearby-bus search open.
 */
public class MapActivity extends BaseActivity implements View.OnClickListener,
        MapFragment2.BottomPanelHost, LoginRegisterDialog.LoginHost, UpgradeDialog.UpgradeHost, UpgradeDialogFragment.UpdateActivity,
        FontSizeDialogFragment.FontSizeListener, CruiseController.CruiseHost,
        ShareDialogFragment.ShareCallback, PoiActionPanel.FavoriteHost {

    public static final String EXTRA_SHOW_POINT_LAT = "show_point_lat";
    public static final String EXTRA_SHOW_POINT_LON = "show_point_lon";
    public static final String EXTRA_CRUISE_TTS_TEXT = "cruise_tts_text";
    public static final String EXTRA_CRUISE_ALERT_AUDIO = "cruise_alert_audio";
    public static final String EXTRA_AREA_MEASURE_RESTORE_INDEX = "area_measure_restore_index";
    public static final String EXTRA_OPEN_FONT_SIZE = "open_font_size";
    public static final String EXTRA_OPEN_MAP_SETTINGS = "open_map_settings";
    public static final String EXTRA_OPEN_NEARBY_BUS = "open_nearby_bus";
    public static final String EXTRA_GROUP_MEMBER_LAT = "group_member_lat";
    public static final String EXTRA_GROUP_MEMBER_LON = "group_member_lon";
    public static final String EXTRA_OPEN_VIP = "open_vip";
    public static final int REQUEST_AI_SEARCH = 7301;
    /** The zoom used when the map is moved to a single point. */
    public static final float POINT_ZOOM = 17f;

    public ActivityMapBinding binding;
    public MapFragment2 mapFragment;
    public CruiseController cruiseController;
    public TravelMapOverlay travelMapOverlay;
    public ShortcutSearchController shortcutSearchController;
    public DeepLinkHandler deepLinkHandler;
    public AreaMeasureMode areaMeasureMode;
    public Notice marquee;
    public Latest latest;
    /** The server's data update packages, offered once in UpdateDialogFragment. */
    public UpdateManifest updateManifest;
    /** The point the map was moved to from outside; the map stays there until released. */
    public MapPoint externalPoint;
    /** The POI the voice/search input is about, or null for an ordinary search. */
    public MapPoint micPoi;
    public final List<Overlay> distanceLines = new ArrayList<>();
    public final List<View> sideButtons = new ArrayList<>();
    public boolean sideButtonsOpen;
    public boolean smsRegistrationPending;
    public long pendingSmsTel;
    public int verificationCode = -1;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MapActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /** Brings the map screen to the front and opens the VIP screen from it. */
    public static void startVip(Activity activity) {
        Intent intent = new Intent(activity, MapActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_OPEN_VIP, true);
        activity.startActivity(intent);
    }

    /**
     * The map settings dialog: the map type and day/night groups apply at once; every change
     * stores all settings together.
     */
    public static void onSettingsCheckedChanged(MapActivity activity, RadioGroup mapTypeGroup, Switch trafficSwitch,
                                                Switch threeDSwitch, SeekBar zoomSeekBar, RadioGroup dayNightGroup,
                                                SettingsStore settingsStore, RadioGroup changedGroup, int checkedId) {
        int mapType = mapTypeIndex(mapTypeGroup.getCheckedRadioButtonId());
        int dayNight = dayNightGroup.getCheckedRadioButtonId() == R.id.night_mode ? 1 : 0;
        settingsStore.saveAllSettings(mapType, trafficSwitch.isChecked(), zoomSeekBar.getProgress(),
                dayNight, threeDSwitch.isChecked());
        if (changedGroup == mapTypeGroup) {
            activity.applyMapType(mapType);
        } else if (changedGroup == dayNightGroup) {
            activity.applyDayNight(dayNight);
        }
    }

    public static int mapTypeIndex(int checkedId) {
        if (checkedId == R.id.map_type_satellite) return 1;
        if (checkedId == R.id.map_type_hybrid) return 2;
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }

    /** This screen is where the login starts, so it opens without one. */
    @Override
    public boolean shouldLogin() {
        return false;
    }

    @Override
    public boolean needLocationAndGps() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk()) return;
        binding = ActivityMapBinding.bind(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));

        mapFragment = (MapFragment2) getSupportFragmentManager().findFragmentById(R.id.map_container);
        if (mapFragment == null) {
            mapFragment = MapFragment2.newInstance("", "");
            getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commitNow();
        }
        // The map SDK may come up after this screen: the map is made again once it is ready.
        if (!getMapApplication().isBaiduSdkInitialized()) {
            getMapApplication().startBaiduSdkInitAsync();
            getMapApplication().runWhenBaiduSdkReady(this::recreateMapFragment);
        }

        cruiseController = new CruiseController(this, this);
        travelMapOverlay = new TravelMapOverlay(this, new TravelMapOverlay.PlaceListener() {
            @Override
            public void onPlaceClick(TravelMapOverlay.Place place) {
                TravelDetailNavigator.onDetailClosed = travelMapOverlay::clearSelection;
                TravelDetailNavigator.openTravelDetailWeb(MapActivity.this, place.id);
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
                binding.fabMainRight.setSelected(visible);
            }
        });
        shortcutSearchController = new ShortcutSearchController(this, binding.bottomPanel);
        shortcutSearchController.attachMapFragment(mapFragment);

        bindButtons();
        areaMeasureMode = new AreaMeasureMode(this);
        // The server may switch shortcut buttons off: its answer is applied when it comes.
        app.core.ShortcutSearchConfig.fetchAsync(this, () -> runOnUiThread(this::applyShortcutSettings));
        binding.mask.setVisibility(View.GONE);
        binding.adMask.setVisibility(View.GONE);
        binding.ttsFailed.setVisibility(TtsPlayer.getPrefFileName(this) != null ? View.GONE : View.VISIBLE);
        updateVipBadge();
        updatePermissionButton();

        handleIntent(getIntent());
        if (!getMapApplication().isLoggedIn() && !SessionManager.getInstance().autoLogin(getMapApplication())) {
            beginLoginProcess();
        }
        checkUpgrade();
        loadMarquee();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        if (!getMapApplication().isLoggedIn()) beginLoginProcess();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (binding == null) return;
        updateVipBadge();
        updatePermissionButton();
        areaMeasureMode.updateButton();
        showGroupMembers();
        if (shortcutSearchController != null) shortcutSearchController.restoreUiAfterReturn();
        if (!getMapApplication().isLoggedIn()) beginLoginProcess();
        else syncBanStatus();
        applyShortcutSettings();
    }

    @Override
    protected void onDestroy() {
        if (cruiseController != null) cruiseController.destroy();
        if (travelMapOverlay != null) travelMapOverlay.destroy();
        if (shortcutSearchController != null) shortcutSearchController.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (shortcutSearchController != null && shortcutSearchController.onBackPressed()) return;
        if (mapFragment != null && mapFragment.onBackPressed()) return;
        if (sideButtonsOpen) {
            setSideButtonsOpen(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AI_SEARCH && resultCode == RESULT_OK && data != null) {
            moveToGeoLocation(data.getDoubleExtra("selected_lat", 0), data.getDoubleExtra("selected_lon", 0));
        }
    }

    /** Deep links, the points other screens send, and the dialogs they ask for. */
    public final void handleIntent(Intent intent) {
        if (intent == null) return;
        if (intent.getData() != null) {
            deepLinkHandler = new DeepLinkHandler(this, intent);
        }
        if (intent.hasExtra(EXTRA_SHOW_POINT_LAT)) {
            moveToExternalPoint(intent.getDoubleExtra(EXTRA_SHOW_POINT_LAT, 0), intent.getDoubleExtra(EXTRA_SHOW_POINT_LON, 0));
            String tts = intent.getStringExtra(EXTRA_CRUISE_TTS_TEXT);
            String audio = intent.getStringExtra(EXTRA_CRUISE_ALERT_AUDIO);
            if (!TextUtils.isEmpty(tts) || !TextUtils.isEmpty(audio)) {
                AlertAudioPlayer.playCustomIfAny(this, audio, tts);
            }
        }
        if (intent.hasExtra(EXTRA_GROUP_MEMBER_LAT)) {
            moveToExternalPoint(intent.getDoubleExtra(EXTRA_GROUP_MEMBER_LAT, 0), intent.getDoubleExtra(EXTRA_GROUP_MEMBER_LON, 0));
        }
        if (intent.hasExtra(EXTRA_AREA_MEASURE_RESTORE_INDEX)) {
            int storeIndex = intent.getIntExtra(EXTRA_AREA_MEASURE_RESTORE_INDEX, -1);
            // The map fragment's map exists once the screen has started.
            binding.getRoot().post(() -> restoreAreaMeasure(storeIndex));
        }
        if (intent.getBooleanExtra(EXTRA_OPEN_FONT_SIZE, false)) {
            showFontSizeDialog();
        }
        if (intent.getBooleanExtra(EXTRA_OPEN_MAP_SETTINGS, false)) {
            showMapSettingsDialog();
        }
        if (intent.getBooleanExtra(EXTRA_OPEN_NEARBY_BUS, false)) {
            NearbySuggestActivity.start(this, getSearchCenter(), getString(R.string.nearby_bus_keyword));
        }
        if (intent.getBooleanExtra(EXTRA_OPEN_VIP, false)) {
            VipActivity.start(this);
        }
        // Each request is handled once, also when the screen is re-created.
        for (String key : Arrays.asList(EXTRA_SHOW_POINT_LAT, EXTRA_GROUP_MEMBER_LAT, EXTRA_AREA_MEASURE_RESTORE_INDEX,
                EXTRA_OPEN_FONT_SIZE, EXTRA_OPEN_MAP_SETTINGS, EXTRA_OPEN_NEARBY_BUS, EXTRA_OPEN_VIP)) {
            intent.removeExtra(key);
        }
    }

    public final void recreateMapFragment() {
        if (isFinishing() || isDestroyed()) return;
        mapFragment = MapFragment2.newInstance("", "");
        getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commitNowAllowingStateLoss();
        shortcutSearchController.attachMapFragment(mapFragment);
    }

    public final void bindButtons() {
        View[] clickable = {binding.mainSearchInput, binding.nearby, binding.route, binding.video, binding.me,
                binding.aiSearchButton, binding.cruise, binding.mapSettingsButton, binding.fabMapSettingsCopy,
                binding.fabMain, binding.fabMainRight, binding.fabDayNight, binding.fabFavorites, binding.fabFontSize,
                binding.fabHomeAddress, binding.fabPanorama, binding.panoramaButton, binding.fabShortcutManagement,
                binding.fabTrafficLightTimer, binding.homeNavigationIcon, binding.gasStationButton,
                binding.chargingStationButton, binding.cngStationButton, binding.stopNearbyButton,
                binding.permitLocation, binding.beAVip, binding.wechatHelperBadge, binding.ttsFailed,
                binding.ivBottom, binding.adMask, binding.addPoiToggle};
        for (View v : clickable) {
            v.setOnClickListener(this);
        }
        sideButtons.addAll(Arrays.asList(binding.fabDayNight, binding.fabFavorites, binding.fabFontSize,
                binding.fabHomeAddress, binding.fabMapSettingsCopy, binding.fabPanorama,
                binding.fabShortcutManagement, binding.fabTrafficLightTimer));
        setSideButtonsOpen(false);
        binding.stopNearbyButton.setVisibility(View.GONE);
        binding.ivBottom.setVisibility(View.GONE);
        // The shortcut buttons each run a map search for their keyword; each shows its name under it.
        for (int i = 0; i < binding.smallButtonsContainer.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) binding.smallButtonsContainer.getChildAt(i);
            View b = cell.getChildAt(0);
            MapButtons.MapButton mb = MapButtons.BUTTONS_BY_ID.get(b.getId());
            if (mb == null) {
                cell.setVisibility(View.GONE);
                continue;
            }
            if (b instanceof android.widget.ImageView) {
                ((android.widget.ImageView) b).setImageResource(mb.iconResId);
            }
            ((android.widget.TextView) cell.getChildAt(1)).setText(app.core.LocaleManager.uiText(this, mb.labelZh, mb.labelUg, mb.labelKk));
            b.setOnClickListener(this);
        }
        applyShortcutSettings();
    }

    /** The buttons the user switched off in ShortcutManagementActivity are hidden, and their names if switched off there. */
    public final void applyShortcutSettings() {
        binding.smallButtonsScrollContainer.setVisibility(ShortcutManagementActivity.isGlobalShortcutsEnabled() ? View.VISIBLE : View.GONE);
        int names = ShortcutManagementActivity.isIconNamesVisible() ? View.VISIBLE : View.GONE;
        for (int i = 0; i < binding.smallButtonsContainer.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) binding.smallButtonsContainer.getChildAt(i);
            View b = cell.getChildAt(0);
            String key = app.ui.PoiShortcutKeys.shortcutKeyForButtonId(b.getId());
            if (MapButtons.BUTTONS_BY_ID.containsKey(b.getId())) {
                b.setVisibility(key == null || ShortcutManagementActivity.isShortcutVisible(key) ? View.VISIBLE : View.GONE);
                cell.setVisibility(b.getVisibility());
            }
            cell.getChildAt(1).setVisibility(names);
        }
        binding.homeNavigationIcon.setVisibility(ShortcutManagementActivity.isShortcutVisible("home_navigation") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_search_input) {
            NearbySuggestActivity.start(this, getSearchCenter());
        } else if (id == R.id.nearby) {
            NearbyActivity.start(this, getSearchCenter());
        } else if (id == R.id.route) {
            LineActivity.start(this);
        } else if (id == R.id.video) {
            startActivity(new Intent(this, VideoCatActivity.class));
        } else if (id == R.id.me) {
            MeActivity.start(this);
        } else if (id == R.id.ai_search_button) {
            AISearchActivity.startForResult(this, getSearchCenter(), REQUEST_AI_SEARCH);
        } else if (id == R.id.cruise) {
            CruiseDialogFragment.showFor(this, false);
        } else if (id == R.id.map_settings_button || id == R.id.fab_map_settings_copy) {
            showMapSettingsDialog();
        } else if (id == R.id.fab_main) {
            setSideButtonsOpen(!sideButtonsOpen);
        } else if (id == R.id.fab_main_right) {
            travelMapOverlay.toggle();
        } else if (id == R.id.fab_day_night) {
            SettingsStore store = SettingsStore.getInstance(this);
            int dayNight = store.getDayNightMode() == 1 ? 0 : 1;
            store.saveAllSettings(store.getMapType(), store.isTrafficEnabled(), store.getZoomLevel(), dayNight, store.is3DViewEnabled());
            applyDayNight(dayNight);
        } else if (id == R.id.fab_favorites) {
            FavoritesActivity.start(this);
        } else if (id == R.id.fab_font_size) {
            showFontSizeDialog();
        } else if (id == R.id.fab_home_address || id == R.id.home_navigation_icon) {
            HomeAddressUiHelper.handleHomeButtonClick(this, this::updateHomeButton);
        } else if (id == R.id.fab_panorama || id == R.id.panorama_button) {
            PanoramaActivity.start(this, getSearchCenter());
        } else if (id == R.id.fab_shortcut_management) {
            startActivity(new Intent(this, ShortcutManagementActivity.class));
        } else if (id == R.id.fab_traffic_light_timer) {
            SettingsStore store = SettingsStore.getInstance(this);
            boolean traffic = !store.isTrafficEnabled();
            store.saveTrafficEnabled(traffic);
            BaiduMap map = getBaiduMap();
            if (map != null) map.setTrafficEnabled(traffic);
        } else if (id == R.id.gas_station_button) {
            startShortcutSearch(R.id.small_button_9);
        } else if (id == R.id.charging_station_button) {
            startShortcutSearch(R.id.small_button_2);
        } else if (id == R.id.cng_station_button) {
            startShortcutSearch(R.id.small_button_4);
        } else if (id == R.id.stop_nearby_button) {
            shortcutSearchController.stop();
            binding.stopNearbyButton.setVisibility(View.GONE);
        } else if (id == R.id.permit_location) {
            PermissionHelper.locationPermissions(this).request((all, granted, denied) -> updatePermissionButton());
        } else if (id == R.id.be_a_vip) {
            VipActivity.start(this);
        } else if (id == R.id.wechat_helper_badge) {
            WeChatHelperDialog.show(this);
        } else if (id == R.id.tts_failed) {
            TtsActivity.start(this);
        } else if (id == R.id.iv_bottom) {
            if (marquee != null) MessageDialog.newInstance().show(getSupportFragmentManager(), MessageDialog.TAG);
        } else if (id == R.id.ad_mask) {
            binding.adMask.setVisibility(View.GONE);
        } else if (id == R.id.add_poi_toggle) {
            if (mapFragment != null) mapFragment.onClick(v);
        } else if (MapButtons.BUTTONS_BY_ID.containsKey(id)) {
            startShortcutSearch(id);
        }
    }

    /** Runs the map search of one shortcut button, with its icon as the result marker. */
    public final void startShortcutSearch(int buttonId) {
        MapButtons.MapButton mb = MapButtons.BUTTONS_BY_ID.get(buttonId);
        String keyword = PoiLabels.forButton(this, buttonId, mb != null ? mb.searchKeyword : null);
        if (TextUtils.isEmpty(keyword)) return;
        Bitmap icon = mb != null ? BitmapFactory.decodeResource(getResources(), mb.iconResId) : null;
        shortcutSearchController.startSearch(keyword, getSearchCenter(), icon);
        binding.stopNearbyButton.setVisibility(View.VISIBLE);
    }

    public final void setSideButtonsOpen(boolean open) {
        sideButtonsOpen = open;
        for (View v : sideButtons) {
            v.setVisibility(open ? View.VISIBLE : View.GONE);
        }
    }

    public final void updateHomeButton() {
        binding.homeNavigationIcon.setSelected(app.core.HomeAddressStore.getInstance(this).getHomeAddress() != null);
    }

    public final void updateVipBadge() {
        binding.beAVip.setVisibility(getMapApplication().isVip() ? View.GONE : View.VISIBLE);
    }

    public final void updatePermissionButton() {
        binding.permitLocation.setVisibility(PermissionHelper.isLocationGranted(this) ? View.GONE : View.VISIBLE);
    }

    public final void showFontSizeDialog() {
        FontSizeDialogFragment.newInstance().show(getSupportFragmentManager(), FontSizeDialogFragment.TAG);
    }

    public final void showMapSettingsDialog() {
        DialogMapSettingsBinding b = DialogMapSettingsBinding.inflate(getLayoutInflater());
        SettingsStore store = SettingsStore.getInstance(this);
        int mapType = store.getMapType();
        b.mapTypeGroup.check(mapType == 1 ? R.id.map_type_satellite : mapType == 2 ? R.id.map_type_hybrid : R.id.map_type_normal);
        b.dayNightGroup.check(store.getDayNightMode() == 1 ? R.id.night_mode : R.id.day_mode);
        b.trafficSwitch.setChecked(store.isTrafficEnabled());
        b.threeDViewSwitch.setChecked(store.is3DViewEnabled());
        b.zoomSeekbar.setProgress(store.getZoomLevel());
        b.zoomValueText.setText(String.valueOf(store.getZoomLevel()));
        CheckedChangeListener listener = new CheckedChangeListener(this, b.mapTypeGroup, b.trafficSwitch,
                b.threeDViewSwitch, b.zoomSeekbar, b.dayNightGroup, store);
        b.mapTypeGroup.setOnCheckedChangeListener(listener);
        b.dayNightGroup.setOnCheckedChangeListener(listener);
        b.trafficSwitch.setOnCheckedChangeListener((button, checked) -> {
            store.saveTrafficEnabled(checked);
            BaiduMap map = getBaiduMap();
            if (map != null) map.setTrafficEnabled(checked);
        });
        b.threeDViewSwitch.setOnCheckedChangeListener((button, checked) -> {
            store.save3DViewEnabled(checked);
            BaiduMap map = getBaiduMap();
            if (map != null) {
                map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new com.baidu.mapapi.map.MapStatus.Builder(map.getMapStatus())
                        .overlook(checked ? -45f : 0f).build()));
            }
        });
        b.zoomSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                b.zoomValueText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onCheckedChanged(b.mapTypeGroup, b.mapTypeGroup.getCheckedRadioButtonId());
                BaiduMap map = getBaiduMap();
                if (map != null) {
                    map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                            new com.baidu.mapapi.map.MapStatus.Builder(map.getMapStatus()).zoom(seekBar.getProgress()).build()));
                }
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(this).setView(b.getRoot()).create();
        b.fontSizeButton.setOnClickListener(v -> {
            dialog.dismiss();
            showFontSizeDialog();
        });
        b.navOfflineDownloadButton.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(this, MapOfflineDownloadActivity.class));
        });
        b.cancelButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public final void applyMapType(int mapType) {
        BaiduMap map = getBaiduMap();
        if (map == null) return;
        map.setMapType(mapType == 0 ? BaiduMap.MAP_TYPE_NORMAL : BaiduMap.MAP_TYPE_SATELLITE);
        // The hybrid type is the satellite image with the road and POI labels on it.
        map.showMapPoi(mapType != 1);
    }

    public final void applyDayNight(int dayNight) {
        if (mapFragment == null) return;
        if (dayNight == 1) {
            mapFragment.enableCustomStyle();
        } else {
            mapFragment.disableCustomStyle();
        }
    }

    public BaiduMap getBaiduMap() {
        return mapFragment != null ? mapFragment.getBaiduMap() : null;
    }

    public MapFragment2 getMapFragment() {
        return mapFragment;
    }

    /** Where searches start: the map centre, else the user's location, else the last saved one. */
    public final MapPoint getSearchCenter() {
        if (micPoi != null) return micPoi;
        MapPoint center = mapFragment != null ? mapFragment.getMapViewCenterPoint() : null;
        if (center == null) center = getMapApplication().getMyLocation();
        return center != null ? center : MapPoint.getLastLocation(this);
    }

    public MapPoint getMapCenterForTravelDeepLink() {
        MapPoint center = mapFragment != null ? mapFragment.getMapViewCenterPoint() : null;
        return center != null ? center : getMapApplication().getMyLocation();
    }

    public void moveToGeoLocation(double lat, double lon) {
        BaiduMap map = getBaiduMap();
        if (map == null) return;
        map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lon), POINT_ZOOM));
    }

    /** Moves to a point sent by another screen and keeps the map there until it is released. */
    public final void moveToExternalPoint(double lat, double lon) {
        externalPoint = new MapPoint("", lat, lon);
        moveToGeoLocation(lat, lon);
    }

    public void releaseMapHoldFromExternalPoint() {
        externalPoint = null;
    }

    /** Draws a saved area measurement (its storage index) on the map and fits the map to it. */
    public final void restoreAreaMeasure(int storeIndex) {
        List<Area> areas = MeasureHistoryStore.load(this);
        BaiduMap map = getBaiduMap();
        if (map == null || storeIndex < 0 || storeIndex >= areas.size()) return;
        Area area = areas.get(storeIndex);
        if (!area.isValidForRestore()) return;
        areaMeasureMode.show(area);
        com.baidu.mapapi.model.LatLngBounds.Builder bounds = new com.baidu.mapapi.model.LatLngBounds.Builder();
        for (LatLng p : area.points) bounds.include(p);
        map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build(), 80, 80, 80, 80));
    }

    public void clearDistanceLines() {
        for (Overlay o : distanceLines) o.remove();
        distanceLines.clear();
    }

    /** A line from the user's location to the place chosen on the map. */
    public void showDistanceLineToSelectedLocation() {
        clearDistanceLines();
        BaiduMap map = getBaiduMap();
        MapPoint me = getMapApplication().getMyLocation();
        MapPoint target = mapFragment != null && mapFragment.poiPanelPresenter != null ? mapFragment.poiPanelPresenter.target : null;
        if (map == null || me == null || target == null) return;
        List<LatLng> points = Arrays.asList(new LatLng(me.getLat(), me.getLon()), new LatLng(target.getLat(), target.getLon()));
        distanceLines.add(map.addOverlay(new PolylineOptions().points(points).color(0xFF2196F3).width(6)));
    }

    /** Markers and name labels of the other group-trip members who share their position. */
    public final List<Overlay> groupMemberMarkers = new ArrayList<>();

    /** Draws the other members of the user's group trip where they are (the user is the location dot). */
    public void showGroupMembers() {
        if (!app.core.GroupTripPrefs.isInGroup()) return;
        String me = app.core.GroupTripPrefs.getMemberId();
        RemoteApi.groupTripGetMembers(app.core.GroupTripPrefs.getGroupId(), false, me, response -> {
            BaiduMap map = getBaiduMap();
            for (Overlay o : groupMemberMarkers) o.remove();
            groupMemberMarkers.clear();
            if (map == null || response.data == null) return;
            for (app.data.GroupMember m : GroupTripActivity.filterActiveMembers(response.data.members, me)) {
                if (m.memberId.equals(me)) continue;
                LatLng p = new LatLng(m.lat, m.lon);
                groupMemberMarkers.add(map.addOverlay(new com.baidu.mapapi.map.MarkerOptions().position(p).title(m.name).anchor(0.5f, 0f)
                        .icon(com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.mipmap.group1))));
                groupMemberMarkers.add(map.addOverlay(new com.baidu.mapapi.map.TextOptions().position(p).text(m.name).fontSize(32)));
            }
        });
    }

    public void dismissPoiPanelBeforeNavigation() {
        if (mapFragment != null) mapFragment.closePoiSelectionIfOpen();
        clearDistanceLines();
    }

    public boolean openShortcutMapPoiDetailIfActive(MapPoint target) {
        return shortcutSearchController != null && shortcutSearchController.isShortcutModeActive()
                && shortcutSearchController.openPoiDetailForMapPoint(target);
    }

    /** Searches from the search bar are about the place selected on the map. */
    public void setMicForPoi() {
        micPoi = mapFragment != null && mapFragment.poiPanelPresenter != null ? mapFragment.poiPanelPresenter.target : null;
    }

    public void setMicForOrdinary() {
        micPoi = null;
    }

    public void hideBaiduCopyrightText() {
        binding.baiduCopyrightText.setVisibility(View.GONE);
    }

    public void showBaiduCopyrightText() {
        binding.baiduCopyrightText.setVisibility(View.VISIBLE);
    }

    public void setBottomOverlayIconsVisible(boolean visible) {
        int v = visible ? View.VISIBLE : View.GONE;
        binding.fabMain.setVisibility(v);
        binding.fabMainRight.setVisibility(v);
        binding.homeNavigationIcon.setVisibility(v);
        binding.smallButtonsScrollContainer.setVisibility(v);
        if (areaMeasureMode != null) areaMeasureMode.updateButton();
        if (!visible) setSideButtonsOpen(false);
    }

    @Override
    public void hideBottomPanel() {
        binding.bottomTabs.setVisibility(View.GONE);
        binding.bottomPanel.setVisibility(View.GONE);
        binding.ivBottom.setVisibility(View.GONE);
    }

    @Override
    public void showBottomPanel() {
        binding.bottomTabs.setVisibility(View.VISIBLE);
        binding.bottomPanel.setVisibility(View.VISIBLE);
        if (marquee != null) binding.ivBottom.setVisibility(View.VISIBLE);
    }

    public void ensureBottomTabsHiddenForShortcutSearch() {
        binding.bottomTabs.animate().cancel();
        binding.bottomTabs.setTranslationY(binding.bottomTabs.getHeight());
        binding.bottomTabs.setVisibility(View.INVISIBLE);
    }

    public void slideHideBottomTabsForShortcutSearch() {
        binding.bottomTabs.animate().translationY(binding.bottomTabs.getHeight()).setDuration(200)
                .withEndAction(() -> binding.bottomTabs.setVisibility(View.INVISIBLE)).start();
    }

    public void slideShowBottomTabsForShortcutSearch() {
        binding.bottomTabs.setVisibility(View.VISIBLE);
        binding.bottomTabs.animate().translationY(0).setDuration(200).start();
        binding.stopNearbyButton.setVisibility(View.GONE);
    }

    public void applyPoiFontSizeImmediately(int size) {
        SettingsStore.getInstance(this).savePoiFontSize(size);
        if (mapFragment != null && mapFragment.mapDrawer != null) {
            mapFragment.mapDrawer.forceRefreshWithNewFontSize();
        }
    }

    @Override
    public void onFontSizeChanged(int newSize) {
        // The app font applies to every view, so the screen is rebuilt.
        recreate();
    }

    // ---- cruise ----

    /** The cruise dialog has done its checks: the cruise starts without another countdown. */
    public void startCruise() {
        cruiseController.start(true);
    }

    public void cancelCruise() {
        cruiseController.cancel();
    }

    /** The cruise route has warmed up the navigation engine: the cruiser itself starts now. */
    @Override
    public void onCruiseReadyToLaunch() {
        BaiduNaviManagerFactory.getCruiserManager().startCruiser(this, cruiseController::onCruiseStarted);
    }

    @Override
    public boolean isHostAlive() {
        return !isFinishing() && !isDestroyed();
    }

    // ---- notices and upgrade ----

    public Notice getMarquee() {
        return marquee;
    }

    /** The notice from the server runs along the bottom; tapping it opens the message. */
    public final void loadMarquee() {
        RemoteApi.getVipAndIncrementalUpdateInfo(manifest -> runOnUiThread(() -> {
            if (manifest == null || isFinishing() || binding == null) return;
            // The server's account fields (state, developer flag, quota, VIP) join the logged-in user.
            if (getMapApplication().isLoggedIn()) getMapApplication().user.setVipAndState(manifest.resolveUser(), true);
            if (updateManifest == null && manifest.shouldDownloadIncremental()) {
                updateManifest = manifest;
                UpdateDialogFragment.newInstance().show(getSupportFragmentManager(), UpdateDialogFragment.TAG);
            }
            if (manifest.marquee != null && !TextUtils.isEmpty(manifest.marquee.text)) {
                marquee = manifest.marquee;
                binding.ivBottom.setText(marquee.pad(marquee.text));
                binding.ivBottom.setSelected(true);
                binding.ivBottom.setVisibility(View.VISIBLE);
            }
            updateVipBadge();
        }));
    }

    public final void checkUpgrade() {
        RemoteApi.getUpgradeInfo(l -> runOnUiThread(() -> {
            // A null result means no upgrade is available.
            if (l == null || isFinishing()) return;
            latest = l;
            boolean patchOk = l.patchSize > 0 && !TextUtils.isEmpty(l.patchUrl);
            UpgradeDialog.newInstance(patchOk, true).show(getSupportFragmentManager(), UpgradeDialog.TAG);
        }));
    }

    /** The data-update dialog is done: the notice can run. */
    public void updateDialogDone() {
        loadMarquee();
    }

    @Override
    public UpdateManifest getUpdateInfo() {
        return updateManifest;
    }

    @Override
    public Latest getLatest() {
        return latest;
    }

    @Override
    public void launchInstaller() {
        if (latest != null) {
            AppUtils.launchInstaller(this, latest.getApkFile(this));
        }
    }

    /** Closes the whole app (the user chose to quit instead of upgrading). */
    public void suicide() {
        finishAffinity();
        Process.killProcess(Process.myPid());
    }

    public void onPresencePingComplete() {
        if (binding != null) updateVipBadge();
        syncBanStatus();
    }

    /** Asks the server whether the user was banned or logged out elsewhere; such a user is told and logged out. */
    public void syncBanStatus() {
        RemoteApi.syncUserBanStatus(() -> runOnUiThread(() -> {
            User u = getMapApplication().user;
            if (isFinishing() || !getMapApplication().isLoggedIn() || u.isStateValid() && !u.loggedOutElsewhere) return;
            SessionManager.getInstance().logout(getMapApplication());
            showAccountInUseWarning();
            updateVipBadge();
            beginLoginProcess();
        }));
    }

    // ---- login ----

    public void beginLoginProcess() {
        if (LoginRegisterDialog.getPresent(this) == null) {
            LoginRegisterDialog.show(this);
        }
    }

    public void beginAlibabaOneKeyLogin() {
        OneKeyLoginManager.getInstance(this).startOneKeyLogin(this, new OneKeyLoginManager.LoginCallback() {
            @Override
            public void onSuccess(String token) {
                new Thread(() -> {
                    User user = RemoteApi.getOneKeyLoginUser(token);
                    runOnUiThread(() -> onLoggedIn(user));
                }).start();
            }

            @Override
            public void onFailed(String message) {
                // One-click login is unavailable: the login form comes back in its SMS mode.
                LoginRegisterDialog dialog = LoginRegisterDialog.show(MapActivity.this);
                if (dialog == null) return;
                getSupportFragmentManager().executePendingTransactions();
                dialog.showPhoneMode();
                dialog.showTip(getString(R.string.one_key_login_unavailable));
            }
        });
    }

    public final void onLoggedIn(User user) {
        if (user == null || user.remoteId <= 0) {
            showToast(R.string.login_failed);
            return;
        }
        DeviceSwitchDialogs.showWarningThenContinue(this, user, () -> {
            SessionManager.getInstance().login(getMapApplication(), user);
            cancelAccountWarningTimer();
            clearSmsRegistrationPending();
            LoginRegisterDialog dialog = LoginRegisterDialog.getPresent(this);
            if (dialog != null) dialog.dismissAllowingStateLoss();
            loadMarquee();
        });
    }

    public void markSmsRegistrationPending(long tel) {
        smsRegistrationPending = true;
        pendingSmsTel = tel;
    }

    public boolean isSmsRegistrationPending() {
        return smsRegistrationPending;
    }

    public long getPendingSmsTel() {
        return pendingSmsTel;
    }

    public void clearSmsRegistrationPending() {
        smsRegistrationPending = false;
        pendingSmsTel = 0;
    }

    /** Back from the login dialog while an SMS code is on its way: confirm before leaving. */
    public void showExitDialogFromPendingLoginSms() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.exit_while_sms_pending)
                .setPositiveButton(R.string.ok, (d, w) -> finishAffinity())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public long getTel() {
        return pendingSmsTel;
    }

    @Override
    public void sendVerificationCode(long tel) {
        verificationCode = 1000 + new SecureRandom().nextInt(9000);
        pendingSmsTel = tel;
        RemoteApi.sendSms(tel, verificationCode, r -> runOnUiThread(() -> {
            if (r == null || r.code != 1) {
                String message = r != null && !TextUtils.isEmpty(r.message) ? r.message : getString(R.string.sms_send_failed);
                showToast(message);
                LoginRegisterDialog dialog = LoginRegisterDialog.getPresent(this);
                if (dialog != null) dialog.handleSmsSendFailure(message);
                if (r == null || r.code < 0) showRetry();
            }
        }));
    }

    @Override
    public boolean isVerificationCodeValid(int code) {
        return verificationCode >= 0 && code == verificationCode;
    }

    @Override
    public void loginWith(long tel) {
        Uuid id = SessionManager.getInstance().getUuid(this);
        RemoteApi.login(tel, String.valueOf(id), id.hashCode, verificationCode, r -> runOnUiThread(() -> {
            if (r == null || r.code == 0 && r.data == null) {
                showRetry();
            } else if (r.code != 1 && !TextUtils.isEmpty(r.message)) {
                // The server's reason, such as the device limit, with the device-switch count.
                String message = DeviceSwitchDialogs.isBlocked(r.data) ? DeviceSwitchDialogs.formatMessage(r.data) : r.message;
                showToast(message);
                LoginRegisterDialog dialog = LoginRegisterDialog.getPresent(this);
                if (dialog != null) dialog.showTip(message);
            } else {
                onLoggedIn(r.data);
            }
        }));
    }

    /** The server could not be reached: the retry dialog starts the login again. */
    public void showRetry() {
        if (!isFinishing() && getSupportFragmentManager().findFragmentByTag(RetryDialog.TAG) == null) {
            RetryDialog.newInstance().show(getSupportFragmentManager(), RetryDialog.TAG);
        }
    }

    // ---- the place panel's share and favourite ----
    public WeChatUtil wxUtil;

    @Override
    public WeChatUtil getWxUtil() {
        if (null == wxUtil)
            wxUtil = new WeChatUtil();
        return wxUtil;
    }

    @Override
    public void showShareDialog() {
        ShareDialogFragment.newInstance().show(getSupportFragmentManager(), ShareDialogFragment.TAG);
    }

    @Override
    public void shareTo(ShareDialogFragment.ShareTarget target) {
        if (mapFragment != null && mapFragment.poiPanelPresenter != null) {
            mapFragment.poiPanelPresenter.shareTo(target);
        }
    }

    @Override
    public void setFavName(Favorite favorite, Consumer2<FavoriteNameDialog.FavoriteResult> resultConsumer) {
        FavoriteNameDialog.showFor(this, favorite, resultConsumer);
    }

    @Override
    public void promptLoginForFavorite() {
        beginLoginProcess();
    }

}
