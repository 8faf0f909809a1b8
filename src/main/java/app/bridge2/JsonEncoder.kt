package app.bridge2

import app.map2.MapPoint
import com.google.gson.Gson
import com.jalroza.rawanyol.data.Baidupoi
import com.jalroza.rawanyol.data.Pcas

/** JSON of the area, POI and point that PoiBridge hands to the web page; null gives "{}". */
object JsonEncoder {
    private val gson = Gson()

    @JvmStatic
    fun encodePcas(area: Pcas?): String = if (area == null) "{}" else gson.toJson(area)

    @JvmStatic
    fun encodeBaidupoi(poi: Baidupoi?): String = if (poi == null) "{}" else gson.toJson(poi)

    @JvmStatic
    fun encodeMapPoint(point: MapPoint?): String = if (point == null) "{}" else gson.toJson(point)
}
