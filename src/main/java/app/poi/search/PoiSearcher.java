/*
 * Turns a free-text place query into a list of POI search items, off the main thread. search
 * checks the query on the caller's thread, then hands it to a two-thread pool. There,
 * searchAndNotify detects a category from keywords, expands the text with synonyms, and runs a
 * category-specific database lookup around the map center. Results or errors are posted back
 * through the application's main handler to a SearchCallback. The two static maps are filled once
 * in the static block and shared by every instance.
 */
package app.poi.search;

import android.content.Context;
import android.text.TextUtils;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Baidupoi;

import app.translate.QueryNormalizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.data.BaidupoiDao;

import app.map2.MapPoint;

import app.search.SearchItem;

import app.core.PoiFilters;

/**
 * POI专用搜索引擎
 * <p>
 * 支持分类搜索、同义词扩展
 */
public class PoiSearcher {

    // 分类关键词映射（维吾尔语）
    public static final Map<String, PoiCategory> categoryByKeyword = new HashMap<>();

    /**
     * POI搜索回调
     */
    public interface SearchCallback {
        /**
         * Receives the detected category and the expanded query text, not the raw input, and is
         * run on the main thread through the main handler.
         */
        void onSuccess(List<SearchItem> results, PoiCategory category, String query);

        /**
         * Called synchronously on the caller's thread for empty or disallowed queries, but posted
         * to the main thread for failures during the search itself.
         */
        void onError(String error);
    }

    // 维吾尔语同义词（用于查询扩展）
    public static final Map<String, String[]> synonyms = new HashMap<>();

    static {
        // 餐饮相关关键词
        categoryByKeyword.put("تاماق", PoiCategory.RESTAURANT);          // 餐厅
        categoryByKeyword.put("يېمەك", PoiCategory.RESTAURANT);        // 食品
        categoryByKeyword.put("ئاشخانا", PoiCategory.RESTAURANT);  // 餐饮店
        categoryByKeyword.put("كەفە", PoiCategory.RESTAURANT);         // 咖啡
        categoryByKeyword.put("چايخانا", PoiCategory.RESTAURANT);      // 茶馆

        // 住宿相关关键词
        categoryByKeyword.put("ئوتېل", PoiCategory.HOTEL);            // 酒店
        categoryByKeyword.put("مېھمانخانا", PoiCategory.HOTEL);        // 宾馆
        categoryByKeyword.put("ياتاق", PoiCategory.HOTEL);            // 住宿

        // 购物相关关键词
        categoryByKeyword.put("دۇكان", PoiCategory.SHOPPING);               // 商店
        categoryByKeyword.put("سوق", PoiCategory.SHOPPING);               // 市场
        categoryByKeyword.put("خەجلەش", PoiCategory.SHOPPING);           // 购物
        categoryByKeyword.put("سودا", PoiCategory.SHOPPING);             // 贸易

        // 交通相关关键词
        categoryByKeyword.put("ئاپتوبۇس", PoiCategory.TRANSPORT);     // 公交车
        categoryByKeyword.put("تاكسى", PoiCategory.TRANSPORT);         // 出租车
        categoryByKeyword.put("يول", PoiCategory.TRANSPORT);              // 道路
        categoryByKeyword.put("بېكەت", PoiCategory.TRANSPORT);   // 车站

        // 娱乐相关关键词
        categoryByKeyword.put("سىنېما", PoiCategory.ENTERTAINMENT);     // 电影院
        categoryByKeyword.put("پارك", PoiCategory.ENTERTAINMENT);            // 公园
        categoryByKeyword.put("كۆڭۈل", PoiCategory.ENTERTAINMENT);     // 娱乐

        // 医疗相关关键词
        categoryByKeyword.put("دوختۇرخانا", PoiCategory.HEALTH);   // 医院
        categoryByKeyword.put("ئاۋۋال", PoiCategory.HEALTH);        // 药房
        categoryByKeyword.put("ساغلاملىق", PoiCategory.HEALTH);  // 健康

        // 教育相关关键词
        categoryByKeyword.put("مەكتەپ", PoiCategory.EDUCATION);              // 学校
        categoryByKeyword.put("ئۇنىۋېرسىتېت", PoiCategory.EDUCATION); // 大学
        categoryByKeyword.put("بىلىم", PoiCategory.EDUCATION);           // 知识

        // 维吾尔语同义词扩展
        synonyms.put("تاماق", new String[]{"يېمەك", "ئاش", "كەفە", "چاي"}); // 餐厅 -> 食品、食物、咖啡、茶
        synonyms.put("ئوتېل", new String[]{"مېھمانخانا", "ياتاق", "قوناق"}); // 酒店 -> 宾馆、住宿、住处
        synonyms.put("دۇكان", new String[]{"سوق", "خەجلەش", "سودا"}); // 商店 -> 市场、购物、贸易
        synonyms.put("ئاپتوبۇس", new String[]{"يول", "بېكەت", "تاكسى"}); // 公交车 -> 道路、车站、出租车
    }

