/*
 * Binds a list of ShortcutItem objects into RecyclerView rows. Each row shows an icon, a name and
 * a visibility switch, and items with sub-items also get an expand icon and a container of
 * sub-rows. Tapping the row, icon, name or expand icon flips the item's expanded flag and asks the
 * adapter to rebind that position, so bind rebuilds the sub-rows each time. A switch change writes
 * the new visibility into the item, and for a parent into each non-null sub-item, and reports each
 * change to the listener given at construction. The list is kept by reference, so the rows reflect
 * whatever it holds at bind time.
 */
package com.jalroza.rawanyol.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.model.ShortcutItem;

import java.util.List;

public class ShortcutAdapter extends RecyclerView.Adapter<ShortcutAdapter.ShortcutViewHolder> {

    /**
     * Kept as passed and may be null, in which case getItemCount reports zero and no row is bound.
     */
    private List<ShortcutItem> mShortcutItems;
    /**
     * May be null, so each callback site checks it before calling.
     */
    private OnShortcutToggleListener mListener;

    /**
     * Called once per changed item with its new state; a parent switch change gives one call per
     * non-null sub-item, then one for the parent.
     */
    public interface OnShortcutToggleListener {
        void onShortcutToggle(ShortcutItem item, boolean visible);
    }

    public ShortcutAdapter(List<ShortcutItem> shortcutItems, OnShortcutToggleListener listener) {
        mShortcutItems = shortcutItems;
        mListener = listener;
    }

