/*
 * Represents a map place as a pair of PointData records, zh and ug, in two languages. A pair is
 * built from Baidupoi, Poi, Pcas, Visited, Favorite or Kind rows, or from raw coordinates, and can
 * be turned back into Favorite and Visited rows. Name and coordinate getters on MapPoint read only
 * the zh record. The ug record is made on demand: copied from zh when getUg finds it null, or
 * translated field by field by fillUgFromZh. PointData lazily looks up and caches its city and
 * area Pcas in the application database, and both records travel between components as Parcelable
 * extras.
 */
package app.map2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.map.RouteItem;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Baidupoi;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Favorite;
import com.jalroza.rawanyol.data.Kind;
import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.Poi;
import com.jalroza.rawanyol.data.Visited;

import app.translate.Translator3;

import java.util.Objects;

import app.data.AppUtils;
import app.data.VisitedWithArea;
import app.data.FavoriteWithArea;
import app.search.RegionPoiAdapter;

public class MapPoint {
    /**
     * Intent and Bundle keys are built from these prefixes plus a caller-chosen affix, so several
     * points can share one Intent, for example a start point and an end point.
     */
    public static final String ugKey = MapApplication.EXT_ + "Point.ug";
    public static final String zhKey = MapApplication.EXT_ + "Point.zh";
    /**
     * Primary record: getName, getLat, getLon, update and the midpoint helpers all read or change
     * only this one.
     */
    public PointData zhData;
    /**
     * May be null until getUg, putInto or fillUgFromZh fills it.
     */
    public PointData ugData;

    /**
     * Coordinates are stored as floats, so a restored point is slightly less precise than the
     * saved one. If nothing was saved, both reads default to 0, the sum is not positive, and the
     * fixed bazaar point is returned instead.
     */
    public static MapPoint getLastLocation(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String name = sp.getString("lastLocation.name", null);
        double lat = sp.getFloat("lastLocation.lat", 0);
        double lon = sp.getFloat("lastLocation.lon", 0);
        if (lat + lon > 0) {
            return new MapPoint(name, lat, lon);
        } else {
            return newDaBaza();
        }
    }

    /**
     * Process-wide flag: after the first saveLastLocation call sets it, every later call returns
     * without writing.
     */
    public static boolean lastLocationSaved = false;

