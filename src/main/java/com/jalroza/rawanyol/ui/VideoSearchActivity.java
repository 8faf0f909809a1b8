/*
 * Runs a keyword search over videos. The submit listener trims the query, stores it in a short
 * history, writes it into the SearchParams received from the calling screen and hands those params
 * to the video list fragment. History lives in private SharedPreferences as two entries, a string
 * set for membership and a JSON array for recency order, and loadSearchHistory merges them. The
 * history is shown as chips and, while typing, filtered into at most five suggestions. Tapping a
 * chip or a suggestion sets the query on the SearchView with submit requested.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.jalroza.rawanyol.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.ui.VideoListFragment;
import app.data.Paged;
import app.data.SearchParams;
import app.search.SearchBar;

public class VideoSearchActivity extends BaseActivity {

    public ChipGroup historyChips;
    public RecyclerView suggestionsList;
    public SuggestionAdapter suggestionAdapter;

    public SearchParams videoParams;
    public TextView searchText;

    public SearchBar searchBar;

    /**
     * The params travel as a Serializable extra, which getIntentData reads back into videoParams.
     */
    public static void start(Activity activity, SearchParams rideParams) {
        Intent intent = new Intent(activity, VideoSearchActivity.class);
        intent.putExtra("videoParams", rideParams);
        activity.startActivity(intent);
    }

    @Override
    public void getIntentData() {
        videoParams = (SearchParams) getIntent().getSerializableExtra("videoParams");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_search;
    }

    /**
     * Returns quietly when the fragment added in onCreate is not yet attached, since commit only
     * schedules the add.
     */
    public final void updateVideosParams() {
        VideoListFragment fragment = (VideoListFragment) getSupportFragmentManager().findFragmentById(
                R.id.videos_container);
        if (fragment == null) {
            return;
        }
        fragment.updateParams(videoParams);
    }

    @Override
    public boolean shouldUserBeValid() {
        return false;
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isOnCreateOk()){
            finish();
            return;
        }

        // Initialize search history chips
        historyChips = findViewById(R.id.search_history_chips);

        // Initialize suggestions list
        suggestionsList = findViewById(R.id.suggestions_list);
        suggestionsList.setLayoutManager(new LinearLayoutManager(this));
        suggestionAdapter = new SuggestionAdapter(this::onSuggestionClicked);
        suggestionsList.setAdapter(suggestionAdapter);

        SearchView searchView = findViewById(R.id.search_input);
        searchText = searchView.findViewById(R.id.search_src_text);
        View submitButton = findViewById(R.id.video_search_button);

        searchBar = new SearchBar(searchView, submitButton, new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A query equal to the current keyword does nothing, so a repeated submit neither
                // reloads the list nor reorders the history. On the first search the keyword may
                // be null; equals then returns false and the search runs.
                query = query.trim();
                if (!query.equals(videoParams.getKeyword())) {
                    // Save to search history
                    saveSearchHistory(query);

                    videoParams.setKeyword(query);
                    videoParams.setPaged(new Paged());
                    updateVideosParams();

                    // Refresh history chips
                    refreshHistoryChips();
                    // Hide suggestions
                    hideSuggestions();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Show suggestions when typing
                showSuggestions(newText);
                // Returning false leaves the SearchView's own handling of text changes in place.
                return false;
            }
        });

        // Display search history
        refreshHistoryChips();

        addVideosFragment();
    }

    public final void addVideosFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        // No scroll consumer is set here, unlike on the category screen.
        VideoListFragment ridesFragment = VideoListFragment.newInstance(videoParams, false);
        fragmentManager.beginTransaction()
                .add(R.id.videos_container, ridesFragment, VideoListFragment.TAG)
                .commit();
    }

    /**
     * Rebuilds every chip from scratch and hides the group when history is empty. Each chip's
     * close icon removes its keyword and calls this method again to redraw.
     */
    public final void refreshHistoryChips() {
        if (historyChips == null) return;

        try {
            historyChips.removeAllViews();
            List<String> history = loadSearchHistory();

            if (history.isEmpty()) {
                historyChips.setVisibility(View.GONE);
                return;
            }

            historyChips.setVisibility(View.VISIBLE);

            for (String item : history) {
                Chip chip = new Chip(this);
                chip.setText(item);
                chip.setCloseIconVisible(true);
                chip.setCheckable(false);

                chip.setOnClickListener(v -> {
                    // User tapped the chip body -> search this keyword immediately
                    searchBar.searchView.setQuery(item, true);
                });

                chip.setOnCloseIconClickListener(v -> {
                    // User tapped the chip's close icon -> remove from history
                    removeSearchHistory(item);
                    refreshHistoryChips();
                });

                historyChips.addView(chip);
            }
        } catch (Exception e) {
            // Ignore errors
        }
    }

    /**
     * The JSON array gives the order and the set decides membership: order ["b","a","c"] with set
     * {a,b} yields [b,a]. Set entries missing from the order are appended after, in set iteration
     * order. Any exception yields an empty list.
     */
    public final List<String> loadSearchHistory() {
        try {
            SharedPreferences prefs = getSharedPreferences("video_search_history", MODE_PRIVATE);
            Set<String> set = prefs.getStringSet("search_history", new HashSet<>());
            List<String> ordered = new ArrayList<>();
            JSONArray order = new JSONArray(prefs.getString("search_history_order", "[]"));
            for (int i = 0; i < order.length(); i++) {
                String item = order.optString(i);
                if (set.contains(item) && !ordered.contains(item)) ordered.add(item);
            }
            for (String item : set) {
                if (!ordered.contains(item)) ordered.add(item);
            }
            return ordered;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Moves the query to the front without duplicates and keeps ten entries. With history a
     * through j and query c, the result is c, a, b, d through j. A new query k then makes eleven
     * items and the last, j, is dropped. Both entries are written in one edit so set and order
     * match.
     */
    public final void saveSearchHistory(String query) {
        if (query == null || query.trim().isEmpty()) return;

        try {
            SharedPreferences prefs = getSharedPreferences("video_search_history", MODE_PRIVATE);
            List<String> current = loadSearchHistory();
            Set<String> newSet = new LinkedHashSet<>(current);

            // Remove if already exists to avoid duplicates
            newSet.remove(query);

            // Add to front
            List<String> list = new ArrayList<>(newSet);
            list.add(0, query);

            // Keep only the 10 most recent items
            if (list.size() > 10) {
                list = list.subList(0, 10);
            }

            // Save back
            Set<String> saved = new LinkedHashSet<>(list);
            prefs.edit().putStringSet("search_history", saved)
                    .putString("search_history_order", new JSONArray(list).toString()).apply();
        } catch (Exception e) {
            // Ignore errors
        }
    }

    /**
     * Only the set is rewritten; the entry still left in the order array is dropped by
     * loadSearchHistory because it is no longer in the set.
     */
    public final void removeSearchHistory(String query) {
        try {
            SharedPreferences prefs = getSharedPreferences("video_search_history", MODE_PRIVATE);
            Set<String> current = prefs.getStringSet("search_history", new HashSet<>());
            Set<String> newSet = new LinkedHashSet<>(current);

            // Remove the item
            newSet.remove(query);

            // Save back
            prefs.edit().putStringSet("search_history", newSet).apply();
        } catch (Exception e) {
            // Ignore errors
        }
    }

    /**
     * Matching is a case-insensitive substring test with the trimmed query, over history in
     * recency order: typing " Ab " matches both "Cab" and "abc". A blank query, no match or any
     * exception hides the list.
     */
    public final void showSuggestions(String query) {
        if (query == null || query.trim().isEmpty()) {
            hideSuggestions();
            return;
        }

        try {
            query = query.trim().toLowerCase();
            List<String> history = loadSearchHistory();
            List<String> suggestions = new ArrayList<>();

            // Filter history items that match the query
            for (String item : history) {
                if (item.toLowerCase().contains(query)) {
                    suggestions.add(item);
                }
            }

            if (suggestions.isEmpty()) {
                hideSuggestions();
                return;
            }

            // Show max 5 suggestions
            if (suggestions.size() > 5) {
                suggestions = suggestions.subList(0, 5);
            }

            suggestionAdapter.setSuggestions(suggestions);
            suggestionsList.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            hideSuggestions();
        }
    }

    public final void hideSuggestions() {
        if (suggestionsList != null) {
            suggestionsList.setVisibility(View.GONE);
        }
    }

    private void onSuggestionClicked(String suggestion) {
        // User clicked a suggestion -> set it as query and search
        searchBar.searchView.setQuery(suggestion, true);
        hideSuggestions();
    }
}
