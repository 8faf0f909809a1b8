package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Hotels around a point for the hotel page: a nearby POI search for hotels (or for the typed
 * name), nearest first. Price and rating stay 0 when the search gives none, and their texts are
 * then empty.
 */
public class HotelPriceApi {
    public static final String HOTEL_KEYWORD = "酒店";
    public static final int RADIUS_METERS = 5000;
    public static final int PAGE_SIZE = 30;

    public interface HotelPriceListener {
        void onSuccess(List<Hotel> hotels);

        void onError(String message);
    }

    public static class Hotel {
        public String hotelName;
        public String address;
        public String phone;
        public String amenities = "";
        public String status = "available";
        public double lat, lon;
        public int price;
        public double rating;
        public double distanceMeters;

        public String getPriceText() {
            return price > 0 ? "¥" + price : "";
        }

        public String getRatingText() {
            return rating > 0 ? String.format(Locale.US, "%.1f", rating) : "";
        }

        public String getDistanceText() {
            if (distanceMeters < 1000) return Math.round(distanceMeters) + " m";
            return String.format(Locale.US, "%.1f km", distanceMeters / 1000);
        }
    }

    /**
     * An empty query lists all hotels around the point. The listener is called once, on the main
     * thread.
     */
    public static void getHotelPrices(Context context, double lat, double lon, String query, HotelPriceListener listener) {
        final LatLng from = new LatLng(lat, lon);
        final PoiSearch search = PoiSearch.newInstance();
        search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                search.destroy();
                if (result == null || result.getAllPoi() == null) {
                    listener.onError("no result");
                    return;
                }
                List<Hotel> hotels = new ArrayList<>();
                for (PoiInfo info : result.getAllPoi()) {
                    if (info == null || info.location == null) continue;
                    Hotel hotel = new Hotel();
                    hotel.hotelName = info.name;
                    hotel.address = info.address;
                    hotel.phone = info.phoneNum;
                    hotel.lat = info.location.latitude;
                    hotel.lon = info.location.longitude;
                    hotel.amenities = info.tag == null ? "" : info.tag;
                    hotel.distanceMeters = DistanceUtil.getDistance(from, info.location);
                    hotels.add(hotel);
                }
                Collections.sort(hotels, new Comparator<Hotel>() {
                    @Override
                    public int compare(Hotel a, Hotel b) {
                        return Double.compare(a.distanceMeters, b.distanceMeters);
                    }
                });
                listener.onSuccess(hotels);
            }
        });
        String keyword = TextUtils.isEmpty(query) ? HOTEL_KEYWORD : query.trim();
        search.searchNearby(new PoiNearbySearchOption().keyword(keyword).location(from)
                .radius(RADIUS_METERS).pageNum(0).pageCapacity(PAGE_SIZE));
    }
}