    public enum PoiCategory {
        RESTAURANT,    // 餐饮
        HOTEL,         // 住宿
        SHOPPING,      // 购物
        TRANSPORT,     // 交通
        ENTERTAINMENT, // 娱乐
        HEALTH,        // 医疗
        EDUCATION,     // 教育
        OTHER;         // 其他

        /**
         * Builds a fresh array on each call, in declaration order, so a caller can change it
         * without touching other callers.
         */
        public static PoiCategory[] allCategories() {
            return new PoiCategory[]{RESTAURANT, HOTEL, SHOPPING, TRANSPORT,
                    ENTERTAINMENT, HEALTH, EDUCATION, OTHER};
        }
    }

    public final Context context;

    /**
     * Fixed pool of two threads: at most two searches run at once, and further submissions wait in
     * the pool's queue until a thread is free.
     */
    public final ExecutorService executor;

    public PoiSearcher(Context context) {
        this.context = context;
        this.executor = Executors.newFixedThreadPool(2);
    }

    /**
     * 搜索POI（带回调）
     *
     * @param query      搜索查询
     * @param center     当前地图中心点
     * @param callback   搜索回调
     */
    public void search(String query, MapPoint center, SearchCallback callback) {
        // Null and empty both take this branch; a whitespace-only query is not empty and continues
        // to the filter.
        if (TextUtils.isEmpty(query)) {
            if (callback != null) callback.onError("ئىزدەش سورىغۇسى بوش ئەمەس"); // 搜索查询不能为空
            return;
        }

        // 过滤不允许的查询词
        if (!PoiFilters.isQueryAllowed(query)) {
            if (callback != null) callback.onError("ئىزدەش سورىغۇسىدا مەلۇم سۆزلەر بار"); // 搜索中包含某些词语
            return;
        }

        // Everything from here runs on a pool thread. Submitting after shutdown() makes the
        // executor throw RejectedExecutionException back to the caller of search.
        executor.submit(() -> searchAndNotify(query, center, callback));
    }

    /**
     * 执行搜索并通知结果
     */
    private void searchAndNotify(String query, MapPoint center,
                                  SearchCallback callback) {
        // Any exception from detection, expansion or the database lookups is caught below and
        // turned into an onError call. This includes a null center, which the lookups dereference.
        try {
            // 检测POI类别
            PoiCategory category = detectCategory(query);

            // 执行查询扩展
            String expandedQuery = expandQuery(query, category);

            // 从数据库搜索
            List<SearchItem> results = fetchPois(expandedQuery, center, category);

            // 通知回调（主线程）
            if (callback != null) {
                // results, category and expandedQuery are locals captured by the lambda, so the
                // callback sees this search's values even when another search finishes on the
                // second pool thread.
                MapApplication.getMainHandler().post(() ->
                        callback.onSuccess(results, category, expandedQuery));
            }
        } catch (Exception e) {
            if (callback != null) {
                // The error text is the fixed prefix plus the exception message, which prints as
                // null when the exception carries none.
                MapApplication.getMainHandler().post(() ->
                        callback.onError("ئىزدەش خاتالىقى: " + e.getMessage())); // 搜索错误
            }
        }
    }

    /**
     * 检测查询中的POI类别
     *
     * @param query 查询字符串
     * @return POI类别
     */
    public final PoiCategory detectCategory(String query) {
        String normalizedQuery = QueryNormalizer.normalize(query);

        // Returns the value of the first key found as a substring. HashMap iteration order is
        // unspecified, so a query holding keywords of two categories gets whichever entry the map
        // yields first, not the one earliest in the query.
        for (Map.Entry<String, PoiCategory> entry : categoryByKeyword.entrySet()) {
            if (normalizedQuery.contains(entry.getKey())) {
                return entry.getValue();
            }
        }

        // No keyword found, including an empty normalized query, gives OTHER, which routes
        // fetchPois to the plain keyword search.
        return PoiCategory.OTHER;
    }

