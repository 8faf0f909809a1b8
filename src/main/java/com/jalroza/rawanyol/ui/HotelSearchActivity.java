/*
 * Shows hotels near the user's current position and lets the user search them, dial a hotel or
 * open a route to one. onCreate binds the views, builds the list adapter over the shared hotels
 * list, reads the start coordinates and runs a first empty search. Each search toggles the loading
 * state, asks HotelPriceApi for results and, on the UI thread, refills the hotels list in place
 * and sets list or empty-text visibility. Row clicks come back through the adapter listener and
 * lead to a toast, the dialer or LineActivity.
 */
package com.jalroza.rawanyol.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import java.util.ArrayList;
import java.util.List;

import app.core.FontManager;
import app.core.HotelPriceApi;
import app.core.HotelPriceApi.Hotel;

/**
 * Hotel Search Activity
 * Lists hotels around the current location and lets the user search, call or navigate to them.
 */
public class HotelSearchActivity extends AppCompatActivity implements View.OnClickListener {

    // UI Components
    public EditText searchEditText;
    public ImageView searchButton;
    public RecyclerView hotelRecyclerView;
    public TextView noResultsText;
    public LinearLayout loadingLayout;

    // Data
    public List<Hotel> hotels = new ArrayList<>();
    /**
     * Built over the same hotels list object, so results must be copied into that list and not
     * assigned as a new list, or the adapter would keep showing stale data.
     */
    public HotelAdapter hotelAdapter;

    // Location
    public double startLatitude, startLongitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_search);

        // Must run before setupRecyclerView, which uses the hotelRecyclerView field assigned here.
        bindViews();
        setupRecyclerView();

        // Get current location
        try {
            // Any exception from here on skips the first search.
            startLatitude = MapApplication.getStatic().getMyLocation().getLat();
            startLongitude = MapApplication.getStatic().getMyLocation().getLon();
            searchHotels("");  // Empty query loads the default hotel list
        } catch (Exception e) {
            e.printStackTrace();
            // setLoading(false) hides noResultsText, so the empty text can only be shown after it.
            setLoading(false);
            noResultsText.setVisibility(View.VISIBLE);
        }
    }

    public final void bindViews() {
        searchEditText = findViewById(R.id.search_edit_text);
        searchButton = findViewById(R.id.search_button);
        hotelRecyclerView = findViewById(R.id.hotel_recycler_view);
        noResultsText = findViewById(R.id.no_results_text);
        loadingLayout = findViewById(R.id.loading_layout);

        // Only the search and back buttons reach onClick; row actions go through the adapter
        // listener instead.
        searchButton.setOnClickListener(this);

        findViewById(R.id.back_button).setOnClickListener(this);

        // Applies the font to every view under the content root, so it must come after
        // setContentView.
        FontManager.get(this).setFontRecursive((ViewGroup) findViewById(android.R.id.content));
    }


    /**
     * Search Hotels
     */
    public final void searchHotels(String query) {
        try {
            setLoading(true);

            // Both callbacks hop to the UI thread with runOnUiThread, so views and the adapter are
            // only touched there whichever thread the result arrives on.
            HotelPriceApi.getHotelPrices(this, startLatitude, startLongitude, query, new HotelPriceApi.HotelPriceListener() {
                @Override
                public void onSuccess(List<Hotel> result) {
                    runOnUiThread(() -> showHotels(result));
                }

                @Override
                public void onError(String message) {
                    runOnUiThread(() -> showError(message));
                }

                private void showHotels(List<Hotel> result) {
                    setLoading(false);
                    // Clearing and refilling keeps the adapter's list object; notifyDataSetChanged
                    // then redraws all rows.
                    hotels.clear();
                    hotels.addAll(result);
                    hotelAdapter.notifyDataSetChanged();

                    // setLoading(false) just made the list visible and hid the empty text, so this
                    // branch settles the final state, for example an empty result shows the text
                    // and hides the list.
                    if (result.isEmpty()) {
                        noResultsText.setVisibility(View.VISIBLE);
                        hotelRecyclerView.setVisibility(View.GONE);
                    } else {
                        noResultsText.setVisibility(View.GONE);
                        hotelRecyclerView.setVisibility(View.VISIBLE);
                    }
                }

                private void showError(String message) {
                    setLoading(false);
                    // Shows a fixed prefix followed by the message passed to onError.
                    Toast.makeText(HotelSearchActivity.this, "\u0645\u0649\u06be\u0645\u0627\u0646\u062e\u0627\u0646\u0627 \u0626\u06c7\u0686\u06c7\u0631\u0649 \u0626\u06d0\u0644\u0649\u0634 \u0645\u06d5\u063a\u0644\u06c7\u0642: " + message, Toast.LENGTH_SHORT).show();
                }

            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request land here; failures reported later
            // arrive through onError.
            setLoading(false);
            e.printStackTrace();
        }
    }

    /**
     * Call hotel
     */
    public final void callHotel(String phone) {
        // A null or empty number gives a short toast; otherwise ACTION_DIAL opens the dialer with
        // the number filled in without placing the call.
        if (phone != null && !phone.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        } else {
            Toast.makeText(this, "تېلېفون نومۇرى يوق", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Navigate to hotel
     */
    public final void navigateToHotel(Hotel hotel) {
        // Passes the stored start point as from_lat and from_lon and the hotel's position and name
        // as the destination extras.
        Intent intent = new Intent(this, LineActivity.class);
        intent.putExtra("from_lat", startLatitude);
        intent.putExtra("from_lon", startLongitude);
        intent.putExtra("to_lat", hotel.lat);
        intent.putExtra("to_lon", hotel.lon);
        intent.putExtra("to_name", hotel.hotelName);
        startActivity(intent);
    }

    /**
     * Setup RecyclerView
     */
    public final void setupRecyclerView() {
        hotelAdapter = new HotelAdapter(hotels, new HotelAdapter.HotelListener() {
            @Override
            public void onHotelClick(Hotel hotel) {
                showHotelInfo(hotel);
            }

            @Override
            public void onCallClick(Hotel hotel) {
                callHotel(hotel.phone);
            }

            @Override
            public void onNavigateClick(Hotel hotel) {
                navigateToHotel(hotel);
            }
        });

        hotelRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        hotelRecyclerView.setAdapter(hotelAdapter);
    }

    /**
     * Show hotel info
     */
    public final void showHotelInfo(Hotel hotel) {
        Toast.makeText(this, "مىھمانخانا تەپسىلاتى: " + hotel.hotelName, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows or hides the loading indicator
     */
    public final void setLoading(boolean loading) {
        // loading true shows the indicator and hides the list; false does the reverse. The empty
        // text is hidden in both cases and callers show it afterwards when needed.
        loadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        hotelRecyclerView.setVisibility(loading ? View.GONE : View.VISIBLE);
        noResultsText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_button) {
            // Trimmed, so a blank or whitespace-only box sends the same empty query as the first
            // search.
            String q = searchEditText.getText().toString().trim();
            searchHotels(q);
        } else if (id == R.id.back_button) {
            finish();
        }
    }
}
