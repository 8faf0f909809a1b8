/*
 * One listener per list row carries that row's item and position, and routes clicks on the row's
 * child views to RegionListener callbacks, chosen by view id.
 */
package app.search;

import android.view.View;

import com.jalroza.rawanyol.R;

import app.core.BaseListAdapter;

public class ItemClickListener implements View.OnClickListener {

    public final SearchItem item;
    public final int position;
    public final ResultAdapter.RegionListener listener;

    public ItemClickListener(SearchItem item, int position, ResultAdapter.RegionListener listener) {
        this.item = item;
        this.position = position;
        this.listener = listener;
    }

    public static void setFor(BaseListAdapter.ItemViewHolder holder, SearchItem item, int pos, ResultAdapter.RegionListener listener) {
        // With no listener, no click handlers are set on the row's views.
        if (listener == null) return;
        // A single instance serves all four views, and onClick tells them apart by their ids.
        ItemClickListener instance = new ItemClickListener(item, pos, listener);
        holder.getView(R.id.title_bg).setOnClickListener(instance);
        holder.getView(R.id.delete_history_item).setOnClickListener(instance);
        holder.getView(R.id.clear_history).setOnClickListener(instance);
        holder.getView(R.id.navi).setOnClickListener(instance);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_bg || id == R.id.title_ug || id == R.id.title_zh) listener.onTitleClicked(item, position);
        if (id == R.id.delete_history_item) {
            // The delete button removes a history entry only for HISTORY items; for any other item
            // type it fires the same action callback as the navigation button.
            if (item.getType() == SearchItem.ItemType.HISTORY) listener.onDeleteHistoryItemClicked(item, position);
            else listener.onActionClicked(item, position);
        }
        if (id == R.id.navi) listener.onActionClicked(item, position);
        // Clearing the whole history needs no item or position.
        if (id == R.id.clear_history) listener.onClearHistoryClicked();
    }
}
