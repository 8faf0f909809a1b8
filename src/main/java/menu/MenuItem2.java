/*
 * Holds one menu entry: display name, icon resource, key, two visibility flags and an optional
 * list of child entries with an expanded state.
 */
package menu;

import java.util.List;

/** 菜单项 */
public class MenuItem2 {
    public String name;
    public int iconResId;
    public String key;
    /**
     * Independent of hiddenByServer; nothing here combines the two flags.
     */
    public boolean visible;
    public List<MenuItem2> subItems;
    public boolean expanded;
    public boolean hiddenByServer; // 是否被服务器控制隐藏

    /**
     * Creates a leaf entry with no sub items, starting collapsed.
     */
    public MenuItem2(String name, int iconResId, String key, boolean visible) {
        this.name = name;
        this.iconResId = iconResId;
        this.key = key;
        this.visible = visible;
        this.subItems = null;
        this.expanded = false;
    }

    public MenuItem2(String name, int iconResId, String key, boolean visible, List<MenuItem2> subItems) {
        this.name = name;
        this.iconResId = iconResId;
        this.key = key;
        this.visible = visible;
        // Keeps the given list object itself, so later changes to that list show in this entry.
        this.subItems = subItems;
        this.expanded = false;
    }

    public String getName() { return name; }
    public int getIconResId() { return iconResId; }
    public String getKey() { return key; }
    public boolean isVisible() { return visible; }
    public List<MenuItem2> getSubItems() { return subItems; }
    /**
     * Null and an empty list both count as having no sub items.
     */
    public boolean hasSubItems() { return subItems != null && !subItems.isEmpty(); }
    public boolean isExpanded() { return expanded; }
    public void setExpanded(boolean expanded) { this.expanded = expanded; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isHiddenByServer() { return hiddenByServer; }
    public void setHiddenByServer(boolean hidden) { this.hiddenByServer = hidden; }
    public void setIconResId(int id) { this.iconResId = id; }
    public void setName(String n) { this.name = n; }
    public void setSubItems(List<MenuItem2> items) { this.subItems = items; }
}
