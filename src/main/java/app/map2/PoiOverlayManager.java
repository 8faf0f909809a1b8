/*
 * Draws and maintains text labels on the map for the current centre and zoom, driven by
 * MapStatusTracker's address and zoom events. Each event stores the centre and address, then calls
 * updateOverlays. At WORLD zoom that builds one fixed label plus POIs; at other levels it builds
 * region labels plus POIs, skipping the region labels when provinceStartsWithXj() holds. Both sets
 * are queried from the local database around the centre. drawOverlays diffs the new list against
 * the drawn one, removing unwanted labels, drawing new ones and leaving shared ones alone, while
 * the visible flag blocks updates when hidden.
 */
package app.map2;

import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.Poi;

import app.data.PcasDao;
import com.jalroza.rawanyol.data.RadiusParam;
import app.translate.Translator3;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上Label的显示和管理
 */
public class PoiOverlayManager implements MapStatusTracker.AddressChangeListener {

    /**
     * Indexed by the Pcas pcas value, so that value must be 0 to 3.
     */
    public static final String[] COLORS = new String[]{"FF333333", "FF000000", "FF666666", "FF333333"};

    public final MapHost2 mapHost;
    /**
     * Single fixed label used at WORLD zoom; the constructor sets its text and position.
     */
    public final Poi centerPoi;
    /**
     * Labels currently on the map; drawOverlays replaces this list with the labels it kept and the
     * ones it newly drew.
     */
    public List<PoiLabel> overlays = new ArrayList<>();
    /**
     * Set by each address or zoom event before updateOverlays; the query methods read its
     * coordinates.
     */
    public LatLng center;
    public Address2 address;
    public boolean visible = true;
    /**
     * Re-entry guards for setShow and drawOverlays: a nested call returns at once.
     */
    public boolean updating = false;
    public boolean drawing = false;

    public PoiOverlayManager(MapHost2 fragment) {
        this.mapHost = fragment;
        this.centerPoi = new Poi();
        centerPoi.nameUg = "\u062c\u06c7\u06ad\u062e\u06c7\u0627   \u062e\u06d5\u0644\u0649\u0642    \u062c\u06c7\u0645\u06be\u06c7\u0631\u0649\u064a\u0649\u062a\u0649";
        centerPoi.lat = 34.762496061868;
        centerPoi.lon = 104.9218645784;
        this.address = new Address2();
    }


    public final void loadRegionOverlays(float level) {
        ArrayList<PoiLabel> labels = new ArrayList<>();
        Database database = MapApplication.database();
        if (database == null) {
            // With no database an empty list is passed on, which drawOverlays treats as nothing to
            // do, so the labels already drawn stay.
            drawOverlays(labels);
            return;
        }
        // Region labels are skipped when provinceStartsWithXj() holds; POIs are still loaded
        // below.
        if (!address.provinceStartsWithXj()) {
            // loadPcas
            PcasDao pcasDao = database.pcasDao();
            RadiusParam radiusParam = new RadiusParam(level, center.latitude, center.longitude);
            // The query box comes from the zoom level and centre, and the zoom filter from
            // PoiSelector.queryZoom.
            List<Pcas> pcas = pcasDao.findByZoomAndLocation(PoiSelector.queryZoom(level), radiusParam.getMinLat(),
                    radiusParam.getMaxLat(), radiusParam.getMinLon(), radiusParam.getMaxLon());
            addPcasOverlays(PoiSelector.select(pcas, level, center, mapHost.getBaiduMap(), mapHost.getContext()), labels);
        }

        // loadPoi
        addPoiOverlays(selectPois(level), labels);
        // draw
        drawOverlays(labels);
    }

