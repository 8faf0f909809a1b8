/*
 * Holds one map location as two parallel Data records, zh and ug, with the same coordinates but
 * separately stored names and admin-area text. The ug record can be built lazily by running the zh
 * values through Translator. Static factories build both records from Poi, Baidupoi, Kind, Pcas,
 * Favorite and Visited rows, resolving city and area through Pcas parents or database lookups.
 * MapPoint.Data is Parcelable, so putInto and get move a point through an Intent or Bundle under
 * keys suffixed with a caller-chosen ext. Whole-point reads such as getLat, getLon and getName
 * always come from zh.
 */
package com.jalroza.rawanyol.map;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Baidupoi;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Favorite;
import app.data.FavoriteWithArea;
import com.jalroza.rawanyol.data.Kind;
import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.Poi;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.data.Visited;
import com.jalroza.rawanyol.data.VisitedWithArea;
import com.jalroza.rawanyol.ui.suggest.SuggestAdapter;
import com.jalroza.rawanyol.util.server.Share;
import com.jalroza.rawanyol.util.translator.Translator;

import java.util.Objects;

public class MapPoint {
    private static final String TAG = "MapPoint";
    /**
     * Both keys get the caller's ext appended, so one Intent can carry several points, each under
     * its own suffix.
     */
    private static final String EXT_UG = MapApplication.EXT_ + "Point.ug";
    private static final String EXT_ZH = MapApplication.EXT_ + "Point.zh";

    private static final String LAST_LOCATION_NAME = "lastLocation.name";
    private static final String LAST_LOCATION_LAT = "lastLocation.lat";
    private static final String LAST_LOCATION_LON = "lastLocation.lon";

    private Data mZh;
    private Data mUg;

    /**
     * Process-wide flag: once set, saveLastLocation writes nothing more until the process
     * restarts.
     */
    private static boolean sIsSaved = false;

    public static MapPoint fromPoi(Poi p) {
        p.getArea();
        p.getCity();

        Data zh = new Data(p.nameZh, p.lat, p.lon, null, p.getCityNameZh(), null, p.getAreaNameZh(), p.cityCode);
        Data ug = new Data(p.nameUg, p.lat, p.lon, null, p.getCityNameUg(), null, p.getAreaNameUg(), p.cityCode);

        return new MapPoint(zh, ug);
    }

    public static MapPoint fromBaidupoi(Baidupoi p) {
        p.getArea();
        p.getCity();
        Data zh = new Data(p.name, p.lat, p.lon, null, p.getCityNameZh(), null, p.getAreaNameZh(), p.getCityCode());
        Data ug = new Data(p.nameUg, p.lat, p.lon, null, p.getCityNameUg(), null, p.getAreaNameUg(), p.getCityCode());
        return new MapPoint(zh, ug);
    }

    public static MapPoint fromKind(Kind k) {
        Data zh = new Data(k.nameZh, 0, 0);
        Data ug = new Data(k.nameUg, 0, 0);

        return new MapPoint(zh, ug);
    }

    public static MapPoint fromPcas(Pcas p) {
        Pcas area = null, city = null, town = null;
        // Pcas level is read as 3 or more for town, 2 for area and 1 for city; the starting node
        // fills its own slot first.
        if (p.pcas >= 3) {
            town = p;
        } else if (p.pcas == 2) {
            area = p;
        } else if (p.pcas == 1) {
            city = p;
        }

        int c = 0;
        // Walks up at most six parents, filling each still-empty slot. Example: a level 3 node
        // whose parent is level 2 and grandparent level 1 fills all three slots, and the walk
        // stops at the second step.
        for (Pcas a = p; a != null && c < 6; c++) {
            a = a.getParent();
            if (a == null) {
                break;
            }

            if (a.pcas == 3 && town == null) {
                town = a;
            } else if (a.pcas == 2 && area == null) {
                area = a;
            } else if (a.pcas == 1 && city == null) {
                city = a;
            }

            if (town != null && area != null && city != null) {
                break;
            }
        }

        // An area with no city found yet takes its direct parent as the city, whatever that
        // parent's level is.
        if (area != null && city == null) {
            city = area.getParent();
        }

        // A city node at level 2 with no area is moved down into the area slot, and its parent
        // becomes the city.
        if (city != null && area == null) { // 直辖市
            if (city.pcas == 2) {
                area = city;
                city = city.getParent();
            }
        }

        // City name and city code come from the same resolved city node; a missing city gives null
        // and 0.
        Data zh = new Data(p.nameZh, p.lat, p.lon, null, city == null ? null : city.nameZh, null, area==null?null:area.nameZh, city == null ? 0 : city.cityCode);
        if (town != null) {
            zh.setTown(town.nameZh);
        }

        Data ug = new Data(p.nameUg, p.lat, p.lon, null, city == null ? null : city.nameUg, null, area==null?null:area.nameUg, city == null ? 0 : city.cityCode);
        if (town != null) {
            ug.setTown(town.nameUg);
        }

        return new MapPoint(zh, ug);
    }