    /**
     * 从数据库获取POI
     *
     * @param query    扩展后的查询
     * @param center   地图中心点
     * @param category 检测到的类别
     * @return POI搜索项目列表
     */
    public final List<SearchItem> fetchPois(String query, MapPoint center, PoiCategory category) {
        List<SearchItem> results = new ArrayList<>();

        // The DAO calls run synchronously on whichever thread calls this method; search() arranges
        // for that to be a pool thread.
        BaidupoiDao baidupoiDao = MapApplication.database().baidupoiDao();

        // 根据类别选择搜索方式
        switch (category) {
            // Each named category searches its own fixed term list; only the default branch passes
            // the query argument to the database.
            case RESTAURANT:
                results.addAll(searchRestaurantPois(query, center, baidupoiDao));
                break;
            case HOTEL:
                results.addAll(searchHotelPois(query, center, baidupoiDao));
                break;
            case SHOPPING:
                results.addAll(searchShoppingPois(query, center, baidupoiDao));
                break;
            case TRANSPORT:
                results.addAll(searchTransportPois(query, center, baidupoiDao));
                break;
            case ENTERTAINMENT:
                results.addAll(searchEntertainmentPois(query, center, baidupoiDao));
                break;
            case HEALTH:
                results.addAll(searchHealthPois(query, center, baidupoiDao));
                break;
            case EDUCATION:
                results.addAll(searchEducationPois(query, center, baidupoiDao));
                break;
            default:
                results.addAll(searchDefaultPois(query, center, baidupoiDao));
        }

        return results;
    }

    /**
     * 扩展查询，包含同义词
     *
     * @param query    原始查询
     * @param category 检测到的类别
     * @return 扩展后的查询字符串
     */
    public final String expandQuery(String query, PoiCategory category) {
        String normalized = QueryNormalizer.normalize(query);

        // 添加同义词（如果适用）
        for (Map.Entry<String, String[]> entry : synonyms.entrySet()) {
            // The break means only the first matching key in HashMap order is expanded. Example:
            // normalized query "K s2", where key K has synonyms s1, s2 and s3, becomes "K s2 s1
            // s3", because s2 is already present.
            if (normalized.contains(entry.getKey())) {
                StringBuilder expanded = new StringBuilder(normalized);
                for (String synonym : entry.getValue()) {
                    // The test is against the text before expansion, not against the builder.
                    if (!normalized.contains(synonym)) {
                        expanded.append(" ").append(synonym);
                    }
                }
                normalized = expanded.toString();
                break;
            }
        }

        return normalized;
    }

    // 特定类别的搜索方法

    public final List<SearchItem> searchRestaurantPois(String query, MapPoint center,
                                                   BaidupoiDao dao) {
        List<SearchItem> results = new ArrayList<>();

        // 搜索维吾尔语关键词
        String[] searchTerms = {"تاماق", "يېمەك", "كەفە", "چاي", "ئاشخانا"}; // 餐厅, 食品, 咖啡, 茶, 餐饮店

        // Each term gets its own DAO call near center, with 20 as the last argument. Results are
        // concatenated in term order, and a POI returned for several terms is added once per term.
        for (String term : searchTerms) {
            List<Baidupoi> pois = dao.searchByKeyword(term, center.getLat(), center.getLon(), 20);
            for (Baidupoi poi : pois) {
                // 应用安全过滤
                if (PoiFilters.isBaiduPoiNameAllowed(poi.name) &&
                    PoiFilters.isBaiduPoiNameAllowed(poi.nameUg)) {
                    // A POI is kept only when both its name and its nameUg pass
                    // PoiFilters.isBaiduPoiNameAllowed.
                    MapPoint point = MapPoint.fromBaidupoi(poi);
                    results.add(new SearchItem(SearchItem.ItemType.POI, point));
                }
            }
        }

        return results;
    }

    /**
     * Same per-term loop as the restaurant search, over three fixed terms; every returned POI is
     * converted and added.
     */
    public final List<SearchItem> searchHotelPois(String query, MapPoint center,
                                              BaidupoiDao dao) {
        List<SearchItem> results = new ArrayList<>();

        String[] searchTerms = {"ئوتېل", "مېھمانخانا", "ياتاق"}; // 酒店, 宾馆, 住宿

        for (String term : searchTerms) {
            List<Baidupoi> pois = dao.searchByKeyword(term, center.getLat(), center.getLon(), 20);
            for (Baidupoi poi : pois) {
                MapPoint point = MapPoint.fromBaidupoi(poi);
                results.add(new SearchItem(SearchItem.ItemType.POI, point));
            }
        }

        return results;
    }

