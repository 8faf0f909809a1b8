/*
 * One row in the suggestion list: a map point tagged with a Type that picks its two icons, plus an
 * optional parent, children and selected names used by city and area rows.
 */
package com.jalroza.rawanyol.ui.suggest;

import com.jalroza.rawanyol.map.MapPoint;

import java.util.List;

public class SearchSuggestItem {
    private final MapPoint mMapPoint;
    private Type mType;
    private MapPoint mParent;
    private List<MapPoint> mChildren;
    private String mSelectedParentNameZh;
    private String mSelectedChildNameZh;
    private boolean mHideHeader;
    public static final int SORT_NEAR_TO_FAR = 1;
    public static final int SORT_FAR_TO_NEAR = 2;

    public SearchSuggestItem(Type type, MapPoint mapPoint) {
        mType = type;
        mMapPoint = mapPoint;
    }

    /**
     * Rows built without a type default to KEYWORD.
     */
    public SearchSuggestItem(MapPoint mapPoint) {
        this(Type.KEYWORD, mapPoint);
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    public MapPoint getMapPoint() {
        return mMapPoint;
    }

    public MapPoint getParent() {
        return mParent;
    }

    public void setParent(MapPoint parent) {
        mParent = parent;
    }

    public List<MapPoint> getChildren() {
        return mChildren;
    }

    public void setChildren(List<MapPoint> children) {
        mChildren = children;
    }

    /**
     * The city serves as both the row's point and its parent, and the areas become its children.
     */
    public static SearchSuggestItem createCityAreas(MapPoint city, List<MapPoint> areas) {
        SearchSuggestItem result = new SearchSuggestItem(Type.CITY_AREAS, city);
        result.setParent(city);
        result.setChildren(areas);
        return result;
    }

    /**
     * The area name is stored as the selected parent and the town name as the selected child.
     */
    public void setSelectedChild(String areaNameZh, String townNameZh) {
        mSelectedParentNameZh = areaNameZh;
        mSelectedChildNameZh = townNameZh;
    }

    public String getSelectedParentNameZh() {
        return mSelectedParentNameZh;
    }

    public String getSelectedChildNameZh() {
        return mSelectedChildNameZh;
    }

    public void setHideHeader(boolean mHideHeader) {
        this.mHideHeader = mHideHeader;
    }

    public boolean shouldHideHeader() {
        return mHideHeader;
    }

    public enum Type {
        HISTORY, KEYWORD, POI,
        OTHER_CITY, CITY_AREAS, AREA_TOWNS,
        BOTTOM_SORTER;

        /**
         * Both arrays are indexed by ordinal, so each must hold one entry per constant in
         * declaration order. A constant added without entries makes getTypeIcon and getActionIcon
         * throw ArrayIndexOutOfBoundsException. Example: POI has ordinal 2, giving fa_map_marker
         * and fa_location_arrow.
         */
        public String[] icons = {"fa_history", "fa_search", "fa_map_marker",
                "fa_search",
                "fa_list", "fa_list", "fa_arrows_v"};

        public String[] actions = {"fa_pencil", "fa_pencil", "fa_location_arrow",
                "fa_pencil", "fa_pencil", "fa_pencil", "fa_pencil"};

        public String getTypeIcon() {
            return icons[ordinal()];
        }

        public String getActionIcon() {
            return actions[ordinal()];
        }
    }
}
