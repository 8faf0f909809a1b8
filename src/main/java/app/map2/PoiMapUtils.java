/*
 * Gathers static helpers that bridge Baidu map SDK types and the app's own models. Distance
 * helpers key items by truncated metres in a MultiMap, and camera helpers either derive a zoom
 * level from a fixed table of metres per level or fit two points into bounds, dropping exceptions
 * from the map calls. Reverse-geocode helpers build PointData from a ReverseGeoCodeResult: toData
 * makes the base record, toSortedData orders nearby POIs by distance without repeated names, and
 * pickBestNamedDataFromReverseGeo chooses one entry using address completeness and a
 * residential-name test. Converters turn PoiInfo, suggestions and MapPoint into Poi, PoiRecord,
 * ReportablePoi, Address2 and navigation nodes, looking up city and area ids in the app database
 * when it is available.
 */
package app.map2;

import android.text.TextUtils;

import app.map.PoiRecord;
import app.map.ReportablePoi;
import app.map2.MapPoint.PointData;

import com.baidu.location.Address;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Baidupoi;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.Poi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import app.data.AppUtils;
import app.data.PcasDao;

import app.search.SearchItem;

import app.core.MultiMap;

// region utils
public class PoiMapUtils {

    /**
     * Appends to the caller's map instead of building a new one, and a null list leaves it
     * unchanged. Distances are truncated, so 99.9 m is stored under key 99, and one key can hold
     * several items.
     */
    public static void addBaidupoisToMapWithDistance(LatLng fromLatLng, MultiMap<Integer, Baidupoi> map, List<Baidupoi> items) {
        if (items == null) return;
        for (Baidupoi poi : items) {
            int d = (int) DistanceUtil.getDistance(fromLatLng, new LatLng(poi.lat, poi.lon));
            map.add(d, poi);
        }
    }

    /**
     * Only POI-type items are added; items of any other type are skipped rather than placed under
     * a key.
     */
    public static void addSuggestItemsWithDistance(LatLng fromLatLng, MultiMap<Integer, SearchItem> map, List<SearchItem> items) {
        if (items == null) return;
        for (SearchItem item : items) {
            if (item.getType() != SearchItem.ItemType.POI) continue;
            int d = (int) DistanceUtil.getDistance(fromLatLng, new LatLng(item.getMapPoint().getLat(), item.getMapPoint().getLon()));
            map.add(d, item);
        }
    }

    /**
     * Calls animateFitDistanceLine with a 1500 ms animation; centerAndFit passes 0 for an instant
     * move.
     */
    public static void animateCenterAndFitDistanceLine(BaiduMap baiduMap, MapPoint fromPoint, MapPoint toPoint) {
        animateFitDistanceLine(baiduMap, fromPoint, toPoint, 1500);
    }

