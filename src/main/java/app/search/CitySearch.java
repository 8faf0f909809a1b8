/*
 * Finds provinces, cities and areas in the local Pcas table by name and turns them into search
 * items. searchCityAndAreaItems rejects short or long input and queries the DAO with findUg or
 * findZh, depending on isUg. It sorts the matches with PCAS_ORDER and adds one POI item per match,
 * up to maxCityCount. When expandCityChildren is set, a level-1 match is followed by a card of its
 * child areas. A level-2 match is followed by a card of its parent's children, with that area
 * moved first and marked selected; findChildren builds both child lists.
 */
package app.search;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Pcas;

import app.data.PcasDao;

import app.map2.MapPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 城市搜索工具类
 */
public final class CitySearch {

    public static final Comparator<Pcas> PCAS_ORDER = CitySearch::comparePcas;

    /**
     * Sorts by pcas level descending, then by id descending. A level-2 record comes before a
     * level-1 one, and of two level-1 records with ids 5 and 9, id 9 comes first.
     */
    public static int comparePcas(Pcas a, Pcas b) {
        if (a.pcas != b.pcas) {
            return Integer.compare(b.pcas, a.pcas);
        }
        return Integer.compare(b.id, a.id);
    }

    public static List<SearchItem> searchCityAndAreaItems(String name, boolean isUg, int maxCityCount, boolean expandCityChildren) {
        ArrayList<SearchItem> results = new ArrayList<>();
        // Rejected input gives an empty list, never null. This length check uses the untrimmed
        // name.
        if (name == null || name.length() < 2) {
            return results;
        }
        String trimmed = name.trim();
        // For "  ab cd " the trimmed text splits into 2 tokens and is searched, while "a b c"
        // gives 3 and returns empty. The DAO still receives the untrimmed name.
        int tokenCount = trimmed.isEmpty() ? 0 : trimmed.split("\\s+").length;
        if (tokenCount > 2) {
            return results;
        }

        PcasDao pcasDao = MapApplication.database().pcasDao();
        List<Pcas> pcasList = isUg ? pcasDao.findUg(name) : pcasDao.findZh(name);
        if (pcasList != null && pcasList.size() > 1) {
            Collections.sort(pcasList, PCAS_ORDER);
        }
        if (pcasList == null) {
            return results;
        }

        int cityCount = 0;
        for (Pcas pcas : pcasList) {
            // The pre-increment caps the POI items: with maxCityCount 3, the fourth match makes
            // cityCount 4 and ends the loop. Area cards don't count toward the cap, and a cap of 0
            // yields nothing.
            if (++cityCount > maxCityCount) {
                break;
            }

            MapPoint cityPoint = MapPoint.fromPcas(pcas);
            PlaceNameResolver.refreshMapPointLabels(cityPoint);
            SearchItem cityItem = new SearchItem(SearchItem.ItemType.POI, cityPoint);
            results.add(cityItem);

            if (!expandCityChildren) {
                continue;
            }

            // Level-1 records whose Chinese name ends in 地区 get only their own POI item.
            if (pcas.pcas == 1 && pcas.nameZh != null && pcas.nameZh.endsWith("地区")) {
                continue;
            }

            if (pcas.pcas == 1) {
                List<MapPoint> children = findChildren(pcas, pcasDao, -1);
                if (!children.isEmpty()) {
                    results.add(SearchItem.createCityAreas(cityPoint, children));
                }
            } else if (pcas.pcas == 2) {
                // 输入的是区，取上级城市下的全部区列表，并选中该区
                Pcas parent = pcas.getParent();
                // A level-2 match without a parent keeps only its own POI item.
                if (parent != null) {
                    MapPoint parentPoint = MapPoint.fromPcas(parent);
                    List<MapPoint> children = findChildren(parent, pcasDao, pcas.id);
                    if (!children.isEmpty()) {
                        SearchItem card = SearchItem.createCityAreas(parentPoint, children);
                        card.setSelectedChild(parent.nameZh, pcas.nameZh);
                        results.add(card);
                    }
                }
            }
        }
        return results;
    }

    /** 取下级区划，highlightAreaId 对应的项排在最前 */
    public static List<MapPoint> findChildren(Pcas parent, PcasDao dao, int highlightAreaId) {
        // Points reach children only at the end, so any exception from the DAO or from point
        // building returns an empty list.
        List<MapPoint> children = new ArrayList<>();
        try {
            List<Pcas> list = dao.findByParent(parent.id);
            if (list == null || list.isEmpty()) {
                return children;
            }

            String parentZh = parent.nameZh;
            // Resolved once and reused in every child's ug display name.
            String parentUg = PlaceNameResolver.resolveUg(parent.nameZh, parent.nameUg);
            List<MapPoint> points = new ArrayList<>();
            for (Pcas item : list) {
                if (item == null) {
                    continue;
                }
                MapPoint mapPoint = MapPoint.fromPcas(item);
                PlaceNameResolver.refreshMapPointLabels(mapPoint);
                String ugName = mapPoint.getUg() != null
                        ? mapPoint.getUg().getName()
                        : item.nameUg;
                // Labels are prefixed with the parent name: parent A and child B gives "A · B".
                mapPoint.getZh().setDisplayName(parentZh + " · " + item.nameZh);
                if (mapPoint.getUg() != null) {
                    mapPoint.getUg().setDisplayName(parentUg + " · " + ugName);
                }
                points.add(mapPoint);
            }

            // Ids of 0 or below, such as the -1 passed for level-1 cities, skip the reordering and
            // keep DAO order.
            if (highlightAreaId > 0) {
                for (int i = 0; i < points.size(); i++) {
                    MapPoint mp = points.get(i);
                    Pcas area = mp.getZh() != null ? mp.getZh().getArea() : null;
                    int id = area != null ? area.id : -1;
                    // The id comes from the point's area, or else from the DAO record at the same
                    // index. Only the first match moves to the front.
                    if (id == highlightAreaId || (list.get(i) != null && list.get(i).id == highlightAreaId)) {
                        MapPoint selected = points.remove(i);
                        points.add(0, selected);
                        break;
                    }
                }
            }
            children.addAll(points);
        } catch (Exception ignored) {
        }
        return children;
    }
}
