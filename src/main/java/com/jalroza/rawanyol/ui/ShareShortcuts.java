/*
 * Builds the shortcut menu tree. The first entry is always a fixed overlay group. It is followed
 * by one parent entry per server-listed category, holding the map buttons that the server allows.
 * Buttons are first bucketed by category key: the server's mapping is tried first, then
 * `ShareCategories`. The buckets are then emitted in the server's category order with labels and
 * icons merged from the server entry and the local definition. Per-item visibility comes from
 * `SharedPreferences` keys "shortcut_visibility_" plus the shortcut key, defaulting to true.
 */
package com.jalroza.rawanyol.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalroza.rawanyol.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.LocaleManager;
import app.core.ShortcutSearchConfig;
import app.ui.PoiShortcutKeys;
import menu.MenuItem2;

public final class ShareShortcuts {

    public static List<MenuItem2> build(Context context, SharedPreferences sharedPreferences) {
        List<MenuItem2> menu = new ArrayList<>();
        menu.add(buildOverlayShortcut(sharedPreferences));

        if (!ShortcutSearchConfig.isServerKnown(context)) {
            // Returns null instead of a partial menu when the server configuration is unknown or
            // lists no categories.
            return null;
        }

        List<ShortcutSearchConfig.CategoryEntry> categories = ShortcutSearchConfig.getCategoriesSorted(context);
        if (categories.isEmpty()) {
            return null;
        }

        Map<String, List<MenuItem2>> categoryItems = new LinkedHashMap<>();
        for (MapButtons.MapButton button : MapButtons.all()) {
            String shortcutKey = PoiShortcutKeys.shortcutKeyForButtonId(button.buttonId);
            // Buttons with no shortcut key, or whose key the server does not allow, are left out
            // entirely.
            if (shortcutKey == null || !ShortcutSearchConfig.isServerAllowedByShortcutKey(context, shortcutKey)) {
                continue;
            }

            String categoryKey = ShortcutSearchConfig.getCategoryForButton(context, button.buttonKey);
            if (TextUtils.isEmpty(categoryKey)) {
                categoryKey = ShareCategories.categoryForButton(button.buttonKey);
            }
            if (TextUtils.isEmpty(categoryKey)) {
                continue;
            }

            boolean visible = sharedPreferences.getBoolean("shortcut_visibility_" + shortcutKey, true);
            MenuItem2 item = new MenuItem2(labelForButton(context, button), button.iconResId, shortcutKey, visible);
            item.setHiddenByServer(false);
            // The buckets follow button order. Final order comes from the loop below, and buckets
            // whose key the server does not list are never emitted.
            categoryItems.computeIfAbsent(categoryKey, key -> newShortcutList(key)).add(item);
        }

        for (ShortcutSearchConfig.CategoryEntry category : categories) {
            List<MenuItem2> items = categoryItems.get(category.key);
            if (items == null || items.isEmpty()) {
                continue;
            }

            ShareCategories.ShareCategory def = ShareCategories.byKey(category.key);
            // Without a local definition, the category key itself serves as the label and
            // `ic_shortcut` as the icon.
            int iconResId = def != null ? def.iconResId : R.mipmap.ic_shortcut;
            String labelUg = def != null ? def.labelUg : category.key;
            String labelZh = def != null ? def.labelZh : category.key;
            if (!TextUtils.isEmpty(category.labelZh)) {
                labelZh = category.labelZh;
            }
            // The second text uses the server's `labelUg` when it is non-empty. The third always
            // uses the local or fallback `labelUg`.
            String label = LocaleManager.uiText(context,
                    labelZh,
                    TextUtils.isEmpty(category.labelUg) ? labelUg : category.labelUg,
                    labelUg);

            // A category is visible if any child is visible. For example, children false,true give
            // true, while all false give false.
            boolean categoryVisible = false;
            for (MenuItem2 item : items) {
                if (item.isVisible()) {
                    categoryVisible = true;
                    break;
                }
            }

            menu.add(new MenuItem2(label, iconResId, category.key, categoryVisible, items));
        }

        // Size 1 means only the overlay was added and no category had items, so the result is
        // null.
        return menu.size() <= 1 ? null : menu;
    }

    /**
     * Fixed group whose parent is always visible. Each child's visibility is read from its own
     * preference key, defaulting to true.
     */
    public static MenuItem2 buildOverlayShortcut(SharedPreferences sharedPreferences) {
        List<MenuItem2> childMenu = new ArrayList<>();
        childMenu.add(new MenuItem2("home", R.mipmap.home_icon1, "home_navigation",
                sharedPreferences.getBoolean("shortcut_visibility_home_navigation", true)));
        childMenu.add(new MenuItem2("measure", R.mipmap.ic_shortcut, "area_measure",
                sharedPreferences.getBoolean("shortcut_visibility_area_measure", true)));
        return new MenuItem2("overlay", R.mipmap.ic_shortcut, "map_bottom_overlay", true, childMenu);
    }

    /**
     * The kk locale uses the button's static label directly. The ug and zh locales ask
     * `ShortcutSearchConfig` and pass the button's own label with the key.
     */
    public static String labelForButton(Context context, MapButtons.MapButton button) {
        if (LocaleManager.isKk(context)) {
            return button.labelKk;
        }
        if (LocaleManager.isUg(context)) {
            return ShortcutSearchConfig.getLabelUg(context, button.buttonKey, button.labelUg);
        }
        return ShortcutSearchConfig.getLabelZh(context, button.buttonKey, button.labelZh);
    }

    /**
     * Ignores `key`. Each call returns a new empty list for `computeIfAbsent`.
     */
    public static List<MenuItem2> newShortcutList(String key) {
        return new ArrayList<>();
    }
}
