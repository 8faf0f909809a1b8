/*
 * Activity screen that lets the user show or hide the map's shortcut buttons, plus static helpers
 * that read the same stored settings through the application context. On create it finds its views
 * and builds a fixed two-level tree of MenuItem2 groups and sub-items. It then localizes names and
 * icons, wires a RecyclerView adapter and two switches, and reloads once from the disk-cached
 * server config and again when an async fetch completes; onResume repeats that load-and-fetch.
 * User choices live in the private SharedPreferences file "shortcut_prefs", and each write is
 * followed by an app broadcast. Server settings from ShortcutSearchConfig can hide mapped
 * shortcuts or lock the global switch, overriding the stored choice, and the updatingUi flag tells
 * programmatic switch updates apart from real user toggles.
 */
package com.jalroza.rawanyol.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.PoiShortcutKeys;

import app.core.LocaleManager;
import app.core.ShortcutSearchConfig;
import app.core.ShortcutVisibility;

import menu.MenuItem2;

import ui.shortcut.ShortcutAdapter;

/**
 * 快捷按键管理页面
 * 可以视化地管理所有小按钮的显示/隐藏状态
 */
public class ShortcutManagementActivity extends AppCompatActivity {
    
    /**
     * List view for the shortcut tree; stays null when the layout lacks it, and then setupRecycler
     * skips creating the adapter.
     */
    public RecyclerView recyclerView;
    /**
     * Created only in setupRecycler, so it is null whenever the RecyclerView was not found; every
     * refresh path checks for null before notifying it.
     */
    public ShortcutAdapter adapter;
    /**
     * Top-level groups, each holding its sub-items; buildShortcutList creates it, and reload swaps
     * in a new list whenever ShareShortcuts.build returns one.
     */
    public List<MenuItem2> shortcutItems;
    /**
     * Master switch; reload drives its checked and enabled state, and its listener pushes the new
     * value to every sub-item.
     */
    public Switch globalSwitch;
    /**
     * Controls the "icon_names_visible" preference; its initial state is set before the listener
     * is attached.
     */
    public Switch iconNamesSwitch;
    /**
     * True only while reload runs; the global switch listener returns early on it, so reload's own
     * setChecked call is not treated as a user toggle that rewrites every item.
     */
    public boolean updatingUi;

    /**
     * Static check callable without an activity instance; an explicit server "false" always wins,
     * otherwise the stored user choice is returned, defaulting to true.
     */
    public static boolean isGlobalShortcutsEnabled() {
        try {
            Context context = MapApplication.getStatic();
            // Without an application context there is nothing to read, so shortcuts default to
            // shown.
            if (context == null) return true;
            // Tri-state result: only an explicit FALSE blocks; null means the server gave no
            // decision and the local preference decides.
            Boolean serverAllowed = ShortcutSearchConfig.isGlobalVisible(context);
            if (serverAllowed != null && !serverAllowed) return false;
            SharedPreferences prefs = context.getSharedPreferences("shortcut_prefs", MODE_PRIVATE);
            return prefs.getBoolean("global_shortcuts_enabled", true);
        } catch (Exception ignored) {
            // Any failure while reading config or preferences falls back to showing shortcuts
            // rather than propagating.
            return true;
        }
    }

    /**
     * Reads the stored icon-name choice from the application context; missing context, a missing
     * key or any exception all yield true.
     */
    public static boolean isIconNamesVisible() {
        try {
            Context context = MapApplication.getStatic();
            if (context == null) return true;
            SharedPreferences prefs = context.getSharedPreferences("shortcut_prefs", MODE_PRIVATE);
            return prefs.getBoolean("icon_names_visible", true);
        } catch (Exception ignored) {
            return true;
        }
    }

    /**
     * Per-shortcut check: the server gate is asked first, then the preference
     * "shortcut_visibility_" + key, default true. Example: key "parking" reads
     * "shortcut_visibility_parking"; if never written, the result is true unless the server
     * disallows it.
     */
    public static boolean isShortcutVisible(String key) {
        try {
            Context context = MapApplication.getStatic();
            if (context == null) return true;
            // Here the server gate is consulted for every key, whereas updateItemVisibility and
            // saveItemVisibility consult it only for keys PoiShortcutKeys maps to a button key.
            if (!ShortcutSearchConfig.isServerAllowedByShortcutKey(context, key)) {
                return false;
            }
            SharedPreferences prefs = context.getSharedPreferences("shortcut_prefs", MODE_PRIVATE);
            return prefs.getBoolean("shortcut_visibility_" + key, true);
        } catch (Exception ignored) {
            return true;
        }
    }

    /**
     * Reload run after the fetch started in onCreate completes; passes true as the afterFetch
     * flag.
     */
    private void reloadAfterFetch() {
        reload(true);
    }

    private void onFetchFinished() {
        // The fetch callback is handed to runOnUiThread because reload touches views and the
        // adapter; if it already runs on the main thread, Android executes it immediately.
        runOnUiThread(this::reloadAfterFetch);
    }

    /**
     * Counterpart of reloadAfterFetch for the fetch started in onResume.
     */
    private void reloadAfterResume() {
        reload(true);
    }

    private void onResumeFetchFinished() {
        // Same main-thread hop as onFetchFinished, for the onResume fetch.
        runOnUiThread(this::reloadAfterResume);
    }

    /**
     * Listener body for the icon-names switch: stores the new value, shows a toast in the current
     * language, then broadcasts the change so other components can react.
     */
    private void onIconNamesToggled(SharedPreferences prefs, android.widget.CompoundButton buttonView, boolean isChecked) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // isIconNamesVisible sees the new value immediately.
        prefs.edit().putBoolean("icon_names_visible", isChecked).apply();
        // LocaleManager.uiText picks one of the three variants for the current locale; the first
        // argument set is used when the switch turns on, the second when it turns off.
        Toast.makeText(this,
                isChecked
                        ? LocaleManager.uiText(this,
                                "图标名称已显示",
                                "\u0626\u0627\u064a\u0643\u0648\u0646 \u0626\u0649\u0633\u0645\u0649 \u0643\u06c6\u0631\u0633\u0649\u062a\u0649\u0644\u062f\u0649",
                                "\u0628\u06d5\u0644\u06af\u06d5 \u0627\u062a\u0649 \u0643\u0648\u0631\u0633\u06d5\u062a\u0649\u0644\u062f\u0649")
                        : LocaleManager.uiText(this,
                                "图标名称已隐藏",
                                "\u0626\u0627\u064a\u0643\u0648\u0646 \u0626\u0649\u0633\u0645\u0649 \u064a\u06c7\u0634\u06c7\u0631\u06c7\u0644\u062f\u0649",
                                "\u0628\u06d5\u0644\u06af\u06d5 \u0627\u062a\u0649 \u062c\u0627\u0634\u0649\u0631\u0649\u0644\u062f\u0649"),
                Toast.LENGTH_SHORT).show();

