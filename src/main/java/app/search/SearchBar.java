/*
 * Wraps a SearchView so that a separate anchor view acts as a submit button. Clicking the anchor
 * drops focus and resubmits the current text to the query listener.
 */
package app.search;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.mobile.auth.R;

public class SearchBar implements View.OnClickListener {

    public final SearchView searchView;
    public final View anchorView;
    public final int targetId;

    public SearchBar(SearchView view, View anchor, SearchView.OnQueryTextListener listener) {
        searchView = view;
        anchorView = anchor;

        // Forces the view with id search_plate inside the SearchView into right-to-left layout.
        searchView.findViewById(R.id.search_plate).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        searchView.setOnQueryTextListener(listener);

        anchorView.setOnClickListener(this);
        // The anchor's id is saved so that onClick reacts only to that view.
        targetId = anchorView.getId();

    }

    public void clearFocus() {
        searchView.clearFocus();
    }

    public CharSequence getQuery() {
        return searchView.getQuery();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == targetId) {
            searchView.clearFocus();
            // Passing true asks the SearchView to submit the unchanged current text again.
            searchView.setQuery(searchView.getQuery(), true);
        }
    }

    public void requestFocus() {
        searchView.requestFocus();
    }

    public void setQuery(String text) {
        setQuery(text, false);
    }

    public void setQuery(String text, boolean query) {
        searchView.setQuery(text, query);
        // Focus is cleared only after a submitting set, so plain text updates leave focus as it
        // was.
        if (query) searchView.clearFocus();
    }
}