    public static void animateFitDistanceLine(BaiduMap baiduMap, MapPoint fromPoint, MapPoint toPoint, int duration) {
        if (baiduMap == null || fromPoint == null || toPoint == null) {
            return;
        }
        // The camera targets the midpoint between the two points.
        MapPoint midPoint = fromPoint.getMidPointTo(toPoint);
        // A factor of 9 per axis means a span must be under 9 times a level's metres value, and
        // the smaller per-axis level wins, so the longer span decides the zoom.
        int zoom = PoiMapUtils.getMaxZoomLevelFor(fromPoint, toPoint, 9, 9);
        // -1 means one span is at least 9,000,000 m; the widest level, 4, is then used. Identical
        // points give 21.
        if (zoom == -1) {
            zoom = 4;
        }
        // A NullPointerException from building or applying the map status is swallowed, so the
        // call simply returns.
        try {
            MapStatus mapStatus = new MapStatus.Builder().target(PoiMapUtils.toLatLng(midPoint)).zoom(zoom).build();
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
            baiduMap.animateMapStatus(update, duration);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Linear scan by exact name; null entries are skipped, and a null or empty name never matches,
     * so toSortedData never treats unnamed entries as duplicates.
     */
    public static boolean containsName(List<MapPoint.PointData> sortedData, String name) {
        if (TextUtils.isEmpty(name)) return false;
        for (MapPoint.PointData data : sortedData) {
            if (data == null) continue;
            if (name.equals(data.getName())) return true;
        }
        return false;
    }

    public static void centerAndFit(BaiduMap baiduMap, MapPoint fromPoint, MapPoint toPoint) {
        animateFitDistanceLine(baiduMap, fromPoint, toPoint, 0);
    }

    /**
     * Fills only blank province, city and district of p from d, and the address only when d has
     * one, but always overwrites p's city code with d's. Returns d itself when p is null;
     * otherwise d must be non-null.
     */
    public static PointData mergeAddressFields(PointData p, PointData d) {
        if (p == null) return d;
        if (TextUtils.isEmpty(p.getProvince())) { p.setProvince(d.getProvince()); }
        if (TextUtils.isEmpty(p.getCity())) { p.setCity(d.getCity()); }
        if (TextUtils.isEmpty(p.getDistrict())) { p.setDistrict(d.getDistrict()); }
        if (TextUtils.isEmpty(p.getAddress()) && !TextUtils.isEmpty(d.getAddress())) { p.setAddress(d.getAddress()); }
        p.setCityCode(d.getCityCode());
        return p;
    }

    /**
     * A missing location counts as (0,0) through getLatLonNotNull, so such a POI sorts by its
     * distance to that point.
     */
    public static int compareByDistance(LatLng origin, PoiInfo a, PoiInfo b) {
        double da = DistanceUtil.getDistance(origin, getLatLonNotNull(a.location));
        double db = DistanceUtil.getDistance(origin, getLatLonNotNull(b.location));
        return Double.compare(da, db);
    }

    /**
     * Null or empty counts as complete. Example: text containing 省 and 路 scores 2 and is complete,
     * text with only 路 scores 1 and is not, and 自治区 alone scores 2 because 区 matches inside it as
     * well.
     */
    public static boolean isAddressComplete(String name) {
        if (TextUtils.isEmpty(name)) return true;
        if (name.length() >= 36) return true; // 36 个字符以上默认为地址完整
        String[] words = {"省", "市", "区", "县", "自治区", "街道", "路", "号", "村", "镇", "乡"};
        int completeness = 0;
        for (String w : words) {
            if (name.contains(w)) completeness++;
        }
        return completeness >= 2; // 出现两个以上关键字，认为是完整
    }

    /**
     * An exact name match with the given address wins first; otherwise the nearest POI that has a
     * location is chosen, measured from originLatLng or, when that is null, from the result's own
     * location. Returns null when there is no result or POI list, or when no POI has a location.
     */
    public static PoiInfo findBestReportPoiInfo(ReverseGeoCodeResult re, LatLng originLatLng, String address) {
        List<PoiInfo> items = re != null ? re.getPoiList() : null;
        if (items == null || items.isEmpty()) return null;
        if (!TextUtils.isEmpty(address)) {
            for (PoiInfo i : items) {
                if (i != null && address.equals(i.name)) return i;
            }
        }
        if (originLatLng == null) originLatLng = getLatLonNotNull(re.getLocation());
        float minDistance = Float.MAX_VALUE;
        PoiInfo best = null;
        for (PoiInfo i : items) {
            if (i == null || i.location == null) continue;
            float d = (float) DistanceUtil.getDistance(originLatLng, i.location);
            if (d < minDistance) {
                minDistance = d;
                best = i;
            }
        }
        return best;
    }

    public static void fitFromToOnMap(BaiduMap baiduMap, MapPoint p1, MapPoint p2, int minPadding, int maxWidth, int maxHeight, int arrowSize) {
        if (baiduMap == null || p1 == null || p2 == null) {
            return;
        }
        fitLatLngsOnMap(baiduMap, PoiMapUtils.toLatLng(p1), PoiMapUtils.toLatLng(p2), minPadding, maxWidth, maxHeight, arrowSize);
    }

    /**
     * Frames both points via LatLngBounds with the given padding and size limits and applies it at
     * once with setMapStatus, without animation; any exception is swallowed.
     */
    public static void fitLatLngsOnMap(BaiduMap baiduMap, LatLng fromLatLng, LatLng toLatLng, int minPadding, int maxWidth, int maxHeight, int arrowSize) {
        if (baiduMap == null || fromLatLng == null || toLatLng == null) {
            return;
        }
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(fromLatLng);
            builder.include(toLatLng);
            LatLngBounds bounds = builder.build();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds, minPadding, maxWidth, maxHeight, arrowSize);
            baiduMap.setMapStatus(mapStatusUpdate);
        } catch (Exception e) {
        }
    }

