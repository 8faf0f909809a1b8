/*
 * Declares lookup, insert, update and count operations for Latest records on top of BaseDao.
 */
package app.data;

import com.jalroza.rawanyol.data.Latest;

import java.util.List;

public interface LatestDao extends BaseDao<Latest> {
    Latest find();

    void insert(final Latest... latest);

    void update(final Latest... latest);

    int count();
}
