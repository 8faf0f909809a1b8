// Stand-in for the Baidu map SDK's MKOLSearchRecord: a city (or a province with its cities) offered offline.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public ArrayList<MKOLSearchRecord> childCities;

    MKOLSearchRecord(int cityID, String cityName) {
        this.cityID = cityID;
        this.cityName = cityName;
    }
}
