/*
 * Keeps the map's place markers in step with the screen centre. Address and zoom changes store the
 * new address and location, then build one of two marker sets. The world set is one fixed Poi plus
 * nearby Pois. The main set is Pcas rows, queried by zoom alone or by a box around the location,
 * followed by Pois. Each set is built as PoiOverlay objects and merged into mPoiOverlays: overlays
 * that are no longer wanted are removed and only new ones are drawn. setShow hides or redraws the
 * markers, and three flags stop work while hidden or while a pass is already running.
 */
package com.jalroza.rawanyol.map;

import app.map2.MapScale;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.PcasDao;
import com.jalroza.rawanyol.data.Poi;
import com.jalroza.rawanyol.data.RadiusParam;
import com.jalroza.rawanyol.util.translator.Translator;

import java.util.ArrayList;
import java.util.List;

public class PoiPainter implements MapScreenCenter.ChangedListener {

    private static final String TAG = PoiPainter.class.getSimpleName();

    // Indexed by Pcas.pcas
    private static final String[] PCAS_COLORS = new String[]{
            "FF333333",
            "FF000000",
            "FF666666",
            "FF333333"
    };

    /**
     * Location from the last listener callback that got past its early returns; it stays null
     * until then, and the queries in showMain and getPoisFor read it.
     */
    private LatLng mLatLon;
    private final MapUi mMapUi;

    /**
     * Overlays currently on the map; updateWith replaces this list on each non-empty pass, keeping
     * entries equal to a wanted overlay and adding newly drawn ones.
     */
    private List<PoiOverlay> mPoiOverlays = new ArrayList<>();

    private Address mAddress;
    /**
     * Fixed marker placed first in every world-zoom set; its name and coordinates are set once in
     * the constructor.
     */
    private final Poi mPoiPRC;

    private boolean mShouldShow = true;
    /**
     * Re-entry guards: setShow and updateWith each return at once if called while that same method
     * is still running.
     */
    private boolean mIsChangingVisibility = false;
    private boolean mIsUpdating = false;

    public PoiPainter(MapUi mapUi) {
        mMapUi = mapUi;
        mPoiPRC = new Poi();
        mPoiPRC.nameUg = "جۇڭخۇا   خەلىق    جۇمھۇرىيىتى";
        mPoiPRC.lat = 34.762496061868;
        mPoiPRC.lon = 104.9218645784;
        mAddress = new Address();
    }


    /**
     * While hidden, or when the new address is outside China, the change is ignored and the last
     * drawn set stays; otherwise address and location are stored before handleShow, which reads
     * them.
     */
    public void onAddressChanged(Address oldAddress, Address address, float zoom, LatLng latLon) {
        if (!mShouldShow) {
            return;
        }
        if (!address.isInChina()) {
            return;
        }
        mAddress = address;
        mLatLon = latLon;
        handleShow(zoom);
    }

    /**
     * Unlike onAddressChanged, applies no isInChina check, so a zoom change redraws for any
     * address.
     */
    public void onZoomChanged(ZoomRange oldZoomRange,
                              ZoomRange zoomRange,
                              float zoom, Address address, LatLng latLng) {
        if (!mShouldShow) {
            return;
        }
        mAddress = address;
        mLatLon = latLng;
        handleShow(zoom);
    }

    private void handleShow(final float zoom) {
        // Nothing is drawn until the screen centre has a target and the map is visible.
        if (mMapUi.getScreenCenter().getTarget() == null) {
            return;
        }
        if (!mMapUi.isVisible()) {
            return;
        }
        // fromZoom also returns WORLD for zooms outside every range, so those get the world set
        // too.
        final ZoomRange zoomRange = ZoomRange.fromZoom(zoom);
        if (zoomRange == ZoomRange.WORLD) {
            showWorldWide(zoom);
        } else {
            showMain(zoom);
        }
    }

    private void showMain(float zoom) {
        ArrayList<PoiOverlay> poi = new ArrayList<>();
        Database database = MapApplication.database();
        if (database == null) {
            updateWith(poi);
            return;
        }
        // Pcas markers are queried only when provinceStartsWithXj() is false; Pois are added in
        // either case.
        if (!mAddress.provinceStartsWithXj()) {
            PcasDao pcasDao = database.pcasDao();
            // Compares the float zoom with the ordinal of MapScale.K25; below it Pcas are found by
            // zoom alone, at or above it also by a box around mLatLon. The (int) cast drops the
            // fraction, e.g. 12.7 queries zoom 12.
            if (zoom < MapScale.K25.ordinal()) {
                addPcass(pcasDao.findForZoom((int) zoom), poi);
            } else {
                RadiusParam param = new RadiusParam(zoom, mLatLon.latitude, mLatLon.longitude);
                addPcass(pcasDao.findByZoomAndLocation((int) zoom, param.getMinLat(),
                        param.getMaxLat(), param.getMinLon(), param.getMaxLon()), poi);
            }
        }
        addPois(getPoisFor(zoom), poi);
        updateWith(poi);

    }