    /**
     * Four fixed terms are queried in the listed order, so the list is grouped by term.
     */
    public final List<SearchItem> searchShoppingPois(String query, MapPoint center,
                                                 BaidupoiDao dao) {
        List<SearchItem> results = new ArrayList<>();

        String[] searchTerms = {"دۇكان", "سوق", "خەجلەش", "سودا"}; // 商店, 市场, 购物, 贸易

        for (String term : searchTerms) {
            List<Baidupoi> pois = dao.searchByKeyword(term, center.getLat(), center.getLon(), 20);
            for (Baidupoi poi : pois) {
                MapPoint point = MapPoint.fromBaidupoi(poi);
                results.add(new SearchItem(SearchItem.ItemType.POI, point));
            }
        }

        return results;
    }

    /**
     * Four fixed terms, each with its own DAO call around center; results stay grouped in that
     * term order.
     */
    public final List<SearchItem> searchTransportPois(String query, MapPoint center,
                                                  BaidupoiDao dao) {
        List<SearchItem> results = new ArrayList<>();

        String[] searchTerms = {"ئاپتوبۇس", "تاكسى", "بېكەت", "يول"}; // 公交车, 出租车, 车站, 道路

        for (String term : searchTerms) {
            List<Baidupoi> pois = dao.searchByKeyword(term, center.getLat(), center.getLon(), 20);
            for (Baidupoi poi : pois) {
                MapPoint point = MapPoint.fromBaidupoi(poi);
                results.add(new SearchItem(SearchItem.ItemType.POI, point));
            }
        }

        return results;
    }

    /**
     * Three fixed terms; same per-term loop and ordering as the other category searches.
     */
    public final List<SearchItem> searchEntertainmentPois(String query, MapPoint center,
                                                      BaidupoiDao dao) {
        List<SearchItem> results = new ArrayList<>();

        String[] searchTerms = {"سىنېما", "پارك", "كۆڭۈل"}; // 电影院, 公园, 娱乐

        for (String term : searchTerms) {
            List<Baidupoi> pois = dao.searchByKeyword(term, center.getLat(), center.getLon(), 20);
            for (Baidupoi poi : pois) {
                MapPoint point = MapPoint.fromBaidupoi(poi);
                results.add(new SearchItem(SearchItem.ItemType.POI, point));
            }
        }

        return results;
    }

    /**
     * Three fixed terms; results are grouped by term in the order listed.
     */
    public final List<SearchItem> searchHealthPois(String query, MapPoint center,
                                               BaidupoiDao dao) {
        List<SearchItem> results = new ArrayList<>();

        String[] searchTerms = {"دوختۇرخانا", "ئاۋۋال", "ساغلاملىق"}; // 医院, 药房, 健康

        for (String term : searchTerms) {
            List<Baidupoi> pois = dao.searchByKeyword(term, center.getLat(), center.getLon(), 20);
            for (Baidupoi poi : pois) {
                MapPoint point = MapPoint.fromBaidupoi(poi);
                results.add(new SearchItem(SearchItem.ItemType.POI, point));
            }
        }

        return results;
    }

    /**
     * Three fixed terms; each term's DAO results are appended in turn.
     */
    public final List<SearchItem> searchEducationPois(String query, MapPoint center,
                                                  BaidupoiDao dao) {
        List<SearchItem> results = new ArrayList<>();

        String[] searchTerms = {"مەكتەپ", "ئۇنىۋېرسىتېت", "بىلىم"}; // 学校, 大学, 知识

        for (String term : searchTerms) {
            List<Baidupoi> pois = dao.searchByKeyword(term, center.getLat(), center.getLon(), 20);
            for (Baidupoi poi : pois) {
                MapPoint point = MapPoint.fromBaidupoi(poi);
                results.add(new SearchItem(SearchItem.ItemType.POI, point));
            }
        }

        return results;
    }

    /**
     * Reached only for OTHER. Every synonym key is also a category keyword, so no synonym was
     * appended and the query here is just the normalized text.
     */
    public final List<SearchItem> searchDefaultPois(String query, MapPoint center,
                                                BaidupoiDao dao) {
        List<SearchItem> results = new ArrayList<>();

        // 默认通用搜索
        List<Baidupoi> pois = dao.searchByKeyword(query, center.getLat(), center.getLon(), 20);
        for (Baidupoi poi : pois) {
            // 应用安全过滤
            if (PoiFilters.isBaiduPoiNameAllowed(poi.name) &&
                PoiFilters.isBaiduPoiNameAllowed(poi.nameUg)) {
                MapPoint point = MapPoint.fromBaidupoi(poi);
                results.add(new SearchItem(SearchItem.ItemType.POI, point));
            }
        }

        return results;
    }

    /**
     * 关闭并释放资源
     */
    public void shutdown() {
        // Stops accepting new searches. Tasks already submitted still run and may still post
        // callbacks to the main handler.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

}
