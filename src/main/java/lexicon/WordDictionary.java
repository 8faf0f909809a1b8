/*
 * Stores lexicon entries keyed by their zh string in a concurrent map and tracks the longest key
 * length inserted since the last clear.
 */
package lexicon;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 线程安全的「中文键」→ ({@code ug}, {@code kk}) 映射。
 */
public final class WordDictionary {

    public static final class Entry {
        public final String ug;
        /** 可为 null。 */
        public final String kk;

        /**
         * Only ug is normalised: a null ug becomes an empty string.
         */
        public Entry(String ug, String kk) {
            this.ug = ug == null ? "" : ug;
            this.kk = kk;
        }
    }

    public final Map<String, Entry> map = new ConcurrentHashMap<>();
    public volatile int maxZhLength;

    public void clear() {
        map.clear();
        maxZhLength = 0;
    }

    public void put(String zhKey, String ugOut, String kkOut) {
        if (TextUtils.isEmpty(zhKey)) {
            return;
        }
        map.put(zhKey, new Entry(ugOut, kkOut));
        // The maximum only grows here and only resets in clear, so overwriting or re-adding a key
        // never shrinks it.
        int L = zhKey.length();
        if (L > maxZhLength) {
            maxZhLength = L;
        }
    }

    public Entry get(String zhKey) {
        if (TextUtils.isEmpty(zhKey)) {
            return null;
        }
        return map.get(zhKey);
    }

    public int size() {
        return map.size();
    }

    /** 最长中文键长度；至少为 1。 */
    public int getMaxZhLength() {
        // An empty dictionary reports 1; after keys of length 2 and 4 it reports 4.
        return Math.max(1, maxZhLength);
    }
}
