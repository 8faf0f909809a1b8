/*
 * Requests nearby transit points from Api and turns the JSON reply into TransitPoint objects for a
 * TransitPointCallback. The success branch of getTransitPointInfo runs parseTransitPointFromJson,
 * which walks the "results" array through parseSingleTransitPoint and keeps each non-null result.
 * Name, address, coordinates and distance come from the JSON; type, line name, direction and
 * operating hours are fixed values, while next arrival, status and facilities are picked with
 * Math.random. The schedule and status lookups report only success, as an empty list, or failure.
 */
package com.jalroza.rawanyol.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.jalroza.rawanyol.data.TransitPoint;
import com.jalroza.rawanyol.util.server.Api;

import java.util.ArrayList;
import java.util.List;

/**
 * 中转点信息服务
 */
public class TransitPointService {

    private static final String TAG = "TransitPointService";

    /**
     * Every public method accepts a null callback and then discards the outcome.
     */
    public interface TransitPointCallback {
        void onSuccess(List<TransitPoint> transitPoints);
        void onError(String error);
    }

    /**
     * 获取中转点信息
     * @param lat 纬度
     * @param lng 经度
     * @param radius 搜索半径
     */
    public static void getTransitPointInfo(double lat, double lng, int radius,
                                          TransitPointCallback callback) {
        // lat, lng and radius are passed to Api unchanged, and the caller hears back only through
        // the overrides below.
        Api.getTransitPointInfo(lat, lng, radius, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Because the caller's onSuccess runs inside this try, an exception it throws is
                // logged and returned to the caller through onError with a fixed prefix.
                try {
                    List<TransitPoint> transitPoints = parseTransitPointFromJson(response.body());
                    if (callback != null) {
                        callback.onSuccess(transitPoints);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error parsing transit point info", e);
                    if (callback != null) {
                        callback.onError("\u0626\u06c7\u0686\u06c7\u0631\u0644\u0627\u0631\u0646\u0649 parse \u0642\u0649\u0644\u0649\u0634\u062a\u0627 \u062e\u0627\u062a\u0627\u0644\u0649\u0642: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // The exception is logged first, then its message reaches the caller after a fixed
                // prefix.
                Log.e(TAG, "API error: " + response.getException());
                if (callback != null) {
                    callback.onError("API \u062e\u0627\u062a\u0627\u0644\u0649\u0642\u0649: " + response.getException().getMessage());
                }
            }
        });
    }

    /**
     * 从JSON解析中转点信息
     */
    private static List<TransitPoint> parseTransitPointFromJson(String jsonResponse) {
        // The list is created before the try, so failures still return it: empty if the body is
        // not a JSON object or has no "results" key.
        List<TransitPoint> transitPoints = new ArrayList<>();
        try {
            JsonObject jsonObject = new Gson().fromJson(jsonResponse, JsonObject.class);

            // 获取搜索结果
            if (jsonObject.has("results")) {
                JsonArray resultsArray = jsonObject.getAsJsonArray("results");
                // A non-object entry throws from getAsJsonObject outside the per-entry try, which
                // ends the loop; entries added before it are kept and later ones are lost.
                for (JsonElement element : resultsArray) {
                    TransitPoint transit = parseSingleTransitPoint(element.getAsJsonObject());
                    if (transit != null) {
                        transitPoints.add(transit);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error parsing JSON", e);
        }

        return transitPoints;
    }

    /**
     * 解析单个中转点信息
     */
    private static TransitPoint parseSingleTransitPoint(JsonObject jsonObject) {
        try {
            // Each JSON field is copied only when its key is present; a value Gson cannot convert,
            // such as a string under location, aborts only this entry.
            TransitPoint transit = new TransitPoint();

            // 基本信息
            if (jsonObject.has("name")) {
                transit.name = jsonObject.get("name").getAsString();
            }
            if (jsonObject.has("address")) {
                transit.address = jsonObject.get("address").getAsString();
            }

            // 位置信息
            if (jsonObject.has("location")) {
                JsonObject location = jsonObject.getAsJsonObject("location");
                if (location.has("lat")) {
                    transit.lat = location.get("lat").getAsDouble();
                }
                if (location.has("lng")) {
                    // The JSON key lng is stored in the lon field.
                    transit.lon = location.get("lng").getAsDouble();
                }
            }

            // 距离信息
            if (jsonObject.has("distance")) {
                transit.distance = jsonObject.get("distance").getAsInt();
            }

            // 模拟交通信息
            transit.type = "bus"; // 公交

            // 模拟线路信息
            transit.lineName = "1-\u0626\u0627\u067e\u062a\u0648\u0628\u06c7\u0633";

            // 模拟方向
            transit.direction = "\u0634\u06d5\u06be\u06d5\u0631 \u0645\u06d5\u0631\u0643\u0649\u0632\u0649\u06af\u06d5";

            // 模拟下一班车时间
            int nextArrival = 2 + (int)(Math.random() * 8);
            // (int)(Math.random() * 8) is 0 to 7, so nextArrival is 2 to 9; a random 0.5 gives 2 +
            // 4 = 6, followed by a fixed suffix.
            transit.nextArrival = nextArrival + " \u0645\u0649\u0646\u06c7\u062a";

            // 设置状态
            String[] statuses = {"normal", "delayed", "crowded"};
            // Math.random() is below 1, so the index is 0 to 2 and stays in bounds; 0.7 gives
            // int(2.1) = 2, which is "crowded".
            transit.status = statuses[(int)(Math.random() * statuses.length)];

            // 模拟运营时间
            transit.operatingHours = "06:00-23:00";

            // 模拟设施信息
            String[] facilities = {"\u0626\u06d0\u0644\u06d0\u06cb\u0627\u062a\u0648\u0631",
                    "\u0626\u06d5\u0646\u06af\u0649\u0644\u0649\u0686\u06d5 \u0643\u06c7\u0631\u0633\u0649", "WiFi",
                    "\u0626\u0627\u06cb\u0627\u0632\u0644\u0649\u0642 \u0626\u06d5\u0633\u0643\u06d5\u0631\u062a\u0649\u0634"};
            // The same scheme runs over four entries: 0.3 gives int(1.2) = 1, the second string.
            transit.facilities = facilities[(int)(Math.random() * facilities.length)];

            return transit;

        } catch (Exception e) {
            Log.e(TAG, "Error parsing single transit point info", e);
            // Returning null lets parseTransitPointFromJson skip this entry and go on with the
            // rest.
            return null;
        }
    }

    /**
     * 获取公交时刻表信息
     */
    public static void getTransitSchedule(String transitId, TransitPointCallback callback) {
        // The response body is not read: success gives the caller an empty list, and failure gives
        // a fixed message without exception details.
        Api.getTransitSchedule(transitId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (callback != null) {
                    callback.onSuccess(new ArrayList<>());
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (callback != null) {
                    callback.onError("\u06cb\u0627\u0642\u0649\u062a \u0626\u06c7\u0686\u06c7\u0631\u0644\u0649\u0631\u0649\u0646\u0649 \u0626\u06d0\u0644\u0649\u0634\u062a\u0627 \u062e\u0627\u062a\u0627\u0644\u0649\u0642");
                }
            }
        });
    }

    /**
     * 获取中转点实时状态信息
     */
    public static void getTransitStatus(String transitId, TransitPointCallback callback) {
        // Works like getTransitSchedule, with its own fixed failure message.
        Api.getTransitStatus(transitId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (callback != null) {
                    callback.onSuccess(new ArrayList<>());
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (callback != null) {
                    callback.onError("\u06be\u0627\u0644\u06d5\u062a \u0626\u06c7\u0686\u06c7\u0631\u0644\u0649\u0631\u0649\u0646\u0649 \u0626\u06d0\u0644\u0649\u0634\u062a\u0627 \u062e\u0627\u062a\u0627\u0644\u0649\u0642");
                }
            }
        });
    }
}
