/*
 * Runs a point-of-interest search off the main thread and reports the results back on the main
 * thread. `search` rejects empty or filtered queries right away. Otherwise it hands the work to a
 * two-thread pool, which picks a `SearchType` by substring matching against `SEARCH_KEYWORDS`,
 * appends synonyms from `SEARCH_SYNONYMS`, and dispatches to one per-category search method. Each
 * of those methods queries the DAO around `center` and keeps only rows whose two names pass
 * `WordFilter`. The two static tables are filled once in the static initializer and only read
 * afterwards, so the pool threads share them without writing.
 */
package com.jalroza.rawanyol.ai;

import android.content.Context;
import android.text.TextUtils;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Baidupoi;
import app.data.BaidupoiDao;
import app.map2.MapPoint;
import com.jalroza.rawanyol.ui.suggest.SearchSuggestItem;
import com.jalroza.rawanyol.util.WordFilter;
import app.translate.QueryNormalizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AI 智能搜索引擎
 * 基于关键词匹配和同义词扩展
 */
public class AISearchEngine {
    private static final String TAG = "AISearchEngine";
    
    /**
     * Receives one call per accepted search. Validation failures arrive through `onError` on the
     * caller's thread, and everything else arrives through the main handler.
     */
    public interface AISearchCallback {
        void onSuccess(List<SearchSuggestItem> results, SearchType searchType, String query);
        void onError(String message);
    }
    
    /**
     * `OTHER` is chosen when no keyword matches, and it is the only type whose search uses the
     * user's query text in the DAO lookup.
     */
    public enum SearchType {
        RESTAURANT,     // 饭店/餐厅
        HOTEL,          // 酒店/宾馆
        SHOPPING,       // 商场/超市
        TRANSPORT,      // 交通/公交/地铁/公路
        ENTERTAINMENT,  // 娱乐/公园/电影院/广场
        HEALTH,         // 医院/医疗
        EDUCATION,      // 教育/学校
        OTHER           // 其他
    }
    
    /**
     * A fixed pool of two threads, so at most two searches run at once and later submissions wait
     * in the pool's queue.
     */
    private final ExecutorService executor;
    private final Context context;
    
    // 关键词映射表 - 关键词到搜索类型
    private static final Map<String, SearchType> SEARCH_KEYWORDS = new HashMap<>();
    
    // 同义词映射表 - 同义词映射
    private static final Map<String, String[]> SEARCH_SYNONYMS = new HashMap<>();
    
