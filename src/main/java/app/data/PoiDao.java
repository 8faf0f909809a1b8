/*
 * Declares Poi access over BaseDao: a zoom-and-bounding-box query, a count, deletion by ids or by
 * list, lookup by id and a full listing.
 */
package app.data;

import com.jalroza.rawanyol.data.Poi;

import java.util.List;

public interface PoiDao extends BaseDao<Poi> {

  List<Poi> marksByZoomAndLocation(int zoom, double minLat, double maxLat, double minLon, double maxLon);

  int count();

  void deleteByIds(List<Integer> ids);

  Poi findById(int id);

  void delete(List<Poi> poi);

  List<Poi> findAll();
}
