/*
 * Video data access adding lookup by id, row count and bulk delete.
 */
package app.data;

import com.jalroza.rawanyol.data.Video;

import java.util.List;

public interface VideoDao extends BaseDao<Video> {
    Video findById(int id);

    int count();

    void deleteByIds(List<Integer> ids);
}
