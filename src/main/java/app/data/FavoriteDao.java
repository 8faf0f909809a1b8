/*
 * Adds to BaseDao listing, nameZh lookup, bulk deletion and FavoriteWithArea listing for Favorite
 * records.
 */
package app.data;

import com.jalroza.rawanyol.data.Favorite;

import java.util.List;

public interface FavoriteDao extends BaseDao<Favorite> {

  List<Favorite> findAll();

  List<Favorite> findByNameZh(String nameZh);

  void deleteAll();

  List<FavoriteWithArea> findAllWithArea();
}