        try {
            // Broadcast "com.jalroza.rawanyol.ICON_NAMES_CHANGED" carries the new state in the
            // boolean extra "visible".
            Intent intent = new Intent("com.jalroza.rawanyol.ICON_NAMES_CHANGED");
            intent.putExtra("visible", isChecked);
            // A failing broadcast is swallowed, so the stored preference and the toast still
            // stand.
            sendBroadcast(intent);
        } catch (Exception ignored) {}
    }

    /**
     * 本地化页面顶部标题与说明文字
     */
    public final void applyTitleLabels() {
        // Walks the layout by position: content frame, then its first child, then each direct
        // LinearLayout child having at least two children, whose second child gets the title text
        // if it is a TextView. Example: a row [back icon, TextView] gets its TextView relabelled.
        try {
            // android.R.id.content is the frame that holds the layout passed to setContentView, so
            // its child 0 is that layout's root.
            ViewGroup root = findViewById(android.R.id.content);
            if (root != null && root.getChildCount() > 0) {
                // Assumes the layout root is a ViewGroup; a ClassCastException would land in the
                // catch below.
                ViewGroup top = (ViewGroup) root.getChildAt(0);
                if (top != null) {
                    for (int i = 0; i < top.getChildCount(); i++) {
                        View child = top.getChildAt(i);
                        if (!(child instanceof LinearLayout)) continue;

                        ViewGroup row = (ViewGroup) child;
                        // Rows with zero or one child have no index 1 to relabel.
                        if (row.getChildCount() <= 1) continue;

                        View labelView = row.getChildAt(1);
                        if (labelView instanceof TextView) {
                            ((TextView) labelView).setText(LocaleManager.uiText(this,
                                    "快捷按钮",
                                    "\u0626\u06c7\u0634\u0634\u0627\u0642 \u0626\u0627\u064a\u0643\u06c7\u0646\u0644\u0627\u0631",
                                    "\u0642\u0649\u0633\u0642\u0627 \u0628\u06d5\u0644\u06af\u06d5\u0644\u06d5\u0631"));
                        }
                    }

                    // 再兜底处理其他索引修改不到的标题
                    relabelTexts(top);
                }
            }

            // Runs even when the view walk finds nothing, so item names are refreshed on every
            // call, including each onResume.
            applyLocalizedNames();
        } catch (Exception e) {
            // Exceptions are only printed, so an unexpected layout shape cannot stop onCreate or
            // onResume.
            e.printStackTrace();
        }
    }

    /**
     * Looks up the shortcut key through PoiShortcutKeys, then MapButtons.byKey; the icon is
     * replaced only when both lookups succeed, otherwise the icon given at construction stays.
     */
    public final void applyIconResId(MenuItem2 item) {
        String buttonKey = PoiShortcutKeys.buttonKeyForShortcutKey(item.getKey());
        if (buttonKey == null) return;

        MapButtons.MapButton meta = MapButtons.byKey(buttonKey);
        if (meta != null) {
            item.setIconResId(meta.iconResId);
        }
    }

    /**
     * Visits top-level items and their direct sub-items only; no deeper level is walked. A null
     * list is a no-op.
     */
    public final void applyIconResIds() {
        if (shortcutItems == null) return;
        for (MenuItem2 item : shortcutItems) {
            applyIconResId(item);
            if (item.hasSubItems()) {
                for (MenuItem2 sub : item.getSubItems()) {
                    applyIconResId(sub);
                }
            }
        }
    }

    /**
     * Recursively sets hiddenByServer and visible from server config and the given prefs, and
     * removes server-hidden sub-items from each group's list. Shortcut keys default to visible
     * when no preference exists.
     */
    public final void updateItemVisibility(MenuItem2 item, SharedPreferences prefs) {
        String key = item.getKey();
        String buttonKey = PoiShortcutKeys.buttonKeyForShortcutKey(key);
        // Only keys that PoiShortcutKeys maps to a button key can be hidden by the server; every
        // other key is reset to not hidden.
        if (buttonKey != null) {
            item.setHiddenByServer(!ShortcutSearchConfig.isServerAllowedByShortcutKey(this, key));
        } else {
            item.setHiddenByServer(false);
        }
        // Read under "shortcut_visibility_" + key with default true; for a group this value may be
        // overwritten below.
        boolean isVisible = prefs.getBoolean("shortcut_visibility_" + key, true);
        item.setVisible(isVisible);
        
        // 递归处理子项
        if (item.hasSubItems()) {
            // A fresh list replaces the group's children, so server-hidden sub-items disappear
            // from this tree until it is rebuilt; their stored preference is left untouched.
            List<MenuItem2> subItems = new java.util.ArrayList<>();
            for (MenuItem2 subItem : item.getSubItems()) {
                // Children are updated before filtering, because the filter reads the
                // hiddenByServer flag this call sets.
                updateItemVisibility(subItem, prefs);
                if (!subItem.isHiddenByServer()) {
                    subItems.add(subItem);
                }
            }
            item.setSubItems(subItems);

            // 附加功能分组的可见性不随子项变化
            if (!item.getKey().equals("map_bottom_overlay")) {
                boolean hasVisibleChild = false;
                for (MenuItem2 child : subItems) {
                    if (child.isVisible()) {
                        hasVisibleChild = true;
                        break;
                    }
                }
                item.setVisible(hasVisibleChild);
            }
        }
    }
    
    /**
     * Resolves the display name for a key: a MapButtons entry found via PoiShortcutKeys wins,
     * otherwise the local table below is used; null means no known label.
     */
    public final String labelForKey(String key) {
        // PoiShortcutKey 优先
        String buttonKey = PoiShortcutKeys.buttonKeyForShortcutKey(key);
        if (buttonKey != null) {
            MapButtons.MapButton meta = MapButtons.byKey(buttonKey);
            if (meta != null) {
                // For isKk the MapButtons label is returned directly; the other two locales go
                // through ShortcutSearchConfig, which receives the MapButtons label as its
                // fallback argument.
                if (LocaleManager.isKk(this)) return meta.labelKk;
                if (LocaleManager.isUg(this)) return ShortcutSearchConfig.getLabelUg(this, buttonKey, meta.labelUg);
                return ShortcutSearchConfig.getLabelZh(this, buttonKey, meta.labelZh);
            }
        }

        // The table is rebuilt on every call; each value is a three-entry array whose index is
        // chosen by the locale checks after the last put.
        Map<String, String[]> labels = new HashMap<>();
        labels.put("parking", new String[]{"停车场", "\u0626\u0627\u067e\u062a\u0648\u0645\u0648\u0628\u0649\u0644 \u062a\u0648\u062e\u062a\u0627\u0644\u063a\u06c7", "\u062a\u0648\u0642\u062a\u0627\u0644\u0639\u06c7"});
        labels.put("charging", new String[]{"充电站", "\u062a\u0648\u0643 \u0642\u0627\u0686\u0649\u0644\u0627\u0634", "\u062a\u0648\u0643 \u0642\u0627\u0686\u0649\u0644\u0627\u06cb"});
        labels.put("gas_station", new String[]{"加气站", "\u06af\u0627\u0632 \u0642\u0627\u0686\u0649\u0644\u0627\u0634", "\u06af\u0627\u0632 \u0642\u0627\u0686\u0649\u0644\u0627\u06cb"});
        labels.put("car_wash", new String[]{"洗车", "\u0645\u0627\u0634\u0649\u0646\u0627 \u064a\u06c7\u064a\u06c7\u0634", "\u0645\u0627\u0634\u064a\u0646\u0627 \u062c\u06cb\u06cb"});
        labels.put("nim_cash", new String[]{"二手车", "\u0646\u0649\u0645\u0643\u06d5\u0634", "\u0642\u0648\u0644\u062f\u0627\u0639\u0649 \u0645\u0627\u0634\u064a\u0646\u0627"});
        labels.put("insurance", new String[]{"保险", "\u0633\u06c7\u063a\u06c7\u0631\u062a\u0627", "\u0633\u06c7\u063a\u0649\u0631\u062a\u0627"});
        labels.put("car", new String[]{"汽车", "\u0645\u0627\u0634\u0649\u0646\u0627", "\u0627\u06c6\u062a\u0648\u0645\u0648\u0628\u0649\u0644"});
        labels.put("oil_station", new String[]{"加油站", "\u0645\u0627\u064a \u0642\u0627\u0686\u0649\u0644\u0627\u0634", "\u0645\u0627\u064a \u0642\u0627\u0686\u0649\u0644\u0627\u06cb"});
        labels.put("beauty", new String[]{"美容", "\u0628\u0649\u0632\u06d5\u0643", "\u0633\u06c7\u0644\u06cb\u0644\u0649\u0642"});
        labels.put("repair", new String[]{"维修", "\u0631\u0649\u0645\u06c7\u0646\u062a", "\u0631\u06d5\u0645\u0648\u0646\u062a"});
        labels.put("service", new String[]{"服务", "\u0645\u06c7\u0644\u0627\u0632\u0649\u0645\u06d5\u062a", "\u0642\u0649\u0632\u0645\u06d5\u062a"});
        labels.put("4s_shop", new String[]{"4S店", "4s \u062f\u06c7\u0643\u0649\u0646\u0649", "4S \u062f\u06c7\u0643\u0627\u0646"});
        labels.put("toilet", new String[]{"交警大队", "\u0626\u06d5\u062a\u0631\u06d5\u062a", "\u062c\u0648\u0644 \u0633\u0627\u0642\u0686\u0649\u0633\u0649"});
        labels.put("annual", new String[]{"年检", "\u064a\u0649\u0644\u0644\u0649\u0642", "\u062c\u0649\u0644\u0644\u0649\u0642 \u062a\u06d5\u0643\u0634\u06c8\u0631\u06cb"});
        labels.put("balloon", new String[]{"轮胎", "\u0628\u0627\u0644\u0648\u0646", "\u0634\u064a\u0646\u0627"});
        labels.put("small_buttons", new String[]{"汽车", "\u0626\u0627\u067e\u062a\u0648\u0645\u0648\u0628\u0649\u0644", "\u0627\u06c6\u062a\u0648\u0645\u0648\u0628\u0649\u0644"});

        labels.put("business", new String[]{"商业", "\u0633\u0648\u062f\u0627-\u0633\u06d0\u062a\u0649\u0642", "\u0633\u0627\u06cb\u062f\u0627-\u0633\u0627\u062a\u0649\u06cb"});
        labels.put("market", new String[]{"市场", "\u062a\u0627\u0644\u0644\u0627 \u0628\u0627\u0632\u0649\u0631\u0649", "\u0628\u0627\u0632\u0627\u0631"});
        labels.put("wholesale", new String[]{"批发", "\u062a\u0648\u067e \u0645\u0627\u0644", "\u062a\u06c7\u067e \u0633\u0627\u062a\u06cb"});
        labels.put("shopping", new String[]{"购物", "\u0633\u06d0\u062a\u0649\u06cb\u06d0\u0644\u0649\u0634", "\u0633\u0627\u062a\u0649\u067e \u0627\u0644\u06cb"});
        labels.put("building", new String[]{"建筑", "\u0628\u0649\u0646\u0627-\u0633\u0627\u0631\u0627\u064a", "\u0642\u06c7\u0631\u0649\u0644\u0649\u0633"});
        labels.put("bookstore", new String[]{"书店", "\u0643\u0649\u062a\u0627\u067e\u062e\u0627\u0646\u0627", "\u0643\u0649\u062a\u0627\u067e\u062e\u0627\u0646\u0627"});
        labels.put("agriculture", new String[]{"农业", "\u064a\u06d0\u0632\u0627 \u0626\u0649\u06af\u0649\u0644\u0649\u0643", "\u06d5\u06af\u0649\u0633\u062a\u0649\u0643"});
        labels.put("home_appliances", new String[]{"家电", "\u0626\u06c6\u064a \u062c\u0627\u06be\u0627\u0632\u0644\u0649\u0631\u0649", "\u06c7\u064a \u0642\u06c7\u0631\u0627\u0644\u0649"});
        
        labels.put("tourism", new String[]{"旅游", "\u0633\u06d5\u064a\u0644\u06d5-\u0633\u0627\u064a\u0627\u06be\u06d5\u062a", "\u0633\u0627\u064a\u0627\u06be\u0627\u062a"});
        labels.put("park", new String[]{"公园", "\u0628\u0627\u063a\u0686\u0627-\u0633\u06d5\u064a\u0644\u0649\u06af\u0627\u06be", "\u0633\u0627\u064a\u0627\u06be\u0627\u062a \u0628\u0627\u0642\u0686\u0627\u0633\u0649"});
        labels.put("sightseeing", new String[]{"旅游", "\u0633\u0627\u064a\u0627\u06be\u06d5\u062a", "\u0633\u0627\u064a\u0627\u06be\u0627\u062a"});
        labels.put("monument", new String[]{"纪念碑", "\u064a\u0627\u062f\u0649\u0643\u0627\u0631\u0644\u0649\u0642", "\u06d5\u0633\u0643\u06d5\u0631\u062a\u0643\u0649\u0634"});
        labels.put("museum", new String[]{"博物馆", "\u0645\u0648\u0632\u06d0\u064a", "\u0645\u06c7\u0632\u06d5\u064a"});

        labels.put("food_drink", new String[]{"餐饮", "\u064a\u0649\u0645\u06d5\u0643-\u0626\u0649\u0686\u0645\u06d5\u0643", "\u062a\u0627\u0645\u0627\u0642-\u0649\u0686\u0649\u0645"});
        labels.put("coffee_shop", new String[]{"咖啡", "\u0642\u06d5\u06be\u06cb\u06d5\u062e\u0627\u0646\u0627", "\u0642\u06d5\u06be\u06cb\u06d5\u062e\u0627\u0646\u0627"});
        labels.put("music_bar", new String[]{"音乐", "\u0645\u06c7\u0632\u0649\u0643\u0649\u0644\u0649\u0642", "\u0645\u06c7\u0632\u0649\u064a\u0643\u0627"});
        labels.put("seafood", new String[]{"海鲜", "\u062f\u06d0\u06ad\u0649\u0632", "\u062a\u06d5\u06ad\u0649\u0632 \u062a\u0627\u0645\u0627\u0639\u0649"});
        labels.put("western_food", new String[]{"西餐", "\u063a\u06d5\u0631\u0649\u067e\u0686\u06d5", "\u0628\u0627\u062a\u0649\u0633 \u062a\u0627\u0645\u0627\u0639\u0649"});
        labels.put("hotpot", new String[]{"火锅", "\u062e\u0648\u06af\u0648", "\u0642\u0627\u0632\u0627\u0646 \u062a\u0627\u0645\u0627\u0639\u0649"});
        labels.put("dessert", new String[]{"甜品", "\u062a\u0648\u0631\u062a-\u067e\u06d0\u0686\u0649\u0646\u06d5", "\u062a\u0627\u062a\u062a\u0649\u0644\u0649\u0642"});

        labels.put("places", new String[]{"地点", "\u0626\u0648\u0631\u06c7\u0646-\u062c\u0627\u064a", "\u0648\u0631\u0649\u0646-\u062c\u0627\u064a"});
        labels.put("village", new String[]{"村庄", "\u064a\u06d0\u0632\u0627", "\u0627\u06cb\u0649\u0644"});
        labels.put("town", new String[]{"镇", "\u0643\u06d5\u0646\u062a", "\u0642\u0627\u0644\u0627\u0634\u0649\u0642"});
        labels.put("neighborhood", new String[]{"社区", "\u0645\u06d5\u06be\u06d5\u0644\u0644\u06d5", "\u0645\u06d5\u062d\u06d5\u0644\u0644\u06d5"});
        labels.put("residential_area", new String[]{"小区", "\u0626\u0648\u0644\u062a\u06c7\u0631\u0627\u0642 \u0631\u0627\u064a\u06c7\u0646", "\u062a\u06c7\u0631\u0627\u0644\u0649\u0642 \u0631\u0627\u064a\u0648\u0646"});
        labels.put("government", new String[]{"政府", "\u0626\u0649\u062f\u0627\u0631\u06d5-\u0626\u0648\u0631\u06af\u0627\u0646", "\u0645\u06d5\u0645\u0649\u0644\u06d5\u0643\u06d5\u062a\u062a\u0649\u0643 \u0648\u0631\u06af\u0627\u0646"});
        labels.put("street", new String[]{"街道", "\u064a\u0648\u0644-\u0643\u0648\u0686\u0627", "\u0643\u0648\u0634\u06d5"});
        labels.put("factory", new String[]{"工厂", "\u0632\u0627\u06cb\u06c7\u062a", "\u0632\u0627\u06c6\u0649\u062a"});
        labels.put("company", new String[]{"公司", "\u0634\u0649\u0631\u0643\u06d5\u062a", "\u0634\u0649\u0631\u0643\u06d5\u062a"});

        labels.put("services", new String[]{"服务", "\u0645\u06c7\u0644\u0627\u0632\u0649\u0645\u06d5\u062a", "\u0642\u0649\u0632\u0645\u06d5\u062a"});
        labels.put("post_office", new String[]{"邮局", "\u06be\u0627\u062c\u06d5\u062a\u062e\u0627\u0646\u0627", "\u062a\u0627\u0632\u0627\u0644\u0649\u0642 \u0626\u06c6\u064a\u0649"});
        labels.put("delivery", new String[]{"配送", "\u064a\u06d5\u062a\u0643\u06c8\u0632\u06c8\u0634", "\u062c\u06d5\u062a\u0643\u0649\u0632\u06cb"});
        labels.put("real_estate", new String[]{"房产", "\u0626\u06c6\u064a \u0645\u06c8\u0644\u06c8\u0643", "\u0645\u06c7\u0644\u0649\u0643"});
        labels.put("photo_studio", new String[]{"照相", "\u0631\u06d5\u0633\u0649\u0645\u062e\u0627\u0646\u0627", "\u0641\u0648\u062a\u0648"});

        labels.put("entertainment", new String[]{"娱乐", "\u0643\u06c6\u06ad\u06c8\u0644 \u0626\u06d0\u0686\u0649\u0634", "\u0643\u0648\u06ad\u0649\u0644 \u0627\u0634\u0649\u0634"});
        labels.put("night_club", new String[]{"夜店", "\u0643\u06d5\u0686\u0644\u0649\u0643 \u0643\u06c7\u0644\u06c7\u0628", "\u062a\u06c7\u0646 \u0643\u06c7\u0644\u06c7\u0628\u0649"});
        labels.put("cinema", new String[]{"影院", "\u0643\u0649\u0646\u0648\u062e\u0627\u0646\u0627", "\u0643\u064a\u0646\u0648\u062e\u0627\u0646\u0627"});
        labels.put("bowling", new String[]{"保龄", "\u0626\u06c8\u06cb\u0644\u0627\u0634", "\u0628\u0627\u06cb\u0644\u0649\u06ad"});
        labels.put("billiards", new String[]{"台球", "\u0628\u0649\u0644\u064a\u0627\u0631\u062f", "\u0628\u0649\u0644\u064a\u0627\u0631\u062a"});
        labels.put("sauna", new String[]{"桑拿", "\u0633\u0627\u06ad\u0646\u0627", "\u0633\u0627\u06cb\u0646\u0627"});
        labels.put("massage", new String[]{"按摩", "\u0686\u06d0\u0646\u0642\u0649\u0634", "\u0645\u0627\u0633\u0633\u0627\u062c"});
        labels.put("internet_cafe", new String[]{"网吧", "\u062a\u0648\u0631\u062e\u0627\u0646\u0627", "\u064a\u0646\u062a\u06d5\u0631\u0646\u06d5\u062a \u0643\u06c7\u0644\u06c7\u0628\u0649"});
        labels.put("ktv", new String[]{"KTV", "KTV", "KTV"});

        labels.put("health", new String[]{"健康", "\u0633\u06d5\u06be\u0649\u064a\u06d5", "\u0633\u0627\u06cb\u0644\u0649\u0642"});
        labels.put("hospital", new String[]{"医院", "\u062f\u0648\u062e\u062a\u06c7\u0631\u062e\u0627\u0646\u0627", "\u062f\u0648\u062d\u062a\u06c7\u0631\u062e\u0627\u0646\u0627"});
        labels.put("pharmacy", new String[]{"药店", "\u062f\u0648\u0631\u0649\u062e\u0627\u0646\u0627", "\u062f\u0627\u0631\u0649\u062e\u0627\u0646\u0627"});
        labels.put("orthopedics", new String[]{"骨科", "\u0633\u06c6\u06ad\u06d5\u0643", "\u06c7\u0645\u0649\u0631\u0627\u0642"});
        labels.put("dentist", new String[]{"牙科", "\u0686\u0649\u0634", "\u062a\u0649\u0633\u062a\u0649\u0643"});
        labels.put("traditional_medicine", new String[]{"中医", "\u062c\u06c7\u06ad\u064a\u0649\u0686\u06d5", "\u062c\u06c7\u06ad\u06af\u0648 \u062a\u0649\u0628\u0627\u0628\u0627\u062a\u0649"});
        labels.put("medical", new String[]{"医疗", "\u062a\u0649\u0628\u0627\u0628\u06d5\u062a", "\u0645\u06d5\u062f\u0649\u064a\u062a\u0633\u064a\u0646\u0627"});
        labels.put("specialist", new String[]{"专科", "\u0645\u06d5\u062e\u0633\u06c7\u0633", "\u0627\u0631\u0646\u0627\u064a\u0649"});
        labels.put("clinic", new String[]{"诊所", "\u0634\u0649\u067e\u0627\u062e\u0627\u0646\u0627", "\u0634\u0649\u067e\u0627\u062d\u0627\u0646\u0627"});

        labels.put("finance", new String[]{"金融", "\u067e\u06c7\u0644-\u0645\u06c7\u0626\u0627\u0645\u0649\u0644\u06d5", "\u0642\u0627\u0631\u0649\u062c\u0627\u062a-\u0645\u06c7\u0626\u0627\u0645\u0649\u0644\u06d5"});
        labels.put("atm", new String[]{"ATM", "ATM", "ATM"});
        labels.put("construction", new String[]{"建设", "\u0642\u06c7\u0631\u06c7\u0644\u06c7\u0634", "\u0642\u06c7\u0631\u0649\u0644\u0649\u0633"});
        labels.put("commerce_industry", new String[]{"工商", "\u0633\u0648\u062f\u0627-\u0633\u0627\u0646\u0627\u0626\u06d5\u062a", "\u0633\u0627\u06cb\u062f\u0627-\u0648\u0646\u06d5\u0631\u0643\u0627\u0633\u0649\u067e"});
        labels.put("agriculture_finance", new String[]{"农业", "\u064a\u06d0\u0632\u0627 \u0626\u0649\u06af\u0649\u0644\u0649\u0643", "\u06d5\u06af\u0649\u0633\u062a\u0649\u0643"});
        labels.put("china_bank", new String[]{"中国", "\u062c\u06c7\u06ad\u06af\u06c7", "\u062c\u06c7\u06ad\u06af\u0648"});

        labels.put("education", new String[]{"教育", "\u062a\u06d5\u0644\u0649\u0645-\u062a\u06d5\u0631\u0628\u0649\u064a\u06d5", "\u0628\u0649\u0644\u0649\u0645-\u062a\u0627\u0631\u0628\u0649\u064a\u06d5"});
        labels.put("kindergarten", new String[]{"幼儿园", "\u064a\u06d5\u0633\u0644\u0649", "\u0628\u0627\u0644\u0627\u0644\u0627\u0631 \u0628\u0627\u0642\u0686\u0627\u0633\u0649"});
        labels.put("primary", new String[]{"小学", "\u0628\u0627\u0634\u0644\u0627\u0646\u063a\u06c7\u0686", "\u0628\u0627\u0633\u0644\u0627\u0646\u0639\u06cb \u0645\u06d5\u0643\u062a\u06d5\u067e"});
        labels.put("middle", new String[]{"中学", "\u0626\u0648\u062a\u062a\u06c7\u0631\u0627", "\u0648\u0631\u062a\u0627 \u0645\u06d5\u0643\u062a\u06d5\u067e"});
        labels.put("high_school", new String[]{"高中", "\u0634\u06c6\u064a\u06c8\u06d5\u0646", "\u062c\u0648\u0639\u0627\u0631\u0649 \u0645\u06d5\u0643\u062a\u06d5\u067e"});
        labels.put("university", new String[]{"大学", "\u062f\u0627\u0634\u06c6", "\u062c\u0627\u0645\u0639\u0647"});
        labels.put("vocational", new String[]{"职校", "\u0643\u06d5\u0633\u067e\u0649", "\u0643\u0627\u0633\u0649\u067e \u0645\u06d5\u0643\u062a\u06d5\u067e"});
        labels.put("driving", new String[]{"驾校", "\u0634\u0648\u067e\u06c7\u0631\u0644\u06c7\u0642", "\u0634\u0648\u067e\u06c7\u0631\u0644\u06c7\u0642 \u0645\u06d5\u0643\u062a\u06d5\u067e"});
        labels.put("language", new String[]{"语言", "\u062a\u0649\u0644", "\u062a\u0649\u0644"});

        labels.put("travel", new String[]{"交通", "\u0633\u06d5\u067e\u06d5\u0631", "\u0642\u0627\u062a\u0646\u0627\u0633"});
        labels.put("airport", new String[]{"机场", "\u0626\u0627\u064a\u0631\u0648\u062f\u0631\u0648\u0645", "\u0627\u06cb\u0627 \u062c\u0648\u0644\u0627\u06cb"});
        labels.put("railway_station", new String[]{"火车站", "\u06cb\u0648\u06af\u0632\u0627\u0644", "\u062a\u06d5\u0645\u0649\u0631 \u062c\u0648\u0644 \u0628\u06d0\u0643\u06d5\u062a\u0649"});
        labels.put("bus_station", new String[]{"客运站", "\u064a\u0648\u0644\u06c7\u0686\u0649", "\u0642\u0627\u062a\u0646\u0627\u0633 \u0628\u06d0\u0643\u06d5\u062a\u0649"});
        labels.put("bus_stop", new String[]{"公交站", "\u0628\u06d0\u0643\u06d5\u062a", "\u0627\u06c6\u062a\u0648\u0628\u06c7\u0633 \u0628\u06d0\u0643\u06d5\u062a\u0649"});
        labels.put("metro", new String[]{"地铁", "\u0645\u06d0\u062a\u0631\u0648", "\u0645\u06d5\u062a\u0631\u0648"});
        labels.put("car_rental", new String[]{"租车", "\u0645\u0627\u0634\u0649\u0646 \u0626\u0649\u062c\u0627\u0631\u06d5", "\u0645\u0627\u0634\u064a\u0646\u0627 \u0649\u062c\u0627\u0631\u06d5"});
        labels.put("freight", new String[]{"货运", "\u0645\u0627\u0644 \u062a\u0648\u0634\u06c7\u0634", "\u062c\u06cb\u0643 \u062a\u0648\u0634\u06cb"});

        labels.put("hotel", new String[]{"酒店", "\u0645\u06d0\u06be\u0645\u0627\u0646\u0633\u0627\u0631\u0627\u064a", "\u0642\u0648\u0646\u0627\u0642 \u0649\u064a"});
        labels.put("inn", new String[]{"旅馆", "\u062a\u0649\u0632", "\u0642\u0648\u0646\u0627\u0642 \u0649\u064a"});
        labels.put("chain_hotel", new String[]{"连锁", "\u0632\u06d5\u0646\u062c\u0649\u0631\u0633\u0649\u0645\u0627\u0646", "\u0632\u06d5\u0646\u062c\u0649\u0631\u0644\u0649"});
        labels.put("guesthouse", new String[]{"客栈", "\u064a\u0627\u062a\u0627\u0642 \u0628\u0649\u0646\u0627\u0633\u0649", "\u0642\u0648\u0646\u0627\u0642 \u0649\u064a"});
        labels.put("family_hotel", new String[]{"家庭", "\u0626\u0627\u0626\u0649\u0644\u06d5", "\u0626\u0627\u0626\u0649\u0644\u06d5"});
        labels.put("standard_hotel", new String[]{"标准", "\u0626\u06c6\u0644\u0686\u06d5\u0645\u0644\u0649\u0643", "\u0633\u062a\u0627\u0646\u062f\u0627\u0631\u062a"});
        labels.put("water8_hotel", new String[]{"水8", "\u0633\u06c78", "\u0633\u06c78"});
        labels.put("7days_hotel", new String[]{"7天", "7\u0643\u06c8\u0646", "7 \u0643\u06c7\u0646"});

        labels.put("map_bottom_overlay", new String[]{"附加功能", "\u0642\u0648\u0634\u06c7\u0645\u0686\u06d5 \u0626\u0649\u0642\u062a\u0649\u062f\u0627\u0631\u0644\u0627\u0631", "\u0642\u0648\u0634\u06c7\u0645\u0686\u06d5 \u0626\u0649\u0642\u062a\u0649\u062f\u0627\u0631\u0644\u0627\u0631"});
        labels.put("home_navigation", new String[]{"回家", "\u0626\u06c6\u064a\u06af\u06d5 \u0642\u0627\u064a\u062a\u0649\u0634", "\u06c7\u064a\u06af\u06d5 \u0642\u0627\u064a\u062a\u0649\u0634"});
        labels.put("area_measure", new String[]{"测地/面积", "\u064a\u06d5\u0631 \u0626\u06c6\u0644\u0686\u06d5\u0634", "\u062c\u06d5\u0631 \u0648\u0644\u0634\u06d5\u06cb"});
        
        // Selection: isKk takes index 2 (index 1 if the array were shorter), isUg takes index 1,
        // any other locale index 0. Example: "ktv" yields "KTV" in all three; an unknown key
        // returns null and the caller keeps the item's current name.
        String[] pair = labels.get(key);
        if (pair != null) {
            if (LocaleManager.isKk(this)) {
                return pair.length >= 3 ? pair[2] : pair[1];
            }
            if (LocaleManager.isUg(this)) {
                return pair[1];
            }
            return pair[0];
        }
        return null;
    }
    
    /**
     * 构建快捷按键列表
     */
    public final void buildShortcutList() {
        // Builds 13 groups in a fixed order, each with its own sub-items; the name passed to each
        // constructor is only an initial label that applyLocalizedNames later replaces for keys
        // labelForKey knows.
        shortcutItems = new java.util.ArrayList<>();
        
        // 0. 地图底部悬浮功能
        List<MenuItem2> overlaySubItems = new java.util.ArrayList<>();
        // Sub-item keys double as preference suffixes and label-table keys, so renaming one here
        // also requires matching changes in labelForKey and any stored "shortcut_visibility_"
        // entries.
        overlaySubItems.add(new MenuItem2("\u0626\u06c6\u064a\u06af\u06d5 \u0642\u0627\u064a\u062a\u0649\u0634", R.mipmap.home_icon1, "home_navigation", true));
        overlaySubItems.add(new MenuItem2("\u064a\u06d5\u0631 \u0626\u06c6\u0644\u0686\u06d5\u0634", R.mipmap.ic_shortcut, "area_measure", true));
        MenuItem2 overlayItem = new MenuItem2("\u0642\u0648\u0634\u06c7\u0645\u0686\u06d5 \u0626\u0649\u0642\u062a\u0649\u062f\u0627\u0631\u0644\u0627\u0631", R.mipmap.ic_shortcut, "map_bottom_overlay", true, overlaySubItems);
        // Inserting at index 0 of the still-empty list keeps the overlay group first in the
        // display order.
        shortcutItems.add(0, overlayItem);

        // 1. 小按钮（实用服务）
        List<MenuItem2> smallButtonSubItems = new java.util.ArrayList<>();
        smallButtonSubItems.add(new MenuItem2("\u0626\u0627\u067e\u062a\u0648\u0645\u0648\u0628\u0649\u0644 \u062a\u0648\u062e\u062a\u0627\u0644\u063a\u06c7", R.mipmap.qt404, "parking", true));
        smallButtonSubItems.add(new MenuItem2("\u062a\u0648\u0643 \u0642\u0627\u0686\u0649\u0644\u0627\u0634", R.mipmap.qt403, "charging", true));
        smallButtonSubItems.add(new MenuItem2("\u06af\u0627\u0632 \u0642\u0627\u0686\u0649\u0644\u0627\u0634", R.mipmap.qt422, "gas_station", true));
        smallButtonSubItems.add(new MenuItem2("\u0645\u0627\u0634\u0649\u0646\u0627 \u064a\u06c7\u064a\u06c7\u0634", R.mipmap.qt410, "car_wash", true));
        smallButtonSubItems.add(new MenuItem2("\u0646\u0649\u0645\u0643\u06d5\u0634", R.mipmap.qt406, "nim_cash", true));
        smallButtonSubItems.add(new MenuItem2("\u0633\u06c7\u063a\u06c7\u0631\u062a\u0627", R.mipmap.qt415, "insurance", true));
        smallButtonSubItems.add(new MenuItem2("\u0645\u0627\u0634\u0649\u0646\u0627", R.mipmap.qt405, "car", true));
        smallButtonSubItems.add(new MenuItem2("\u0645\u0627\u064a \u0642\u0627\u0686\u0649\u0644\u0627\u0634", R.mipmap.qt402, "oil_station", true));
        smallButtonSubItems.add(new MenuItem2("\u0628\u0649\u0632\u06d5\u0643", R.mipmap.qt409, "beauty", true));
        smallButtonSubItems.add(new MenuItem2("\u0631\u0649\u0645\u06c7\u0646\u062a", R.mipmap.qt408, "repair", true));
        smallButtonSubItems.add(new MenuItem2("\u0645\u06c7\u0644\u0627\u0632\u0649\u0645\u06d5\u062a", R.mipmap.qt407, "service", true));
        smallButtonSubItems.add(new MenuItem2("4s \u062f\u06c7\u0643\u0649\u0646\u0649", R.mipmap.qt405, "4s_shop", true));
        smallButtonSubItems.add(new MenuItem2("\u0626\u06d5\u062a\u0631\u06d5\u062a", R.mipmap.qt413, "toilet", true));
        smallButtonSubItems.add(new MenuItem2("\u064a\u0649\u0644\u0644\u0649\u0642", R.mipmap.qt412, "annual", true));
        smallButtonSubItems.add(new MenuItem2("\u0628\u0627\u0644\u0648\u0646", R.mipmap.qt411, "balloon", true));
        
        // Group row for the first set of POI sub-items; its own visibility is derived from these
        // children in updateItemVisibility.
        MenuItem2 smallButtons = new MenuItem2("\u0626\u0627\u067e\u062a\u0648\u0645\u0648\u0628\u0649\u0644", R.mipmap.qt4, "small_buttons", true, smallButtonSubItems);
        shortcutItems.add(smallButtons);
        
        // 2. 商业
        List<MenuItem2> businessSubItems = new java.util.ArrayList<>();
        businessSubItems.add(new MenuItem2("\u062a\u0627\u0644\u0644\u0627 \u0628\u0627\u0632\u0649\u0631\u0649", R.mipmap.qt305, "market", true));
        businessSubItems.add(new MenuItem2("\u062a\u0648\u067e \u0645\u0627\u0644", R.mipmap.qt304, "wholesale", true));
        businessSubItems.add(new MenuItem2("\u0633\u06d0\u062a\u0649\u06cb\u06d0\u0644\u0649\u0634", R.mipmap.qt303, "shopping", true));
        businessSubItems.add(new MenuItem2("\u0628\u0649\u0646\u0627-\u0633\u0627\u0631\u0627\u064a", R.mipmap.qt302, "building", true));
        businessSubItems.add(new MenuItem2("\u0643\u0649\u062a\u0627\u067e\u062e\u0627\u0646\u0627", R.mipmap.qt308, "bookstore", true));
        businessSubItems.add(new MenuItem2("\u064a\u06d0\u0632\u0627 \u0626\u0649\u06af\u0649\u0644\u0649\u0643", R.mipmap.qt306, "agriculture", true));
        businessSubItems.add(new MenuItem2("\u0626\u06c6\u064a \u062c\u0627\u06be\u0627\u0632\u0644\u0649\u0631\u0649", R.mipmap.qt706, "home_appliances", true));
        
        // Each group below follows the same pattern: build the child list, wrap it in a parent
        // MenuItem2, append to shortcutItems.
        MenuItem2 business = new MenuItem2("\u0633\u0648\u062f\u0627-\u0633\u06d0\u062a\u0649\u0642", R.mipmap.qt3, "business", true, businessSubItems);
        shortcutItems.add(business);
        
        // 3. 旅游
        List<MenuItem2> tourismSubItems = new java.util.ArrayList<>();
        tourismSubItems.add(new MenuItem2("\u0628\u0627\u063a\u0686\u0627-\u0633\u06d5\u064a\u0644\u0649\u06af\u0627\u06be", R.mipmap.qt203, "park", true));
        tourismSubItems.add(new MenuItem2("\u0633\u0627\u064a\u0627\u06be\u06d5\u062a", R.mipmap.qt2, "sightseeing", true));
        tourismSubItems.add(new MenuItem2("\u064a\u0627\u062f\u0649\u0643\u0627\u0631\u0644\u0649\u0642", R.mipmap.qt204, "monument", true));
        tourismSubItems.add(new MenuItem2("\u0645\u0648\u0632\u06d0\u064a", R.mipmap.qt207, "museum", true));
        
        MenuItem2 tourism = new MenuItem2("\u0633\u06d5\u064a\u0644\u06d5-\u0633\u0627\u064a\u0627\u06be\u06d5\u062a", R.mipmap.qt2, "tourism", true, tourismSubItems);
        shortcutItems.add(tourism);
        
        // 4. 餐饮
        List<MenuItem2> foodSubItems = new java.util.ArrayList<>();
        foodSubItems.add(new MenuItem2("\u0642\u06d5\u06be\u06cb\u06d5\u062e\u0627\u0646\u0627", R.mipmap.qt104, "coffee_shop", true));
        foodSubItems.add(new MenuItem2("\u0645\u06c7\u0632\u0649\u0643\u0649\u0644\u0649\u0642", R.mipmap.qt105, "music_bar", true));
        foodSubItems.add(new MenuItem2("\u062f\u06d0\u06ad\u0649\u0632", R.mipmap.qt317, "seafood", true));
        foodSubItems.add(new MenuItem2("\u063a\u06d5\u0631\u0649\u067e\u0686\u06d5", R.mipmap.qt107, "western_food", true));
        foodSubItems.add(new MenuItem2("\u062e\u0648\u06af\u0648", R.mipmap.qt106, "hotpot", true));
        foodSubItems.add(new MenuItem2("\u062a\u0648\u0631\u062a-\u067e\u06d0\u0686\u0649\u0646\u06d5", R.mipmap.qt108, "dessert", true));
        
        MenuItem2 foodDrink = new MenuItem2("\u064a\u0649\u0645\u06d5\u0643-\u0626\u0649\u0686\u0645\u06d5\u0643", R.mipmap.qt1, "food_drink", true, foodSubItems);
        shortcutItems.add(foodDrink);
        
        // 5. 地点
        List<MenuItem2> placesSubItems = new java.util.ArrayList<>();
        placesSubItems.add(new MenuItem2("\u064a\u06d0\u0632\u0627", R.mipmap.qt806, "village", true));
        placesSubItems.add(new MenuItem2("\u0643\u06d5\u0646\u062a", R.mipmap.qt807, "town", true));
        placesSubItems.add(new MenuItem2("\u0645\u06d5\u06be\u06d5\u0644\u0644\u06d5", R.mipmap.qt808, "neighborhood", true));
        placesSubItems.add(new MenuItem2("\u0626\u0648\u0644\u062a\u06c7\u0631\u0627\u0642 \u0631\u0627\u064a\u06c7\u0646", R.mipmap.qt8, "residential_area", true));
        placesSubItems.add(new MenuItem2("\u0626\u0649\u062f\u0627\u0631\u06d5-\u0626\u0648\u0631\u06af\u0627\u0646", R.mipmap.qt802, "government", true));
        placesSubItems.add(new MenuItem2("\u064a\u0648\u0644-\u0643\u0648\u0686\u0627", R.mipmap.qt805, "street", true));
        placesSubItems.add(new MenuItem2("\u0632\u0627\u06cb\u06c7\u062a", R.mipmap.qt804, "factory", true));
        placesSubItems.add(new MenuItem2("\u0634\u0649\u0631\u0643\u06d5\u062a", R.mipmap.qt803, "company", true));
        
        MenuItem2 places = new MenuItem2("\u0626\u0648\u0631\u06c7\u0646-\u062c\u0627\u064a", R.mipmap.qt8, "places", true, placesSubItems);
        shortcutItems.add(places);
        
        // 6. 服务
        List<MenuItem2> servicesSubItems = new java.util.ArrayList<>();
        servicesSubItems.add(new MenuItem2("\u06be\u0627\u062c\u06d5\u062a\u062e\u0627\u0646\u0627", R.mipmap.qt705, "post_office", true));
        servicesSubItems.add(new MenuItem2("\u064a\u06d5\u062a\u0643\u06c8\u0632\u06c8\u0634", R.mipmap.qt703, "delivery", true));
        servicesSubItems.add(new MenuItem2("\u0626\u06c6\u064a \u0645\u06c8\u0644\u06c8\u0643", R.mipmap.qt712, "real_estate", true));
        servicesSubItems.add(new MenuItem2("\u0631\u06d5\u0633\u0649\u0645\u062e\u0627\u0646\u0627", R.mipmap.qt702, "photo_studio", true));
        
        MenuItem2 services = new MenuItem2("\u0645\u06c7\u0644\u0627\u0632\u0649\u0645\u06d5\u062a", R.mipmap.qt7, "services", true, servicesSubItems);
        shortcutItems.add(services);
        
        // 7. 娱乐
        List<MenuItem2> entertainmentSubItems = new java.util.ArrayList<>();
        entertainmentSubItems.add(new MenuItem2("\u0643\u06d5\u0686\u0644\u0649\u0643 \u0643\u06c7\u0644\u06c7\u0628", R.mipmap.qt603, "night_club", true));
        entertainmentSubItems.add(new MenuItem2("\u0643\u0649\u0646\u0648\u062e\u0627\u0646\u0627", R.mipmap.qt604, "cinema", true));
        entertainmentSubItems.add(new MenuItem2("\u0626\u06c8\u06cb\u0644\u0627\u0634", R.mipmap.qt605, "bowling", true));
        entertainmentSubItems.add(new MenuItem2("\u0628\u0649\u0644\u064a\u0627\u0631\u062f", R.mipmap.qt602, "billiards", true));
        entertainmentSubItems.add(new MenuItem2("\u0633\u0627\u06ad\u0646\u0627", R.mipmap.qt609, "sauna", true));
        entertainmentSubItems.add(new MenuItem2("\u0686\u06d0\u0646\u0642\u0649\u0634", R.mipmap.qt607, "massage", true));
        entertainmentSubItems.add(new MenuItem2("\u062a\u0648\u0631\u062e\u0627\u0646\u0627", R.mipmap.qt606, "internet_cafe", true));
        entertainmentSubItems.add(new MenuItem2("KTV", R.mipmap.qt608, "ktv", true));
        
        MenuItem2 entertainment = new MenuItem2("\u0643\u06c6\u06ad\u06c8\u0644 \u0626\u06d0\u0686\u0649\u0634", R.mipmap.qt6, "entertainment", true, entertainmentSubItems);
        shortcutItems.add(entertainment);
        
        // 8. 健康
        List<MenuItem2> healthSubItems = new java.util.ArrayList<>();
        healthSubItems.add(new MenuItem2("\u062f\u0648\u062e\u062a\u06c7\u0631\u062e\u0627\u0646\u0627", R.mipmap.qt502, "hospital", true));
        healthSubItems.add(new MenuItem2("\u062f\u0648\u0631\u0649\u062e\u0627\u0646\u0627", R.mipmap.qt505, "pharmacy", true));
        healthSubItems.add(new MenuItem2("\u0633\u06c6\u06ad\u06d5\u0643", R.mipmap.qt508, "orthopedics", true));
        healthSubItems.add(new MenuItem2("\u0686\u0649\u0634", R.mipmap.qt506, "dentist", true));
        healthSubItems.add(new MenuItem2("\u062c\u06c7\u06ad\u064a\u0649\u0686\u06d5", R.mipmap.qt503, "traditional_medicine", true));
        healthSubItems.add(new MenuItem2("\u062a\u0649\u0628\u0627\u0628\u06d5\u062a", R.mipmap.qt504, "medical", true));
        healthSubItems.add(new MenuItem2("\u0645\u06d5\u062e\u0633\u06c7\u0633", R.mipmap.qt507, "specialist", true));
        healthSubItems.add(new MenuItem2("\u0634\u0649\u067e\u0627\u062e\u0627\u0646\u0627", R.mipmap.qt509, "clinic", true));
        
        MenuItem2 health = new MenuItem2("\u0633\u06d5\u06be\u0649\u064a\u06d5", R.mipmap.qt5, "health", true, healthSubItems);
        shortcutItems.add(health);
        
        // 9. 金融
        List<MenuItem2> financeSubItems = new java.util.ArrayList<>();
        financeSubItems.add(new MenuItem2("ATM", R.mipmap.qt1201, "atm", true));
        financeSubItems.add(new MenuItem2("\u0642\u06c7\u0631\u06c7\u0644\u06c7\u0634", R.mipmap.qt1205, "construction", true));
        financeSubItems.add(new MenuItem2("\u0633\u0648\u062f\u0627-\u0633\u0627\u0646\u0627\u0626\u06d5\u062a", R.mipmap.qt1204, "commerce_industry", true));
        financeSubItems.add(new MenuItem2("\u064a\u06d0\u0632\u0627 \u0626\u0649\u06af\u0649\u0644\u0649\u0643", R.mipmap.qt1203, "agriculture_finance", true));
        financeSubItems.add(new MenuItem2("\u062c\u06c7\u06ad\u06af\u06c7", R.mipmap.qt1202, "china_bank", true));
        
        MenuItem2 finance = new MenuItem2("\u067e\u06c7\u0644-\u0645\u06c7\u0626\u0627\u0645\u0649\u0644\u06d5", R.mipmap.qt12, "finance", true, financeSubItems);
        shortcutItems.add(finance);
        
        // 10. 教育
        List<MenuItem2> educationSubItems = new java.util.ArrayList<>();
        educationSubItems.add(new MenuItem2("\u064a\u06d5\u0633\u0644\u0649", R.mipmap.qt1102, "kindergarten", true));
        educationSubItems.add(new MenuItem2("\u0628\u0627\u0634\u0644\u0627\u0646\u063a\u06c7\u0686", R.mipmap.qt1103, "primary", true));
        educationSubItems.add(new MenuItem2("\u0626\u0648\u062a\u062a\u06c7\u0631\u0627", R.mipmap.qt1104, "middle", true));
        educationSubItems.add(new MenuItem2("\u0634\u06c6\u064a\u06c8\u06d5\u0646", R.mipmap.qt1105, "high_school", true));
        educationSubItems.add(new MenuItem2("\u062f\u0627\u0634\u06c6", R.mipmap.qt1106, "university", true));
        educationSubItems.add(new MenuItem2("\u0643\u06d5\u0633\u067e\u0649", R.mipmap.qt1107, "vocational", true));
        educationSubItems.add(new MenuItem2("\u0634\u0648\u067e\u06c7\u0631\u0644\u06c7\u0642", R.mipmap.qt1108, "driving", true));
        educationSubItems.add(new MenuItem2("\u062a\u0649\u0644", R.mipmap.qt1109, "language", true));
        
        MenuItem2 education = new MenuItem2("\u062a\u06d5\u0644\u0649\u0645-\u062a\u06d5\u0631\u0628\u0649\u064a\u06d5", R.mipmap.qt11, "education", true, educationSubItems);
        shortcutItems.add(education);
        
        // 11. 交通
        List<MenuItem2> travelSubItems = new java.util.ArrayList<>();
        travelSubItems.add(new MenuItem2("\u0626\u0627\u064a\u0631\u0648\u062f\u0631\u0648\u0645", R.mipmap.qt1002, "airport", true));
        travelSubItems.add(new MenuItem2("\u06cb\u0648\u06af\u0632\u0627\u0644", R.mipmap.qt1003, "railway_station", true));
        travelSubItems.add(new MenuItem2("\u064a\u0648\u0644\u06c7\u0686\u0649", R.mipmap.qt1004, "bus_station", true));
        travelSubItems.add(new MenuItem2("\u0628\u06d0\u0643\u06d5\u062a", R.mipmap.qt1005, "bus_stop", true));
        travelSubItems.add(new MenuItem2("\u0645\u06d0\u062a\u0631\u0648", R.mipmap.qt1006, "metro", true));
        travelSubItems.add(new MenuItem2("\u0645\u0627\u0634\u0649\u0646 \u0626\u0649\u062c\u0627\u0631\u06d5", R.mipmap.qt1008, "car_rental", true));
        travelSubItems.add(new MenuItem2("\u0645\u0627\u0644 \u062a\u0648\u0634\u06c7\u0634", R.mipmap.qt707, "freight", true));
        
        MenuItem2 travel = new MenuItem2("\u0633\u06d5\u067e\u06d5\u0631", R.mipmap.qt10, "travel", true, travelSubItems);
        shortcutItems.add(travel);
        
        // 12. 酒店
        List<MenuItem2> hotelSubItems = new java.util.ArrayList<>();
        hotelSubItems.add(new MenuItem2("\u062a\u0649\u0632", R.mipmap.qt902, "inn", true));
        hotelSubItems.add(new MenuItem2("\u0632\u06d5\u0646\u062c\u0649\u0631\u0633\u0649\u0645\u0627\u0646", R.mipmap.qt903, "chain_hotel", true));
        hotelSubItems.add(new MenuItem2("\u064a\u0627\u062a\u0627\u0642 \u0628\u0649\u0646\u0627\u0633\u0649", R.mipmap.qt904, "guesthouse", true));
        hotelSubItems.add(new MenuItem2("\u0626\u0627\u0626\u0649\u0644\u06d5", R.mipmap.qt905, "family_hotel", true));
        hotelSubItems.add(new MenuItem2("\u0626\u06c6\u0644\u0686\u06d5\u0645\u0644\u0649\u0643", R.mipmap.qt906, "standard_hotel", true));
        hotelSubItems.add(new MenuItem2("\u0633\u06c78", R.mipmap.qt912, "water8_hotel", true));
        hotelSubItems.add(new MenuItem2("7\u0643\u06c8\u0646", R.mipmap.qt911, "7days_hotel", true));
        
        MenuItem2 hotel = new MenuItem2("\u0645\u06d0\u06be\u0645\u0627\u0646\u0633\u0627\u0631\u0627\u064a", R.mipmap.qt9, "hotel", true, hotelSubItems);
        shortcutItems.add(hotel);
        
        // Applied before any adapter exists, so the adapter created in setupRecycler starts with
        // pruned children and preference-based visibility.
        applyVisibilityFromPrefs();
    }

    /**
     * Looks up all three views first and only then checks them, so a missing view leaves its field
     * null; the early returns skip only the remaining warning toasts.
     */
    public final void bindViews() {
        recyclerView = findViewById(R.id.recycler_view_shortcuts);
        globalSwitch = findViewById(R.id.switch_global_shortcuts);
        iconNamesSwitch = findViewById(R.id.switch_icon_names);
        
        // 检查视图是否找到
        if (recyclerView == null) {
            // These warnings are fixed text, not routed through LocaleManager like the rest of the
            // screen.
            Toast.makeText(this, "RecyclerView \u062a\u06d0\u067e\u0649\u0644\u0645\u0649\u062f\u0649", Toast.LENGTH_SHORT).show();
            return;
        }
        if (globalSwitch == null) {
            Toast.makeText(this, "Global toggle switch \u062a\u06d0\u067e\u0649\u0644\u0645\u0649\u062f\u0649", Toast.LENGTH_SHORT).show();
            return;
        }
        if (iconNamesSwitch == null) {
            Toast.makeText(this, "Icon names toggle switch \u062a\u06d0\u067e\u0649\u0644\u0645\u0649\u062f\u0649", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Public with a single View parameter, the form an android:onClick layout attribute requires;
     * it simply closes the screen.
     */
    public void onBackClick(View view) {
        finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: bindViews and applyTitleLabels look up views in this layout.
        setContentView(R.layout.activity_shortcut_management);
        
        // 初始化视图
        bindViews();
        
        // 初始化数据
        buildShortcutList();
        // Runs after buildShortcutList has already read preferences, so anything it stores takes
        // effect at the reload below, which reads preferences again.
        ShortcutVisibility.ensureNewShortcutsVisible(this);
        
        // 初始化界面
        applyTitleLabels();
        setupRecycler();
        // Switch listeners are attached before reload so that reload's setChecked happens under
        // the updatingUi guard.
        bindGlobalSwitch();
        bindIconNamesSwitch();
        
        // 先按磁盘配置刷新，异步拉取完成后再刷新一次
        ShortcutSearchConfig.ensureLoadedFromDisk(this);
        reload(false);
        ShortcutSearchConfig.fetchAsync(this, this::onFetchFinished);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the load-then-fetch sequence so server or locale changes made elsewhere show up
        // when the screen returns to the foreground.
        ShortcutSearchConfig.ensureLoadedFromDisk(this);
        reload(false);
        ShortcutSearchConfig.fetchAsync(this, this::onResumeFetchFinished);
        // Relabels after reload so the title texts match the current locale.
        applyTitleLabels();
    }
    
    /**
     * Requires shortcutItems to be non-null; callers are buildShortcutList and reload, which
     * checks it first.
     */
    public final void applyVisibilityFromPrefs() {
        SharedPreferences prefs = getSharedPreferences("shortcut_prefs", MODE_PRIVATE);
        for (MenuItem2 item : shortcutItems) {
            updateItemVisibility(item, prefs);
        }
    }

    /**
     * Stores the global choice and broadcasts "com.jalroza.rawanyol.SHORTCUT_VISIBILITY_CHANGED"
     * with no extras; the static isGlobalShortcutsEnabled reads the same key.
     */
    public final void saveGlobalEnabled(boolean enabled) {
        SharedPreferences prefs = getSharedPreferences("shortcut_prefs", MODE_PRIVATE);
        prefs.edit().putBoolean("global_shortcuts_enabled", enabled).apply();
        
        // 发送可见性变更广播
        try {
            Intent intent = new Intent("com.jalroza.rawanyol.SHORTCUT_VISIBILITY_CHANGED");
            // A failing broadcast is ignored; the preference is already written.
            sendBroadcast(intent);
        } catch (Exception ignored) {}
    }
    
    public final void saveItemVisibility(String key, boolean visible) {
        // Writes are skipped only when the server disallows the key and the key is mapped to a
        // button key; unmapped keys are always written. Example: a mapped key the server blocks
        // leaves its stored value and sends no broadcast.
        if (!ShortcutSearchConfig.isServerAllowedByShortcutKey(this, key)
                && PoiShortcutKeys.buttonKeyForShortcutKey(key) != null) {
            return;
        }
        SharedPreferences prefs = getSharedPreferences("shortcut_prefs", MODE_PRIVATE);
        // apply() makes the value visible to isShortcutVisible immediately, before the disk write
        // completes.
        prefs.edit().putBoolean("shortcut_visibility_" + key, visible).apply();
        
        // 发送可见性变更广播
        try {
            Intent intent = new Intent("com.jalroza.rawanyol.SHORTCUT_VISIBILITY_CHANGED");
            // One broadcast per saved key, so the global switch sends one for each sub-item it
            // changes, plus the one from saveGlobalEnabled.
            sendBroadcast(intent);
        } catch (Exception ignored) {}
    }

    /**
     * Wires the master switch; a null switch means no listener and the checked state is never
     * driven by user input.
     */
    public final void bindGlobalSwitch() {
        if (globalSwitch == null) return;
        globalSwitch.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                // setChecked fires this listener even on a disabled switch, so the isEnabled check
                // keeps a server-locked switch from rewriting preferences during reload.
                if (updatingUi || !globalSwitch.isEnabled()) return;
                saveGlobalEnabled(isChecked);
                
                // 全选/全不选所有小按钮
                for (MenuItem2 item : shortcutItems) {
                    item.setVisible(isChecked);
                    if (item.hasSubItems()) {
                        for (MenuItem2 sub : item.getSubItems()) {
                            // Server-hidden children keep both their in-memory state and their
                            // stored value; the check matters when reload used a list from
                            // ShareShortcuts.build that was not pruned.
                            if (sub.isHiddenByServer()) continue;
                            sub.setVisible(isChecked);
                            saveItemVisibility(sub.getKey(), isChecked);
                        }
                    }
                }
                
                if (adapter != null) {
                    // A full refresh, because both group rows and child rows changed.
                    adapter.notifyDataSetChanged();
                }
                
                // The toast text follows the new switch state and the current locale.
                String msg = isChecked
                        ? LocaleManager.uiText(ShortcutManagementActivity.this,
                                "所有快捷按钮已显示",
                                "\u06be\u06d5\u0645\u0645\u06d5 \u0626\u06c7\u0634\u0634\u0627\u0642 \u0626\u0627\u064a\u0643\u0648\u0646\u0644\u0627\u0631 \u0643\u06c6\u0631\u0633\u0649\u062a\u0649\u0644\u062f\u0649",
                                "\u0628\u0627\u0631\u0644\u0649\u0642 \u0642\u0649\u0633\u0642\u0627 \u0628\u06d5\u0644\u06af\u06d5\u0644\u06d5\u0631 \u0643\u0648\u0631\u0633\u06d5\u062a\u0649\u0644\u062f\u0649")
                        : LocaleManager.uiText(ShortcutManagementActivity.this,
                                "所有快捷按钮已隐藏",
                                "\u06be\u06d5\u0645\u0645\u06d5 \u0626\u06c7\u0634\u0634\u0627\u0642 \u0626\u0627\u064a\u0643\u0648\u0646\u0644\u0627\u0631 \u064a\u06c7\u0634\u06c7\u0631\u06c7\u0644\u062f\u0649",
                                "\u0628\u0627\u0631\u0644\u0649\u0642 \u0642\u0649\u0633\u0642\u0627 \u0628\u06d5\u0644\u06af\u06d5\u0644\u06d5\u0631 \u062c\u0627\u0634\u0649\u0631\u0649\u0644\u062f\u0649");
                Toast.makeText(ShortcutManagementActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Initializes the switch from the stored value before attaching the listener, so the initial
     * setChecked triggers no toast or broadcast.
     */
    public final void bindIconNamesSwitch() {
        if (iconNamesSwitch == null) return;
        SharedPreferences prefs = getSharedPreferences("shortcut_prefs", MODE_PRIVATE);
        boolean visible = prefs.getBoolean("icon_names_visible", true);
        iconNamesSwitch.setChecked(visible);
        // The lambda captures prefs, so every toggle writes to the same "shortcut_prefs" instance.
        iconNamesSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                onIconNamesToggled(prefs, buttonView, isChecked));
    }
    
    /**
     * Creates the adapter over the current shortcutItems with a toggle callback, then attaches it
     * as a vertical list; returns without an adapter when the RecyclerView is missing.
     */
    public final void setupRecycler() {
        if (recyclerView == null) return;
        
        adapter = new ShortcutAdapter(shortcutItems, new ShortcutAdapter.ShortcutToggleListener() {
            @Override
            public void onShortcutToggle(MenuItem2 item, boolean isVisible) {
                // The toggle is persisted through saveItemVisibility, so a server-blocked mapped
                // key is not stored even though the user toggled it.
                saveItemVisibility(item.getKey(), isVisible);

                // Key comparisons below are evaluated for each toggle; the callback stores nothing
                // beyond the call above.
                boolean isParkingChecked = item.getKey().equals("parking");
                boolean isChargingChecked = item.getKey().equals("charging");
                boolean isGasStationChecked = item.getKey().equals("gas_station");
                boolean isCarWashChecked = item.getKey().equals("car_wash");
                boolean isNimCashChecked = item.getKey().equals("nim_cash");
                boolean isInsuranceChecked = item.getKey().equals("insurance");
                boolean isCarChecked = item.getKey().equals("car");
                boolean isOilStationChecked = item.getKey().equals("oil_station");
                boolean isBeautyChecked = item.getKey().equals("beauty");
                boolean isRepairChecked = item.getKey().equals("repair");
                boolean isServiceChecked = item.getKey().equals("service");
                boolean isFourSShopChecked = item.getKey().equals("4s_shop");
                boolean isToiletChecked = item.getKey().equals("toilet");
                boolean isAnnualChecked = item.getKey().equals("annual");
                boolean isBalloonChecked = item.getKey().equals("balloon");
                boolean isBusinessChecked = item.getKey().equals("business");
                boolean isMarketChecked = item.getKey().equals("market");
                boolean isWholesaleChecked = item.getKey().equals("wholesale");
                boolean isShoppingChecked = item.getKey().equals("shopping");
                boolean isBuildingChecked = item.getKey().equals("building");
                boolean isBookstoreChecked = item.getKey().equals("bookstore");
                boolean isAgricultureChecked = item.getKey().equals("agriculture");
                boolean isHomeAppliancesChecked = item.getKey().equals("home_appliances");
                
                boolean isTourismChecked = item.getKey().equals("tourism");
                boolean isParkChecked = item.getKey().equals("park");
                boolean isSightseeingChecked = item.getKey().equals("sightseeing");
                boolean isMonumentChecked = item.getKey().equals("monument");
                boolean isMuseumChecked = item.getKey().equals("museum");
                
                boolean isFoodDrinkChecked = item.getKey().equals("food_drink");
                boolean isCoffeeShopChecked = item.getKey().equals("coffee_shop");
                boolean isMusicBarChecked = item.getKey().equals("music_bar");
                boolean isSeafoodChecked = item.getKey().equals("seafood");
                boolean isWesternFoodChecked = item.getKey().equals("western_food");
                boolean isHotpotChecked = item.getKey().equals("hotpot");
                boolean isDessertChecked = item.getKey().equals("dessert");
                
                boolean isPlacesChecked = item.getKey().equals("places");
                boolean isVillageChecked = item.getKey().equals("village");
                boolean isTownChecked = item.getKey().equals("town");
                boolean isNeighborhoodChecked = item.getKey().equals("neighborhood");
                boolean isResidentialAreaChecked = item.getKey().equals("residential_area");
                boolean isGovernmentChecked = item.getKey().equals("government");
                boolean isStreetChecked = item.getKey().equals("street");
                boolean isFactoryChecked = item.getKey().equals("factory");
                boolean isCompanyChecked = item.getKey().equals("company");
                
                boolean isServicesChecked = item.getKey().equals("services");
                boolean isPostOfficeChecked = item.getKey().equals("post_office");
                boolean isDeliveryChecked = item.getKey().equals("delivery");
                boolean isRealEstateChecked = item.getKey().equals("real_estate");
                boolean isPhotoStudioChecked = item.getKey().equals("photo_studio");
                
                boolean isEntertainmentChecked = item.getKey().equals("entertainment");
                boolean isNightClubChecked = item.getKey().equals("night_club");
                boolean isCinemaChecked = item.getKey().equals("cinema");
                boolean isBowlingChecked = item.getKey().equals("bowling");
                boolean isBilliardsChecked = item.getKey().equals("billiards");
                boolean isSaunaChecked = item.getKey().equals("sauna");
                boolean isMassageChecked = item.getKey().equals("massage");
                boolean isInternetCafeChecked = item.getKey().equals("internet_cafe");
                boolean isKtvChecked = item.getKey().equals("ktv");
                
                boolean isHealthChecked = item.getKey().equals("health");
                boolean isHospitalChecked = item.getKey().equals("hospital");
                boolean isPharmacyChecked = item.getKey().equals("pharmacy");
                boolean isOrthopedicsChecked = item.getKey().equals("orthopedics");
                boolean isDentistChecked = item.getKey().equals("dentist");
                boolean isTraditionalMedicineChecked = item.getKey().equals("traditional_medicine");
                boolean isMedicalChecked = item.getKey().equals("medical");
                boolean isSpecialistChecked = item.getKey().equals("specialist");
                boolean isClinicChecked = item.getKey().equals("clinic");
                
                boolean isFinanceChecked = item.getKey().equals("finance");
                boolean isAtmChecked = item.getKey().equals("atm");
                boolean isConstructionChecked = item.getKey().equals("construction");
                boolean isCommerceIndustryChecked = item.getKey().equals("commerce_industry");
                boolean isAgricultureFinanceChecked = item.getKey().equals("agriculture_finance");
                boolean isChinaBankChecked = item.getKey().equals("china_bank");
                
                boolean isEducationChecked = item.getKey().equals("education");
                boolean isKindergartenChecked = item.getKey().equals("kindergarten");
                boolean isPrimaryChecked = item.getKey().equals("primary");
                boolean isMiddleChecked = item.getKey().equals("middle");
                boolean isHighSchoolChecked = item.getKey().equals("high_school");
                boolean isUniversityChecked = item.getKey().equals("university");
                boolean isVocationalChecked = item.getKey().equals("vocational");
                boolean isDrivingChecked = item.getKey().equals("driving");
                boolean isLanguageChecked = item.getKey().equals("language");
                
                boolean isTravelChecked = item.getKey().equals("travel");
                boolean isAirportChecked = item.getKey().equals("airport");
                boolean isRailwayStationChecked = item.getKey().equals("railway_station");
                boolean isBusStationChecked = item.getKey().equals("bus_station");
                boolean isBusStopChecked = item.getKey().equals("bus_stop");
                boolean isMetroChecked = item.getKey().equals("metro");
                boolean isCarRentalChecked = item.getKey().equals("car_rental");
                boolean isFreightChecked = item.getKey().equals("freight");
                
                boolean isHotelChecked = item.getKey().equals("hotel");
                boolean isInnChecked = item.getKey().equals("inn");
                boolean isChainHotelChecked = item.getKey().equals("chain_hotel");
                boolean isGuesthouseChecked = item.getKey().equals("guesthouse");
                boolean isFamilyHotelChecked = item.getKey().equals("family_hotel");
                boolean isStandardHotelChecked = item.getKey().equals("standard_hotel");
                boolean isWater8HotelChecked = item.getKey().equals("water8_hotel");
                boolean isSevenDaysHotelChecked = item.getKey().equals("7days_hotel");
            }
        });
        
        // LinearLayoutManager with defaults lays the rows out as one vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
    
    /**
     * Refreshes the tree and the master switch from preferences and server config under the
     * updatingUi guard.
     */
    public final void reload(boolean afterFetch) {
        final boolean fLockGlobalSwitch;
        // Set before any setChecked call; the finally block clears it even if a step throws.
        updatingUi = true;
        try {
            final SharedPreferences prefs = getSharedPreferences("shortcut_prefs", MODE_PRIVATE);
            
            // 根据当前配置重建按钮列表
            List<MenuItem2> newList = ShareShortcuts.build(this, prefs);
            if (newList != null) {
                shortcutItems = newList;
                if (adapter != null) {
                    adapter.updateItems(shortcutItems);
                }
            } else if (shortcutItems != null) {
                applyVisibilityFromPrefs();
            }
            
            // 重新应用本地化名称和图标
            applyLocalizedNames();
            applyIconResIds();
            
            // The switch shows the stored user choice even when the server locks it. Example:
            // stored true with server FALSE gives a checked but disabled switch, while
            // isGlobalShortcutsEnabled returns false.
            boolean globalSetting = prefs.getBoolean("global_shortcuts_enabled", true);
            Boolean serverAllowed = ShortcutSearchConfig.isGlobalVisible(this);
            // Locks only on an explicit server FALSE; a null result leaves the switch usable.
            fLockGlobalSwitch = serverAllowed != null && !serverAllowed;
            
            // 服务器关闭时禁用总开关
            if (globalSwitch != null) {
                globalSwitch.setChecked(globalSetting);
                globalSwitch.setEnabled(!fLockGlobalSwitch);
            }
            
            if (adapter != null) {
                // The final notify covers visibility and switch changes made after the adapter's
                // item update.
                adapter.notifyDataSetChanged();
            }
        } finally {
            updatingUi = false;
        }
    }

    // 辅助方法：为单个 item 应用本地化名称
    public final void applyLocalizedName(MenuItem2 item) {
        // A null label leaves the item's current name unchanged.
        String label = labelForKey(item.getKey());
        if (label != null) {
            item.setName(label);
        }
    }

    /**
     * Walks the same two levels as applyIconResIds and notifies the adapter once at the end
     * instead of per item.
     */
    public final void applyLocalizedNames() {
        if (shortcutItems == null) return;
        for (MenuItem2 item : shortcutItems) {
            applyLocalizedName(item);
            if (item.hasSubItems()) {
                for (MenuItem2 sub : item.getSubItems()) {
                    applyLocalizedName(sub);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Depth-first walk that replaces known screen texts with the current locale's variant,
     * matching by substring in either language so repeated calls after a locale change still find
     * them. A Switch is itself a TextView, so its label is checked by the same branch.
     */
    public final void relabelTexts(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                String t = tv.getText().toString();

                // 文本包含已知标题时替换为当前语言的文本
                if (t.contains("\u06be\u06d5\u0645\u0645\u06d5 \u0626\u06c7\u0634\u0634\u0627\u0642 \u0626\u0627\u064a\u0643\u0648\u0646\u0644\u0627\u0631") || t.contains("所有快捷按钮")) {
                    tv.setText(LocaleManager.uiText(this, "所有快捷按钮", "\u06be\u06d5\u0645\u0645\u06d5 \u0626\u06c7\u0634\u0634\u0627\u0642 \u0626\u0627\u064a\u0643\u0648\u0646\u0644\u0627\u0631", "\u0628\u0627\u0631\u0644\u0649\u0642 \u0642\u0649\u0633\u0642\u0627 \u0628\u06d5\u0644\u06af\u06d5\u0644\u06d5\u0631"));
                } else if (t.contains("\u0626\u06c7\u0634\u0634\u0627\u0642 \u0626\u0627\u064a\u0643\u0648\u0646\u0644\u0627\u0631\u0646\u0649 \u0643\u06c6\u0631\u0633\u0649\u062a\u0649\u0634") || (t.contains("显示或隐藏快捷按钮") && !t.contains("显示或隐藏快捷按钮下方"))) {
                    tv.setText(LocaleManager.uiText(this, "显示或隐藏快捷按钮", "\u0626\u06c7\u0634\u0634\u0627\u0642 \u0626\u0627\u064a\u0643\u0648\u0646\u0644\u0627\u0631\u0646\u0649 \u0643\u06c6\u0631\u0633\u0649\u062a\u0649\u0634 \u064a\u0627\u0643\u0649 \u064a\u06c7\u0634\u06c7\u0631\u06c7\u0634", "\u0642\u0649\u0633\u0642\u0627 \u0628\u06d5\u0644\u06af\u06d5\u0644\u06d5\u0631\u0646\u0649 \u0643\u0648\u0631\u0633\u06d5\u062a\u06cb \u064a\u0627\u0643\u0649 \u062c\u0627\u0634\u0649\u0631\u06cb"));
                } else if (t.contains("\u0626\u0627\u064a\u0643\u0648\u0646 \u0626\u0649\u0633\u0645\u0649 \u0643\u06c6\u0631\u0633\u0649\u062a\u0649\u0634") || t.contains("显示图标名称")) {
                    tv.setText(LocaleManager.uiText(this, "显示图标名称", "\u0626\u0627\u064a\u0643\u0648\u0646 \u0626\u0649\u0633\u0645\u0649 \u0643\u06c6\u0631\u0633\u0649\u062a\u0649\u0634", "\u0628\u06d5\u0644\u06af\u06d5 \u0627\u062a\u0649\u0646 \u0643\u0648\u0631\u0633\u06d5\u062a\u06cb"));
                } else if (t.contains("\u0626\u06c7\u0634\u0634\u0627\u0642 \u0626\u0627\u064a\u0643\u0648\u0646\u0644\u0627\u0631 \u0626\u0627\u0633\u062a\u0649\u062f\u0649\u0643\u0649") || t.contains("显示或隐藏快捷按钮下方")) {
                    tv.setText(LocaleManager.uiText(this, "显示或隐藏快捷按钮下方的文本名称", "\u0626\u06c7\u0634\u0634\u0627\u0642 \u0626\u0627\u064a\u0643\u0648\u0646\u0644\u0627\u0631 \u0626\u0627\u0633\u062a\u0649\u062f\u0649\u0643\u0649 \u062a\u06d0\u0643\u0649\u0633\u062a \u0626\u0649\u0633\u0649\u0645\u0644\u0649\u0631\u0649\u0646\u0649 \u0643\u06c6\u0631\u0633\u0649\u062a\u0649\u0634 \u064a\u0627\u0643\u0649 \u064a\u0648\u0634\u06c7\u0631\u06c7\u0634", "\u0642\u0649\u0633\u0642\u0627 \u0628\u06d5\u0644\u06af\u06d5 \u0627\u0633\u062a\u0649\u0646\u062f\u0627\u0639\u0649 \u0645\u0627\u062a\u0649\u0646 \u0627\u062a\u062a\u0627\u0631\u0649\u0646 \u0643\u0648\u0631\u0633\u06d5\u062a\u06cb \u064a\u0627\u0643\u0649 \u062c\u0627\u0634\u0649\u0631\u06cb"));
                } else if (t.contains("\u0626\u06c7\u0634\u0634\u0627\u0642 \u0626\u0627\u064a\u0643\u0648\u0646\u0644\u0627\u0631 \u062a\u0649\u0632\u0649\u0645\u0649") || t.contains("快捷按钮列表")) {
                    tv.setText(LocaleManager.uiText(this, "快捷按钮列表", "\u0626\u06c7\u0634\u0634\u0627\u0642 \u0626\u0627\u064a\u0643\u0648\u0646\u0644\u0627\u0631 \u062a\u0649\u0632\u0649\u0645\u0649", "\u0642\u0649\u0633\u0642\u0627 \u0628\u06d5\u0644\u06af\u06d5 \u062a\u0649\u0632\u0649\u0645\u062f\u0649\u06af\u0649"));
                }
            } else if (child instanceof ViewGroup) {
                // Only ViewGroups that are not TextViews are descended into.
                relabelTexts((ViewGroup) child);
            }
        }
    }
}
