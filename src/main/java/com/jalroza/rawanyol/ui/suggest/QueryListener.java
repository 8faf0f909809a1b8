package com.jalroza.rawanyol.ui.suggest;

import java.util.List;

/**
 * Callbacks of the suggestion searchers: typed text, submitted query, a search that starts and
 * the merged result list when it ends.
 */
public interface QueryListener {
    void onQuerySubmit(String query);

    void onQueryChange(String text);

    void onQueryRequest(String query);

    void onQueryFinish(List<SearchSuggestItem> items);
}
