/*
 * Holds one point as boxed latitude and longitude and moves it to and from the Baidu map LatLng
 * type, including an in-place coordinate conversion.
 */
package app.data;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class LonLat {
    public int id;
    public Double lat;
    public Double lon;

    /**
     * lat and lon must both be set; a null value throws when unboxed.
     */
    public final LatLng getLatLng() {
        return new LatLng(lat, lon);
    }

    public final void setLatLng(LatLng latLng) {
        lon = latLng.longitude;
        lat = latLng.latitude;
    }

    public void convert(CoordinateConverter converter) {
        LatLng value = getLatLng();
        value = converter.coord(value).convert();
        setLatLng(value);
    }

    @Override
    public String toString() {
        return "Lonlat{" +
                "id=" + id +
                ", lon=" + lon +
                ", lat=" + lat +
                '}';
    }
}