    public static double getDistance(MapPoint a, MapPoint b) {
        return DistanceUtil.getDistance(PoiMapUtils.toLatLng(a), PoiMapUtils.toLatLng(b));
    }

    /**
     * Formatting of the metre value is left to AppUtils.getDistanceText.
     */
    public static String getDistanceTextFor(MapPoint a, MapPoint b) {
        double distance = PoiMapUtils.getDistance(a, b);
        return AppUtils.getDistanceText(distance);
    }

    public static LatLng getLatLonNotNull(LatLng latLng) {
        if (latLng == null) latLng = new LatLng(0, 0);
        return latLng;
    }

    /**
     * Walks levels from 4 upward, keeping the last level whose metres value times dpi still
     * exceeds d, and returns at the first that does not; -1 means level 4 already fails. Example
     * with dpi 9: d = 3000 passes level 15 (4500) but fails 16 (1800), giving 15; d = 500 gives
     * 17, since level 18 needs more than 450.
     */
    public static int getMaxZoomLevelFor(double d, int dpi) { // d 为要设置图幅的范围（米）
        LinkedHashMap<Integer, Integer> zoomLevels = getZoomLevels();
        int zoom = -1;
        Set<Integer> levels = zoomLevels.keySet();
        for (Integer level : levels) {
            int scale = zoomLevels.get(level) * dpi;
            if (d < scale) { // 保持能在屏幕上显示整个范围时放大比例的最大值
                zoom = level;
            } else {
                return zoom;
            }
        }
        return zoom;
    }

    /**
     * Keeps the text before the first comma; the description must be non-null.
     */
    public static String getSemanticBase(String semanticDescription) {
        String desc = semanticDescription.split(",")[0];
        if (desc.endsWith("内")) desc = desc.substring(0, desc.length() - 1); // 去除 `xx大厦内` 里面的 `内`字
        return desc;
    }

    /**
     * A fresh map is built on every call; insertion from level 4 to 21 with shrinking values is
     * the order that the early return in getMaxZoomLevelFor depends on.
     */
    public static LinkedHashMap<Integer, Integer> getZoomLevels() {
        LinkedHashMap<Integer, Integer> zoomLevels = new LinkedHashMap<>();
        zoomLevels.put(4, 1000000);
        zoomLevels.put(5, 500000);
        zoomLevels.put(6, 200000);
        zoomLevels.put(7, 100000);
        zoomLevels.put(8, 50000);
        zoomLevels.put(9, 25000);
        zoomLevels.put(10, 20000);
        zoomLevels.put(11, 10000);
        zoomLevels.put(12, 5000);
        zoomLevels.put(13, 2000);
        zoomLevels.put(14, 1000);
        zoomLevels.put(15, 500);
        zoomLevels.put(16, 200);
        zoomLevels.put(17, 100);
        zoomLevels.put(18, 50);
        zoomLevels.put(19, 20);
        zoomLevels.put(20, 10);
        zoomLevels.put(21, 5);
        return zoomLevels;
    }

    /**
     * The commercial test runs first, so any of those words anywhere rejects a name before
     * residential suffixes are tried. Example: 幸福小区 ends with 小区 and is residential, 小区超市 contains
     * 超市 and is not, and 阳光花园东区3号 matches the 花园…区 pattern.
     */
    public static boolean looksLikeResidentialPoiName(String name) {
        if (TextUtils.isEmpty(name)) return false;
        String trimmed = name.trim();
        if (trimmed.matches(".*(酒店|饭店|餐厅|宾馆|超市|便利店|银行|医院|学校|幼儿园|派出所|驿站|药店|诊所|营业厅|加油站|菜市场|商场|购物中心).*")) {
            return false;
        }
        if (trimmed.matches(".*(小区|社区|家园|新村|公寓|生活区|居住区|家属院|住宅小区|居委会|村委会)$")) {
            return true;
        }
        if (trimmed.contains("花园") && !trimmed.contains("酒店")) {
            return trimmed.endsWith("花园")
                || trimmed.matches(".*花园[东西南北中]?区.*");
        }
        return false;
    }

