/*
 * Routes taps on a suggestion row to the adapter's ClickListener. One listener per bound row holds
 * that row's item and position and picks the callback from the tapped view's id.
 */
package com.jalroza.rawanyol.ui.suggest;

import android.view.View;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.util.QuickAdapter;

public class SuggestOnClickListener implements View.OnClickListener {
    private final SearchSuggestItem item;
    private final int position;
    private final SuggestAdapter.ClickListener listener;

    public SuggestOnClickListener(SearchSuggestItem item, int position, SuggestAdapter.ClickListener listener) {
        this.item = item;
        this.position = position;
        this.listener = listener;
    }

    public static void setFor(QuickAdapter.VH holder, SearchSuggestItem item,
                              int position, SuggestAdapter.ClickListener clickListener) {
        // With no listener nothing is set, so these views keep whatever click listener they had
        // before.
        if (clickListener == null) return;
        SuggestOnClickListener suggestOnClickListener =
                new SuggestOnClickListener(item, position, clickListener);
        holder.getView(R.id.title_bg).setOnClickListener(suggestOnClickListener);
        holder.getView(R.id.delete_history_item).setOnClickListener(suggestOnClickListener);
        holder.getView(R.id.clear_history).setOnClickListener(suggestOnClickListener);
        holder.getView(R.id.navi).setOnClickListener(suggestOnClickListener);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The two language title views lead to the same callback as the title background.
        if (viewId == R.id.title_bg
                || viewId == R.id.title_ug
                || viewId == R.id.title_zh) listener.onTitleClicked(item, position);

        // The same button deletes history rows but acts as the action button for every other type.
        if (viewId == R.id.delete_history_item) {
            if (item.getType() == SearchSuggestItem.Type.HISTORY) {
                listener.onDeleteHistoryItemClicked(item, position);
            } else {
                listener.onActionClicked(item, position);
            }
        }

        if (viewId == R.id.navi) listener.onActionClicked(item, position);

        if (viewId == R.id.clear_history) listener.onClearHistoryClicked();
    }
}