    static {
        // 餐厅/饭店 (restaurant)
        SEARCH_KEYWORDS.put("تاماق", SearchType.RESTAURANT);      // 饭菜 (tamaq)
        SEARCH_KEYWORDS.put("يېمەك", SearchType.RESTAURANT);      // 食物
        SEARCH_KEYWORDS.put("ئاشخانا", SearchType.RESTAURANT);    // 餐馆
        SEARCH_KEYWORDS.put("كەفە", SearchType.RESTAURANT);       // 咖啡厅
        SEARCH_KEYWORDS.put("چايخانا", SearchType.RESTAURANT);    // 茶馆
        
        // 酒店/宾馆 (hotel)
        SEARCH_KEYWORDS.put("ئوتېل", SearchType.HOTEL);           // 宾馆 (otel)
        SEARCH_KEYWORDS.put("مېھمانخانا", SearchType.HOTEL);      // 宾馆
        SEARCH_KEYWORDS.put("ياتاق", SearchType.HOTEL);           // 宾馆
        
        // 商场/超市 (shopping)
        SEARCH_KEYWORDS.put("دۇكان", SearchType.SHOPPING);        // 商店 (dukan)
        SEARCH_KEYWORDS.put("سوق", SearchType.SHOPPING);          // 市场 (souq)
        SEARCH_KEYWORDS.put("خەجلەش", SearchType.SHOPPING);       // 消费
        SEARCH_KEYWORDS.put("سودا", SearchType.SHOPPING);         // 贸易
        
        // 交通/地铁/公交 (transport)
        SEARCH_KEYWORDS.put("ئاپتوبۇس", SearchType.TRANSPORT);    // 公交 (autobus)
        SEARCH_KEYWORDS.put("تاكسى", SearchType.TRANSPORT);       // 出租车 (taxi)
        SEARCH_KEYWORDS.put("يول", SearchType.TRANSPORT);         // 公路
        SEARCH_KEYWORDS.put("بېكەت", SearchType.TRANSPORT);       // 车站
        
        // 娱乐/公园 (entertainment)
        SEARCH_KEYWORDS.put("سىنېما", SearchType.ENTERTAINMENT);  // 电影院 (cinema)
        SEARCH_KEYWORDS.put("پارك", SearchType.ENTERTAINMENT);    // 公园 (park)
        SEARCH_KEYWORDS.put("كۆڭۈل", SearchType.ENTERTAINMENT);   // 娱乐
        
        // 医院/诊所 (health)
        SEARCH_KEYWORDS.put("دوختۇرخانا", SearchType.HEALTH);     // 医院 (doxturxana)
        SEARCH_KEYWORDS.put("ئاۋۋال", SearchType.HEALTH);
        SEARCH_KEYWORDS.put("ساغلاملىق", SearchType.HEALTH);      // 健康
        
        // 学校/教育 (education)
        SEARCH_KEYWORDS.put("مەكتەپ", SearchType.EDUCATION);      // 学校 (mektep)
        SEARCH_KEYWORDS.put("ئۇنىۋېرسىتېت", SearchType.EDUCATION); // 大学
        SEARCH_KEYWORDS.put("بىلىم", SearchType.EDUCATION);       // 知识
        
        // 同义词扩展
        SEARCH_SYNONYMS.put("تاماق", new String[]{"يېمەك", "ئاش", "كەفە", "چاي"});
        SEARCH_SYNONYMS.put("ئوتېل", new String[]{"مېھمانخانا", "ياتاق", "قوناق"});
        SEARCH_SYNONYMS.put("دۇكان", new String[]{"سوق", "خەجلەش", "سودا"});
        SEARCH_SYNONYMS.put("ئاپتوبۇس", new String[]{"يول", "بېكەت", "تاكسى"});
    }
    
    /**
     * Creates the executor eagerly, so every instance owns live threads until `shutdown` is
     * called.
     */
    public AISearchEngine(Context context) {
        this.context = context;
        this.executor = Executors.newFixedThreadPool(2);
    }
    
    /**
     * 执行 AI 搜索
     * @param query 用户查询
     * @param center 中心点（用于附近搜索）
     * @param callback 回调
     */
    public void search(String query, MapPoint center, AISearchCallback callback) {
        // An empty or null query and a query rejected by `WordFilter` both end here synchronously,
        // before any thread work, with `onError` invoked directly rather than posted.
        if (TextUtils.isEmpty(query)) {
            if (callback != null) {
                callback.onError("ئىزدەش سورىغۇسى بوش ئەمەس");
            }
            return;
        }
        
        // 检查是否包含敏感词
        if (!WordFilter.isQueryAllowed(query)) {
            if (callback != null) {
                callback.onError("ئىزدەش سورىغۇسىدا مەلۇم سۆزلەر بار");
            }
            return;
        }
        
        // This `submit` sits outside the try block. After `shutdown` the executor rejects it and
        // the exception reaches the caller of `search`, not the callback.
        executor.submit(() -> {
            try {
                // 1. 分析搜索类型
                SearchType searchType = analyzeSearchType(query);
                
                // 2. 同义词扩展
                String expandedQuery = processQuery(query, searchType);
                
                // 3. 执行搜索
                List<SearchSuggestItem> results = performSearch(expandedQuery, center, searchType);
                
                // 4. 在主线程回调
                if (callback != null) {
                    // These copies are effectively final for the lambda below. The reported query
                    // is the expanded text, not the raw input.
                    SearchType finalType = searchType;
                    String finalQuery = expandedQuery;
                    // Results are posted so that UI code in the callback runs on the main thread,
                    // whichever pool thread did the search.
                    MapApplication.getMainHandler().post(() -> 
                        callback.onSuccess(results, finalType, finalQuery)
                    );
                }
            } catch (Exception e) {
                // Any exception from normalization, the DAO or `center` (for example a null
                // `center` when its coordinates are read) becomes an `onError` message with the
                // exception text appended, also posted to the main thread.
                if (callback != null) {
                    MapApplication.getMainHandler().post(() -> 
                        callback.onError("ئىزدەش خاتالىقى: " + e.getMessage())
                    );
                }
            }
        });
    }
    
