/*
 * Holds one row of search results: a MapPoint and a type that picks its icons. Area rows also hold
 * a parent point, a switchable list of children, the chosen parent and child zh names, and inline
 * loading state and result count for a search inside a district. Most fields are public and
 * mutable. The factories set only the type, the point and the links, leaving selection and inline
 * state at their defaults.
 */
package app.search;

import java.util.List;

import app.map2.MapPoint;

/**
 * 检索结果项
 */
public class SearchItem {

    public final MapPoint mapPoint;
    public MapPoint parentMapPoint; // 父级数据
    public List<MapPoint> childMapPoints; // 可切换的子级列表

    public String selectedParentNameZh; // 当前选中的父级
    public String selectedChildNameZh; // 当前选中的子级

    public ItemType itemType;
    public int inlineRegionResultCount;
    public boolean inlineRegionLoading;

    public SearchItem(ItemType type, MapPoint data) {
        this.itemType = type;
        this.mapPoint = data;
    }

    /**
     * 创建区划项（父级 + 可切换的子级）
     * 
     * @param parent 父级数据
     * @param children 可切换的子级
     */
    public static SearchItem createCityAreas(
            MapPoint parent,
            List<MapPoint> children) {
        SearchItem item = new SearchItem(ItemType.CITY_AREAS, parent);
        // The parent serves as the row's own point and as parentMapPoint; the child list is kept
        // by reference, not copied.
        item.setParent(parent);
        item.setChildren(children);
        return item;
    }

    public static SearchItem createRegionPoiHeader(MapPoint parent) {
        return new SearchItem(ItemType.REGION_POI_HEADER, parent);
    }

    public String getSelectedChildNameZh() {
        return selectedChildNameZh;
    }

    public String getSelectedParentNameZh() {
        return selectedParentNameZh;
    }

    public List<MapPoint> getChildren() {
        return childMapPoints;
    }

    public MapPoint getMapPoint() {
        return mapPoint;
    }

    public boolean isInlineRegionLoading() {
        return inlineRegionLoading;
    }

    public int getInlineRegionResultCount() {
        return inlineRegionResultCount;
    }

    public void setChildren(List<MapPoint> children) {
        this.childMapPoints = children;
    }

    public void setParent(MapPoint parent) {
        this.parentMapPoint = parent;
    }

    /** 区县内检索：行内加载状态 */
    public void setInlineRegionLoading(boolean loading) {
        this.inlineRegionLoading = loading;
    }

    /**
     * 区县行内检索到的点数量
     */
    public void setInlineRegionResultCount(int count) {
        this.inlineRegionResultCount = count;
    }

    public void setSelectedChild(String parentNameZh, String childNameZh) {
        this.selectedParentNameZh = parentNameZh;
        this.selectedChildNameZh = childNameZh;
    }

    public ItemType getType() {
        return itemType;
    }

    public enum ItemType {
        HISTORY, KEYWORD, POI, OTHER_CITY, CITY_AREAS, AREA_TOWNS, REGION_POI_HEADER, BOTTOM_SORTER;

        /** 检索项左侧图标名称 */
        public String[] icons = {
                "fa_history", // HISTORY: 检索历史项
                "fa_search", // KEYWORD: 分类
                "fa_map_marker", // POI: 地名
                "fa_search",
                "fa_list",
                "fa_list",
                "fa_map_marker",
                "fa_arrows_v" };

        public String getActionIcon() { // 右侧检索图标/交互图标
            // Looks up by ordinal(), so POI, the third constant, gets "fa_location_arrow"; a
            // constant added without a matching entry would throw ArrayIndexOutOfBoundsException
            // here.
            return actions[ordinal()];
        }

        public String[] actions = {
                "fa_pencil",
                "fa_pencil",
                "fa_location_arrow",
                "fa_pencil",
                "fa_pencil",
                "fa_pencil",
                "fa_pencil",
                "fa_pencil" };

    }
}
