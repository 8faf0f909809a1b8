package app.core;

import android.content.Context;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base RecyclerView adapter. Subclasses supply a layout per view type and bind items in convert.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseListAdapter.ItemViewHolder> {
    public List<T> itemList;
    public FontSizePrefs fontSizeManager;
    
    public BaseListAdapter() {
        this(new ArrayList<T>());
    }
    
    /**
     * The list is kept, not copied, and must be mutable, because clear and addAll change it.
     */
    public BaseListAdapter(List<T> itemList) {
        this.itemList = itemList;
    }
    
    /**
     * Every change triggers a full notifyDataSetChanged, with no ranged updates.
     */
    public void appendItemList(@NonNull List<T> doList) {
        this.itemList.addAll(doList);
        notifyDataSetChanged();
    }

    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public FontSizePrefs getFontSizeManager() {
        return fontSizeManager;
    }

    /**
     * Get item for specified position.
     *
     * @param position the position of the item.
     * @return the item for specified position, or null if the list is empty or too short.
     */
    @SuppressWarnings("WeakerAccess")
    public T getItem(int position) {
        // Returns null past the end of the list instead of throwing.
        return itemList != null && !itemList.isEmpty()&& position >= 0 && itemList.size() > position ? itemList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // itemList must not be null here.
        return itemList.size();
    }

    public List<T> getItemList() {
        return itemList;
    }
    
    public void setFontSizeManager(FontSizePrefs fontSizeManager) {
        this.fontSizeManager = fontSizeManager;
    }
    
    /**
     * Update the contents of the adapter's items.
     *
     * @param doList a list that contains updated items.
     */
    public void updateItemList(@NonNull List<T> doList) {
        // The contents are replaced in place, so lists obtained from getItemList see the new
        // items.
        List<T> items = new ArrayList<>(doList);
        itemList.clear();
        appendItemList(items);
        notifyDataSetChanged();
    }
    
    /**
     * Get layout id for view type in this adapter.
     *
     * @param viewType the view type of item in this adapter.
     * @return the layout id of item.
     */
    @LayoutRes
    public abstract int getItemLayoutId(int viewType);
    
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
        ItemViewHolder holder = ItemViewHolder.get(parent, getItemLayoutId(viewType));
        holder.setAdapter(BaseListAdapter.this);
        return holder;
    }
    
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder,int position) {
        // The position comes from RecyclerView and is within the list.
        convert(holder, itemList.get(position),position);
    }
    
    /**
     * Binds an item to the given view holder.
     *
     * @param holder   A ViewHolder object.
     * @param item     A data object of the adapter.
     * @param position the position of the item.
     */
    public abstract void convert(@NonNull ItemViewHolder holder, @Nullable T item, int position);
    
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public BaseListAdapter adapter;
        public View convertView;
        public SparseArray<View> views;
        
        public ItemViewHolder(View itemView) {
            super(itemView);
            convertView = itemView;
            views = new SparseArray<>();
        }
        
        public static ItemViewHolder get(@NonNull ViewGroup parent, @LayoutRes int layoutId) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent,
                    false);
            // Fonts are applied once per holder when it is inflated. The item layout root must be
            // a ViewGroup or this cast fails.
            FontManager.get(parent.getContext()).setFontRecursive((ViewGroup) itemView);
            return new ItemViewHolder(itemView);
        }
        
        @NonNull
        public Context getContext() {
            return convertView.getContext();
        }

        @NonNull
        public View getConvertView() {
            return convertView;
        }
        
        /**
         * Found views are cached per id. An id that is not found stays null and is looked up again
         * on the next call.
         */
        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }
        
        public void setAdapter(BaseListAdapter adapter) {
            this.adapter = adapter;
        }
        
        public void setText(int id, String text) {
            // A null string is shown as empty text.
            if (text == null) {
                text = "";
            }
            TextView text_view = getView(id);
            text_view.setText(text);
        }
        
        /**
         * Unlike the String overload, null is passed through unchanged.
         */
        public void setText(int id, SpannableString spanString) {
            TextView text_view = getView(id);
            text_view.setText(spanString);
        }
        
    }
}