    /**
     * 分析搜索类型
     */
    private SearchType analyzeSearchType(String query) {
        // Matching runs on the normalized form, so the keyword table must hold strings in the same
        // normalized form or they will never match.
        String lowerQuery = QueryNormalizer.normalize(query);
        
        // 检查关键词
        for (Map.Entry<String, SearchType> entry : SEARCH_KEYWORDS.entrySet()) {
            // The first containing key wins. `HashMap` iteration order does not follow the order
            // of the `put` calls, so a query holding keywords from two categories resolves to
            // whichever entry the map yields first.
            if (lowerQuery.contains(entry.getKey())) {
                return entry.getValue();
            }
        }
        
        // 默认返回其他类型
        return SearchType.OTHER;
    }
    
    /**
     * 处理查询 - 同义词扩展
     */
    private String processQuery(String query, SearchType searchType) {
        // Synonym keys are tested against the normalized query, the same text `analyzeSearchType`
        // saw.
        String processed = QueryNormalizer.normalize(query);
        
        // 扩展同义词：只处理第一个匹配的词条，追加查询中尚未出现的同义词
        for (Map.Entry<String, String[]> entry : SEARCH_SYNONYMS.entrySet()) {
            // Only keys that occur as substrings trigger expansion. A query with no synonym key is
            // returned normalized but otherwise unchanged.
            if (!processed.contains(entry.getKey())) {
                continue;
            }
            // The builder starts from the unexpanded text, and each check on the next lines tests
            // `processed`, not the growing builder. For example, if the query is "K Y", K maps to
            // {A, B, C, D} and B already occurs, the result is "K Y A C D".
            StringBuilder builder = new StringBuilder(processed);
            for (String synonym : entry.getValue()) {
                if (!processed.contains(synonym)) {
                    builder.append(" ");
                    builder.append(synonym);
                }
            }
            processed = builder.toString();
            // Stops after the first matching key, so at most one synonym group is appended even
            // when several keys occur in the query.
            break;
        }
        
        return processed;
    }
    
    /**
     * 执行搜索
     */
    private List<SearchSuggestItem> performSearch(String query, MapPoint center, SearchType searchType) {
        List<SearchSuggestItem> results = new ArrayList<>();
        // The DAO is fetched on the pool thread, so the database access below never runs on the
        // main thread.
        BaidupoiDao dao = MapApplication.database().baidupoiDao();
        
        // Exactly one branch runs, and each returns a fresh list that is copied into `results`.
        switch (searchType) {
            case RESTAURANT:
                results.addAll(searchRestaurants(query, center, dao));
                break;
            case HOTEL:
                results.addAll(searchHotels(query, center, dao));
                break;
            case SHOPPING:
                results.addAll(searchShopping(query, center, dao));
                break;
            case TRANSPORT:
                results.addAll(searchTransport(query, center, dao));
                break;
            case ENTERTAINMENT:
                results.addAll(searchEntertainment(query, center, dao));
                break;
            case HEALTH:
                results.addAll(searchHealth(query, center, dao));
                break;
            case EDUCATION:
                results.addAll(searchEducation(query, center, dao));
                break;
            // Reached only for `OTHER`, because every other enum constant has its own case.
            default:
                results.addAll(searchGeneral(query, center, dao));
                break;
        }
        
        return results;
    }
    
