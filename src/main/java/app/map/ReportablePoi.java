/*
 * Flattened copy of a Baidupoi's fields for reporting, with a readable toString.
 */
package app.map;

import com.jalroza.rawanyol.data.Baidupoi;

public class ReportablePoi {
    public int id;
    public String name;
    public String nameUg;
    public String aliasUg;
    public double lat, lon;
    public String city, area, address, tag, tel;
    public int cityId, areaId;

    public ReportablePoi() {
    }

    @Override
    public String toString() {
        return "ReportableBaiduPoi{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", nameUg='" + nameUg + '\'' +
                ", aliasUg='" + aliasUg + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", address='" + address + '\'' +
                ", tag='" + tag + '\'' +
                ", tel='" + tel + '\'' +
                ", cityId=" + cityId +
                ", areaId=" + areaId +
                ", lat=" + lat +
                ", lon=" + lon +
                '}';
    }

    public ReportablePoi(Baidupoi poi) {
        this.id = poi.id;
        this.name = poi.name;
        this.nameUg = poi.nameUg;
        this.areaId = poi.areaId;
        this.cityId = poi.cityId;
        // The area name is stored only when there is no area id, so the record identifies its area
        // one way or the other.
        if (areaId == 0) this.area = poi.getAreaNameZh();
        // The else binds to the inner if: with no city id, an area id supplies the city through
        // the area's parent, and with neither id the Chinese city name is stored instead.
        if (cityId == 0) if (areaId > 0) this.cityId = poi.getArea().parentId;
        else this.city = poi.getCityNameZh();
        this.tag = poi.tag;
        this.tel = poi.tel;
        this.lat = poi.lat;
        this.lon = poi.lon;
    }
}
