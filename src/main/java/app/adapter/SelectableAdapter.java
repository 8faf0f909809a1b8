package app.adapter;

import android.view.View;
import android.widget.TextView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import app.core.BaseListAdapter;

/**
 * Lists AdapterItems by their Chinese and Uyghur names and highlights the single selected one.
 * The colours are colour resource ids.
 */
public class SelectableAdapter<T> extends BaseListAdapter<AdapterItem<T>> {
    public final int backgroundColor, textColor, selectedBackgroundColor, selectedTextColor;
    public AdapterItem<T> selectedItem;
    public ClickListener<T> clickListener;

    public interface ClickListener<T> {
        void clicked(AdapterItem<T> item, AdapterItem<T> old);
    }

    public SelectableAdapter() {
        this(R.color.bootstrap_gray_lighter, R.color.text_color_black, R.color.white, R.color.black);
    }

    public SelectableAdapter(int backgroundColor, int textColor, int selectedBackgroundColor, int selectedTextColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.selectedBackgroundColor = selectedBackgroundColor;
        this.selectedTextColor = selectedTextColor;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_name_zh_ug;
    }

    @Override
    public void convert(ItemViewHolder holder, AdapterItem<T> item, int position) {
        View root = holder.getView(R.id.root);
        TextView zh = holder.getView(R.id.zh);
        TextView ug = holder.getView(R.id.ug);
        zh.setText(item.zh);
        ug.setText(item.ug);
        boolean selected = item.equals(selectedItem);
        root.setBackgroundColor(resolveColor(selected ? selectedBackgroundColor : backgroundColor));
        zh.setTextColor(resolveColor(selected ? selectedTextColor : textColor));
        ug.setTextColor(resolveColor(selected ? selectedTextColor : textColor));
        root.setOnClickListener(v -> click(position));
    }

    public final int resolveColor(int resId) {
        return MapApplication.getStatic().getResources().getColor(resId);
    }

    /** Selects the row, reports it with the previous selection, and redraws. */
    public void click(int position) {
        AdapterItem<T> prev = selectedItem;
        AdapterItem<T> cur = getItem(position);
        selectedItem = cur;
        if (clickListener != null) clickListener.clicked(cur, prev);
        setSelectedItem(cur);
    }

    public AdapterItem<T> getSelectedItem() {
        return selectedItem;
    }

    public void setClickListener(ClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectedItem(AdapterItem<T> selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }
}