    /**
     * 搜索餐厅
     */
    private List<SearchSuggestItem> searchRestaurants(String query, MapPoint center, BaidupoiDao dao) {
        List<SearchSuggestItem> results = new ArrayList<>();
        
        // 搜索不同类型的餐厅
        String[] restaurantTypes = {"تاماق", "يېمەك", "كەفە", "چاي", "ئاشخانا"};
        
        for (String type : restaurantTypes) {
            // The search text for each lookup is the fixed category word, not the user's query.
            // The results of the five lookups are concatenated in array order, each passing
            // `center`'s coordinates and 20.
            List<Baidupoi> pois = dao.searchByKeyword(type, center.getLat(), center.getLon(), 20);
            // A row is kept only when both `name` and `nameUg` pass `WordFilter`. One rejected
            // name drops the whole row, and each kept row becomes a `POI` item built from the
            // row's point.
            for (Baidupoi poi : pois) {
                // WordFilter 检查
                if (WordFilter.isBaiduPoiNameAllowed(poi.name) && WordFilter.isBaiduPoiNameAllowed(poi.nameUg)) {
                    MapPoint point = MapPoint.fromBaidupoi(poi);
                    results.add(new SearchSuggestItem(SearchSuggestItem.Type.POI, point));
                }
            }
        }
        
        return results;
    }
    
    /**
     * 搜索酒店
     */
    private List<SearchSuggestItem> searchHotels(String query, MapPoint center, BaidupoiDao dao) {
        List<SearchSuggestItem> results = new ArrayList<>();
        
        // Three fixed lookups with the same filtering and concatenation as the restaurant search.
        String[] hotelTypes = {"ئوتېل", "مېھمانخانا", "ياتاق"};
        
        for (String type : hotelTypes) {
            List<Baidupoi> pois = dao.searchByKeyword(type, center.getLat(), center.getLon(), 20);
            for (Baidupoi poi : pois) {
                if (WordFilter.isBaiduPoiNameAllowed(poi.name) && WordFilter.isBaiduPoiNameAllowed(poi.nameUg)) {
                    MapPoint point = MapPoint.fromBaidupoi(poi);
                    results.add(new SearchSuggestItem(SearchSuggestItem.Type.POI, point));
                }
            }
        }
        
        return results;
    }
    
    /**
     * 搜索商店
     */
    private List<SearchSuggestItem> searchShopping(String query, MapPoint center, BaidupoiDao dao) {
        List<SearchSuggestItem> results = new ArrayList<>();
        
        // Four fixed lookups. The list matches the shopping entries in `SEARCH_KEYWORDS` and the
        // synonym group keyed by its first word.
        String[] shoppingTypes = {"دۇكان", "سوق", "خەجلەش", "سودا"};
        
        for (String type : shoppingTypes) {
            List<Baidupoi> pois = dao.searchByKeyword(type, center.getLat(), center.getLon(), 20);
            for (Baidupoi poi : pois) {
                if (WordFilter.isBaiduPoiNameAllowed(poi.name) && WordFilter.isBaiduPoiNameAllowed(poi.nameUg)) {
                    MapPoint point = MapPoint.fromBaidupoi(poi);
                    results.add(new SearchSuggestItem(SearchSuggestItem.Type.POI, point));
                }
            }
        }
        
        return results;
    }
    
    /**
     * 搜索交通
     */
    private List<SearchSuggestItem> searchTransport(String query, MapPoint center, BaidupoiDao dao) {
        List<SearchSuggestItem> results = new ArrayList<>();
        
        // Four fixed lookups. Their order sets the order of the concatenated results, which
        // differs from the order of the synonym array for the same key.
        String[] transportTypes = {"ئاپتوبۇس", "تاكسى", "بېكەت", "يول"};
        
        for (String type : transportTypes) {
            List<Baidupoi> pois = dao.searchByKeyword(type, center.getLat(), center.getLon(), 20);
            for (Baidupoi poi : pois) {
                if (WordFilter.isBaiduPoiNameAllowed(poi.name) && WordFilter.isBaiduPoiNameAllowed(poi.nameUg)) {
                    MapPoint point = MapPoint.fromBaidupoi(poi);
                    results.add(new SearchSuggestItem(SearchSuggestItem.Type.POI, point));
                }
            }
        }
        
        return results;
    }
    
