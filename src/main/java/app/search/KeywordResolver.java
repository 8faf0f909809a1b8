/*
 * Turns a UG query into a Chinese keyword by trying several sources in order: a shared
 * access-ordered cache, then the pcas table, then the kind table, then the kind table again with
 * the first two words, then a location-ranked baidupoi search. Each table step uses the query
 * after ResultAdapter.trimQuery, and a hit is cached under that trimmed key. A stored empty string
 * marks a resolved miss, so both the resolver and getCachedZhKeyword report it as null without
 * querying again. Each cache access in this class synchronizes on the map itself.
 */
package app.search;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Baidupoi;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Kind;
import com.jalroza.rawanyol.data.Pcas;

import app.translate.Translator3;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.map2.MapPoint;

/**
 * 负责将 UG 文本查询解析为中文关键词的核心逻辑。
 */
public final class KeywordResolver {

    /** LRU 缓存：ugKeyword → zhKeyword，最大 256 条 */
    public static final Map<String, String> cache = new LinkedHashMap<String, String>(64, 0.75f, true) {
        // Access order is on, so the eldest entry is the least recently read or written one. It is
        // evicted right after a put raises the size to 257, which keeps at most 256 keys.
        @Override
        public boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > 256;
        }
    };

    /**
     * 将解析结果写入缓存。null 值会存为空字符串（标记"已解析但无结果"，避免重复查询）。
     */
    public static void putCache(String ugKeyword, String zhKeyword) {
        // Null or empty keys are never cached.
        if (TextUtils.isEmpty(ugKeyword)) return;
        synchronized (cache) {
            cache.put(ugKeyword, zhKeyword == null ? "" : zhKeyword);
        }
    }

    /**
     * 根据 UG 文本在 kind 表匹配取中文名称。
     */
    public static String findZhByUg(Database db, String ugText) {
        if (db == null || TextUtils.isEmpty(ugText)) return null;
        // The text is trimmed before the lookup. When several kinds match, only the first one the
        // DAO returns is used, and a blank Chinese name counts as no match.
        List<Kind> kinds = db.kindDao().findByUg(ugText.trim());
        if (kinds == null || kinds.isEmpty()) return null;
        Kind kind = kinds.get(0);
        return TextUtils.isEmpty(kind.nameZh) ? null : kind.nameZh.trim();
    }

    /**
     * 从缓存中取已有结果，不触发任何查询。
     *
     * @return 已缓存的中文名称，null 表示无缓存或结果为空
     */
    public static String getCachedZhKeyword(String query) {
        // Non-UG text returns null without looking at the cache. The key is trimmed the same way
        // as in resolveUgQueryToZhKeyword, so both methods address the same entries.
        if (TextUtils.isEmpty(query) || !Translator3.isUg(query)) return null;
        String key = ResultAdapter.trimQuery(query);
        if (TextUtils.isEmpty(key)) return null;
        synchronized (cache) {
            // containsKey leaves the recency order alone, while the get below moves the entry to
            // most recent.
            if (!cache.containsKey(key)) return null;
            String cached = cache.get(key);
            return TextUtils.isEmpty(cached) ? null : cached;
        }
    }

    /**
     * 查询 pcas 表获取 UG 文本对应的中文名称。
     * 优先选择 pcas=2 的结果，回退到第一条有中文名称的记录。
     */
    public static String lookupPcasZh(Database db, String ugText) {
        if (db == null || TextUtils.isEmpty(ugText)) return null;
        String key = ResultAdapter.trimQuery(ugText);
        if (TextUtils.isEmpty(key)) return null;
        List<Pcas> pcases = db.pcasDao().findUg(key);
        if (pcases == null || pcases.isEmpty()) return null;
        // 优先选择 pcas=2 的结果
        Pcas matched = null;
        // Entries without a Chinese name are skipped, and the first named entry is kept as a
        // fallback until one with pcas 2 appears. For example, [pcas 3 "A", pcas 2 "B"] gives "B",
        // and [pcas 3 "A", pcas 1 "C"] gives "A".
        for (Pcas pcas : pcases) {
            if (pcas == null || TextUtils.isEmpty(pcas.nameZh)) continue;
            if (pcas.pcas == 2) { matched = pcas; break; }
            if (matched == null) matched = pcas;
        }
        if (matched == null) return null;
        return matched.nameZh.trim();
    }

    /**
     * 快捷方法：内部自动获取数据库实例，不抛异常（异常时返回 null）。
     */
    public static String lookupPcasZhKeyword(String ugText) {
        try {
            // Any Throwable, whether from getting the database or from the query, becomes null.
            return lookupPcasZh(MapApplication.database(), ugText);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 将 UG 文本解析为中文关键词。
     * 策略（按优先级从高到低）：
     * 1. 缓存命中 → 直接返回
     * 2. pcas 表匹配
     * 3. kind 表匹配
     * 4. 分词（取前两个 token）后再次匹配 kind 表
     * 5. baidupoi 表按位置查询（仅非主线程）
     * 6. 全部失败 → 返回 null 并缓存空值标记
     *
     * @return 中文关键词，null 表示无法解析
     */
    public static String resolveUgQueryToZhKeyword(Context context, MapPoint location, String query) {
        // Non-UG or empty queries return before the cache is touched, so they are never cached as
        // misses.
        if (context == null || TextUtils.isEmpty(query) || !Translator3.isUg(query)) {
            return null;
        }
        final String key = ResultAdapter.trimQuery(query);
        if (TextUtils.isEmpty(key)) return null;
        // ── 策略 1: 缓存命中 ──
        synchronized (cache) {
            if (cache.containsKey(key)) {
                String cached = cache.get(key);
                return TextUtils.isEmpty(cached) ? null : cached;
            }
        }
        try {
            Database database = MapApplication.database();
            // Returning here caches no miss, so a later call retries once a database is available.
            if (database == null) return null;
            // ── 策略 2: pcas 表匹配 ──
            String pcasZh = lookupPcasZh(database, key);
            if (pcasZh != null) {
                putCache(key, pcasZh);
                return pcasZh;
            }
            // ── 策略 3: kind 表匹配 ──
            String kindZh = findZhByUg(database, key);
            if (kindZh != null) {
                putCache(key, kindZh);
                return kindZh;
            }
            // ── 策略 4: 取前两个 token 重试 kind 表 ──
            String[] tokens = key.split("\\s+");
            if (tokens.length > 2) {
                String trimmed = tokens[0] + " " + tokens[1];
                String zh = findZhByUg(database, trimmed);
                if (zh != null) {
                    // The hit is cached under the full key, not under the two-word text.
                    putCache(key, zh);
                    return zh;
                }
            }
            // ── 策略 5: baidupoi 表按位置查询（仅子线程执行）──
            double lat = location != null ? location.getLat() : 0.0;
            double lon = location != null ? location.getLon() : 0.0;
            // When the key has more than two tokens, the same two-word shortening as step 4 is
            // used, and at most 8 candidates are requested.
            String searchText = tokens.length > 2 ? (tokens[0] + " " + tokens[1]) : key;
            // On the main thread this step is skipped and no miss is cached, so a later background
            // call for the same key still runs it. Exceptions end in a cached miss.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // 当前在子线程，允许执行数据库查询
                List<Baidupoi> candidates = database.baidupoiDao().searchByKeyword(searchText, lat, lon, 8);
                if (candidates != null) {
                    for (Baidupoi poi : candidates) {
                        if (poi == null || TextUtils.isEmpty(poi.name)) continue;
                        String zh = poi.name.trim();
                        // Only a trimmed name that contains Chinese is accepted, and the first
                        // such candidate in the DAO's order wins.
                        if (Translator3.hasZh(zh)) {
                            putCache(key, zh);
                            return zh;
                        }
                    }
                }
            } else {
                return null;
            }
        } catch (Throwable ignore) {
            // 所有异常静默吞掉
        }
        // ── 兜底: 缓存空值（标记"已解析但无结果"）──
        putCache(key, null);
        return null;
    }
}
