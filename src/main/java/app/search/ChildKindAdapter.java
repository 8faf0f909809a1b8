/*
 * Lists the child kinds under one parent kind and tracks one selected child by id. updateItems
 * loads the children of a new parent from the KindDao, picks a selection and reports it to the
 * listener at once. A tap moves the selection, redraws all rows and reports the tapped kind, even
 * when it was already selected.
 */
package app.search;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Kind;

import java.util.List;

import app.core.BaseListAdapter;
import app.data.KindDao;

public class ChildKindAdapter extends BaseListAdapter<Kind> {
    public final KindDao kindRepository;
    public final ChildKindListener kindListener;
    public int selectedKindId;
    public int parentId;

    public ChildKindAdapter(KindDao kindRepository, ChildKindListener callback) {
        this.kindRepository = kindRepository;
        this.kindListener = callback;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_child_kind;
    }

    public void updateItems(int parentId) {
        // Passing the same parent again does nothing, so the current selection is kept; parentId
        // starts at 0, so a first call with 0 also returns here.
        if (this.parentId == parentId) {
            return;
        }
        // 切换上级分类
        this.parentId = parentId;

        Kind selectedKind = null;

        // The preferred child id is parentId * 100 + 1, so parent 3 gives 301; when that kind is
        // present it replaces any earlier pick and ends the scan.
        int defaultId = parentId * 100 + 1;
        selectedKindId = 0; // 清空选择项，重新选中

        List<Kind> childKinds = this.kindRepository.findKinds(parentId);
        for (Kind kind : childKinds) {
            // Without that id, the first returned kind whose parentId matches becomes the
            // selection.
            if (selectedKindId == 0 && kind.parentId == parentId) {
                // 优先选择子分类（默认初始化一个选中项）
                selectedKindId = kind.id;
                selectedKind = kind;
            }
            if (kind.id == defaultId) {
                // 优先选择默认项
                selectedKindId = kind.id;
                selectedKind = kind;
                break;
            }
        }
        updateItemList(childKinds);

        if (selectedKind != null) {
            // 更新选中项（上级分类切换时，要手动选中一项，避免未选择）
            kindListener.onChildKindClicked(selectedKind);
        }
    }

    @Override
    public void convert(ItemViewHolder holder, final Kind kind, int position) {
        holder.setText(R.id.name, kind.getName(holder.itemView.getContext()));

        TextView textView = holder.getView(R.id.name);
        ImageView iconView = holder.getView(com.mobile.auth.R.id.icon);

        // Both branches set colours because holders are reused: the selected row gets a light grey
        // background and blue text, the others transparent and grey.
        if (kind.id == selectedKindId) {
            holder.itemView.setBackgroundColor(0xFFEEEEEE);
            textView.setTextColor(Color.BLUE);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            textView.setTextColor(Color.GRAY);
        }

        iconView.setImageResource(kind.getIconResId(kindListener.getActivity()));

        holder.itemView.setOnClickListener((View v) -> {
            onKindClicked(kind, v);
        });
    }

    private void onKindClicked(Kind kind, View v) {
        // Rows are redrawn only when the selection moves, but the listener hears about every tap.
        if (selectedKindId != kind.id) {
            selectedKindId = kind.id;
            // 更新选择项（UI）
            notifyDataSetChanged();
        }
        // 更新选中项
        kindListener.onChildKindClicked(kind);
    }
}
