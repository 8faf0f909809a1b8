/*
 * Shows a list of hotels in a RecyclerView: each row is inflated from item_hotel, and its holder
 * fills in the name, address, distance and amenities. Price and rating appear only when the app
 * reports Uyghur mode, and rows whose status is "unavailable" are dimmed. Taps on the row, the
 * call button and the navigate button go through static dispatch helpers to one shared
 * HotelListener; when that listener is null, taps do nothing. The list is read directly on each
 * bind and each count query, so the adapter sees the caller's list as it is at that moment.
 */
package com.jalroza.rawanyol.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import java.util.List;

import app.core.FontManager;
import app.core.HotelPriceApi;

/**
 * 酒店列表适配器
 */
public class HotelAdapter extends RecyclerView.Adapter<HotelAdapter.HotelViewHolder> {
    
    /**
     * Held by reference and read at bind time and for the item count; it must not be null, since
     * getItemCount calls size on it.
     */
    public List<HotelPriceApi.Hotel> hotels;
    public HotelListener listener;
    
    public interface HotelListener {
        void onHotelClick(HotelPriceApi.Hotel hotel);
        void onCallClick(HotelPriceApi.Hotel hotel);
        void onNavigateClick(HotelPriceApi.Hotel hotel);
    }
    
    /**
     * Stores both arguments as given; the listener may be null, in which case every tap is ignored
     * by the dispatch helpers.
     */
    public HotelAdapter(List<HotelPriceApi.Hotel> hotels, HotelListener listener) {
        this.hotels = hotels;
        this.listener = listener;
    }
    
    @Override
    public HotelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_hotel, parent, false);
        return new HotelViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(HotelViewHolder holder, int position) {
        HotelPriceApi.Hotel hotel = hotels.get(position);
        holder.bind(hotel, listener);
    }
    
    @Override
    public int getItemCount() {
        return hotels.size();
    }
    
    public static class HotelViewHolder extends RecyclerView.ViewHolder {
        public TextView hotelNameText;
        public TextView addressText;
        public TextView priceText;
        public TextView ratingText;
        public TextView distanceText;
        public TextView amenitiesText;
        public ImageView callButton;
        public ImageView navigateButton;
        
        public HotelViewHolder(View itemView) {
            super(itemView);
            hotelNameText = itemView.findViewById(R.id.hotel_name_text);
            addressText = itemView.findViewById(R.id.address_text);
            priceText = itemView.findViewById(R.id.price_text);
            ratingText = itemView.findViewById(R.id.rating_text);
            distanceText = itemView.findViewById(R.id.distance_text);
            amenitiesText = itemView.findViewById(R.id.amenities_text);
            callButton = itemView.findViewById(R.id.call_button);
            navigateButton = itemView.findViewById(R.id.navigate_button);
            
            // 设置字体
            FontManager.get(itemView.getContext()).setFontRecursive((ViewGroup) itemView);
        }
        
        /**
         * Forwards a row tap to the listener; a null listener turns the tap into a no-op instead
         * of a crash.
         */
        public static void dispatchHotelClick(HotelListener listener, HotelPriceApi.Hotel hotel, View view) {
            if (listener == null) return;
            listener.onHotelClick(hotel);
        }

        public static void dispatchCall(HotelListener listener, HotelPriceApi.Hotel hotel, View view) {
            if (listener == null) return;
            listener.onCallClick(hotel);
        }

        public static void dispatchNavigate(HotelListener listener, HotelPriceApi.Hotel hotel, View view) {
            if (listener == null) return;
            listener.onNavigateClick(hotel);
        }

        /**
         * Runs for every new or recycled holder, so every visual state is set in both branches;
         * otherwise a reused row would keep the visibility or alpha left by the hotel it showed
         * before. The three click lambdas are replaced on each call so they capture this
         * position's hotel rather than an earlier one.
         */
        public void bind(HotelPriceApi.Hotel hotel, HotelListener listener) {
            hotelNameText.setText(hotel.hotelName);
            addressText.setText(hotel.address);
            
            // 价格和评分仅在维吾尔语模式下显示
            MapApplication app = MapApplication.getStatic();
            // Read on every bind, so a language change shows up as rows are rebound.
            boolean isUgMode = app.isUg();
            
            if (isUgMode) {
                priceText.setText(hotel.getPriceText());
                ratingText.setText(hotel.getRatingText());
                priceText.setVisibility(View.VISIBLE);
                ratingText.setVisibility(View.VISIBLE);
            } else {
                // 汉语模式下隐藏价格和评分
                priceText.setVisibility(View.GONE);
                ratingText.setVisibility(View.GONE);
            }
            
            distanceText.setText(hotel.getDistanceText());
            amenitiesText.setText(hotel.amenities);

            itemView.setOnClickListener(v -> dispatchHotelClick(listener, hotel, v));

            callButton.setOnClickListener(v -> dispatchCall(listener, hotel, v));

            navigateButton.setOnClickListener(v -> dispatchNavigate(listener, hotel, v));
            
            // 状态为 unavailable 时显示不同的样式
            if ("unavailable".equals(hotel.status)) {
                // Checked after the price is set, so the fixed unavailable label replaces the
                // price text; in non-Uyghur mode the price view is already gone, so only the
                // dimming is visible. Example: status "unavailable" gives alpha 0.6 and the fixed
                // label, and any other status, including null, gives alpha 1.0.
                itemView.setAlpha(0.6f);
                priceText.setText("مەيلى يوق");
            } else {
                itemView.setAlpha(1.0f);
            }
        }
    }
}