    /**
     * 搜索娱乐
     */
    private List<SearchSuggestItem> searchEntertainment(String query, MapPoint center, BaidupoiDao dao) {
        List<SearchSuggestItem> results = new ArrayList<>();
        
        // Three fixed lookups, with no synonym group behind this category.
        String[] entTypes = {"سىنېما", "پارك", "كۆڭۈل"};
        
        for (String type : entTypes) {
            List<Baidupoi> pois = dao.searchByKeyword(type, center.getLat(), center.getLon(), 20);
            for (Baidupoi poi : pois) {
                if (WordFilter.isBaiduPoiNameAllowed(poi.name) && WordFilter.isBaiduPoiNameAllowed(poi.nameUg)) {
                    MapPoint point = MapPoint.fromBaidupoi(poi);
                    results.add(new SearchSuggestItem(SearchSuggestItem.Type.POI, point));
                }
            }
        }
        
        return results;
    }
    
    /**
     * 搜索医疗
     */
    private List<SearchSuggestItem> searchHealth(String query, MapPoint center, BaidupoiDao dao) {
        List<SearchSuggestItem> results = new ArrayList<>();
        
        // Three fixed lookups, with the same `name` and `nameUg` filtering as every other
        // category.
        String[] healthTypes = {"دوختۇرخانا", "ئاۋۋال", "ساغلاملىق"};
        
        for (String type : healthTypes) {
            List<Baidupoi> pois = dao.searchByKeyword(type, center.getLat(), center.getLon(), 20);
            for (Baidupoi poi : pois) {
                if (WordFilter.isBaiduPoiNameAllowed(poi.name) && WordFilter.isBaiduPoiNameAllowed(poi.nameUg)) {
                    MapPoint point = MapPoint.fromBaidupoi(poi);
                    results.add(new SearchSuggestItem(SearchSuggestItem.Type.POI, point));
                }
            }
        }
        
        return results;
    }
    
    /**
     * 搜索教育
     */
    private List<SearchSuggestItem> searchEducation(String query, MapPoint center, BaidupoiDao dao) {
        List<SearchSuggestItem> results = new ArrayList<>();
        
        // Three fixed lookups. `query` is not read here, as in the other category methods.
        String[] eduTypes = {"مەكتەپ", "ئۇنىۋېرسىتېت", "بىلىم"};
        
        for (String type : eduTypes) {
            List<Baidupoi> pois = dao.searchByKeyword(type, center.getLat(), center.getLon(), 20);
            for (Baidupoi poi : pois) {
                if (WordFilter.isBaiduPoiNameAllowed(poi.name) && WordFilter.isBaiduPoiNameAllowed(poi.nameUg)) {
                    MapPoint point = MapPoint.fromBaidupoi(poi);
                    results.add(new SearchSuggestItem(SearchSuggestItem.Type.POI, point));
                }
            }
        }
        
        return results;
    }
    
    /**
     * 通用搜索
     */
    private List<SearchSuggestItem> searchGeneral(String query, MapPoint center, BaidupoiDao dao) {
        List<SearchSuggestItem> results = new ArrayList<>();
        
        // 直接使用处理后的查询搜索
        List<Baidupoi> pois = dao.searchByKeyword(query, center.getLat(), center.getLon(), 20);
        // A single lookup with the processed query, so the result order is whatever the DAO
        // returns for that text.
        for (Baidupoi poi : pois) {
            if (WordFilter.isBaiduPoiNameAllowed(poi.name) && WordFilter.isBaiduPoiNameAllowed(poi.nameUg)) {
                MapPoint point = MapPoint.fromBaidupoi(poi);
                results.add(new SearchSuggestItem(SearchSuggestItem.Type.POI, point));
            }
        }
        
        return results;
    }
    
    /**
     * 关闭引擎
     */
    public void shutdown() {
        // Idempotent: repeated calls are harmless. `shutdown` lets queued and running searches
        // finish and post their callbacks, but any later `search` call is rejected.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }
}
