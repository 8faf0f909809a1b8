/*
 * Shows shortcut menu items in a RecyclerView, each row with an icon, a name, a visibility switch
 * and, for items with children, an expandable list of sub-rows. bind wires every row on each bind;
 * clicks on the row, icon, name or expand arrow flip the item's expanded flag and call
 * notifyItemChanged, so the row is rebound and its sub-rows rebuilt. Switch and sub-row
 * interactions write the visible flag into the MenuItem2 objects and report each change through
 * ShortcutToggleListener. Items flagged isHiddenByServer keep their state: their switches are
 * disabled and dimmed, and any visibility change is reverted or ignored.
 */
package ui.shortcut;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalroza.rawanyol.R;

import java.util.List;

import app.core.ShortcutServerConfig;
import app.ui.PoiShortcutKeys;
import menu.MenuItem2;

public class ShortcutAdapter extends RecyclerView.Adapter<ShortcutAdapter.ShortcutViewHolder> {

    /**
     * Backing list, held by reference and possibly null; getItemCount treats null as empty.
     */
    public List<MenuItem2> items;
    /**
     * Optional; every notification site checks it for null first.
     */
    public ShortcutToggleListener listener;

    public interface ShortcutToggleListener {
        void onShortcutToggle(MenuItem2 item, boolean isVisible);
    }

    public ShortcutAdapter(List<MenuItem2> items, ShortcutToggleListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller must trigger a refresh
     * such as notifyDataSetChanged before the rows change.
     */
    public void updateItems(List<MenuItem2> items) {
        this.items = items;
    }

    @Override
    public ShortcutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shortcut
                        , parent, false);
        return new ShortcutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShortcutViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    /**
     * Non-static so its handlers can call the adapter's notifyItemChanged and read its listener.
     */
    public class ShortcutViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public Switch toggleSwitch;
        public ImageView expandIcon;
        public LinearLayout subItemsContainer;

