/*
 * Runs a keyword place search against the Baidu place search endpoint and turns each hit into a
 * SearchItem for the caller. search builds the request from the query plus a region and a centre
 * point. It takes each of these from the given location first, and from origin only when that
 * gives nothing. It then hands the JSON body to parseSearchResults, which sends each hit through
 * resolvePlaceHit. resolvePlaceHit prefers a matching row from the local Baidupoi table and
 * otherwise builds a fresh MapPoint. Results reach the caller only through SearchCallback, and an
 * empty result list is reported as a failure.
 */
package com.jalroza.rawanyol.ui;

import android.content.Context;
import android.text.TextUtils;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Baidupoi;
import com.jalroza.rawanyol.data.Pcas;

import app.data.BaidupoiDao;
import app.bridge2.HttpBridge;
import app.bridge2.ParamUtils;
import app.bridge2.PlaceSearchParser;
import app.http2.RequestParams;
import app.http2.Response;
import app.http2.StringCallback;
import app.map.ServerApi;
import app.map2.MapPoint;
import app.map2.PoiLocationQueries;
import app.search.SearchItem;
import app.translate.QueryNormalizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * POI搜索器
 * 
 * 根据用户输入的关键词进行POI搜索，返回Baidu POI列表
 */
public class PoiSearcher {
    
    public final Context context;
    /**
     * Fallback for region and centre when the location passed to search yields neither; when it is
     * null there is no fallback.
     */
    public final MapPoint origin; // 当前定位点（可能为null）
    
    public PoiSearcher(Context context, MapPoint origin) {
        this.context = context;
        this.origin = origin;
    }
    
    /**
     * 搜索结果回调接口
     */
    public interface SearchCallback {
        /**
         * 搜索成功回调
         * @param poiList POI列表
         */
        void onSearchSuccess(List<SearchItem> poiList);
        
        /**
         * 搜索失败回调
         */
        void onSearchFailure();
    }
    
    /**
     * 转换定位点为位置字符串
     */
    public final String toLocationString(MapPoint point) {
        // Builds "lat,lng" from the zh data, e.g. 39.9 and 116.4 give "39.9,116.4"; a zero in
        // either coordinate gives null, so search leaves out the location parameters.
        if (point == null || point.getZh() == null) {
            return null;
        }
        double lat = point.getZh().getLat();
        double lng = point.getZh().getLon();
        if (lat == 0.0 || lng == 0.0) {
            return null;
        }
        return lat + "," + lng;
    }
    
    /**
     * 获取地区信息（城市名称）
     */
    public final String getRegion(MapPoint point) {
        // Falls back from city to district to point name; the result can still be null or empty,
        // and search then tries origin or sends no region.
        if (point == null || point.getZh() == null) {
            return null;
        }
        MapPoint.PointData details = point.getZh();
        // 优先使用城市名称
        if (!TextUtils.isEmpty(details.getCity())) {
            return details.getCity();
        }
        // 其次使用区域名称
        if (!TextUtils.isEmpty(details.getDistrict())) {
            return details.getDistrict();
        }
        // 最后使用地址名称
        return details.getName();
    }
    
