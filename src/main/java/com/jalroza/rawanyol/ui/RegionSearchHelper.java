/*
 * Runs a keyword place search against the Baidu Map POI web API and hands the matches back as
 * suggestion items. The search method builds the query: it normalizes the keyword, derives a
 * region name and a "lat,lng" location from the given region, falls back to the stored center
 * point when either is missing, and sends an asynchronous GET. The JSON reply goes through
 * parseSearchResults, which turns each usable entry into a MapPoint with a Chinese name and, when
 * present, a Uyghur name. The Callback gets either a non-empty list or a failure with no detail.
 */
package com.jalroza.rawanyol.ui;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.ui.suggest.SearchSuggestItem;
import com.jalroza.rawanyol.util.server.Api;
import app.translate.QueryNormalizer;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域搜索辅助类
 * 用于根据关键词和区域搜索 POI
 */
public class RegionSearchHelper {
    
    private static final String TAG = "RegionSearchHelper";
    
    private final Context mContext;
    /**
     * Used only as a fallback: its region name or location is read when the region passed to
     * search yields none; it may be null.
     */
    private final MapPoint mCenterPoint;
    
    /**
     * A failure carries no cause, so empty input, HTTP errors, non-zero API status and zero usable
     * results all look the same to the caller.
     */
    public interface Callback {
        void onSearchSuccess(List<SearchSuggestItem> results);
        void onSearchFailure();
    }
    
    public RegionSearchHelper(Context context, MapPoint centerPoint) {
        mContext = context;
        mCenterPoint = centerPoint;
    }
    
    /**
     * 根据关键词和区域搜索 POI
     * 
     * @param keyword    关键词
     * @param region     区域信息（用于设置优先区域）
     * @param callback   回调
     */
    public void search(String keyword, MapPoint region, final Callback callback) {
        // A null region fails at once, even when a center point is set; a null callback makes the
        // call do nothing.
        if (TextUtils.isEmpty(keyword) || region == null || callback == null) {
            if (callback != null) {
                callback.onSearchFailure();
            }
            return;
        }

        // The normalized keyword, not the raw one, is sent as the query.
        String queryKeyword = QueryNormalizer.normalize(keyword);
        
        HttpParams params = new HttpParams();
        params.put("query", queryKeyword);

        // City is tried first, then district, then the place's own name, on the region and then on
        // the center point, so the region parameter is left out only when both yield nothing.
        String regionName = extractRegionName(region);
        if (TextUtils.isEmpty(regionName) && mCenterPoint != null) {
            regionName = extractRegionName(mCenterPoint);
        }
        if (!TextUtils.isEmpty(regionName)) {
            params.put("region", regionName);
        }

        // A region with latitude or longitude of exactly 0 gives no location, so the center
        // point's coordinates are used instead, if any.
        String location = buildLocationParam(region);
        if (TextUtils.isEmpty(location) && mCenterPoint != null) {
            location = buildLocationParam(mCenterPoint);
        }
        // The 8000 radius, its limit flag and the coordinate type are sent only together with a
        // location, so a search without coordinates is bounded by the region name alone.
        if (!TextUtils.isEmpty(location)) {
            params.put("location", location);
            params.put("radius", 8000);
            params.put("radius_limit", true);
            params.put("coord_type", "bd09ll");
        }

        params.put("scope", 2);
        params.put("output", "json");
        params.put("ak", Api.getBaiduApiKey());
        params.put("page_size", 20);
        
        OkGo.<String>get(app.http.ApiUrls.local("https://api.map.baidu.com/place/v2/search"))
            .params(params)
            .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        String json = response.body();
                        if (TextUtils.isEmpty(json)) {
                            callback.onSearchFailure();
                            return;
                        }
                        
                        // A reply that parses to no usable entries, including a non-zero status,
                        // is reported as a failure rather than as an empty success.
                        List<SearchSuggestItem> results = parseSearchResults(json);
                        if (results != null && !results.isEmpty()) {
                            callback.onSearchSuccess(results);
                        } else {
                            callback.onSearchFailure();
                        }
                    } catch (Exception e) {
                        // This also catches exceptions thrown from inside onSearchSuccess, and in
                        // that case onSearchFailure is then called as well.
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
    
    /**
     * 解析百度地图POI搜索结果
     */
    private List<SearchSuggestItem> parseSearchResults(String json) {
        // Every error path returns this list, possibly empty, so the method never returns null.
        List<SearchSuggestItem> results = new ArrayList<>();
        
        try {
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            // A reply without "status" throws here and is caught by the outer handler, giving an
            // empty list.
            int status = root.get("status").getAsInt();
            
            if (status != 0) {
                return results;
            }
            
            JsonArray resultsArray = root.getAsJsonArray("results");
            if (resultsArray == null || resultsArray.size() == 0) {
                return results;
            }
            
            // Each entry is parsed inside its own try, so one malformed entry is skipped without
            // losing the others.
            for (JsonElement element : resultsArray) {
                try {
                    JsonObject item = element.getAsJsonObject();
                    
                    String name = item.get("name").getAsString();
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    
                    // Entries without a name or location object are dropped, because a MapPoint
                    // needs both.
                    JsonObject location = item.getAsJsonObject("location");
                    if (location == null) {
                        continue;
                    }
                    
                    double lat = location.get("lat").getAsDouble();
                    double lng = location.get("lng").getAsDouble();
                    
                    // The address is optional and is copied onto both language variants.
                    String address = "";
                    if (item.has("address")) {
                        address = item.get("address").getAsString();
                    }
                    
                    MapPoint.Data zhData = new MapPoint.Data(name, lat, lng);
                    zhData.setAddress(address);
                    
                    // ugData stays null unless "name_ug" is present and non-empty; both variants
                    // share the same coordinates.
                    MapPoint.Data ugData = null;
                    if (item.has("name_ug")) {
                        String nameUg = item.get("name_ug").getAsString();
                        if (!TextUtils.isEmpty(nameUg)) {
                            ugData = new MapPoint.Data(nameUg, lat, lng);
                            ugData.setAddress(address);
                        }
                    }
                    
                    MapPoint mapPoint = new MapPoint(zhData, ugData);
                    results.add(new SearchSuggestItem(SearchSuggestItem.Type.POI, mapPoint));
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return results;
    }
    
    /**
     * 从区域对象提取区域名称（用于 region 参数）
     */
    private String extractRegionName(MapPoint region) {
        // Returns null when the point has no Chinese data; an empty name is handled by the
        // caller's isEmpty checks.
        if (region == null || region.getZh() == null) {
            return null;
        }
        
        MapPoint.Data data = region.getZh();
        
        if (!TextUtils.isEmpty(data.getCity())) {
            return data.getCity();
        }
        
        if (!TextUtils.isEmpty(data.getDistrict())) {
            return data.getDistrict();
        }
        
        // Reached only when city and district are both empty, so for a region with city "A" and
        // district "B" the result is "A".
        return data.getName();
    }
    
    /**
     * 构建 location 参数字符串
     * 百度 POI API 的 location 格式为 "lat,lng"（注意是纬度在前）
     */
    private String buildLocationParam(MapPoint region) {
        if (region == null || region.getZh() == null) {
            return null;
        }
        
        double lat = region.getZh().getLat();
        double lng = region.getZh().getLon();
        
        // Zero in either coordinate is treated as unset, so a point at latitude 0 yields null.
        if (lat == 0 || lng == 0) {
            return null;
        }
        
        // Latitude comes first: lat 39.9 and lng 116.4 give "39.9,116.4".
        return lat + "," + lng;
    }
}