    /**
     * Stores only the zh name and coordinates. A lat of 43.786131 is written as the nearest float.
     * commit writes synchronously on the calling thread.
     */
    public static void saveLastLocation(Context context, MapPoint p) {
        if (lastLocationSaved) {
            return;
        } else {
            lastLocationSaved = true;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        PointData zh = p.getZh();
        editor.putString("lastLocation.name", zh.getName());
        editor.putFloat("lastLocation.lat", (float)zh.getLat());
        editor.putFloat("lastLocation.lon", (float)zh.getLon());
        editor.commit();
    }

    public static MapPoint newSantunbei() {
        return new MapPoint("三屯碑", 43.767133, 87.616721);
    }

    public static MapPoint newDaBaza() {
        return new MapPoint("新疆国际大巴扎", 43.786131, 87.624421);
    }

    /**
     * Deep-copies both records through PointData.cloneFrom, which keeps a null ug as null; town,
     * pcasId and cached lookups are not copied.
     */
    public static MapPoint cloneMapPoint(MapPoint mapPoint) {
        return new MapPoint(PointData.cloneFrom(mapPoint.zhData), PointData.cloneFrom(mapPoint.ugData));
    }

    /**
     * Both records share the same coordinates and city code; only the names and the city and area
     * labels differ by language.
     */
    public static MapPoint fromBaidupoi(Baidupoi baidupoi) {
        baidupoi.getArea();
        baidupoi.getCity();
        MapPoint.PointData zh = new MapPoint.PointData(baidupoi.name, baidupoi.lat, baidupoi.lon, null, baidupoi.getCityNameZh(), null, baidupoi.getAreaNameZh(), baidupoi.getCityCode());
        MapPoint.PointData ug = new MapPoint.PointData(baidupoi.nameUg, baidupoi.lat, baidupoi.lon, null, baidupoi.getCityNameUg(), null, baidupoi.getAreaNameUg(), baidupoi.getCityCode());
        return new MapPoint(zh, ug);
    }

    /**
     * A missing city gives null city names and city code 0; a missing area gives a null district.
     * The point keeps the visited name and position either way.
     */
    public static MapPoint fromVisitedWithArea(VisitedWithArea visitedWithArea) {
        Pcas area = visitedWithArea.area;
        Pcas city = visitedWithArea.getCity();
        MapPoint.PointData zh = new MapPoint.PointData(visitedWithArea.visited.nameZh,
                visitedWithArea.visited.lat, visitedWithArea.visited.lon,
                null, city == null ? null : city.nameZh, null,
                area == null ? null : area.nameZh,
                city == null ? 0 : city.cityCode);
        MapPoint.PointData ug = new MapPoint.PointData(visitedWithArea.visited.nameUg,
                visitedWithArea.visited.lat, visitedWithArea.visited.lon,
                null,
                city == null ? null : city.nameUg, null,
                area == null ? null : area.nameUg,
                city == null ? 0 : city.cityCode);
        return new MapPoint(zh, ug);
    }

    /**
     * Same mapping as fromVisitedWithArea, but it reads the favorite row.
     */
    public static MapPoint fromFavoriteWithArea(FavoriteWithArea favoriteWithArea) {
        Pcas area = favoriteWithArea.area;
        Pcas city = favoriteWithArea.getCity();
        MapPoint.PointData zh = new MapPoint.PointData(favoriteWithArea.favorite.nameZh,
                favoriteWithArea.favorite.lat, favoriteWithArea.favorite.lon,
                null, city == null ? null : city.nameZh, null,
                area == null ? null : area.nameZh,
                city == null ? 0 : city.cityCode);
        MapPoint.PointData ug = new MapPoint.PointData(favoriteWithArea.favorite.nameUg,
                favoriteWithArea.favorite.lat, favoriteWithArea.favorite.lon,
                null,
                city == null ? null : city.nameUg, null,
                area == null ? null : area.nameUg,
                city == null ? 0 : city.cityCode);
        return new MapPoint(zh, ug);
    }

    public static MapPoint fromPoi(Poi poi) {
        poi.getArea();
        poi.getCity();
        MapPoint.PointData zh = new MapPoint.PointData(poi.nameZh, poi.lat, poi.lon, null, poi.getCityNameZh(), null, poi.getAreaNameZh(), poi.cityCode);
        MapPoint.PointData ug = new MapPoint.PointData(poi.nameUg, poi.lat, poi.lon, null, poi.getCityNameUg(), null, poi.getAreaNameUg(), poi.cityCode);
        return new MapPoint(zh, ug);
    }

    /**
     * A category has no position, so both records get coordinates 0, 0 and no city or district.
     */
    public static MapPoint fromKind(Kind kind) {
        MapPoint.PointData zh = new MapPoint.PointData(kind.nameZh, 0, 0);
        MapPoint.PointData ug = new MapPoint.PointData(kind.nameUg, 0, 0);
        return new MapPoint(zh, ug);
    }

    /**
     * Sorts the given node and its ancestors into town (level 3 or more), area (level 2) and city
     * (level 1) by their pcas level. The nearest node of each level wins.
     */
    public static MapPoint fromPcas(Pcas pcas) {
        Pcas pcas0 = pcas;
        Pcas town = null, area = null, city = null;
        if (pcas0.pcas >= 3) {
            town = pcas0;
        } else if (pcas0.pcas == 2) {
            area = pcas0;
        } else if (pcas0.pcas == 1) {
            city = pcas0;
        }
        // Climbs at most six parents and stops early at the root or once all three levels are
        // found. For example, a level-3 town whose parent is a level-2 area and grandparent a
        // level-1 city ends after two steps.
        for (int i = 0; i < 6; i++) {
            pcas0 = pcas0.getParent();
            if (pcas0 == null) {
                break;
            }
            switch (pcas0.pcas) {
                case 3: if (town == null) { town = pcas0; }
                    break;
                case 2: if (area == null) { area = pcas0; }
                    break;
                case 1: if (city == null) { city = pcas0; }
                    break;
            }
            if (town != null && area != null && city != null) {
                break;
            }
        }
        // When the walk found an area but no level-1 city, the area's direct parent is used as the
        // city whatever its level.
        if (area != null && city == null) {
            city = area.getParent();
        }
        if (city != null && area == null && city.pcas == 2) {
            area = city;
            city = city.getParent();
        }

        // Name and coordinates always come from the original node, not from the resolved city or
        // area. Town and pcas id are set separately because the constructor has no parameters for
        // them.
        MapPoint.PointData zh = new MapPoint.PointData(pcas.nameZh, pcas.lat, pcas.lon, null, city == null ? null : city.nameZh, null, area == null ? null : area.nameZh, city == null ? 0 : city.cityCode);
        if (town != null) {
            zh.setTown(town.nameZh);
        }
        zh.setPcasId(pcas.id);
        MapPoint.PointData ug = new MapPoint.PointData(pcas.nameUg, pcas.lat, pcas.lon, null, city == null ? null : city.nameUg, null, area == null ? null : area.nameUg, city == null ? 0 : city.cityCode);
        if (town != null) {
            ug.setTown(town.nameUg);
        }
        ug.setPcasId(pcas.id);
        return new MapPoint(zh, ug);
    }

    /**
     * Builds only the zh record; the string city code goes through cityCodeFromStr, so a
     * non-numeric code becomes 0.
     */
    public MapPoint(String name, double lat, double lon, String address, String city, String displayName, String district, String cityCode) {
        zhData = new PointData(name, lat, lon, address, city, displayName, district, cityCodeFromStr(cityCode));
    }

    public MapPoint(String name, double lat, double lon) {
        zhData = new PointData(name, lat, lon);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so "abc"
     * and null both give 0, while "991" gives 991.
     */
    public static int cityCodeFromStr(String cityCode) {
        try {
            return Integer.parseInt(cityCode);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public <T extends Parcelable> MapPoint(MapPoint.PointData zhData, MapPoint.PointData ugData) {
        this.zhData = zhData;
        this.ugData = ugData;
    }

    public PointData getZh() {
        return zhData;
    }

    public void setZh(PointData zhData) {
        this.zhData = zhData;
    }

    /**
     * Never returns null while zhData is set: a missing ug record is first filled with an
     * untranslated copy of zh.
     */
    public PointData getUg() {
        if (ugData == null) {
            seedUgFromZhLite();
        }
        return ugData;
    }

    public PointData getData(boolean ug) {
        return ug ? getUg() : getZh();
    }

    public void setUg(PointData ugData) {
        this.ugData = ugData;
    }

    /**
     * Calling getUg here may create the ug record as a side effect. The area is looked up from the
     * zh city code and district; if none is found, areaId keeps its default value.
     */
    public Favorite toFavorite() {
        Favorite favorite = new Favorite();
        favorite.nameZh = getZh().getName();
        favorite.nameUg = getUg().getName();
        favorite.lat = getLat();
        favorite.lon = getLon();
        Pcas areaZh = getZh().getArea();
        if (areaZh != null) {
            favorite.areaId = areaZh.id;
        }
        return favorite;
    }

    /**
     * Same mapping as toFavorite, but it fills a Visited row.
     */
    public Visited toVisited() {
        Visited visited = new Visited();
        visited.nameZh = getZh().getName();
        visited.nameUg = getUg().getName();
        visited.lat = getLat();
        visited.lon = getLon();
        Pcas areaZh = getZh().getArea();
        if (areaZh != null) {
            visited.areaId = areaZh.id;
        }
        return visited;
    }

    /**
     * Goes through getUg, so a point with no ug record is given one, copied from zh, before it is
     * sent.
     */
    public Intent putInto(Intent intent, String namesAffix) {
        intent.putExtra(ugKey + namesAffix, getUg());
        intent.putExtra(zhKey + namesAffix, getZh());
        return intent;
    }

    public Bundle putInto(Bundle bundle, String namesAffix) {
        bundle.putParcelable(ugKey + namesAffix, getUg());
        bundle.putParcelable(zhKey + namesAffix, getZh());
        return bundle;
    }
    
    /**
     * Returns null when neither record is present under this affix. Any exception while reading is
     * printed and also gives null. If only one record is present, the other stays null, and getUg
     * will later rebuild ug from zh.
     */
    public static MapPoint get(Intent intent, String namesAffix) {
        try {
            MapPoint.PointData zh = intent.getParcelableExtra(zhKey + namesAffix);
            MapPoint.PointData ug = intent.getParcelableExtra(ugKey + namesAffix);
            if (zh == null && ug == null) {
                return null;
            }
            return new MapPoint(zh, ug);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Bundle counterpart of the Intent reader, with the same null and exception handling.
     */
    public static MapPoint get(Bundle bundle, String namesAffix) {
        try {
            MapPoint.PointData zh = bundle.getParcelable(zhKey + namesAffix);
            MapPoint.PointData ug = bundle.getParcelable(ugKey + namesAffix);
            if (zh == null && ug == null) {
                return null;
            }
            return new MapPoint(zh, ug);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Copies zh into ug with no translation. An existing ug object is reused, not replaced. A null
     * zh name becomes the empty string, and an empty province is stored as null. pcasId and cached
     * Pcas lookups are not carried over.
     */
    public void seedUgFromZhLite() {
        if (zhData == null) {
            return;
        }
        if (ugData == null) {
            ugData = new PointData(zhData.getName() != null ? zhData.getName() : "", zhData.getLat(), zhData.getLon());
        } else {
            this.ugData.setName(zhData.getName() != null ? zhData.getName() : "");
            this.ugData.setLat(zhData.getLat());
            this.ugData.setLon(zhData.getLon());
        }
        ugData.address = zhData.address;
        ugData.city = zhData.city;
        ugData.displayName = zhData.displayName;
        ugData.district = zhData.district;
        ugData.town = zhData.town;
        ugData.cityCode = zhData.cityCode;

        if (!TextUtils.isEmpty(zhData.getProvince())) {
            ugData.setProvince(zhData.getProvince());

        } else {
            ugData.setProvince(null);
        }
    }

    public String getName() {
        return zhData.getName();
    }

    public double getLat() {
        return zhData.getLat();
    }

    public double getLon() {
        return zhData.getLon();
    }

    /**
     * Replaces ug with a new record translated through Translator3. District translation is given
     * the zh city and town translation the zh district as context. City code is copied unchanged.
     * Province is translated whenever the zh province or city is non-empty, and is otherwise set
     * to null.
     */
    public void fillUgFromZh() {
        ugData = new PointData(Translator3.translatePoi(zhData.getName()), zhData.getLat(), zhData.getLon());
        ugData.address = Translator3.getInstance().translateAddress(zhData.address);
        ugData.city = Translator3.translateCity(zhData.city);
        ugData.displayName = Translator3.translatePoi(zhData.displayName);
        ugData.district = Translator3.translateArea(zhData.city, zhData.district);
        ugData.town = Translator3.translateTown(zhData.district, zhData.town);
        ugData.cityCode = zhData.cityCode;
        if (!TextUtils.isEmpty(zhData.getProvince()) || !TextUtils.isEmpty(zhData.getCity())) {
            ugData.setProvince(Translator3.translateProvince(zhData.getProvince(), zhData.getCity()));

        } else {
            ugData.setProvince(null);
        }
    }

    /**
     * Each record that exists gets its blank name replaced by a coordinate label.
     */
    public void fixEmptyName() {
        if (zhData != null) {
            zhData.fixEmptyName();
        }
        if (ugData != null) {
            ugData.fixEmptyName();
        }
    }

    /**
     * Changes only the zh record; an existing ug record keeps its old values until it is seeded or
     * translated again.
     */
    public void update(String name, double lat, double lon, String address, String city, String displayName, String district, int cityCode) {
        zhData.update(name, lat, lon, address, city, displayName, district, cityCode);
    }

    /**
     * Plain average of degrees, for example (40, 80) and (42, 84) give (41, 82). The result
     * carries only a zh record named "-".
     */
    public static MapPoint getMidPoint(MapPoint endPoint, MapPoint startPoint){
        double lat = (endPoint.getLat() + startPoint.getLat()) / 2;
        double lon = (endPoint.getLon() + startPoint.getLon()) / 2;
        return new MapPoint("-", lat, lon);
    }

    public MapPoint getMidPointTo(MapPoint startPoint){
        return getMidPoint(this, startPoint);
    }

    @Override
    public String toString() {
        return "MapPoint{" +
                "mZh=" + AppUtils.toString(zhData) +
                ", mUg=" + AppUtils.toString(ugData) + '}';
    }

    /**
     * Two points are equal when either their ug data or their zh data compare equal, so one
     * matching language is enough; hashCode is therefore the same for every point.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MapPoint mapPoint = (MapPoint) o;

        if ((ugData != null && ugData.equals(mapPoint.ugData))
                || (zhData != null && zhData.equals(mapPoint.zhData))) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Constant so that points that are equal through only one language still get the same
        // hash.
        return 0;
    }

    /**
     * One language's view of a place. Only name, coordinates, address, city, displayName,
     * district, city code and province cross a Parcel; town, pcasId and the cached lookups do not.
     */
    public static class PointData implements Parcelable {

        public String name;
        public double lat;
        public double lon;
        public String address;
        public String city;
        public String district;
        public String province;
        public String town;
        public String displayName;
        public int cityCode;

        /**
         * Cached on first lookup through getCityId; 0 means not resolved yet.
         */
        public int cityId;
        public int pcasId;
        /**
         * Lazily filled from the database by getArea and getCityPcas; null means not looked up yet
         * or not found.
         */
        public Pcas areaPcas;
        public Pcas cityPcas;

        /**
         * Cached city, district and town label built by getDistrictWithCity and cleared only by
         * setProvince.
         */
        public String fullDistrict;

        public PointData(String name, double lat, double lon, String address, String city, String displayName, String district, int cityCode) {
            this.name = name;
            this.lat = lat;
            this.lon = lon;
            this.address = address;
            this.city = city;
            this.displayName = displayName;
            this.district = district;
            this.cityCode = cityCode;
        }

        public PointData(String name, double lat, double lon) {
            this.name = name;
            this.lat = lat;
            this.lon = lon;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Empty strings become null
         * again, because the writer turns null into "".
         */
        public PointData(Parcel in) {
            String inStr = in.readString();
            name = TextUtils.isEmpty(inStr) ? null : inStr;
            lat = in.readDouble();
            lon = in.readDouble();
            inStr = in.readString();
            address = TextUtils.isEmpty(inStr) ? null : inStr;
            inStr = in.readString();
            city = TextUtils.isEmpty(inStr) ? null : inStr;
            inStr = in.readString();
            displayName = TextUtils.isEmpty(inStr) ? null : inStr;
            inStr = in.readString();
            district = TextUtils.isEmpty(inStr) ? null : inStr;
            cityCode = in.readInt();
            inStr = in.readString();
            province = TextUtils.isEmpty(inStr) ? null : inStr;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCity() {
            return city;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        /**
         * Falls back to the name when no display name is set, so parcelling a record copies its
         * name into displayName.
         */
        public String getDisplayName() {
            return TextUtils.isEmpty(displayName) ? getName() : displayName;
        }

        /**
         * Measures from toPos to this record's coordinates with the Baidu DistanceUtil and formats
         * the result through AppUtils.getDistanceText.
         */
        public String getDistance(LatLng toPos) {
            return AppUtils.getDistanceText(DistanceUtil.getDistance(toPos, new LatLng(lat, lon)));
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getDistrict() {
            return district;
        }

        /**
         * Clears fullDistrict even though the province is not part of it; getDistrictWithCity adds
         * the province at return time.
         */
        public void setProvince(String province) {
            this.province = province;
            fullDistrict = null;
        }

        /**
         * When the user's current location is known and its city matches this city in neither
         * language, the label starts with the city and a space. Otherwise the city is used only
         * when the district is empty or a single character. The trimmed district is appended next,
         * and then the town on a new line when one is set. For example, city A, district BC and a
         * location in another city give "A BC".
         */
        public String getDistrictWithCity() {
            if (fullDistrict == null) {
                MapApplication app = MapApplication.getStatic();
                MapPoint myLocation = app.getMyLocation();
                if (myLocation != null && !TextUtils.equals(myLocation.getZh().city, city) && !TextUtils.equals(myLocation.getUg().city, city)) {
                    fullDistrict = RegionPoiAdapter.trimQuery(city) + " ";
                } else {
                    fullDistrict = TextUtils.isEmpty(district) || district.length() < 2 ? RegionPoiAdapter.trimQuery(city) : "";
                }
                fullDistrict += RegionPoiAdapter.trimQuery(district);
                if (!TextUtils.isEmpty(town)) {
                    fullDistrict += "\n" + town;
                }
            }
            return TextUtils.isEmpty(province) ? fullDistrict : (RegionPoiAdapter.trimQuery(province) + "\n" + fullDistrict);
        }

        public String getProvince() {
            return province;
        }

        public void setTown(String town) {
            this.town = town;
        }

        /**
         * Prefers the smallest known unit: town, then district, then "-".
         */
        public String getShortName() {
            if (!TextUtils.isEmpty(town)) {
                return town;
            }
            if (!TextUtils.isEmpty(district)) {
                return district;
            }
            return "-";
        }

        public void setCityCode(int cityCode) {
            this.cityCode = cityCode;
        }


        /**
         * Resolves the id through the city lookup the first time; it stays 0 when no city row is
         * found.
         */
        public int getCityId() {
            if (cityId == 0 && getCityPcas() != null) {
                cityId = cityPcas.id;
            }
            return cityId;
        }

        /**
         * Looks up the city by this record's city text through findCityByNameZh, whichever
         * language the record holds. A failed lookup is printed and leaves the cache null, so the
         * next call tries again.
         */
        public Pcas getCityPcas() {
            if (cityPcas == null) {
                try {
                    Database database = MapApplication.database();
                    if (database != null) {
                        cityPcas = database.pcasDao().findCityByNameZh(city);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return cityPcas;
        }

        /**
         * Calls getCityCode first, which may trigger the city lookup, and then searches by city
         * code and district. Errors are handled as in getCityPcas.
         */
        public Pcas getArea() {
            if (areaPcas == null) {
                try {
                    Database database = MapApplication.database();
                    if (database != null) {
                        areaPcas = database.pcasDao().findArea(getCityCode(), district);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return areaPcas;
        }


        /**
         * A stored 0 means unknown, so the code is filled from the resolved city row when one
         * exists.
         */
        public int getCityCode() {
            if (cityCode == 0 && getCityPcas() != null) {
                cityCode = cityPcas.cityCode;
            }
            return cityCode;
        }

        public void setPcasId(int pcasId) {
            this.pcasId = pcasId;
        }

        public int getPcasId() {
            return pcasId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Records match only when their coordinates are within 50 of each other by
         * Poi.isCloserThan and their names are equal, both null counting as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PointData data = (PointData) o;

            if (Poi.isCloserThan(data.lat, data.lon, lat, lon, 50)) {

                return Objects.equals(name, data.name);
            }
            return false;
        }

        /**
         * Uses only the name, which is safe because equal records must have equal names.
         */
        @Override
        public int hashCode() {
            return name != null ? name.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "mName='" + name + '\'' +
                    ", mLat=" + lat +
                    ", mLon=" + lon +
                    ", mAddress='" + address + '\'' +
                    ", mCity='" + city + '\'' +
                    ", mDistrict='" + district + '\'' +
                    ", mProvince='" + province + '\'' +
                    ", mTown='" + town + '\'' +
                    ", mDisplayName='" + displayName + '\'' +
                    ", mCityCode=" + cityCode +
                    ", mFullDistrict='" + fullDistrict + '\'' +
                    '}';
        }

        public String getName() {
            return name;
        }

        public void update(String name, double lat, double lon) {
            this.name = name;
            this.lat = lat;
            this.lon = lon;
        }

        public void update(String name, double lat, double lon, String address, String city, String displayName, String district, int cityCode) {
            this.name = name;
            this.lat = lat;
            this.lon = lon;
            this.address = address;
            this.city = city;
            this.displayName = displayName;
            this.district = district;
            this.cityCode = cityCode;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        /**
         * Copies the constructor fields and province; town, pcasId, cityId and cached lookups
         * start fresh in the copy.
         */
        public static PointData cloneFrom(PointData data) {
            if (data == null) {
                return null;
            }
            PointData result = new PointData(data.name, data.lat, data.lon, data.address, data.city, data.displayName, data.district, data.cityCode);
            result.province = data.province;
            return result;
        }

        public static final Creator<PointData> CREATOR = new Creator<PointData>() {
            @Override
            public PointData createFromParcel(Parcel source) {
                return new PointData(source);
            }

            @Override
            public PointData[] newArray(int size) {
                return new PointData[size];
            }
        };

        /**
         * Null strings are written as "" so the reader can restore them as null. getDisplayName
         * and getCityCode are used, so the written display name may be the name and the city code
         * may come from a database lookup.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(getName() != null ? getName() : "");
            dest.writeDouble(getLat());
            dest.writeDouble(getLon());
            dest.writeString(getAddress() != null ? getAddress() : "");
            dest.writeString(getCity() != null ? getCity() : "");
            dest.writeString(getDisplayName() != null ? getDisplayName() : "");
            dest.writeString(getDistrict() != null ? getDistrict() : "");
            dest.writeInt(getCityCode());
            dest.writeString(getProvince() != null ? getProvince() : "");
        }

        /**
         * A null or whitespace-only name is replaced by a label built from the record's
         * coordinates by RouteItem.getLatLonStr, which is given the same place as both of its
         * arguments.
         */
        public void fixEmptyName() {
            if (name == null || android.text.TextUtils.isEmpty(name.trim())) {
                RouteItem.Place place = new RouteItem.Place();
                place.lat = lat;
                place.lon = lon;
                name = RouteItem.getLatLonStr(place, place);
            }
        }
    }
}