    /**
     * A place-pick candidate exists only for a non-empty address that isAddressComplete rejects;
     * it sits at the origin and takes its address fields from the reverse-geocode record.
     */
    public static PointData pickBestNamedDataFromReverseGeo(ReverseGeoCodeResult re, LatLng originLatLng, String placePickAddress) {
        PointData recommended = toData(re);
        if (originLatLng == null) originLatLng = getLatLonNotNull(re.getLocation());
        PointData placePickCandidate = null;
        if (!TextUtils.isEmpty(placePickAddress) && !isAddressComplete(placePickAddress)) {
            placePickCandidate = new PointData(placePickAddress.trim(), originLatLng.latitude, originLatLng.longitude);
            mergeAddressFields(placePickCandidate, recommended);
        }
        PointData nearestResidential = null;
        PointData nearestNamed = null;
        float nearestDistance = Float.MAX_VALUE;
        float nearestNamedDistance = Float.MAX_VALUE;
        List<PoiInfo> poiList = re.getPoiList();
        if (poiList != null) {
            // Among named POIs with a location, nearestNamed keeps the closest of all, while
            // nearestResidential keeps the closest whose name does not look residential, with
            // nearestNamedDistance as its distance.
            for (PoiInfo info : poiList) {
                if (info == null || info.location == null) {
                    continue;
                }
                String name = info.name != null ? info.name.trim() : "";
                if (name.isEmpty()) continue;
                float distance = (float) DistanceUtil.getDistance(originLatLng, info.location);
                PointData candidate = toMapPoint(info).getZh();
                candidate = mergeAddressFields(candidate, recommended);
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearestNamed = candidate;
                }
                if (!looksLikeResidentialPoiName(name) && distance < nearestNamedDistance) {
                    nearestNamedDistance = distance;
                    nearestResidential = candidate;
                }
            }
        }
        // Priority: a non-residential place-pick name, then a non-residential POI within 150 m,
        // then any place-pick name, then that POI at any distance, then the nearest named POI, and
        // last the first non-residential entry of toSortedData or the record itself. Example: the
        // incomplete pick 幸福小区 looks residential, so a non-residential POI 120 m away wins, but at
        // 200 m the pick wins.
        PointData result;
        if (placePickCandidate != null && !looksLikeResidentialPoiName(placePickCandidate.getName())) {
            result = placePickCandidate;
        } else if (nearestResidential != null && nearestNamedDistance <= 150f) {
            result = nearestResidential;
        } else if (placePickCandidate != null) {
            result = placePickCandidate;
        } else if (nearestResidential != null) {
            result = nearestResidential;
        } else if (nearestNamed != null) {
            result = nearestNamed;
        } else {
            result = null;
            for (PointData item : toSortedData(re)) {
                if (TextUtils.isEmpty(item.getName())) continue;
                if (!looksLikeResidentialPoiName(item.getName())) {
                    result = mergeAddressFields(item, recommended);
                    break;
                }
            }
            if (result == null) {
                if (TextUtils.isEmpty(recommended.getName())) {
                    // With no semantic name, the record falls back to its short name.
                    recommended.setName(recommended.getShortName());
                }
                result = recommended;
            }
        }
        // A (0,0) position, which getLatLonNotNull produces for a missing location, is replaced by
        // the origin.
        if (result.getLat() == 0 && result.getLon() == 0) {
            result.setLat(originLatLng.latitude);
            result.setLon(originLatLng.longitude);
        }
        return result;
    }

    /**
     * Returns an empty map for null or empty input; otherwise items are keyed the same way as in
     * addBaidupoisToMapWithDistance, around the given centre.
     */
    public static MultiMap<Integer, Baidupoi> sortBaidupoiByDistance(List<Baidupoi> items, double latitude, double longitude) {
        MultiMap<Integer, Baidupoi> poiMap = new MultiMap<>();
        if ( items == null || items.isEmpty()) return poiMap;
        LatLng latlon = new LatLng(latitude, longitude);
        for (Baidupoi poi : items) {
            int d = (int) DistanceUtil.getDistance(latlon, new LatLng(poi.lat, poi.lon));
            poiMap.add(d, poi);
        }
        return poiMap;
    }

    /**
     * The SDK district goes into area, and the city code string is parsed through
     * AppUtils.parseInt.
     */
    public static Address2 toAddress(Address address) {
        Address2 a = new Address2();
        a.province = address.province;
        a.city = address.city;
        a.area = address.district;
        a.cityCode = AppUtils.parseInt(address.cityCode);
        return a;
    }

    public static BNRoutePlanNode toBNRoutePlanNode(MapPoint point) {
        // The node takes its name from point.getZh().
        return new BNRoutePlanNode.Builder().latitude(point.getLat()).longitude(point.getLon()).name(point.getZh().getName()).build();
    }

    public static PointData toData(ReverseGeoCodeResult re) {
        LatLng latLng = getLatLonNotNull(re.getLocation());
        String name = getSemanticBase(re.getSematicDescription());
        PointData data = new PointData(name, latLng.latitude, latLng.longitude);
        ReverseGeoCodeResult.AddressComponent address = re.getAddressDetail();
        if (address != null) {
            data.setProvince(address.province);
            data.setCity(address.city);
            data.setDistrict(address.district);
            data.setTown(address.town);
        }
        data.setCityCode(re.getCityCode());
        data.setAddress(re.getAddress());
        return data;
    }

    public static LatLng toLatLng(MapPoint point) {
        return new LatLng(point.getLat(), point.getLon());
    }

    /**
     * The city code comes from a pcas lookup by the POI's city name when the database is
     * available; if the lookup throws, the point is built with a null city code.
     */
    public static MapPoint toMapPoint(PoiInfo info) {
        LatLng ll = getLatLonNotNull(info.location);
        try {
            Database db = MapApplication.database();
            Pcas city = db != null ? db.pcasDao().findCityByNameZh(info.city) : null;
            return new MapPoint(info.name, ll.latitude, ll.longitude, info.address,
                    info.city, null, info.area, city != null ? String.valueOf(city.cityCode) : null);
        } catch (Exception e) {
            e.printStackTrace();
            return new MapPoint(info.name, ll.latitude, ll.longitude, info.address,
                    info.city, null, info.area,null);
        }
    }

    public static Poi toPoi(MapPoint point) {
        Poi poi = new Poi();
        poi.nameZh = point.getZh().getName();
        poi.nameUg = point.getUg().getName();
        poi.lat = point.getLat();
        poi.lon = point.getLon();
        return poi;
    }

    /**
     * A matching area row supplies areaId and, through its parent, cityId; otherwise the raw area
     * name is kept. The city row is looked up only while cityId is still 0, and the raw city name
     * is kept if none is found. Without a database, or after any exception, raw names are stored,
     * and id is -1 on every path.
     */
    public static ReportablePoi toReportableBaidupoi(PoiInfo info) {
        try {
            LatLng ll = getLatLonNotNull(info.location);
            ReportablePoi poi = new ReportablePoi();
            poi.id = -1;
            poi.name = info.name;
            Database db = MapApplication.database();
            if (db != null) {
                PcasDao dao = db.pcasDao();
                Pcas areaPcas = dao.findAreaByName(info.city, info.area);
                if (areaPcas != null) {
                    poi.areaId = areaPcas.id;
                    poi.cityId = areaPcas.parentId;
                } else {
                    poi.area = info.area;
                }
                if (poi.cityId == 0) {
                    Pcas cityPcas = dao.findCityByNameZh(info.city);
                    if (cityPcas != null) {
                        poi.cityId = cityPcas.id;
                    } else {
                        poi.city = info.city;
                    }
                }
            } else {
                poi.area = info.area;
                poi.city = info.city;
            }
            poi.address = info.address;
            poi.lat = ll.latitude;
            poi.lon = ll.longitude;
            poi.tag = info.tag;
            poi.tel = info.phoneNum;
            return poi;
        } catch (Exception e) {
            e.printStackTrace();
            LatLng ll = getLatLonNotNull(info.location);
            ReportablePoi report = new ReportablePoi();
            report.id = -1;
            report.name = info.name;
            report.area = info.area;
            report.city = info.city;
            report.address = info.address;
            report.lat = ll.latitude;
            report.lon = ll.longitude;
            report.tag = info.tag;
            report.tel = info.phoneNum;
            return report;
        }
    }

    public static PoiRecord toReportablePoi(SuggestionResult.SuggestionInfo info, String keyword, PoiRecord.SearchKind searchKind) {
        LatLng ll = getLatLonNotNull(info.pt);
        // The name comes from the suggestion key, and the last two PoiRecord fields are passed as
        // empty strings.
        return new PoiRecord(searchKind.name(), keyword, info.key, info.city, info.district, info.address, ll.latitude, ll.longitude, info.tag, "", "");
    }

    /**
     * POIs come first, nearest first from the result location and keeping the first of any
     * repeated name; then the semantic-description record if its name is new; then a copy named
     * after the business circle with its address cleared. If nothing was added, the record itself
     * becomes the only entry, so the list is never empty.
     */
    public static List<PointData> toSortedData(ReverseGeoCodeResult re) {
        PointData recommended = toData(re);
        LatLng origin = getLatLonNotNull(re.getLocation());
        List<PointData> sortedData = new ArrayList<>();
        List<PoiInfo> poiList = re.getPoiList();
        if (poiList != null && !poiList.isEmpty()) {
            List<PoiInfo> sorted = new ArrayList<>(poiList);
            Collections.sort(sorted,  (a,  b)->compareByDistance( origin, a, b));
            for (PoiInfo info : sorted) {
                PointData data = toMapPoint(info).getZh();
                mergeAddressFields(data, recommended);
                if (!containsName(sortedData, data.getName())) sortedData.add(data);
            }
        }
        // 周边
        String reName = recommended.getName();
        if (!TextUtils.isEmpty(reName) && !containsName(sortedData, reName)) sortedData.add(recommended);
        // 商圈
        String businessCircle = re.getBusinessCircle();
        if (!TextUtils.isEmpty(businessCircle) && !containsName(sortedData, businessCircle)) {
            // A second toData call gives a separate object, so renaming it leaves recommended
            // unchanged.
            PointData businessCirclePoint = toData(re);
            businessCirclePoint.setName(businessCircle);
            businessCirclePoint.setAddress(null);
            sortedData.add(businessCirclePoint);
        }
        if (sortedData.isEmpty()) { // 为空时保留逆地理结果本身
            sortedData.add(recommended);
        }
        return sortedData;
    }

    /**
     * Keeps at most maxNearItems leading entries; zero or a negative limit yields an empty list.
     */
    public static ArrayList<PointData> toSortedDataList(ReverseGeoCodeResult re, int maxNearItems) {
        List<PointData> sortedData = toSortedData(re);
        ArrayList<PointData> sortedDataList = new ArrayList<>();
        int i = 0;
        for (PointData item : sortedData) {
            if (i++ >= maxNearItems) break;
            sortedDataList.add(item);
        }
        return sortedDataList;
    }

    /**
     * Unlike the suggestion overload, the type name and phone are filled in, with an empty string
     * for a null type.
     */
    public static PoiRecord toReportablePoi(PoiInfo info, String keyword, PoiRecord.SearchKind searchKind) {
        LatLng ll = getLatLonNotNull(info.location);
        return new PoiRecord(searchKind.name(), keyword, info.name, info.city, info.area, info.address, ll.latitude, ll.longitude, info.tag, info.type == null ? "" : info.type.name(), info.phoneNum);
    }

    /**
     * Converts both points and delegates, so neither may be null.
     */
    public static int getMaxZoomLevelFor(MapPoint fromPoint, MapPoint toPoint, int horizontalFactor, int verticalFactor) {
        return getMaxZoomLevelFor(toLatLng(fromPoint), toLatLng(toPoint), horizontalFactor, verticalFactor);
    }

    public static int getMaxZoomLevelFor(LatLng from, LatLng to, int horizontalFactor, int verticalFactor) {
        // 分别按水平和竖直方向的距离取最大缩放级别，取两者中较小的
        LatLng horizontalCorner = new LatLng(to.latitude, from.longitude);
        // horizontalCorner shares to's latitude, so its distance to to is the east-west span;
        // verticalCorner shares to's longitude, giving the north-south span.
        LatLng verticalCorner = new LatLng(from.latitude, to.longitude);
        return Math.min(getMaxZoomLevelFor(DistanceUtil.getDistance(horizontalCorner, to), horizontalFactor),
                getMaxZoomLevelFor(DistanceUtil.getDistance(verticalCorner, to), verticalFactor));
    }
}
// endregion
