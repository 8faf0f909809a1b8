/*
 * A multimap with keys in sorted order, where each key holds a list of values. add drops any value
 * already stored under any key, so each value appears once overall. entrySet and getValues flatten
 * the lists in key order.
 */
package app.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class MultiMap<K, V> {
    public final TreeMap<K, ArrayList<V>> map = new TreeMap<>();

    public MultiMap<K, V> add(K key, V v) {
        ArrayList<V> list = map.get(key);
        if (null == list) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        // The duplicate check scans all values, so add takes time linear in the map's size. The
        // key's list is created even when the value is rejected.
        if (!getValues().contains(v))
            list.add(v);
        return this;
    }

    public ArrayList<Map.Entry<K, V>> entrySet() {
        ArrayList<Map.Entry<K, V>> list = new ArrayList<>();
        for (K key : map.keySet()) {
            for (V value :map.get(key)) {
                list.add(new AbstractMap.SimpleImmutableEntry<>(key, value));
            }
        }
        return list;
    }

    public ArrayList<V> getValues() {
        ArrayList<V> result = new ArrayList<>();
        for (ArrayList<V> list : map.values()) {
            result.addAll(list);
        }
        return result;
    }
}
