/*
 * Declares the Visited queries added to BaseDao: listing with area, lookups by nameZh or id,
 * counting, and deleting by objects or ids.
 */
package app.data;

import com.jalroza.rawanyol.data.Visited;

import java.util.List;

public interface VisitedDao extends BaseDao<Visited> {
    List<VisitedWithArea> findAllWithArea();

    List<Visited> findByNameZh(String nameZh);

    void delete(List<Visited> visits);

    int count();

    List<Visited> findAll();

    Visited findById(int id);

    void deleteByIds(List<Integer> ids);
}