    /**
     * 解析Baidu返回的POI JSON数据
     */
    public final List<SearchItem> parseSearchResults(String jsonStr) {
        List<SearchItem> items = new ArrayList<>();
        // An exception outside the per-hit loop returns what was collected so far, which is empty
        // if parsing fails, so the result is never null.
        try {
            List<PlaceSearchParser.PlaceSearchHit> list = PlaceSearchParser.parsePlaceSearchHits(jsonStr);
            for (PlaceSearchParser.PlaceSearchHit h : list) {
                // The inner try skips only the hit that throws, so one bad entry does not drop the
                // rest.
                try {
                    MapPoint point = resolvePlaceHit(h);
                    if (point != null) {
                        items.add(new SearchItem(SearchItem.ItemType.POI, point));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public final MapPoint resolvePlaceHit(PlaceSearchParser.PlaceSearchHit hit) {
        // Hits without a name resolve to null and are left out of the results.
        if (hit == null || TextUtils.isEmpty(hit.getName())) return null;
        // The DAO stays null when the application database is unavailable, which skips the local
        // lookup and goes straight to building a new point.
        BaidupoiDao dao = null;
        if (MapApplication.database() != null) {
            dao = MapApplication.database().baidupoiDao();
        }

        Baidupoi poi = null;
        if (dao != null) {
            // Looks first for a stored POI with the same Chinese name near the hit's coordinates,
            // passing 200 as the matching range, and then for a name-only match.
            poi = PoiLocationQueries.byNameZhAndLocation(dao, hit.getName(), hit.getLat(), hit.getLng(), 200);
            if (poi == null) {
                poi = dao.findByNameZh(hit.getName());
            }
        }

        if (poi != null) {
            MapPoint mp = MapPoint.fromBaidupoi(poi);
            // A stored POI keeps its other fields but takes the hit's name and coordinates;
            // address, city and district are replaced only when the hit's values are non-empty.
            mp.getZh().update(hit.getName(), hit.getLat(), hit.getLng());
            if (!TextUtils.isEmpty(hit.getAddress())) mp.getZh().setAddress(hit.getAddress());
            if (!TextUtils.isEmpty(hit.getCity())) mp.getZh().setCity(hit.getCity());
            if (!TextUtils.isEmpty(hit.getArea())) mp.getZh().setDistrict(hit.getArea());
            return mp;
        }

        // The city code is looked up in the Pcas table by the hit's Chinese city name; any failure
        // is swallowed and leaves it null, so the point is still built.
        String cityCode = null;
        try {
            if (!TextUtils.isEmpty(hit.getCity()) && MapApplication.database() != null) {
                Pcas city = MapApplication.database().pcasDao().findCityByNameZh(hit.getCity());
                if (city != null) cityCode = String.valueOf(city.cityCode);
            }
        } catch (Exception ignored) {}

        // With no stored match, the point is built from the hit's own fields, and fillUgFromZh is
        // called on it before it is returned.
        MapPoint mp = new MapPoint(hit.getName(), hit.getLat(), hit.getLng(), hit.getAddress(), hit.getCity(), null, hit.getArea(), cityCode);
        mp.fillUgFromZh();
        return mp;
    }
    
    /**
     * 搜索POI
     * @param query 搜索关键词
     * @param currentLocation 当前定位
     * @param callback 回调
     */
    public void search(String query, MapPoint currentLocation, SearchCallback callback) {
        // A missing query, location or callback ends the search before any request; if a callback
        // exists, it gets onSearchFailure synchronously.
        if (TextUtils.isEmpty(query) || currentLocation == null || callback == null) {
            if (callback != null) {
                callback.onSearchFailure();
            }
            return;
        }

        // 查询词归一化
        query = QueryNormalizer.normalize(query);
        
        RequestParams params = new RequestParams();
        params.put("query", query);
        
        // 地区参数
        String region = getRegion(currentLocation);
        // origin is consulted only when currentLocation gives an empty region, and the parameter
        // is dropped if both are empty.
        if (TextUtils.isEmpty(region) && origin != null) {
            region = getRegion(origin);
        }
        if (!TextUtils.isEmpty(region)) {
            params.put("region", region);
        }
        
        // 设置搜索中心点（当前定位），优先使用传入的currentLocation
        String location = toLocationString(currentLocation);
        if (TextUtils.isEmpty(location) && origin != null) {
            location = toLocationString(origin);
        }
        // Radius, radius limit and coordinate type are sent only with a centre point, so a search
        // without one carries only the region filter, if any.
        if (!TextUtils.isEmpty(location)) {
            params.put("location", location);
            // 设置搜索半径（米），8公里
            params.put("radius", 8000);
            // 限制在半径内
            params.put("radius_limit", true);
            // 设置坐标系类型
            params.put("coord_type", "bd09ll");
        }
        
        params.put("scope", 2);
        params.put("output", "json");
        params.put("ak", ServerApi.getBaiduApiKey());
        params.put("page_size", 20); // 每页结果数量
        
        // Every path ends in a callback call: an empty body, an empty parsed list, a parse
        // exception and an HTTP error all report failure.
        HttpBridge.getRaw(app.http.ApiUrls.local("https://api.map.baidu.com/place/v2/search"), ParamUtils.toStringMap(params), Collections.emptyMap(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    String jsonStr = response.body();
                    if (TextUtils.isEmpty(jsonStr)) {
                        callback.onSearchFailure();
                        return;
                    }
                    
                    List<SearchItem> poiList = parseSearchResults(jsonStr);
                    if (poiList == null || poiList.isEmpty()) {
                        callback.onSearchFailure();
                    } else {
                        callback.onSearchSuccess(poiList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onSearchFailure();
                }
            }
            
            @Override
            public void onError(Response<String> response) {
                callback.onSearchFailure();
            }
        });
    }
}
