/*
 * Screen that takes a natural-language query, hands it to PoiSearcher with a centre point taken
 * from the launching intent, and lists the results with their distance from that centre. Tapping a
 * result returns its coordinates and name to the caller and closes the screen. A generation
 * counter, raised by each new search and by each reset, makes callbacks from older searches do
 * nothing, so only the latest query can fill the list.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalroza.rawanyol.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.map2.MapPoint;

import app.search.SearchItem;

import app.poi.search.PoiSearcher;

public class AISearchActivity extends AppCompatActivity {
    public SearchView searchView;
    public ListView resultList;
    public TextView statusText;
    public TextView searchTypeText;
    public List<SearchItem> results = new ArrayList<>();
    public ArrayAdapter<SearchItem> adapter;
    public MapPoint center;
    public PoiSearcher poiSearcher;
    /**
     * Each callback compares the value it captured with this field and returns early if they
     * differ.
     */
    private int searchGeneration;

    /**
     * On a tap, the caller gets RESULT_OK with selected_lat, selected_lon and selected_name
     * extras.
     */
    public static void startForResult(Activity activity, MapPoint center, int requestCode) {
        Intent intent = new Intent(activity, AISearchActivity.class);
        intent.putExtra("center_lat", center.getLat());
        intent.putExtra("center_lon", center.getLon());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_search);

        // Missing extras fall back to 0, so the centre becomes 0,0 and distances are measured from
        // there.
        double lat = getIntent().getDoubleExtra("center_lat", 0);
        double lon = getIntent().getDoubleExtra("center_lon", 0);
        center = new MapPoint("مەركەز نۇقتا", lat, lon);

        // bindViews must run before resetSearch, which uses statusText and the adapter it sets up.
        bindViews();
        poiSearcher = new PoiSearcher(this);
        resetSearch();
        focusSearchLater();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the searcher when the screen is destroyed.
        if (poiSearcher != null) poiSearcher.shutdown();
    }

    public final void bindViews() {
        searchView = findViewById(R.id.ai_search_view);
        resultList = findViewById(R.id.ai_result_list);
        statusText = findViewById(R.id.ai_status_text);
        searchTypeText = findViewById(R.id.ai_search_type_text);

        searchView.setQueryHint("تەبىئىي تىلدا ئىزدەش... (مەسىلەن: يېقىندا تاماقخانا بارمۇ؟)");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text resets the list and drops any search still running; typing
                // does not search until the query is submitted.
                if (TextUtils.isEmpty(newText)) {
                    resetSearch();
                }
                return true;
            }
        });

        // The adapter wraps the results list itself, so changes to that list appear after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<SearchItem>(this, android.R.layout.simple_list_item_1, results) {
            @Override
            public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                SearchItem item = getItem(position);
                if (item == null || item.getMapPoint() == null) {
                    view.setText("");
                } else {
                    // Shows the Uyghur name when there is one, otherwise the point's default name;
                    // an empty name becomes a dash.
                    String name = item.getMapPoint().getUg() != null
                            ? item.getMapPoint().getUg().getName() : item.getMapPoint().getName();
                    if (TextUtils.isEmpty(name)) name = "—";
                    double distance = distanceKm(center, item.getMapPoint());
                    String distText = "";
                    // Example: 2.345 km shows "2.3 km"; 0.0456 km shows "46 m"; -1 from a missing
                    // point shows no distance. Locale.US keeps a dot as the decimal separator.
                    if (distance >= 0.1) {
                        distText = String.format(Locale.US, "%.1f km", distance);
                    } else if (distance >= 0) {
                        distText = String.format(Locale.US, "%.0f m", distance * 1000);
                    }
                    view.setText(TextUtils.isEmpty(distText) ? name : name + " · " + distText);
                }
                return view;
            }
        };
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(this::onResultClicked);
    }

    private void onResultClicked(AdapterView<?> parent, android.view.View view, int position, long id) {
        // Reads from the same list the adapter shows, so the position matches the row tapped.
        SearchItem item = results.get(position);
        if (item == null || item.getMapPoint() == null) return;
        Intent data = new Intent();
        data.putExtra("selected_lat", item.getMapPoint().getLat());
        data.putExtra("selected_lon", item.getMapPoint().getLon());
        data.putExtra("selected_name", item.getMapPoint().getUg() != null
                ? item.getMapPoint().getUg().getName() : item.getMapPoint().getName());
        setResult(RESULT_OK, data);
        finish();
    }

    public final void search(String query) {
        // An empty query only shows a toast and leaves the current results as they are.
        if (TextUtils.isEmpty(query)) {
            Toast.makeText(this, "ئىزدەش سورىغۇسىنى كىرگۈزۈڭ", Toast.LENGTH_SHORT).show();
            return;
        }
        statusText.setText("ئەقلىي ئىزدەش ئىجرا بولۇۋاتىدۇ...");
        searchTypeText.setText("");
        // Old results are cleared at once, so the list stays empty until the callback arrives.
        results.clear();
        adapter.notifyDataSetChanged();

        // Example: search A gets generation 1, then search B gets 2; when A's callback comes back,
        // 1 != 2 and it is ignored.
        final int generation = ++searchGeneration;
        poiSearcher.search(query, center, new PoiSearcher.SearchCallback() {
            @Override
            public void onSuccess(List<SearchItem> results, PoiSearcher.PoiCategory category, String explanation) {
                if (generation != searchGeneration) return;
                // The callback's results parameter hides the field, so the field is named through
                // AISearchActivity.this.
                AISearchActivity.this.results.clear();
                AISearchActivity.this.results.addAll(results);
                String label = categoryLabel(category);
                searchTypeText.setText("ئىزدەش تىپى: " + label);
                if (results.isEmpty()) {
                    statusText.setText("نەتىجە تېپىلمىدى. باشقا سۆزلەر بىلەن ئىزدەپ بېقىڭ.");
                } else {
                    statusText.setText(results.size() + " نەتىجە تېپىلدى");
                }
                adapter.notifyDataSetChanged();
                onSearchFinished(query);
            }

            @Override
            public void onError(String error) {
                // Errors from older searches are ignored too; the list stays as search left it,
                // cleared.
                if (generation != searchGeneration) return;
                statusText.setText("ئىزدەش خاتالىقى: " + error);
                Toast.makeText(AISearchActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void onSearchFinished(String query) {
    }

    public final void focusSearchLater() {
        // Runs focusSearchInput 300 ms later through the view's message queue, on the UI thread.
        searchView.postDelayed(this::focusSearchInput, 300);
    }

    private void focusSearchInput() {
        // Expands the search view so its text field can take focus before the keyboard is
        // requested.
        searchView.setIconified(false);
        searchView.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public final void resetSearch() {
        // Raising the generation makes any search still running be ignored when it finishes.
        searchGeneration++;
        statusText.setText("ئىزدەش تارىخى");
        searchTypeText.setText("");
        results.clear();
        adapter.notifyDataSetChanged();
    }

    public final double distanceKm(MapPoint a, MapPoint b) {
        // -1 marks a missing point; the adapter then shows the name without a distance.
        if (a == null || b == null) return -1;
        float[] output = new float[1];
        // distanceBetween writes the distance in metres into output[0], which is then turned into
        // kilometres.
        android.location.Location.distanceBetween(a.getLat(), a.getLon(), b.getLat(), b.getLon(), output);
        return output[0] / 1000.0;
    }

    public final String categoryLabel(PoiSearcher.PoiCategory category) {
        // Any category not listed gets the general label.
        switch (category) {
            case RESTAURANT: return "🍽️ تاماقخانا";
            case HOTEL: return "🏨 ئوتېل";
            case SHOPPING: return "🛍️ خەجلەش";
            case TRANSPORT: return "🚌 يول";
            case ENTERTAINMENT: return "🎬 كۆڭۈل ئېچىش";
            case HEALTH: return "🏥 ساغلاملىق";
            case EDUCATION: return "📚 بىلىم";
            default: return "🔍 ئومۇمىي";
        }
    }
}
