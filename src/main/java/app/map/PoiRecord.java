/*
 * Builds a search-result POI record, enriching the raw fields with a translated alias and with
 * city and area ids looked up in the local PCAS database. SearchKind names three search kinds.
 */
package app.map;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Pcas;

import app.data.PcasDao;

import app.translate.Translator3;

public class PoiRecord {

    public enum SearchKind {
        SUGGESTION, POI, NEARBY;

        /**
         * Returns a fresh array on each call, in declaration order.
         */
        public static SearchKind[] all() {
            return new SearchKind[]{SUGGESTION, POI, NEARBY};
        }
    }

    public String type, keyword;

    public String name, aliasUg;

    public String city, area;

    public String address;

    public double lat, lon;

    public String tag, poiType;
    public String tel;

    public int cityId, areaId;

    public PoiRecord(String type, String keyword, String name, String city, String area,
                     String address, double lat, double lon, String tag, String poiType,
                     String tel) {
        this.type = type;
        this.keyword = keyword;
        this.name = name;
        this.aliasUg = Translator3.translatePoi(name);
        PcasDao pcasDao = MapApplication.database().pcasDao();
        // Ids stay 0 when the city, or the area within that city, is not found; the names are kept
        // either way.
        Pcas cityObject = pcasDao.findCityByNameZh(city);
        if (cityObject != null) this.cityId = cityObject.id;
        this.city = city;
        Pcas areaObject = pcasDao.findAreaByName(city, area);
        if (areaObject != null) this.areaId = areaObject.id;
        this.area = area;
        this.address = address;
        this.lat = lat;
        this.lon = lon;
        this.tag = tag;
        this.poiType = poiType;
        this.tel = tel;

    }
}
