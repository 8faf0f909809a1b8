/*
 * Lists the parent kinds loaded once from KindDao.findParentKinds and tracks one selected kind by
 * id. A tap or clickFirst stores that id, redraws the whole list so only the matching row is
 * highlighted, and forwards the kind to the listener.
 */
package app.search;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Kind;

import app.data.KindDao;

import app.core.BaseListAdapter;

public class ParentKindAdapter extends BaseListAdapter<Kind> {

    public final ChildKindListener listener;
    /**
     * Id of the highlighted kind, compared with Kind.id in convert.
     */
    public int selectedKindId;

    public ParentKindAdapter(KindDao kindDao, ChildKindListener listener) {
        super(kindDao.findParentKinds());
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_parent_kind;
    }

    @Override
    public void convert(ItemViewHolder holder, Kind item, int position) {
        holder.setText(R.id.name, item.getName(holder.itemView.getContext()));
        TextView name = holder.getView(R.id.name);
        ImageView icon = holder.getView(com.mobile.auth.R.id.icon);
        if (item.id == selectedKindId) {
            holder.itemView.setBackgroundColor(0xffeeeeee);
            name.setTextColor(Color.BLUE);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            name.setTextColor(Color.GRAY);
        }
        int iconResId = item.getIconResId(listener.getActivity());
        icon.setImageResource(iconResId);
        holder.itemView.setOnClickListener(clickView -> dispatchKindClick(item, clickView));
    }

    private void dispatchKindClick(Kind kind, View itemView) {
        // Tapping the already selected kind skips the redraw but still notifies the listener.
        if (selectedKindId != kind.id) {
            selectedKindId = kind.id;
            notifyDataSetChanged();
        }
        listener.onParentKindClicked(kind);
    }

    public void clickFirst() {
        // Index 1 is tried first, with index 0 as the fallback when that gives null; if both are
        // null, nothing changes.
        Kind kind = getItem(1);
        if (kind == null) {
            kind = getItem(0);
        }
        if (kind == null) return;
        selectedKindId = kind.id;
        notifyDataSetChanged();
        listener.onParentKindClicked(kind);
    }
}
