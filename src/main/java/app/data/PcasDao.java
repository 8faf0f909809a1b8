/*
 * Declares the access contract for Pcas records, adding to BaseDao lookups by parent id, nameZh,
 * ug string and city code, a zoom-plus-bounding-box query, a count, bulk deletion by ids and
 * lookup by id.
 */
package app.data;

import com.jalroza.rawanyol.data.Pcas;

import java.util.List;

public interface PcasDao extends BaseDao<Pcas> {

  List<Pcas> findProvinces();

  List<Pcas> findByParent(int pid);

  List<Pcas> findUg(String ug);

  List<Pcas> findZh(String zh);

  Pcas findProvinceByNameZh(String nameZh);

  Pcas findCityByNameZh(String nameZh);

  Pcas findByNameZh(String nameZh);

  Pcas findCityByCityCode(int cityCode);

  Pcas findArea(int code, String name);

  Pcas findAreaByName(String cityName, String areaName);

  Pcas findTownByName(String areaName, String townName);

  List<Pcas> findByZoomAndLocation(int zoom, double minLat, double maxLat, double minLon, double maxLon);

  int count();

  void deleteByIds(List<Integer> ids);

  Pcas findById(int id);
}