    public final List<PoiLabel> addPcasOverlays(List<Pcas> marks, ArrayList<PoiLabel> labels) {
        for (Pcas pcas : marks) {
            if (!PoiSelector.hasValidCoord(pcas)) {
                continue;
            }
            Poi mark = new Poi();
            mark.id = pcas.id;
            // When nameUg is empty, the name falls back to Translator3's translation of nameZh
            // using the pcas value.
            mark.nameUg = TextUtils.isEmpty(pcas.nameUg) ? Translator3.getInstance().translatePcasWithPattern(pcas.nameZh, pcas.pcas) : pcas.nameUg;
            mark.lat = pcas.lat;
            mark.lon = pcas.lon;
            mark.color = COLORS[pcas.pcas];
            labels.add(new PoiLabel(mark, PoiLabel.LabelType.PCAS));
        }
        return labels;
    }


    public final List<PoiLabel> addPoiOverlays(List<Poi> marks, ArrayList<PoiLabel> labels) {
        for (Poi mark : marks) {
            // Entries without valid coordinates are skipped.
            if (!PoiLabelSelector.hasValidCoord(mark)) {
                continue;
            }
            labels.add(new PoiLabel(mark, PoiLabel.LabelType.POI));
        }
        return labels;
    }


    public final void loadPrcOverlays(float level) {
        ArrayList<PoiLabel> labels = new ArrayList<>();
        // The fixed label goes in first, ahead of the POIs.
        labels.add(new PoiLabel(centerPoi, PoiLabel.LabelType.PRC));
        addPoiOverlays(selectPois(level), labels);
        // draw
        drawOverlays(labels);
    }

    public final List<Poi> selectPois(float level) {
        List<Poi> poi = queryPois(level);
        // Queries candidates first, then lets PoiLabelSelector filter them for this level, centre
        // and map.
        return PoiLabelSelector.select(poi, level, center, mapHost.getBaiduMap(), mapHost.getContext());
    }