    public static MapPoint newDaBaza() {    // 新疆国际大巴扎
        return new MapPoint("新疆国际大巴扎", 43.786131, 87.624421);
    }

    public static MapPoint newSantunbei() {    // 三屯碑
        return new MapPoint("三屯碑", 43.767133, 87.616721);
    }

    /**
     * Coordinates are stored as floats, so precision is lost on save. Nothing saved reads as 0 +
     * 0, which fails the test below and returns newDaBaza.
     */
    public static MapPoint getLastLocation(Context ctx) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

        String name = sp.getString(LAST_LOCATION_NAME, null);
        double lat = sp.getFloat(LAST_LOCATION_LAT, 0);
        double lon = sp.getFloat(LAST_LOCATION_LON, 0);
        if (lat + lon > 0) {
            return new MapPoint(name, lat, lon);
        } else {
            return newDaBaza();
        }
    }

    /**
     * Only the first call per process writes. Later calls return at once even with a different
     * point, and only the zh record is saved.
     */
    public static void saveLastLocation(Context ctx, MapPoint mp) {
        if (sIsSaved) {
            return;
        }

        sIsSaved = true;
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        MapPoint.Data zh = mp.getZh();
        e.putString(LAST_LOCATION_NAME, zh.getName());
        e.putFloat(LAST_LOCATION_LAT, (float) zh.getLat());
        e.putFloat(LAST_LOCATION_LON, (float) zh.getLon());
        // commit() writes synchronously on the calling thread.
        e.commit();
    }

    /**
     * Only zh is set here; ug stays null until getUg builds it by translation.
     */
    public MapPoint(String name, double lat, double lon) {
        mZh = new Data(name, lat, lon);
    }

    public MapPoint(String name, double lat, double lon, String address, String city, String displayName, String district, String cityCode) {
        mZh = new Data(name, lat, lon, address, city, displayName, district, cityCodeFromStr(cityCode));
    }

    public <T extends Parcelable> MapPoint(Data zh, Data ug) {
        mZh = zh;
        mUg = ug;
    }

    /**
     * Returns null when neither key is present or the read throws. One side may still be null; a
     * null ug is rebuilt from zh on the first getUg call.
     */
    public static MapPoint get(Intent i, String ext) {
        try {
            Data zh = i.getParcelableExtra(EXT_ZH + ext);
            Data ug = i.getParcelableExtra(EXT_UG + ext);
            if (zh != null || ug != null) {
                return new MapPoint(zh, ug);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static MapPoint get(Bundle b, String ext) {
        try {
            Data zh = b.getParcelable(EXT_ZH + ext);
            Data ug = b.getParcelable(EXT_UG + ext);
            if (zh != null || ug != null) {
                return new MapPoint(zh, ug);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * getUg here may first build ug by translating zh, so the Intent always receives a ug record.
     */
    public Intent putInto(Intent i, String ext) {
        i.putExtra(EXT_UG + ext, getUg());
        i.putExtra(EXT_ZH + ext, getZh());

        return i;
    }

    public Bundle putInto(Bundle b, String ext) {
        b.putParcelable(EXT_UG + ext, getUg());
        b.putParcelable(EXT_ZH + ext, getZh());

        return b;
    }

    public Data getUg() {
        // Lazy build: a point made from zh alone gets its ug counterpart on first access.
        if (mUg == null) {
            fillUgFromZh();
        }
        return mUg;
    }

    /**
     * Overwrites any existing ug. The area and town translations take the parent name too, city
     * for district and district for town. The city code is copied unchanged.
     */
    public void fillUgFromZh() {
        mUg = new Data(Translator.translatePoi(mZh.getName()), mZh.getLat(), mZh.getLon());

        mUg.mAddress = Translator.getInstance().translateAddress(mZh.mAddress);
        mUg.mCity = Translator.translateCity(mZh.mCity);
        mUg.mDisplayName = Translator.translatePoi(mZh.mDisplayName);
        mUg.mDistrict = Translator.translateArea(mZh.mCity, mZh.mDistrict);
        mUg.mTown = Translator.translateTown(mZh.mDistrict, mZh.mTown);
        mUg.mCityCode = mZh.mCityCode;
    }

    public Data getZh() {
        return mZh;
    }

    public void setUg(Data ug) {
        mUg = ug;
    }

    public void setZh(Data zh) {
        mZh = zh;
    }

    public MapPoint getMidPointTo(MapPoint pt) {
        return MapPoint.getMidPoint(MapPoint.this, pt);
    }

    /**
     * Plain arithmetic mean of the coordinates, for example (43.0, 87.0) and (44.0, 88.0) give
     * (43.5, 87.5). The result is named "-" and has only zh data.
     */
    public static MapPoint getMidPoint(MapPoint p1, MapPoint p2) {
        double lat = (p1.getLat() + p2.getLat()) / 2;
        double lon = (p1.getLon() + p2.getLon()) / 2;

        return new MapPoint("-", lat, lon);
    }

    public double getLat() {
        return mZh.getLat();
    }

    public double getLon() {
        return mZh.getLon();
    }

    public String getName() {
        return mZh.getName();
    }

    /**
     * zh is changed first, so if ug is still null getUg builds it from the new zh values and then
     * sets the translated name.
     */
    public void update(String name, double lat, double lon) {
        mZh.update(name, lat, lon);
        getUg().setName(Translator.translatePoi(name));
    }

    /**
     * Only zh is changed; an existing ug keeps its earlier values.
     */
    public void update(String name, double lat, double lon, String address, String city, String displayName, String district, int cityCode) {
        mZh.update(name, lat, lon, address, city, displayName, district, cityCode);
    }

    /**
     * Any unparsable input gives 0, for example "abc" or null, since Integer.parseInt throws
     * NumberFormatException for both. "830" gives 830.
     */
    public static int cityCodeFromStr(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
        }

        return 0;
    }


    /**
     * Name, coordinates and address parts for one side of a MapPoint. It also lazily caches Pcas
     * lookups and the formatted district text.
     */
    public static class Data implements Parcelable {
        private String mName;
        private double mLat;
        private double mLon;
        private String mAddress;
        private String mCity;
        private String mDistrict;
        private String mTown;
        private String mDisplayName;
        private int mCityCode;

        /**
         * Cache for getDistrictWithCity, built on first call; the setters do not clear it.
         */
        private String mFullDistrict;

        private Pcas mAreaPcas;
        private Pcas mCityPcas;
        private int mCityId;

        public Data(String name, double lat, double lon) {
            mName = name;
            mLat = lat;
            mLon = lon;
        }

        public Data(String name, double lat, double lon, String address, String city, String displayName, String district, int cityCode) {
            mName = name;
            mLat = lat;
            mLon = lon;

            mAddress = address;
            mCity = city;
            mDisplayName = displayName;
            mDistrict = district;
            mCityCode = cityCode;
        }

        /**
         * Copies only the eight constructor fields, so town and the cached Pcas, city id and
         * district text start empty in the copy.
         */
        public static Data cloneFrom(Data src) {
            if (src == null) {
                return null;
            }

            return new Data(src.mName, src.mLat, src.mLon, src.mAddress, src.mCity, src.mDisplayName, src.mDistrict, src.mCityCode);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Data data = (Data) o;
            // Two records match when Poi.isCloserThan accepts their coordinates against the
            // threshold 50 and their names are equal, both null included.
            return Poi.isCloserThan(data.mLat, data.mLon, mLat, mLon, 50)
                && Objects.equals(mName, data.mName);
        }

        @Override
        public int hashCode() {
            // Coordinates are left out because equals() accepts nearby, not identical, points.
            return mName != null ? mName.hashCode() : 0;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public double getLat() {
            return mLat;
        }

        public void setLat(double lat) {
            mLat = lat;
        }

        public double getLon() {
            return mLon;
        }

        public void setLon(double lon) {
            mLon = lon;
        }

        public String getAddress() {
            return mAddress;
        }

        public void setAddress(String address) {
            mAddress = address;
        }

        public String getCity() {
            return mCity;
        }

        public void setCity(String city) {
            mCity = city;
        }

        public String getDisplayName() {
            // An empty display name falls back to the name, so callers always get some label when
            // a name exists.
            return TextUtils.isEmpty(mDisplayName) ? getName() : mDisplayName;
        }

        public void setDisplayName(String displayName) {
            mDisplayName = displayName;
        }

        public String getDistrict() {
            return mDistrict;
        }

        public void setDistrict(String district) {
            mDistrict = district;
        }

        public void setTown(String town) {
            mTown = town;
        }

        public int getCityCode() {
            // A zero code is filled from the city Pcas found by mCity and then kept, so the
            // database is queried at most once once a match is found.
            if (mCityCode == 0 && getCityPcas() != null) {
                mCityCode = mCityPcas.cityCode;
            }
            return mCityCode;
        }

        public Pcas getCityPcas() {
            // A null lookup result is not cached, so each call retries the query until a city
            // matches. Database errors are printed and give null.
            if (mCityPcas == null) {
                try {
                    Database db = MapApplication.database();
                    if (db != null) {
                        mCityPcas = db.pcasDao().findCityByNameZh(mCity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return mCityPcas;
        }

        public int getCityId() {
            if (mCityId == 0 && getCityPcas() != null) {
                mCityId = mCityPcas.id;
            }

            return mCityId;
        }

        public void setCityCode(int code) {
            mCityCode = code;
        }

        /**
         * Reads fields in the exact order writeToParcel writes them and turns empty strings back
         * into null. Town is not carried across the parcel.
         */
        protected Data(Parcel in) {
            String value = in.readString();
            mName = TextUtils.isEmpty(value) ? null : value;
            mLat = in.readDouble();
            mLon = in.readDouble();
            value = in.readString();
            mAddress = TextUtils.isEmpty(value) ? null : value;
            value = in.readString();
            mCity = TextUtils.isEmpty(value) ? null : value;
            value = in.readString();
            mDisplayName = TextUtils.isEmpty(value) ? null : value;
            value = in.readString();
            mDistrict = TextUtils.isEmpty(value) ? null : value;
            mCityCode = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Nulls are written as "" because the reading constructor maps empty back to null.
            // Display name is written through its getter, so an empty one arrives as the name.
            dest.writeString(getName() == null ? "" : getName());
            dest.writeDouble(getLat());
            dest.writeDouble(getLon());
            dest.writeString(getAddress() == null ? "" : getAddress());
            dest.writeString(getCity() == null ? "" : getCity());
            dest.writeString(getDisplayName() == null ? "" : getDisplayName());
            dest.writeString(getDistrict() == null ? "" : getDistrict());
            // getCityCode may query the database here when the code is still 0.
            dest.writeInt(getCityCode());
        }

        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public void update(String name, double lat, double lon) {
            mName = name;
            mLat = lat;
            mLon = lon;
        }

        public void update(String name, double lat, double lon, String address, String city, String displayName, String district, int cityCode) {
            mName = name;
            mLat = lat;
            mLon = lon;

            mAddress = address;
            mCity = city;
            mDisplayName = displayName;
            mDistrict = district;
            mCityCode = cityCode;
        }

        /**
         * The area is looked up by the resolved city code plus the district name. As with the
         * city, a null result is retried on the next call.
         */
        public Pcas getArea() {
            if (mAreaPcas == null) {
                try {
                    Database db = MapApplication.database();
                    if (db != null) {
                        mAreaPcas = db.pcasDao().findArea(getCityCode(), mDistrict);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return mAreaPcas;
        }

        public String getDistrictWithCity() {
            if (mFullDistrict == null) {
                // Compares against the app's current location: matching either its zh or ug city
                // counts as the same city. With no known location the point is treated as
                // same-city.
                app.map2.MapPoint myLocation = MapApplication.getStatic().getMyLocation();
                boolean isSameCity = true;
                if (myLocation != null) {
                    isSameCity = TextUtils.equals(myLocation.getZh().getCity(), mCity)
                            || TextUtils.equals(myLocation.getUg().getCity(), mCity);
                }

                // Same city with district "AB" gives just the trimmed district. District "X" or an
                // empty district gets the city prepended with no space. Another city gives "city
                // district". A non-empty town goes on a new line.
                if (isSameCity) {
                    mFullDistrict = "";
                    // Show the city when the district alone is too short to be meaningful
                    if (TextUtils.isEmpty(mDistrict) || mDistrict.length() < 2) {
                        mFullDistrict += SuggestAdapter.trimQuery(mCity);
                    }
                } else {
                    mFullDistrict = SuggestAdapter.trimQuery(mCity) + " ";
                }
                mFullDistrict += SuggestAdapter.trimQuery(mDistrict);
                if (!TextUtils.isEmpty(mTown)) {
                    mFullDistrict += ("\n" + mTown);
                }
            }
            return mFullDistrict;
        }

        /**
         * Builds a LatLng from this record and passes its DistanceUtil distance to ll to
         * Util.getDistanceText for display.
         */
        public String getDistance(LatLng ll) {
            LatLng center = new LatLng(mLat, mLon);
            return Util.getDistanceText(DistanceUtil.getDistance(ll, center));
        }

        @Override
        public String toString() {
            return "Data{" +
                    "mName='" + mName + '\'' +
                    ", mLat=" + mLat +
                    ", mLon=" + mLon +
                    ", mAddress='" + mAddress + '\'' +
                    ", mCity='" + mCity + '\'' +
                    ", mDistrict='" + mDistrict + '\'' +
                    ", mTown='" + mTown + '\'' +
                    ", mDisplayName='" + mDisplayName + '\'' +
                    ", mCityCode=" + mCityCode +
                    ", mFullDistrict='" + mFullDistrict + '\'' +
                    '}';
        }

        /**
         * A null or all-blank name is replaced by the text Share.getLatLonStr builds from this
         * record's coordinates, so the point always has a label.
         */
        public void fixEmptyName() {
            if (mName == null || TextUtils.isEmpty(mName.trim())) {
                Share.Data data = new Share.Data();
                data.lat = mLat;
                data.lon = mLon;
                mName = Share.getLatLonStr(data, data);
            }
        }

        /**
         * Picks the narrowest known part: town, else district, else "-".
         */
        public String getShortName() {
            if (!TextUtils.isEmpty(mTown)) {
                return mTown;
            }
            if (!TextUtils.isEmpty(mDistrict)) {
                return mDistrict;
            }
            return "-";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MapPoint mapPoint = (MapPoint) o;

        // Points are equal when either their ug records or their zh records match, so two points
        // with the same zh but different ug still compare equal.
        return (mUg != null && mUg.equals(mapPoint.mUg))
            || (mZh != null && mZh.equals(mapPoint.mZh));
    }

    @Override
    public int hashCode() {
        // equals() may match through either language side, so no side's data can feed the hash.
        return 0;
    }

    /**
     * areaId is set only when the zh area lookup succeeds. getUg may translate zh first so nameUg
     * is filled.
     */
    public Favorite toFavorite() {
        Favorite r = new Favorite();
        r.nameZh = getZh().getName();
        r.nameUg = getUg().getName();
        r.lat = getLat();
        r.lon = getLon();

        Pcas area = getZh().getArea();
        if (area != null) {
            r.areaId = area.id;
        }

        return r;
    }

    public Visited toVisited() {
        Visited r = new Visited();
        r.nameZh = getZh().getName();
        r.nameUg = getUg().getName();
        r.lat = getLat();
        r.lon = getLon();

        Pcas area = getZh().getArea();
        if (area != null) {
            r.areaId = area.id;
        }

        return r;
    }

    /**
     * The area row comes from the stored areaId and the city is its parent. Any failure falls back
     * to names and coordinates with no city, area or city code.
     */
    public static MapPoint fromFavorite(Favorite f) {
        Data zh, ug;

        try {
            Database db = MapApplication.database();

            Pcas area = null;
            Pcas city = null;

            if (db != null) {
                area = db.pcasDao().findById(f.areaId);
                if (area != null) {
                    city = area.getParent();
                }
            }

            zh = new MapPoint.Data(f.nameZh, f.lat, f.lon, null, city == null ? null : city.nameZh, null, area == null ? null : area.nameZh, city == null ? 0 : city.cityCode);
            ug = new MapPoint.Data(f.nameUg, f.lat, f.lon, null, city == null ? null : city.nameUg, null, area == null ? null : area.nameUg, city == null ? 0 : city.cityCode);
        } catch (Exception e) {
            e.printStackTrace();

            zh = new MapPoint.Data(f.nameZh, f.lat, f.lon, null, null, null, null, 0);
            ug = new MapPoint.Data(f.nameUg, f.lat, f.lon, null, null, null, null, 0);
        }

        return new MapPoint(zh, ug);
    }

    /**
     * Both the area and city come prebuilt from the joined row, so no database call is made here.
     */
    public static MapPoint fromFavoriteWithArea(FavoriteWithArea in) {
        Pcas area = in.area;
        Pcas city = in.getCity();

        Data zh = new MapPoint.Data(in.favorite.nameZh, in.favorite.lat, in.favorite.lon, null, city == null ? null : city.nameZh, null, area == null ? null : area.nameZh, city == null ? 0 : city.cityCode);
        Data ug = new MapPoint.Data(in.favorite.nameUg, in.favorite.lat, in.favorite.lon, null, city == null ? null : city.nameUg, null, area == null ? null : area.nameUg, city == null ? 0 : city.cityCode);

        return new MapPoint(zh, ug);
    }

    public static MapPoint fromVisitedWithArea(VisitedWithArea in) {
        Pcas area = in.area;
        Pcas city = in.getCity();

        Data zh = new MapPoint.Data(in.visited.nameZh, in.visited.lat, in.visited.lon, null, city == null ? null : city.nameZh, null, area == null ? null : area.nameZh, city == null ? 0 : city.cityCode);
        Data ug = new MapPoint.Data(in.visited.nameUg, in.visited.lat, in.visited.lon, null, city == null ? null : city.nameUg, null, area == null ? null : area.nameUg, city == null ? 0 : city.cityCode);

        return new MapPoint(zh, ug);
    }

    /**
     * A null ug stays null in the copy, and cloneFrom drops town and cached lookups on each side.
     */
    public static MapPoint cloneMapPoint(MapPoint mp) {
        return new MapPoint(Data.cloneFrom(mp.mZh), Data.cloneFrom(mp.mUg));
    }

    /**
     * Asking for ug may build it by translating zh.
     */
    public Data getData(boolean isUg) {
        return isUg ? getUg() : getZh();
    }

    @Override
    public String toString() {
        return "MapPoint{" +
                "mZh=" + Util.toString(mZh) +
                ", mUg=" + Util.toString(mUg) +
                '}';
    }

    /**
     * Each existing side is fixed on its own; a null ug is not built here.
     */
    public void fixEmptyName() {
        if (mZh != null) {
            mZh.fixEmptyName();
        }

        if (mUg != null) {
            mUg.fixEmptyName();
        }
    }
}