    /**
     * Returns whether anything was removed or drawn. An empty list returns false before touching
     * the map, so the previous overlays stay drawn, as when the database is missing.
     */
    private boolean updateWith(List<PoiOverlay> overlays) {
        if (mIsUpdating) {
            return false;
        }
        if (!mMapUi.isVisible()) {
            return false;
        }
        mIsUpdating = true;
        if (overlays.size() == 0) {
            mIsUpdating = false;
            return false;
        }
        boolean changed = false;
        List<PoiOverlay> kept = new ArrayList<>();
        // contains relies on PoiOverlay.equals, so an existing overlay equal to a wanted one is
        // kept without redrawing and every other one is removed from the map.
        for (PoiOverlay existing : mPoiOverlays) {
            if (overlays.contains(existing)) {
                kept.add(existing);
                continue;
            }
            existing.removeOverlays();
            changed = true;
        }
        kept.size();
        mPoiOverlays = kept;

        for (PoiOverlay overlay : overlays) {
            if (mPoiOverlays.contains(overlay)) {
                continue;
            }
            // POI names longer than 60 characters after trimming, in the language picked by
            // isUg(), are skipped; a 61-character name is never drawn, while a null name is drawn.
            if (overlay.type == PoiOverlay.Type.POI) {
                String name = MapApplication.getStatic().isUg() ? overlay.poi.nameUg :
                        overlay.poi.nameZh;
                boolean shouldRemove = name != null && TextUtils.getTrimmedLength(name) > 60;
                if (shouldRemove) {
                    continue;
                }
            }
            mPoiOverlays.add(overlay.draw(mMapUi.getBaiduMap(), mMapUi.getContext()));
            changed = true;
        }
        mIsUpdating = false;
        return changed;
    }

    /**
     * Turns each Pcas row into a Poi for a PCAS overlay; an empty Ug name is replaced by
     * translating the Zh name with pcas.pcas as the pattern key.
     */
    private List<PoiOverlay> addPcass(List<Pcas> pcass, ArrayList<PoiOverlay> overlays) {
        for (Pcas pcas : pcass) {
            Poi pcasTyped = new Poi();
            pcasTyped.id = pcas.id;
            pcasTyped.nameUg = TextUtils.isEmpty(pcas.nameUg) ?
                    Translator.getInstance().translatePcasWithPattern(pcas.nameZh, pcas.pcas) : pcas.nameUg;
            pcasTyped.lat = pcas.lat;
            pcasTyped.lon = pcas.lon;
            // pcas.pcas indexes the four-entry colour table, so it must be 0 to 3 or this throws.
            pcasTyped.color = PCAS_COLORS[pcas.pcas];
            overlays.add(new PoiOverlay(pcasTyped, PoiOverlay.Type.PCAS));
        }
        return overlays;
    }

    private List<PoiOverlay> addPois(List<Poi> pois, ArrayList<PoiOverlay> overlays) {
        for (Poi poi : pois) {
            overlays.add(new PoiOverlay(poi, PoiOverlay.Type.POI));
        }
        return overlays;
    }

    private void showWorldWide(float zoom) {
        ArrayList<PoiOverlay> poi = new ArrayList<>();
        poi.add(new PoiOverlay(mPoiPRC, PoiOverlay.Type.PRC));
        addPois(getPoisFor(zoom), poi);
        updateWith(poi);
    }

    /**
     * Returns Pois inside the RadiusParam box around mLatLon for this zoom; any exception,
     * including a null mLatLon, is printed and yields an empty list.
     */
    private List<Poi> getPoisFor(float zoom) {
        try {
            Database database = MapApplication.database();
            if (database == null) {
                return new ArrayList<>();
            }
            final RadiusParam radiusParam = new RadiusParam(zoom, mLatLon.latitude, mLatLon.longitude);
            return database.poiDao().marksByZoomAndLocation(radiusParam.zoom, radiusParam.getMinLat(), radiusParam.getMaxLat(), radiusParam.getMinLon(), radiusParam.getMaxLon());
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Acts only when the flag changes: hiding keeps the overlays but makes them invisible, while
     * showing redraws for the current centre and then makes the tracked overlays visible.
     */
    public void setShow(boolean shouldShow) {
        if (mIsChangingVisibility) {
            return;
        }
        mIsChangingVisibility = true;
        boolean last = mShouldShow;
        // Must be set before drawForCurrent, because onAddressChanged returns early while
        // mShouldShow is false.
        mShouldShow = shouldShow;
        if (shouldShow != last) {
            if (!shouldShow) {
                hideAll();
            } else {
                drawForCurrent();
                showAll();
            }
        }
        mIsChangingVisibility = false;
    }

    private void showAll() {
        // The loop breaks after handling the overlay at index 2001, so at most 2002 overlays are
        // made visible per call.
        int it = 0;
        for (PoiOverlay overlay : mPoiOverlays) {
            overlay.setOverlaysVisible(true);
            if (it > 2000) {
                break;
            }
            it++;
        }
    }

    private void hideAll() {
        for (PoiOverlay overlay : mPoiOverlays) {
            overlay.setOverlaysVisible(false);

        }
    }

    /**
     * Replays the current screen centre through onAddressChanged; the fresh Address passed as the
     * old one is not read there.
     */
    public void drawForCurrent() {
        final LatLng target = mMapUi.getScreenCenter().getTarget();
        onAddressChanged(new Address(), mMapUi.getScreenCenter().getAddress(),
                mMapUi.getBaiduMap().getMapStatus().zoom, target);
    }

    /**
     * Removes the drawn overlays and draws Pcas then Pois again for the current zoom.
     */
    public void forceRefreshWithNewFontSize() {
        for (PoiOverlay poiOverlay : mPoiOverlays) {
            poiOverlay.removeOverlays();
        }
        mPoiOverlays = new ArrayList<>();
        // Before the first callback mLatLon is null, so nothing is redrawn and the emptied list
        // waits for the next change.
        if (mLatLon != null) {
            handleShow(mMapUi.getBaiduMap().getMapStatus().zoom);
        }
    }

    /**
     * Drops the tracked list without calling removeOverlays, so overlays already on the map are no
     * longer removed or hidden by later passes.
     */
    public void clear() {
        mPoiOverlays = new ArrayList<>();
    }
}
