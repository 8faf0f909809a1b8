/*
 * Groups values under keys kept in sorted order, allowing each value only once across the whole
 * map, and offers flattened views in key order. add checks the new value against every stored
 * value, so each call walks all the lists. getKeys, getValues and entrySet line up position by
 * position, with one element per stored value.
 */
package com.jalroza.rawanyol.util;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 按键排序的一对多映射，同一个值只保存一次
 */
public class SimpleTreeMap<K, V> {
    private static final String TAG = "SimpleTreeMap";

    public final TreeMap<K, ArrayList<V>> map = new TreeMap<>();

    public SimpleTreeMap<K, V> add(K key, V value) {
        ArrayList<V> list = this.map.get(key);
        if (list == null) {
            list = new ArrayList();
            this.map.put(key, list);
        }

        // The check uses equals across all keys. For example, add(1,"a") then add(2,"a") keeps "a"
        // only under 1, yet key 2 stays in the map with an empty list.
        if (!this.getValues().contains(value)) {
            list.add(value);
        }

        return this;
    }

    public ArrayList<K> getKeys() {
        ArrayList<K> keys = new ArrayList();
        Iterator<K> keyIterator = this.map.keySet().iterator();

        while (keyIterator.hasNext()) {
            K key = keyIterator.next();
            ArrayList<V> values = this.map.get(key);
            Iterator<V> valueIterator = values.iterator();

            // 每个值对应一次键
            while (valueIterator.hasNext()) {
                V value = valueIterator.next();
                // The key is repeated once per value, so a key with an empty list is left out and
                // indices match getValues.
                keys.add(key);
            }
        }

        return keys;
    }

    public ArrayList<V> getValues() {
        ArrayList<V> values = new ArrayList();
        Iterator<ArrayList<V>> listIterator = this.map.values().iterator();

        while (listIterator.hasNext()) {
            ArrayList<V> list = listIterator.next();
            values.addAll(list);
        }

        return values;
    }

    public ArrayList<Map.Entry<K, V>> entrySet() {
        ArrayList<Map.Entry<K, V>> entries = new ArrayList();
        Iterator<K> keyIterator = this.map.keySet().iterator();

        while (keyIterator.hasNext()) {
            K key = keyIterator.next();
            ArrayList<V> values = this.map.get(key);
            Iterator<V> valueIterator = values.iterator();

            while (valueIterator.hasNext()) {
                V value = valueIterator.next();
                // Each entry is a new immutable pair, so changes cannot be written back through it
                // to the map.
                entries.add(new AbstractMap.SimpleImmutableEntry(key, value));
            }
        }

        return entries;
    }

}