    public final List<Poi> queryPois(float level) {
        try {
            Database db = MapApplication.database();
            if (db == null) {
                return new ArrayList<>();
            }
            RadiusParam radiusParam = new RadiusParam(level, center.latitude, center.longitude);
            double minLat = radiusParam.getMinLat();
            double maxLat = radiusParam.getMaxLat();
            double minLon = radiusParam.getMinLon();
            double maxLon = radiusParam.getMaxLon();

            BaiduMap baiduMap = mapHost.getBaiduMap();
            if (baiduMap != null) {
                MapStatus mapStatus = baiduMap.getMapStatus();
                if (mapStatus != null) {
                    LatLngBounds bound = mapStatus.bound;
                    if (bound != null) {
                        // The radius box is widened to cover the visible bounds as well. For
                        // example, a box of 39.8 to 40.0 with screen bounds of 39.7 to 40.1
                        // queries 39.7 to 40.1.
                        minLat = Math.min(minLat, bound.southwest.latitude);
                        maxLat = Math.max(maxLat, mapStatus.bound.northeast.latitude);
                        minLon = Math.min(minLon, mapStatus.bound.southwest.longitude);
                        maxLon = Math.max(maxLon, mapStatus.bound.northeast.longitude);
                    }
                }
            }

            return db.poiDao().marksByZoomAndLocation(PoiLabelSelector.filterZoom(level), minLat, maxLat, minLon, maxLon);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void clear() {
        // Only forgets the labels; their map overlays remain unless removeOverlays ran first, as
        // forceRefreshWithNewFontSize does.
        overlays = new ArrayList<>();
    }

    public final void showOverlays() {
        int i = 0;
        for (PoiLabel label : overlays) {
            label.setOverlaysVisible(true);
            // Stops after the label at index 2001, so at most 2002 labels are made visible and the
            // rest are not touched.
            if (i++ > 2000) {
                break;
            }
        }
    }

    public final void hideOverlays() {
        for (PoiLabel label : overlays) {
            label.setOverlaysVisible(false);
        }
    }

    public final boolean drawOverlays(List<PoiLabel> overlays) {
        if (drawing) { // 正在绘图，
            return false;
        }
        if (!mapHost.isVisible()) { // 版面被切换了，不能绘图了
            return false;
        }
        drawing = true;

        // An empty input returns false before the diff and resets the guard, leaving every drawn
        // label in place.
        if (overlays.size() == 0) {
            drawing = false;
            return false;
        }


        boolean changed = false;
        List<PoiLabel> labelsDrawed = new ArrayList<>();
        // 1. 对已绘制的遍历，判断是否需要删除
        for (PoiLabel label : this.overlays) {
            // contains relies on PoiLabel equality, so a label equal to one already drawn is kept
            // as it is rather than redrawn.
            if (overlays.contains(label)) {
                labelsDrawed.add(label);
            } else {
                label.removeOverlays();
                changed = true;
            }
        }
        labelsDrawed.size();
        this.overlays = labelsDrawed;

        // Second pass: only labels not kept above are drawn.
        for (PoiLabel label : overlays) {
            if (!this.overlays.contains(label)) {
                if (label.type == PoiLabel.LabelType.POI) {// 限制label名称的长度，超过60个字符，不再绘制
                    boolean isUg = MapApplication.getStatic().isUg();
                    // The name checked follows isUg(), so the same POI can be drawn in one
                    // language and skipped in the other.
                    String name = isUg ? label.poi.nameUg : label.poi.nameZh;
                    if (name != null && TextUtils.getTrimmedLength(name) > 60) {
                        continue;
                    }
                }
                // draw returns the label, which then joins the drawn list.
                this.overlays.add(label.draw(mapHost.getBaiduMap(), mapHost.getContext()));
                changed = true;
            }
        }
        drawing = false;
        // True when any label was removed or added.
        return changed;
    }

    public final void updateOverlays(float level) {
        LatLng target = mapHost.getScreenCenter().getTarget();
        if (target == null) {
            return;
        }
        if (!mapHost.isVisible()) {
            return;
        }
        // WORLD zoom uses the fixed label set; every other level uses region and POI labels.
        if (ZoomLevel.fromZoom(level) == ZoomLevel.WORLD) {
            loadPrcOverlays(level);
        } else {
            loadRegionOverlays(level);
        }
    }

    @Override
    public void onAddressChanged(Address2 oldAddr, Address2 newAddr, float level, LatLng target) {
        if (!visible) {
            return;
        }
        // Addresses failing isInChina() are ignored entirely, leaving the centre and the labels as
        // they were.
        if (newAddr.isInChina()) {
            this.address = newAddr;
            this.center = target;
            updateOverlays(level);
        }
    }

    @Override
    public void onZoomChanged(ZoomLevel oldZoom, ZoomLevel newZoom, float level, Address2 addres, LatLng target) {
        if (!visible) {
            return;
        }
        // Unlike onAddressChanged, the address is taken without the isInChina check.
        this.address = addres;
        this.center = target;
        updateOverlays(level);
    }

    public void setShow(boolean visible) {
        if (updating) { // 正在修改显示
            return;
        }
        updating = true;
        final boolean changed = visible != this.visible;
        this.visible = visible;
        if (changed) {
            if (!visible) {
                hideOverlays();
            } else {
                // this.visible is set above first, so the onAddressChanged call inside
                // drawForCurrent passes its visibility check. Drawing comes before showing so
                // newly drawn labels are included.
                drawForCurrent();
                showOverlays();
            }
        }
        updating = false;
    }


    public void drawForCurrent() {
        LatLng target = mapHost.getScreenCenter().getTarget();
        // The old address argument is a blank Address2, which onAddressChanged does not read. The
        // current address comes from the tracker, and the zoom from the live map status.
        onAddressChanged(new Address2(), mapHost.getScreenCenter().getAddress(), mapHost.getBaiduMap().getMapStatus().zoom, target);
    }

    /**
     * 当配置的Label大小发生改变后
     */
    public void forceRefreshWithNewFontSize() {
        // 清空当前
        for (PoiLabel label : overlays) {
            label.removeOverlays();
        }
        // Emptying the list makes the next diff treat every label as new, so all of them are drawn
        // again.
        clear();

        // 强制触发当前位置的label重绘
        if (center != null) {
            updateOverlays(mapHost.getBaiduMap().getMapStatus().zoom);
        }
    }
}
