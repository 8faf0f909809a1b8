/*
 * Builds a POI report record from plain values. It adds a translated alias of the name and looks
 * up numeric city and area ids in the local Pcas table by name.
 */
package com.jalroza.rawanyol.util.server;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.PcasDao;
import com.jalroza.rawanyol.util.translator.Translator;

public class ReportablePoi {

    public enum Type {
        SUGGESTION, POI, NEARBY
    }

    public String type;

    // Suggest text
    public String keyword;

    // Poi name
    public String name;

    // UG alias of the name
    public String aliasUg;

    // City info
    public int cityId;
    public String city;

    // Area info
    public int areaId;
    public String area;

    // Address
    public String address;

    // Lat lon
    public double lat;
    public double lon;

    // tag
    public String tag;


    // Baidu poi type
    public String poiType;


    // Phone
    public String tel;


    public ReportablePoi(String type, String keyword, String name, String city, String area,
                         String address,
                         double lat, double lon,
                         String tag,
                         String poiType, String tel) {
        this.type = type;
        this.keyword = keyword;

        this.name = name;
        // aliasUg is computed from name here, so changing name later does not update it.
        this.aliasUg = Translator.translatePoi(name);

        // Runs the database lookups inside the constructor; a city or area that is not found
        // leaves its id at 0 while the name is still kept.
        PcasDao pcasDao = MapApplication.database().pcasDao();
        Pcas cityDb = pcasDao.findCityByNameZh(city);
        if (cityDb != null) this.cityId = cityDb.id;
        this.city = city;

        Pcas areaDb = pcasDao.findAreaByName(city, area);
        if (areaDb != null) this.areaId = areaDb.id;
        this.area = area;

        this.address = address;
        this.lat = lat;
        this.lon = lon;

        this.tag = tag;

        this.poiType = poiType;
        this.tel = tel;
    }

}
