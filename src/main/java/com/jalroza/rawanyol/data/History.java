/*
 * Stores search keywords with a language flag and the time they were last typed. findAllAsItems
 * turns every stored entry into a HISTORY SearchItem. update refreshes the timestamp of a known
 * keyword, or inserts a new entry whose language is detected by Translator3.
 */
package com.jalroza.rawanyol.data;

import app.translate.Translator3;

import java.util.ArrayList;
import java.util.List;

import app.data.HistoryDao;

import app.map2.MapPoint;

import app.search.SearchItem;

public class History {

    public int id;
    // Search history can be in Ughur or Chinese
    public String keyword;
    public boolean isUg;

    // Last typed time
    public long lastTyped;

    public static List<SearchItem> findAllAsItems(HistoryDao dao) {
        List<SearchItem> items = new ArrayList<>();
        List<History> historyItems = dao.findAll();
        for(History historyItem : historyItems) {
            // Puts the keyword on the Chinese or the Ughur side depending on isUg, leaves the
            // other side empty, and uses coordinates 0.
            MapPoint.PointData pdZh = new MapPoint.PointData(historyItem.isUg ? "" : historyItem.keyword, 0, 0);
            MapPoint.PointData pdUg = new MapPoint.PointData(historyItem.isUg ? historyItem.keyword : "", 0, 0);
            MapPoint point = new MapPoint(pdZh, pdUg);
            SearchItem item = new SearchItem(SearchItem.ItemType.HISTORY, point);
            items.add(item);
        }
        return items;
    }

    public static void update(HistoryDao dao, String keyword) {
        History history = dao.findByKeyword(keyword);
        if(history != null) {
            // lastTyped is in milliseconds here, taken from currentTimeMillis.
            history.lastTyped = System.currentTimeMillis();
            dao.update(history);
        } else {
            history = new History();
            history.lastTyped = System.currentTimeMillis();
            history.keyword = keyword;
            // The language is detected only on insert; updating an existing keyword keeps its
            // original flag.
            history.isUg = Translator3.isUg(keyword);
            dao.insert(history);
        }
    }
}
