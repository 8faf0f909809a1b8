/*
 * Wraps a SearchView: the constructor lays the search plate out right to left, passes text events
 * to the given listener and makes a separate button resubmit the current text. The setters and
 * focus methods pass straight through to the SearchView.
 */
package com.jalroza.rawanyol.ui.suggest;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.jalroza.rawanyol.R;

public class SuggestSearchUI implements View.OnClickListener {

    private static final String TAG = SuggestSearchUI.class.getSimpleName();
    private final SearchView mSearchView;
    private final int mSearchButtonId;
    private final View mSearchButton;

    public SuggestSearchUI(SearchView searchView, View searchButton,
                           SearchView.OnQueryTextListener listener) {
        this.mSearchView = searchView;
        this.mSearchButton = searchButton;
        searchView.findViewById(R.id.search_plate).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        searchView.setOnQueryTextListener(listener);
        searchButton.setOnClickListener(this);
        mSearchButtonId = searchButton.getId();
    }

    @Override
    public void onClick(View v) {
        // Focus is dropped first, then the same text is submitted again, which reaches the
        // listener's onQueryTextSubmit.
        if (v.getId() == mSearchButtonId) {
            mSearchView.clearFocus();
            mSearchView.setQuery(mSearchView.getQuery(), true);
        }
    }

    public void setQuery(String query) {
        setQuery(query, false);
    }

    /**
     * With submit false only the text changes, which the SearchView reports as a text change; with
     * true it is also submitted and focus is dropped.
     */
    public void setQuery(String query, boolean submit) {
        mSearchView.setQuery(query, submit);
        if (submit) mSearchView.clearFocus();
    }

    public CharSequence getQuery() {
        return mSearchView.getQuery();
    }

    public void requestFocus() {
        mSearchView.requestFocus();
    }

    public void clearFocus() {
        mSearchView.clearFocus();
    }

    public boolean hasFocus() {
        return mSearchView.hasFocus();
    }
}