    @Override
    public ShortcutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shortcut, parent, false);
        return new ShortcutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShortcutViewHolder holder, int position) {
        // Position is always below getItemCount, so the list is non-null whenever this runs.
        ShortcutItem item = mShortcutItems.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return mShortcutItems != null ? mShortcutItems.size() : 0;
    }

    /**
     * Non-static so its listeners can call the adapter's notifyItemChanged and read mListener.
     */
    class ShortcutViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIconImageView;
        private TextView mNameTextView;
        private Switch mVisibilitySwitch;
        private ImageView mExpandIcon;
        private LinearLayout mSubItemsContainer;

        /**
         * A lookup yields null if the layout lacks that id, which is why bind checks each view
         * before using it.
         */
        public ShortcutViewHolder(View itemView) {
            super(itemView);
            mIconImageView = itemView.findViewById(R.id.image_view_icon);
            mNameTextView = itemView.findViewById(R.id.text_view_name);
            mVisibilitySwitch = itemView.findViewById(R.id.switch_visibility);
            mExpandIcon = itemView.findViewById(R.id.image_view_expand);
            mSubItemsContainer = itemView.findViewById(R.id.sub_items_container);
        }

        /**
         * Runs on every rebind, including after an expand toggle, so each listener is replaced.
         * The expanded and visible flags live in the item, not the views, which carries them
         * across rebinds and recycling.
         */
        public void bind(ShortcutItem item) {
            // Set item click listener
            itemView.setOnClickListener(v -> {
                // Items without sub-items ignore row taps.
                if (item.hasSubItems()) {
                    item.setExpanded(!item.isExpanded());
                    // The position is read at click time rather than captured at bind, so the
                    // rebind targets the row's current slot.
                    notifyItemChanged(getAdapterPosition());
                }
            });
            
            // Set icon
            if (mIconImageView != null) {
                mIconImageView.setImageResource(item.getIconResId());
                // Make the icon clickable
                mIconImageView.setOnClickListener(v -> {
                    if (item.hasSubItems()) {
                        item.setExpanded(!item.isExpanded());
                        notifyItemChanged(getAdapterPosition());
                    }
                });
            }

            // Set name
            if (mNameTextView != null) {
                mNameTextView.setText(item.getName());
                // Make text clickable
                mNameTextView.setOnClickListener(v -> {
                    if (item.hasSubItems()) {
                        item.setExpanded(!item.isExpanded());
                        notifyItemChanged(getAdapterPosition());
                    }
                });
            }

            // Set visibility
            if (mVisibilitySwitch != null) {
                // Remove previous listener so setting the state doesn't trigger it
                mVisibilitySwitch.setOnCheckedChangeListener(null);

                // Because the old listener was removed first, loading a recycled row's state does
                // not fire a callback meant for the item it showed before.
                mVisibilitySwitch.setChecked(item.isVisible());
                
                // Set new listener
                mVisibilitySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    try {
                        item.setVisible(isChecked);
                        
                        // If this item has sub-items, update their visibility too
                        if (item.hasSubItems() && item.getSubItems() != null && !item.getSubItems().isEmpty()) {
                            for (ShortcutItem subItem : item.getSubItems()) {
                                if (subItem != null) {
                                    subItem.setVisible(isChecked);
                                    if (mListener != null) {
                                        try {
                                            // Each call is wrapped on its own, so one throwing
                                            // call does not stop the remaining sub-items from
                                            // being reported.
                                            mListener.onShortcutToggle(subItem, isChecked);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            
                            // Update UI for sub-items if they're shown
                            if (item.isExpanded() && mSubItemsContainer != null) {
                                // Child i is matched to sub-item i, which holds because the
                                // container is filled in getSubItems order; the size check skips
                                // any surplus children.
                                for (int i = 0; i < mSubItemsContainer.getChildCount(); i++) {
                                    View child = mSubItemsContainer.getChildAt(i);
                                    Switch subSwitch = child.findViewById(R.id.switch_sub_visibility);
                                    if (subSwitch != null && i < item.getSubItems().size()) {
                                        // Detaching before setChecked stops the sub-switch's old
                                        // listener from reporting sub-items the loop above already
                                        // reported.
                                        subSwitch.setOnCheckedChangeListener(null); // Remove previous listener
                                        subSwitch.setChecked(isChecked);
                                        
                                        final ShortcutItem subItem = item.getSubItems().get(i);
                                        // The listener is reattached so later taps on this
                                        // sub-switch still update and report its sub-item.
                                        subSwitch.setOnCheckedChangeListener((subBtn, subChecked) -> {
                                            subItem.setVisible(subChecked);
                                            if (mListener != null) {
                                                mListener.onShortcutToggle(subItem, subChecked);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        
                        if (mListener != null) {
                            // The parent is reported last, after all its sub-items.
                            mListener.onShortcutToggle(item, isChecked);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            // Handle sub-items
            boolean hasSubItems = item.hasSubItems();
            if (hasSubItems) {
                // Show expand icon if exists
                if (mExpandIcon != null) {
                    mExpandIcon.setVisibility(View.VISIBLE);
                    // The icon mirrors the current flag: expanded true shows ic_expand_less, false
                    // shows ic_expand_more.
                    mExpandIcon.setImageResource(item.isExpanded() ? 
                            R.mipmap.ic_expand_less : R.mipmap.ic_expand_more);
                    // Make expand icon clickable
                    mExpandIcon.setOnClickListener(v -> {
                        // No hasSubItems check is made here because this branch is only bound for
                        // items that had sub-items at bind time.
                        item.setExpanded(!item.isExpanded());
                        notifyItemChanged(getAdapterPosition());
                    });
                }
                
                // Show sub-items container if exists
                if (mSubItemsContainer != null) {
                    // A collapsed row only hides the container; its old child views stay until the
                    // next expanded bind clears them.
                    mSubItemsContainer.setVisibility(item.isExpanded() ? 
                            View.VISIBLE : View.GONE);

                    // Add sub-item views only if expanded
                    if (item.isExpanded()) {
                        // Remove old sub-item views
                        mSubItemsContainer.removeAllViews();

                        for (ShortcutItem subItem : item.getSubItems()) {
                            // Each sub-row is inflated without attaching and is added to the
                            // container at the end of the loop.
                            View subItemView = LayoutInflater.from(itemView.getContext())
                                    .inflate(R.layout.item_sub_shortcut, mSubItemsContainer, false);
                            
                            ImageView subIcon = subItemView.findViewById(R.id.image_view_sub_icon);
                            TextView subName = subItemView.findViewById(R.id.text_view_sub_name);
                            Switch subSwitch = subItemView.findViewById(R.id.switch_sub_visibility);
                            
                            if (subIcon != null) {
                                subIcon.setImageResource(subItem.getIconResId());
                                // Make sub-item icon clickable
                                subIcon.setOnClickListener(v -> {
                                    // With a switch present, setChecked changes its state and its
                                    // listener reports the new value; without one, the listener is
                                    // called directly. Either way a tap reports once.
                                    subItem.setVisible(!subItem.isVisible());
                                    if (subSwitch != null) {
                                        subSwitch.setChecked(subItem.isVisible());
                                    } else if (mListener != null) {
                                        mListener.onShortcutToggle(subItem, subItem.isVisible());
                                    }
                                });
                            }
                            
                            if (subName != null) {
                                subName.setText(subItem.getName());
                                // Make sub-item name clickable
                                subName.setOnClickListener(v -> {
                                    // Behaves like the icon tap: flips visibility and reports
                                    // once, through the switch if one exists.
                                    subItem.setVisible(!subItem.isVisible());
                                    if (subSwitch != null) {
                                        subSwitch.setChecked(subItem.isVisible());
                                    } else if (mListener != null) {
                                        mListener.onShortcutToggle(subItem, subItem.isVisible());
                                    }
                                });
                            }
                            
                            if (subSwitch != null) {
                                // Set before the listener below is attached, so loading the
                                // initial state reports nothing.
                                subSwitch.setChecked(subItem.isVisible()); // Set initial visibility
                                
                                subSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                    subItem.setVisible(isChecked);
                                    if (mListener != null) {
                                        mListener.onShortcutToggle(subItem, isChecked);
                                    }
                                });
                            }
                            
                            // Appended in getSubItems order, which the parent switch's index loop
                            // depends on.
                            mSubItemsContainer.addView(subItemView);
                        }
                    }
                }
            } else {
                // Hide expand icon and sub-items container if no sub-items
                if (mExpandIcon != null) {
                    // Hidden explicitly because a recycled row may still show it from an
                    // expandable item.
                    mExpandIcon.setVisibility(View.GONE);
                }
                if (mSubItemsContainer != null) {
                    // Hidden for the same reason, since a recycled row may have left it visible.
                    mSubItemsContainer.setVisibility(View.GONE);
                }
            }
        }
    }
}
