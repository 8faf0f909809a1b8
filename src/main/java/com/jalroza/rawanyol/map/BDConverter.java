/*
 * Converts between the app's MapPoint, Poi, Address and report types and the Baidu map, search and
 * navigation SDK types, looking up city and area ids in the local Pcas table when the app database
 * is available. Reverse-geocode results are turned into MapPoint.Data entries, and several helpers
 * put points into a caller's SimpleTreeMap keyed by whole-metre distance from a reference point.
 * The zoom helpers turn a pair of points into the deepest Baidu zoom level at which both fit, and
 * centerAndFit then animates to that level.
 */
package com.jalroza.rawanyol.map;

import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Baidupoi;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.PcasDao;
import com.jalroza.rawanyol.data.Poi;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.ui.suggest.SearchSuggestItem;
import com.jalroza.rawanyol.util.SimpleTreeMap;
import com.jalroza.rawanyol.util.server.ReportablePoi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BDConverter {

    private final static String TAG = BDConverter.class.getSimpleName();

    public static LatLng toLatLng(MapPoint mapPoint) {
        return new LatLng(mapPoint.getLat(), mapPoint.getLon());
    }

    /**
     * Resolves the city code by matching poi.city against the database's Chinese city names. When
     * there is no database or no match the code is null, and any exception falls back to the same
     * point without a code.
     */
    public static MapPoint toMapPoint(PoiInfo poi) {
        try {
            Database db = MapApplication.database();
            Pcas city = null;
            if (db != null) {
                city = db.pcasDao().findCityByNameZh(poi.city);
            }
            return new MapPoint(poi.name, poi.location.latitude, poi.location.longitude,
                    poi.address, poi.city, null, poi.area, city != null? String.valueOf(city.cityCode) : null);
        } catch (Exception e) {
            e.printStackTrace();
            return new MapPoint(poi.name, poi.location.latitude, poi.location.longitude,
                    poi.address, poi.city, null, poi.area, null);
        }
    }

    /**
     * Carries only the name and location; address, city and the other PoiInfo fields are not
     * assigned here.
     */
    public static PoiInfo toPoiInfo(MapPoint mapPoint) {
        PoiInfo poi = new PoiInfo();
        poi.name = mapPoint.getZh().getName();
        poi.location = toLatLng(mapPoint);
        return poi;
    }

    /**
     * Only the two names and the coordinates are assigned; no id is set.
     */
    public static Poi toPoi(MapPoint mapPoint){
        Poi poi = new Poi();
        poi.nameZh = mapPoint.getZh().getName();
        poi.nameUg = mapPoint.getUg().getName();
        poi.lat = mapPoint.getLat();
        poi.lon = mapPoint.getLon();
        return poi;
    }

    /**
     * Maps each zoom level from 4 to 21 to a scale value that shrinks as zoom grows. Insertion
     * order matters, because getMaxZoomLevelFor walks the keys in this order and stops at the
     * first level that fails.
     */
    public static LinkedHashMap<Integer, Integer> getZoomLevels() {
        LinkedHashMap<Integer,Integer> zoomLevels = new LinkedHashMap();
        zoomLevels.put(4,1000000);
        zoomLevels.put(5,500000);
        zoomLevels.put(6,200000);
        zoomLevels.put(7,100000);
        zoomLevels.put(8,50000);
        zoomLevels.put(9,25000);
        zoomLevels.put(10,20000);
        zoomLevels.put(11,10000);
        zoomLevels.put(12,5000);
        zoomLevels.put(13,2000);
        zoomLevels.put(14,1000);
        zoomLevels.put(15,500);
        zoomLevels.put(16,200);
        zoomLevels.put(17,100);
        zoomLevels.put(18,50);
        zoomLevels.put(19,20);
        zoomLevels.put(20,10);
        zoomLevels.put(21,5);
        return zoomLevels;
    }

    /**
     * Returns the deepest zoom whose scale times screenUnit still exceeds distance, or -1 if even
     * zoom 4 is too small. Example with distance 3000 and unit 9: zoom 15 gives 4500, which
     * passes, and zoom 16 gives 1800, which fails, so the result is 15.
     */
    public static int getMaxZoomLevelFor(double distance, int screenUnit) {
        int zoom = -1;
        LinkedHashMap<Integer,Integer> zooms = getZoomLevels();
        for (Integer z: zooms.keySet()) {
            if (distance < zooms.get(z)*screenUnit) {
                zoom = z;
            } else {
                break;
            }
        }
        return zoom;
    }

    public static int getMaxZoomLevelFor(MapPoint loc1, MapPoint loc2, int xUnit, int yUnit) {
        return getMaxZoomLevelFor(toLatLng(loc1),toLatLng(loc2), xUnit, yUnit);
    }


    /**
     * Measures the east-west span at loc2's latitude (pt1 to loc2) and the north-south span at
     * loc2's longitude (pt2 to loc2) separately. It then takes the smaller zoom so both spans fit,
     * which means a -1 from either side wins.
     */
    public static int getMaxZoomLevelFor(LatLng loc1, LatLng loc2, int xUnit, int yUnit) {
        LatLng pt1 = new LatLng(loc2.latitude,loc1.longitude);
        LatLng pt2 = new LatLng(loc1.latitude,loc2.longitude);
        int zoomX = getMaxZoomLevelFor(DistanceUtil.getDistance(pt1,loc2), xUnit);
        int zoomY = getMaxZoomLevelFor(DistanceUtil.getDistance(pt2,loc2), yUnit);
        return Math.min(zoomX,zoomY);
    }

    /**
     * Centers on the midpoint of the two points, using 9 units in each direction, and falls back
     * to zoom 4 when no level fits.
     */
    public static void centerAndFit(BaiduMap map, MapPoint loc, MapPoint selectedPoi) {
        MapPoint center = loc.getMidPointTo(selectedPoi);
        int zoom = getMaxZoomLevelFor(loc, selectedPoi,9,9);
        if (zoom == -1) {
            zoom = 4;
        }
        MapStatus mapStatus = new MapStatus.Builder().target(toLatLng(center)).zoom(zoom).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        map.animateMapStatus(mapStatusUpdate);
    }

    /**
     * A missing location becomes (0, 0), and the name is the first comma-separated part of the
     * semantic description. City, code, district, town and address are copied from the result.
     */
    public static MapPoint.Data toData(ReverseGeoCodeResult reverseGeoCodeResult) {
        LatLng point = getLatLonNotNull(reverseGeoCodeResult.getLocation());
        String nameUg = BDConverter.getSemanticBase(reverseGeoCodeResult.getSematicDescription());
        MapPoint.Data data = new MapPoint.Data(nameUg, point.latitude, point.longitude);
        data.setCity(reverseGeoCodeResult.getAddressDetail().city);
        data.setCityCode(reverseGeoCodeResult.getCityCode());
        data.setDistrict(reverseGeoCodeResult.getAddressDetail().district);
        data.setTown(reverseGeoCodeResult.getAddressDetail().town);
        data.setAddress(reverseGeoCodeResult.getAddress());
        return data;
    }

    /**
     * Keys entries by position: the geocoded point itself at 0, the business circle (when present)
     * at 1, then each nearby POI at its distance in metres from the geocoded location, truncated
     * to an integer. The values come back through getValues.
     */
    public static List<MapPoint.Data> toSortedData(ReverseGeoCodeResult reverseGeoCodeResult) {

        SimpleTreeMap<Integer, MapPoint.Data> sortedMapData = new SimpleTreeMap<>();

        MapPoint.Data data = BDConverter.toData(reverseGeoCodeResult);
        sortedMapData.add(0, data);

        String busienssCircle = reverseGeoCodeResult.getBusinessCircle();
        if (!TextUtils.isEmpty(busienssCircle)) {
            // Builds a second Data from the same result instead of reusing data, so renaming it
            // and clearing its address leave the first entry unchanged.
            MapPoint.Data businessCircleData = toData(reverseGeoCodeResult);
            businessCircleData.setName(busienssCircle);
            businessCircleData.setAddress(null);
            sortedMapData.add(1,businessCircleData);
        }

        List<PoiInfo> pois = reverseGeoCodeResult.getPoiList();
        if (pois != null) {
            for (PoiInfo poi : pois) {
                double mdist = DistanceUtil.getDistance(reverseGeoCodeResult.getLocation(), poi.location);
                MapPoint.Data poiData = BDConverter.toMapPoint(poi).getZh();
                // Each POI entry takes the district of the geocoded point.
                poiData.setDistrict(data.getDistrict());
                sortedMapData.add((int)mdist,poiData);
            }
        }
        return sortedMapData.getValues();
    }

    /**
     * Example: "A内,B" gives "A". Only one trailing 内 is removed, and text without a comma is used
     * whole.
     */
    public static String getSemanticBase(String sematicDescription) {
        String[] parts = sematicDescription.split(",");
        String semanticBase = parts[0];
        if (semanticBase.endsWith("内")) {
            semanticBase = semanticBase.substring(0, semanticBase.length() - 1);
        }
        return semanticBase;
    }

    public static LatLng getLatLonNotNull(LatLng latLonMaybeNull) {
        return latLonMaybeNull == null? new LatLng(0.0, 0.0) : latLonMaybeNull;
    }

    /**
     * Because i is compared before it passes count, up to count + 1 items are kept: count 2 keeps
     * items 0, 1 and 2.
     */
    public static ArrayList<MapPoint.Data> toSortedDataList(ReverseGeoCodeResult reverseGeoCodeResult, int count) {
        List<MapPoint.Data> sortedData = toSortedData(reverseGeoCodeResult);

        ArrayList<MapPoint.Data> result = new ArrayList<>();
        int i = 0;
        for (MapPoint.Data item: sortedData) {
            if (i++ > count) {
                break;
            }
            result.add(item);
        }
        return result;
    }

    /**
     * Maps the SDK district to area and parses the city code with Util.parseInt. The province and
     * city strings are copied as given.
     */
    public static Address toAddress(com.baidu.location.Address bdAddr) {
        Address address = new Address();
        address.city = bdAddr.city;
        address.province = bdAddr.province;
        address.area = bdAddr.district;
        address.cityCode = Util.parseInt(bdAddr.cityCode);
        return address;
    }

    public static double getDistance(MapPoint mapPoint, MapPoint mapPoint2) {
        return DistanceUtil.getDistance(toLatLng(mapPoint), toLatLng(mapPoint2));
    }

    /**
     * A missing pt becomes (0, 0). The suggestion key serves as the name, and the last two fields
     * are empty strings.
     */
    public static ReportablePoi toReportablePoi(SuggestionResult.SuggestionInfo suggestionInfo, String keyword, ReportablePoi.Type searchFrom) {
        LatLng latLng = getLatLonNotNull(suggestionInfo.pt);
        return new ReportablePoi(searchFrom.name(), keyword, suggestionInfo.key,
                suggestionInfo.city, suggestionInfo.district,
                suggestionInfo.address, latLng.latitude, latLng.longitude,
                suggestionInfo.tag, "", "");
    }

    /**
     * Unlike the suggestion variant, this fills in the type name (empty when type is null) and the
     * phone number.
     */
    public static ReportablePoi toReportablePoi(PoiInfo poiInfo, String keyword, ReportablePoi.Type searchFrom) {
        LatLng latLng = getLatLonNotNull(poiInfo.location);
        return new ReportablePoi(searchFrom.name(), keyword, poiInfo.name,
                poiInfo.city, poiInfo.area,
                poiInfo.address, latLng.latitude, latLng.longitude,
                poiInfo.tag, poiInfo.type == null ? "" : poiInfo.type.name(), poiInfo.phoneNum);
    }

    /**
     * Prefers database ids over text: a matched area sets areaId and takes cityId from its
     * parentId, otherwise the raw area text is kept. Without a database both names stay as text,
     * and any exception rebuilds the record with text only. id is -1 in every path.
     */
    public static app.map.ReportablePoi toReportableBaidupoi(PoiInfo poiInfo) {
        try {
            LatLng latLng = getLatLonNotNull(poiInfo.location);
            app.map.ReportablePoi poi = new app.map.ReportablePoi();
            poi.id = -1;
            poi.name = poiInfo.name;
            Database db = MapApplication.database();
            if (db != null) {
                PcasDao pcasDao = db.pcasDao();
                Pcas pcas = pcasDao.findAreaByName(poiInfo.city, poiInfo.area);
                if (pcas != null) {
                    poi.areaId = pcas.id;
                    poi.cityId = pcas.parentId;
                } else {
                    poi.area = poiInfo.area;
                }

                // A cityId still 0 after the area lookup triggers a direct lookup by city name.
                // When that also fails, the raw city text is kept.
                if (poi.cityId == 0) {
                    pcas = pcasDao.findCityByNameZh(poiInfo.city);
                    if (pcas != null) {
                        poi.cityId = pcas.id;
                    } else {
                        poi.city = poiInfo.city;
                    }
                }
            } else {
                poi.area = poiInfo.area;
                poi.city = poiInfo.city;
            }

            poi.address = poiInfo.address;
            poi.lat = latLng.latitude;
            poi.lon = latLng.longitude;
            poi.tag = poiInfo.tag;
            poi.tel = poiInfo.phoneNum;

            return poi;
        } catch (Exception e) {
            e.printStackTrace();
            LatLng latLng = getLatLonNotNull(poiInfo.location);
            app.map.ReportablePoi poi = new app.map.ReportablePoi();
            poi.id = -1;
            poi.name = poiInfo.name;
            poi.area = poiInfo.area;
            poi.city = poiInfo.city;
            poi.address = poiInfo.address;
            poi.lat = latLng.latitude;
            poi.lon = latLng.longitude;
            poi.tag = poiInfo.tag;
            poi.tel = poiInfo.phoneNum;
            return poi;
        }
    }

    /**
     * Returns an empty map for null or empty input. Otherwise each Poi is keyed by its distance
     * from (lat, lon) truncated to whole metres, so 12.9 m becomes 12.
     */
    public static SimpleTreeMap<Integer, Poi> sortByDistance(List<Poi> localPois, double lat, double lon) {
        SimpleTreeMap<Integer, Poi> result = new SimpleTreeMap<>();
        if (localPois == null || localPois.isEmpty()) {
            return result;
        }
        LatLng mapPoint = new LatLng(lat, lon);
        for (Poi p: localPois) {
            int d = (int) DistanceUtil.getDistance(mapPoint, new LatLng(p.lat, p.lon));
            result.add(d, p);
        }
        return result;
    }

    /**
     * Same as sortByDistance, but for Baidupoi records.
     */
    public static SimpleTreeMap<Integer, Baidupoi> sortBaidupoiByDistance(List<Baidupoi> localPois, double lat, double lon) {
        SimpleTreeMap<Integer, Baidupoi> result = new SimpleTreeMap<>();
        if (localPois == null || localPois.isEmpty()) {
            return result;
        }
        LatLng mapPoint = new LatLng(lat, lon);
        for (Baidupoi p: localPois) {
            int d = (int) DistanceUtil.getDistance(mapPoint, new LatLng(p.lat, p.lon));
            result.add(d, p);
        }
        return result;
    }

    public static String getDistanceTextFor(MapPoint currentLocation, MapPoint poiItem) {
        return Util.getDistanceText(getDistance(currentLocation, poiItem));
    }

    /**
     * Adds into the caller's map instead of building a new one, so results from several sources
     * can be merged by distance. A null list does nothing.
     */
    public static void addToMapWithDistance(LatLng latLng, SimpleTreeMap<Integer, Poi> sortedPois, List<Poi> newPois) {
        if (newPois == null) {
            return;
        }
        for (Poi p: newPois) {
            int d = (int) DistanceUtil.getDistance(latLng, new LatLng(p.lat, p.lon));
            sortedPois.add(d, p);
        }
    }

    public static void addBaidupoisToMapWithDistance(LatLng latLng, SimpleTreeMap<Integer, Baidupoi> sortedPois, List<Baidupoi> newPois) {
        if (newPois == null) {
            return;
        }
        for (Baidupoi p: newPois) {
            int d = (int) DistanceUtil.getDistance(latLng, new LatLng(p.lat, p.lon));
            sortedPois.add(d, p);
        }
    }

    /**
     * Converts each Poi with MapPoint.fromPoi before adding it, keyed by truncated metre distance.
     */
    public static void addPoiWithDistance(LatLng latLng, SimpleTreeMap<Integer, MapPoint> mapPoints, List<Poi> newPois) {
        if (newPois == null) {
            return;
        }
        for (Poi p: newPois) {
            int d = (int) DistanceUtil.getDistance(latLng, new LatLng(p.lat, p.lon));
            mapPoints.add(d, MapPoint.fromPoi(p));
        }
    }

    /**
     * Non-POI suggestions are skipped, and getMapPoint is never called on them.
     */
    public static void addSuggestItemsWithDistance(LatLng latLng, SimpleTreeMap<Integer, SearchSuggestItem> sortedSuggestItems, List<SearchSuggestItem> newSuggestItems) {
        if (newSuggestItems == null) {
            return;
        }
        for (SearchSuggestItem p: newSuggestItems) {
            if (p.getType()!= SearchSuggestItem.Type.POI) {
                continue;
            }
            int d = (int) DistanceUtil.getDistance(latLng, new LatLng(p.getMapPoint().getLat(), p.getMapPoint().getLon()));
            sortedSuggestItems.add(d, p);
        }
    }

    /**
     * Uses the getZh() name as the node name for route planning.
     */
    public static BNRoutePlanNode toBNRoutePlanNode(MapPoint mapPoint) {
        return new BNRoutePlanNode.Builder()
                .latitude(mapPoint.getLat())
                .longitude(mapPoint.getLon())
                .name(mapPoint.getZh().getName())
                .build();
    }

    public static PlanNode toPlanNode(MapPoint mapPoint) {
        return PlanNode.withLocation(toLatLng(mapPoint));
    }
}
