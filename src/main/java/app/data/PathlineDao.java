/*
 * Data access interface for Pathline rows: lookups by id or zh name, bulk deletion by id, and a
 * row count.
 */
package app.data;

import com.jalroza.rawanyol.data.Pathline;

import java.util.List;

public interface PathlineDao extends BaseDao<Pathline> {
    Pathline findById(int id);

    Pathline findByNameZh(String nameZh);

    void deleteByIds(List<Integer> ids);

    int count();
}
