/*
 * Searches the local database by text for one page of suggestions. On page 1, a query of two or
 * more characters first adds up to three matching Pcas rows as POI items, each city or area
 * followed by a strip of its city's areas. It then stores a shortened query and its words in the
 * shared BasePagedResult. For ug queries it retries with leading words dropped until a count is
 * found, and later pages reuse the stored tempQuery.
 */
package com.jalroza.rawanyol.ui.suggest;

import android.text.TextUtils;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Baidupoi;
import app.data.BaidupoiDao;
import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.PcasDao;
import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.util.translator.Translator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class LocalBaidupoiSearchTask implements Callable<List<SearchSuggestItem>> {

    private final static String TAG = "LocalBaidupoiSearchTask";

    private final MapPoint center;
    private final String query; // 原始查询语句
    private final BasePagedResult.Pager pager;
    private final BasePagedResult pagedResult;
    /**
     * Computed from the query once; it picks the ug or zh Pcas lookup and decides whether leading
     * words are dropped.
     */
    private final boolean isUg;

    public LocalBaidupoiSearchTask(MapPoint center, String query, BasePagedResult.Pager pager, BasePagedResult pagedResult) {
        this.center = center;
        this.query = query;
        this.pager = pager;
        this.pagedResult = pagedResult;
        this.isUg = Translator.isUg(query);
    }

    private List<SearchSuggestItem> getCityAndAreaItems(final int maxCount) {
        List<SearchSuggestItem> items = new ArrayList<>();
        final int cityLevel = 1;

        final PcasDao pcasDao = MapApplication.database().pcasDao();

        List<Pcas> pcasList;
        if (isUg) {
            pcasList = pcasDao.findUg(query);
        } else {
            pcasList = pcasDao.findZh(query);
        }
        if (pcasList != null) {
            // The pre-increment stops the loop after maxCount rows: with 3, the fourth row breaks.
            // Area strips don't count toward the limit.
            int maxSize = 0;

            for (Pcas p : pcasList) {
                if (++maxSize > maxCount) {
                    break;
                }

                MapPoint point = MapPoint.fromPcas(p);
                items.add(new SearchSuggestItem(SearchSuggestItem.Type.POI, point));

                // A level 1 row gets a strip of its own areas; a level 2 row gets its parent's
                // areas, with this area moved to the front and marked as selected.
                if (p.pcas == cityLevel) { // 城市就在这里查询下级所有 area
                    List<MapPoint> areaList = collectCityAreas(p, pcasDao, -1);
                    if (!areaList.isEmpty()) {
                        items.add(SearchSuggestItem.createCityAreas(point, areaList));
                    }
                } else if (p.pcas == 2) {
                    // area 查询对应的城市，并查询所有 area
                    Pcas parentPcas = p.getParent();
                    if (parentPcas != null) {
                        MapPoint parentPoint = MapPoint.fromPcas(parentPcas);
                        List<MapPoint> areaList = collectCityAreas(parentPcas, pcasDao, p.id);
                        if (!areaList.isEmpty()) {
                            SearchSuggestItem item = SearchSuggestItem.createCityAreas(parentPoint, areaList);
                            // The parent's zh name and this area's zh name are the values
                            // CityAreasAdapter compares to mark its selected chip.
                            item.setSelectedChild(parentPcas.nameZh, p.nameZh);
                            items.add(item);
                        }
                    }
                }
            }
        }

        return items;
    }

    /**
     * Returns the city's child areas, labelled "city · area" in both languages, with
     * highlightAreaId moved to the front; -1 skips the move. areaList is filled only at the end,
     * so any exception returns an empty list and the caller adds no strip.
     */
    private List<MapPoint> collectCityAreas(Pcas pcas, PcasDao pcasDao, int highlightAreaId) {
        List<MapPoint> areaList = new ArrayList<>();
        try {
            List<Pcas> list = pcasDao.findByParent(pcas.id);
            if (list == null || list.isEmpty()) {
                return areaList;
            }
            String cityNameZh = pcas.nameZh;
            String cityNameUg = pcas.nameUg;
            List<MapPoint> tmpList = new ArrayList<>();
            for (Pcas p : list) {
                if (p == null) {
                    continue;
                }
                MapPoint point = MapPoint.fromPcas(p);
                point.getZh().setDisplayName(cityNameZh + " · " + p.nameZh);
                point.getUg().setDisplayName(cityNameUg + " · " + p.nameUg);
                tmpList.add(point);
            }
            if (highlightAreaId > 0) {
                // 把选中的 area 移到最前面
                for (int i = 0; i < tmpList.size(); i++) {
                    MapPoint point = tmpList.get(i);
                    Pcas area = point.getZh() != null ? point.getZh().getArea() : null;
                    int areaId = area != null ? area.id : -1;
                    // Matches either on the point's zh area id or on the id of the source row at
                    // the same index.
                    if (areaId == highlightAreaId || (list.get(i) != null && list.get(i).id == highlightAreaId)) {
                        // Removing and then inserting at 0 keeps the other areas in their order.
                        tmpList.remove(i);
                        tmpList.add(0, point);
                        break;
                    }
                }
            }
            areaList.addAll(tmpList);
        } catch (Exception ignore) {
            // 数据异常时不影响城市检索结果展示。
        }
        return areaList;
    }

    @Override
    public List<SearchSuggestItem> call() throws Exception {

        List<SearchSuggestItem> items = new ArrayList<>();

        // Only page 1 resets tempQuery and keywords; later pages use what this step stored in
        // pagedResult.
        if (pager.currentPage == 1 && query.length() >= 2) {
            items.addAll(getCityAndAreaItems(3));

            String tempQuery = SuggestAdapter.shortenQuery(query);
            pagedResult.tempQuery = tempQuery; // 使用缩短后的查询语句
            pagedResult.keywords = tempQuery.split(" ");
        }

        // Runs while no count is found and drops one leading word per pass: keywords [a, b, c] try
        // "a b c" and then "b c", never "c" alone, and a single word gets one pass.
        for (int i = 0; pager.totalCount <= 0 && ((i < pagedResult.keywords.length - 1) || i == 0 && pagedResult.keywords.length == 1); ++i) {
            pagedResult.tempQuery = TextUtils.join(" ", Arrays.copyOfRange(pagedResult.keywords, i, pagedResult.keywords.length));
            // Setting the total to -1 makes searchFor count again for the shorter query.
            pager.totalCount = -1;

            searchFor(pagedResult.tempQuery, items);

            if (!isUg) {
                break; // 不是维语就只执行一次
            }
        }

        // Once a positive total exists, later pages skip the loop and fetch their rows for the
        // stored tempQuery here.
        if (pager.currentPage > 1 && !TextUtils.isEmpty(pagedResult.tempQuery)) {
            searchFor(pagedResult.tempQuery, items);
        }

        return items;
    }

    private void searchFor(final String tempQuery, List<SearchSuggestItem> items) {

        final BaidupoiDao baidupoiDao = MapApplication.database().baidupoiDao();
        String match = SuggestAdapter.forMatch(tempQuery);

        if (pager.totalCount < 0) {
            pager.totalCount = baidupoiDao.countSuggestUg(match);
        }

        if (pager.totalCount > 0) {
            List<Baidupoi> baidupois = baidupoiDao
                    .suggestUg(match, pager.getOffset(), pager.pageSize, center.getLat(), center.getLon());

            for (Baidupoi p : baidupois) {
                MapPoint point = MapPoint.fromBaidupoi(p);

                items.add(new SearchSuggestItem(SearchSuggestItem.Type.POI, point));
            }

            // items also holds any city items added before, so the previous page is marked last
            // only when the whole list is still empty.
            if (items.size() == 0) {
                pager.setPreviousAsLastPage();
            }
        }
    }
}
