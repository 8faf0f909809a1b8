/*
 * Requests nearby parking from Api and turns the JSON reply into ParkingInfo objects for a
 * ParkingInfoCallback. The success branch of getParkingInfo runs parseParkingInfoFromJson, which
 * walks the "results" array through parseSingleParkingInfo and keeps each non-null result. Name,
 * address, coordinates and distance come from the JSON; price and space counts come from
 * Math.random, and status follows from the counts. The price and availability lookups report only
 * success, as an empty list, or failure.
 */
package com.jalroza.rawanyol.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.jalroza.rawanyol.data.ParkingInfo;
import com.jalroza.rawanyol.util.server.Api;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车场信息服务
 */
public class ParkingInfoService {

    private static final String TAG = "ParkingInfoService";

    /**
     * Every public method accepts a null callback and then discards the outcome.
     */
    public interface ParkingInfoCallback {
        void onSuccess(List<ParkingInfo> parkingList);
        void onError(String error);
    }

    /**
     * 获取停车场信息
     * @param lat 纬度
     * @param lng 经度
     * @param radius 搜索半径
     */
    public static void getParkingInfo(double lat, double lng, int radius, ParkingInfoCallback callback) {
        // Results reach the caller only through the two overrides below, not as a return value.
        Api.getParkingInfo(lat, lng, radius, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The try also covers the caller's onSuccess, so an exception thrown there is
                // logged and reported back to the same caller through onError.
                try {
                    List<ParkingInfo> parkingList = parseParkingInfoFromJson(response.body());
                    if (callback != null) {
                        callback.onSuccess(parkingList);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error parsing parking info", e);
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
     * 从JSON解析停车场信息
     */
    private static List<ParkingInfo> parseParkingInfoFromJson(String jsonResponse) {
        // The list is created before the try, so a failure still returns it: empty if the body is
        // not a JSON object or lacks "results", and partly filled if a later entry breaks the
        // loop.
        List<ParkingInfo> parkingList = new ArrayList<>();
        try {
            JsonObject jsonObject = new Gson().fromJson(jsonResponse, JsonObject.class);

            // 获取搜索结果
            if (jsonObject.has("results")) {
                JsonArray resultsArray = jsonObject.getAsJsonArray("results");
                // An entry that is not a JSON object throws here, outside the per-entry try, which
                // ends the loop but keeps the entries already added.
                for (JsonElement element : resultsArray) {
                    ParkingInfo parking = parseSingleParkingInfo(element.getAsJsonObject());
                    if (parking != null) {
                        parkingList.add(parking);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error parsing JSON", e);
        }

        return parkingList;
    }

    /**
     * 解析单个停车场信息
     */
    private static ParkingInfo parseSingleParkingInfo(JsonObject jsonObject) {
        try {
            // Keys are copied only when present; a value Gson cannot convert throws and aborts
            // just this entry.
            ParkingInfo parking = new ParkingInfo();

            // 基本信息
            if (jsonObject.has("name")) {
                parking.name = jsonObject.get("name").getAsString();
            }
            if (jsonObject.has("address")) {
                parking.address = jsonObject.get("address").getAsString();
            }

            // 位置信息
            if (jsonObject.has("location")) {
                JsonObject location = jsonObject.getAsJsonObject("location");
                if (location.has("lat")) {
                    parking.lat = location.get("lat").getAsDouble();
                }
                if (location.has("lng")) {
                    // The JSON key is lng but the field is lon.
                    parking.lon = location.get("lng").getAsDouble();
                }
            }

            // 距离信息
            if (jsonObject.has("distance")) {
                parking.distance = jsonObject.get("distance").getAsInt();
            }

            // 模拟价格信息
            double basePrice = 2.0 + Math.random() * 3.0; // 2-5
            // With Math.random() at 0.5 the price is 2.0 + 1.5 = 3.5, shown in the text with one
            // decimal.
            parking.pricePerHour = basePrice;
            parking.priceInfo = String.format("¥%.1f/小时", basePrice);

            // 模拟空位信息
            int totalSpaces = 20 + (int)(Math.random() * 80);
            // totalSpaces runs from 20 to 99, and the +1 lets availableSpaces reach totalSpaces;
            // for example, a total of 50 and a random 0.1 give int(5.1) = 5.
            int availableSpaces = (int)(Math.random() * (totalSpaces + 1));
            parking.totalSpaces = totalSpaces;
            parking.availableSpaces = availableSpaces;

            // 设置状态
            if (availableSpaces <= 0) {
                // availableSpaces is never negative, so only 0 gives full; 1 to 5, such as the 5
                // above, gives limited, and 6 or more gives available.
                parking.status = "full";
            } else if (availableSpaces <= 5) {
                parking.status = "limited";
            } else {
                parking.status = "available";
            }

            // 模拟开放时间
            parking.openHours = "24小时开放";

            return parking;

        } catch (Exception e) {
            Log.e(TAG, "Error parsing single parking info", e);
            return null;
        }
    }

    /**
     * 获取停车场价格信息
     */
    public static void getParkingPriceInfo(String parkingId, ParkingInfoCallback callback) {
        // The response body is not read: success hands the caller an empty list, and failure gives
        // a fixed message without the exception's details.
        Api.getParkingPriceInfo(parkingId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (callback != null) {
                    callback.onSuccess(new ArrayList<>());
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (callback != null) {
                    callback.onError("\u0628\u0627\u06be\u0627 \u0626\u06c7\u0686\u06c7\u0631\u0644\u0649\u0631\u0649\u0646\u0649 \u0626\u06d0\u0644\u0649\u0634\u062a\u0627 \u062e\u0627\u062a\u0627\u0644\u0649\u0642");
                }
            }
        });
    }

    /**
     * 获取停车场实时空位信息
     */
    public static void getParkingAvailability(String parkingId, ParkingInfoCallback callback) {
        // Same pattern as getParkingPriceInfo: an empty list on success and a fixed message on
        // failure.
        Api.getParkingAvailability(parkingId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (callback != null) {
                    callback.onSuccess(new ArrayList<>());
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (callback != null) {
                    callback.onError("\u0628\u0648\u0634 \u0626\u0648\u0631\u06c7\u0646 \u0626\u06c7\u0686\u06c7\u0631\u0644\u0649\u0631\u0649\u0646\u0649 \u0626\u06d0\u0644\u0649\u0634\u062a\u0627 \u062e\u0627\u062a\u0627\u0644\u0649\u0642");
                }
            }
        });
    }
}
