/*
 * Declares query operations for Baidupoi records on top of BaseDao: lookups by name, id or blocked
 * id, bounding-box searches filtered by category or keyword, paged lists with offset and limit,
 * counts and bulk deletes. Every method taking a box orders it minLat, maxLat, then the two
 * longitude bounds. Each paged list has a count method taking its filters without offset, limit or
 * centre point.
 */
package app.data;

import com.jalroza.rawanyol.data.Baidupoi;

import java.util.List;

/**
 * Data access for {@link Baidupoi} records.
 */
public interface BaidupoiDao extends BaseDao<Baidupoi> {

    /**
     * Bounding box in min/max order: minLat, maxLat, minLng, maxLng.
     */
    List<Baidupoi> findByRadius(double minLat, double maxLat, double minLng, double maxLng);

    List<Baidupoi> findByNameZhAndRadius(String nameZh, double minLat, double maxLat, double minLng, double maxLng);

    Baidupoi findByNameZh(String nameZh);

    Baidupoi findById(int id);

    Baidupoi findBlocked(String id);

    /**
     * offset and limit page the result; countByKindAndRadiusRecommend takes the same category and
     * box for the total.
     */
    List<Baidupoi> findByKindAndRadiusPagedRecommend(
            int baidupoiCategory,
            double minLat, double maxLat,
            double minLng, double maxLng,
            int offset, int limit
    );

    int countByKindAndRadiusRecommend(int baidupoiCategory, double minLat, double maxLat, double minLng, double maxLng);

    /**
     * Box bounds here are ordered minLat, maxLat, minLng, maxLng, as in findByRadius.
     */
    List<Baidupoi> nearbyUgPaged(
            String baidupoiKeyword,
            double centerLat, double centerLng,
            double minLat, double maxLat, double minLng, double maxLng,
            int offset, int limit
    );

    /**
     * Has no box filter, and offset and limit come before the centre point, unlike nearbyUgPaged.
     */
    List<Baidupoi> suggestUg(
            String baidupoiKeyword,
            int offset,
            int limit,
            double centerLat,
            double centerLng
    );

    List<Baidupoi> forKindAndRadiusPaged(
            int baidupoiCategory,
            double minLat, double maxLat,
            double minLng, double maxLng,
            int offset, int limit
    );

    int countForKindAndRadius(int baidupoiCategory, double minLat, double maxLat, double minLng, double maxLng);

    /**
     * Takes a limit but no offset, so only the first page is reachable.
     */
    List<Baidupoi> searchByKeyword(String baidupoiKeyword, double centerLat, double centerLng, int limit);

    int count();

    void deleteByIds(List<Integer> ids);

    void delete(List<Baidupoi> baidupois);

    List<Baidupoi> findAll();

    List<Baidupoi> searchByKeywordWithFilter(String keyword, double minLat, double maxLat, double minLon, double maxLon,
            double centerLat, double centerLon, int limit);

    int countNearbyUgPaged(String key, double minLat, double maxLat, double minLng, double maxLng);

    int countSuggestUg(String key);
}