        public ShortcutViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null when the layout lacks an id, and bind checks each of these
            // views before using it.
            iconView = itemView.findViewById(R.id.image_view_icon);
            nameView = itemView.findViewById(R.id.text_view_name);
            toggleSwitch = itemView.findViewById(R.id.switch_visibility);
            expandIcon = itemView.findViewById(R.id.image_view_expand);
            subItemsContainer = itemView.findViewById(R.id.sub_items_container);
        }

        /**
         * Row, icon and name clicks toggle expansion only for items with children;
         * notifyItemChanged rebinds this row, which shows or hides the container and rebuilds the
         * sub-rows.
         */
        private void onItemClick(MenuItem2 item, View view) {
            if (item.hasSubItems()) {
                item.setExpanded(!item.isExpanded());
                notifyItemChanged(getAdapterPosition());
            }
        }

        private void onIconClick(MenuItem2 item, View view) {
            if (item.hasSubItems()) {
                item.setExpanded(!item.isExpanded());
                notifyItemChanged(getAdapterPosition());
            }
        }

        private void onNameClick(MenuItem2 item, View view) {
            if (item.hasSubItems()) {
                item.setExpanded(!item.isExpanded());
                notifyItemChanged(getAdapterPosition());
            }
        }

        /**
         * Attached to sub switches by a parent cascade; it has no server-hidden check, but the
         * cascade attaches it only to sub-rows whose item is not server-hidden.
         */
        private void onVisibilityChanged(MenuItem2 sub, CompoundButton buttonView, boolean isChecked) {
            sub.setVisible(isChecked);
            if (listener != null) {
                listener.onShortcutToggle(sub, isChecked);
            }
        }

        private void onSwitchToggled(MenuItem2 item, CompoundButton buttonView, boolean isChecked) {
            try {
                // Setting the switch back to item.isVisible() fires this handler once more with
                // that same value; that second call sets the switch to the state it already has,
                // which raises no further change event, so the recursion stops.
                if (item.isHiddenByServer()) {
                    // Server-gated: keep server state; ignore switch interactions.
                    buttonView.setChecked(item.isVisible());
                    return;
                }

                item.setVisible(isChecked);

                // Kullanıcı parent'ı açıp kapattığında, server'ın gizlemediği tüm subleri aynı duruma getir
                if (item.hasSubItems() && item.getSubItems() != null && !item.getSubItems().isEmpty()) {
                    // The cascade walks the model list, so children of a collapsed row are updated
                    // too; null and server-hidden subs keep their state and send no notification.
                    for (MenuItem2 sub : item.getSubItems()) {
                        if (sub == null) continue;
                        if (sub.isHiddenByServer()) continue;

                        sub.setVisible(isChecked);
                        if (listener != null) {
                            try {
                                // Each sub's callback is guarded separately, so one failing
                                // callback does not stop the rest of the cascade.
                                listener.onShortcutToggle(sub, isChecked);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Eğer genişleme içindeysek ve alt satırlar bağlanmışsa, alt switch'lerin görsel durumunu güncelle
                    if (item.isExpanded() && subItemsContainer != null) {
                        // Matches container child i to sub-item i, relying on bind having added
                        // one sub-row per sub-item in list order.
                        for (int i = 0; i < subItemsContainer.getChildCount(); i++) {
                            View child = subItemsContainer.getChildAt(i);
                            Switch subSwitch = child.findViewById(R.id.switch_sub_visibility);
                            if (subSwitch != null && i < item.getSubItems().size()) {
                                MenuItem2 sub = item.getSubItems().get(i);
                                if (sub == null || sub.isHiddenByServer()) continue;
                                // Removing the listener first keeps setChecked from firing a
                                // second toggle and a duplicate notification for a sub already
                                // updated in the model.
                                subSwitch.setOnCheckedChangeListener(null);
                                subSwitch.setChecked(isChecked);
                                subSwitch.setOnCheckedChangeListener((b, c) -> onVisibilityChanged(sub, b, c));
                            }
                        }
                    }
                }

                // The parent is reported last: switching off a parent with two non-hidden subs
                // notifies sub one, sub two, then the parent, all with false.
                if (listener != null) {
                    listener.onShortcutToggle(item, isChecked);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Its listener is set only for items with sub-items, so this unconditional toggle still
         * applies only to expandable rows.
         */
        private void onExpandClick(MenuItem2 item, View view) {
            item.setExpanded(!item.isExpanded());
            notifyItemChanged(getAdapterPosition());
        }

        /**
         * Flips the sub's visibility, mirrors it onto its switch with the listener detached so no
         * duplicate notification fires, then notifies once with the new state.
         */
        private void onSubIconClick(MenuItem2 item, Switch switchSubVisibility, View view) {
            if (item.isHiddenByServer()) {
                return;
            }
            item.setVisible(!item.isVisible());
            if (switchSubVisibility != null) {
                switchSubVisibility.setOnCheckedChangeListener(null);
                switchSubVisibility.setChecked(item.isVisible());
                switchSubVisibility.setOnCheckedChangeListener((b, c) -> onSubSwitchToggled(item, b, c));
            }
            if (listener != null) {
                listener.onShortcutToggle(item, item.isVisible());
            }
        }

        /**
         * Same behaviour as onSubIconClick, reached by tapping the sub name.
         */
        private void onSubNameClick(MenuItem2 item, Switch switchSubVisibility, View view) {
            if (item.isHiddenByServer()) {
                return;
            }
            item.setVisible(!item.isVisible());
            if (switchSubVisibility != null) {
                switchSubVisibility.setOnCheckedChangeListener(null);
                switchSubVisibility.setChecked(item.isVisible());
                switchSubVisibility.setOnCheckedChangeListener((b, c) -> onSubSwitchToggled(item, b, c));
            }
            if (listener != null) {
                listener.onShortcutToggle(item, item.isVisible());
            }
        }

        /**
         * Sub-switch form of the parent's server-hidden revert; the reverting setChecked re-enters
         * this method once with an unchanged value and stops there.
         */
        private void onSubSwitchToggled(MenuItem2 item, CompoundButton buttonView, boolean isChecked) {
            if (item.isHiddenByServer()) {
                buttonView.setChecked(item.isVisible());
                return;
            }
            item.setVisible(isChecked);
            if (listener != null) {
                listener.onShortcutToggle(item, isChecked);
            }
        }

        /**
         * Recycled holders keep old listeners and sub-rows, so every listener and visual state is
         * reset here for the new item.
         */
        public void bind(MenuItem2 item) {
            itemView.setOnClickListener(v -> onItemClick(item, v));

            if (iconView != null) {
                loadIcon(iconView, item);
                iconView.setOnClickListener(v -> onIconClick(item, v));
            }
            if (nameView != null) {
                nameView.setText(item.getName());
                nameView.setOnClickListener(v -> onNameClick(item, v));
            }
            if (toggleSwitch != null) {
                // Detaching first stops setChecked from firing the previous item's toggle handler
                // while the holder is reused.
                toggleSwitch.setOnCheckedChangeListener(null);
                toggleSwitch.setChecked(item.isVisible());
                // A server-hidden item gets a disabled, dimmed switch that still shows its current
                // visibility.
                toggleSwitch.setEnabled(!item.isHiddenByServer());
                toggleSwitch.setAlpha(item.isHiddenByServer() ? 0.4f : 1.0f);
                toggleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchToggled(item, buttonView, isChecked));
            }

            if (item.hasSubItems()) {
                if (expandIcon != null) {
                    expandIcon.setVisibility(View.VISIBLE);
                    expandIcon.setImageResource(item.isExpanded() ? R.mipmap.ic_expand_less : R.mipmap.ic_expand_more);
                    expandIcon.setOnClickListener(v -> onExpandClick(item, v));
                }

                if (subItemsContainer != null) {
                    subItemsContainer.setVisibility(item.isExpanded() ? View.VISIBLE : View.GONE);

                    // Sub-rows are rebuilt from scratch only when expanded; when collapsed, old
                    // children stay in the hidden container, and the cascade in onSwitchToggled
                    // touches them only while expanded.
                    if (item.isExpanded()) {
                        subItemsContainer.removeAllViews();
                        for (MenuItem2 sub : item.getSubItems()) {
                            View subView = LayoutInflater.from(itemView.getContext())
                                    .inflate(R.layout.item_sub_shortcut, subItemsContainer, false);

                            ImageView subIconView = subView.findViewById(R.id.image_view_sub_icon);
                            TextView subNameView = subView.findViewById(R.id.text_view_sub_name);
                            Switch subSwitchVisibility = subView.findViewById(R.id.switch_sub_visibility);

                            if (subIconView != null) {
                                loadIcon(subIconView, sub);
                                subIconView.setOnClickListener(v -> onSubIconClick(sub, subSwitchVisibility, v));
                            }
                            if (subNameView != null) {
                                subNameView.setText(sub.getName());
                                subNameView.setOnClickListener(v -> onSubNameClick(sub, subSwitchVisibility, v));
                            }

                            if (subSwitchVisibility != null) {
                                // A freshly inflated switch has no listener yet, so setChecked
                                // here needs no detaching.
                                subSwitchVisibility.setChecked(sub.isVisible());
                                subSwitchVisibility.setEnabled(!sub.isHiddenByServer());
                                subSwitchVisibility.setAlpha(sub.isHiddenByServer() ? 0.4f : 1.0f);
                                subSwitchVisibility.setOnCheckedChangeListener((buttonView, isChecked) -> onSubSwitchToggled(sub, buttonView, isChecked));
                            }

                            subItemsContainer.addView(subView);
                        }
                    }
                }
            } else {
                if (expandIcon != null) {
                    expandIcon.setVisibility(View.GONE);
                }
                if (subItemsContainer != null) {
                    subItemsContainer.setVisibility(View.GONE);
                }
            }
        }

        // Loads the configured remote icon if there is one, otherwise the item's local icon resource.
        public final void loadIcon(ImageView targetView, MenuItem2 item) {
            // A shortcut key that maps to a server button key uses that button's icon URL; without
            // one, only items with children look up a category icon by their own key, and any
            // other item has no URL.
            String serverKey = PoiShortcutKeys.buttonKeyForShortcutKey(item.getKey());
            String url = null;
            if (serverKey != null) {
                url = ShortcutServerConfig.getIconUrl(targetView.getContext(), serverKey);
            } else if (item.hasSubItems()) {
                url = ShortcutServerConfig.getCategoryIconUrl(targetView.getContext(), item.getKey());
            }
            // TextUtils.isEmpty covers both a null and an empty URL; Glide shows the local icon
            // resource while loading and again if the load fails.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(targetView.getContext())
                        .load(url)
                        .placeholder(item.getIconResId())
                        .error(item.getIconResId())
                        .fitCenter()
                        .into(targetView);
            } else {
                targetView.setImageResource(item.getIconResId());
            }
        }
    }
}
