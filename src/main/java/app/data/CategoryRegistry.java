/*
 * Keeps built-in categories in a static insertion-ordered map, filled once at class load, and
 * stores user-added categories as a JSON list in the favorite_categories SharedPreferences file.
 * Readers such as selectableCategories, byKey and getLastSelectedKey merge both sources, rereading
 * and reparsing the JSON on every call, so no custom category is cached in memory. Ordering rests
 * on sortOrder: the shown built-ins use 1 to 9, every custom category gets 50 and the legacy entry
 * 99, so customs sit after those built-ins and before legacy.
 */
package app.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalroza.rawanyol.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Central registry of built-in categories and user-defined categories.
 */
public final class CategoryRegistry {

  public static final String KEY_FOOD_DRINK = "food_drink";
  public static final String KEY_TOURISM = "tourism";

  public static final String KEY_GOVERNMENT = "government";
  public static final String KEY_HEALTH = "health";
  public static final String KEY_HOTEL = "hotel";
  public static final String KEY_AUTOMOTIVE = "automotive";
  public static final String KEY_BUSINESS = "business";
  public static final String KEY_PLACES = "places";
  public static final String KEY_SERVICES = "services";
  public static final String KEY_LEGACY = "legacy";

  /**
   * Fourteen icon resource ids; several are also used by the built-ins below, such as qt1 for
   * KEY_FOOD_DRINK.
   */
  public static final int[] PICKABLE_ICONS = new int[] {
      R.mipmap.qt1, R.mipmap.qt2, R.mipmap.qt3, R.mipmap.qt4, R.mipmap.qt5,
      R.mipmap.qt6, R.mipmap.qt7, R.mipmap.qt8, R.mipmap.qt9, R.mipmap.qt10,
      R.mipmap.qt11, R.mipmap.qt12, R.mipmap.qt502, R.mipmap.qt802
  };

  /**
   * Public and mutable; the LinkedHashMap keeps registration order, which only decides ties,
   * because the listing methods re-sort by sortOrder with a stable sort.
   */
  public static final Map<String, Category> categories = new LinkedHashMap<>();

  static {
    registerBuiltin(KEY_FOOD_DRINK, R.mipmap.qt1, "餐饮",
        "\u064a\u0649\u0645\u06d5\u0643-\u0626\u0649\u0686\u0645\u06d5\u0643",
        "\u062a\u0627\u0645\u0627\u0642-\u0633us", 1);
    registerBuiltin(KEY_TOURISM, R.mipmap.qt2, "旅游", "\u0633\u0627\u064a\u0627\u06be\u06d5\u062a",
        "\u0633\u0627\u064a\u0627\u06be\u0627\u062a", 2);

    registerBuiltin(KEY_GOVERNMENT, R.mipmap.qt802, "政府",
        "\u0626\u0649\u062f\u0627\u0631\u06d5-\u0626\u0648\u0631\u06af\u0627\u0646",
        "\u0645\u06d5\u0645\u0649\u0644\u06d5\u0643\u06d5\u062a\u062a\u0649\u0643 \u0648\u0631\u06af\u0627\u0646", 3);
    registerBuiltin(KEY_HEALTH, R.mipmap.qt502, "医疗", "\u0633\u06d5\u06be\u0649\u064a\u06d5",
        "\u062fensa\u06cb\u0644\u0649\u0642", 4);
    registerBuiltin(KEY_HOTEL, R.mipmap.qt9, "酒店", "\u0645\u0649\u06be\u0645\u0627\u0646\u0633\u0627\u0631\u0627\u064a",
        "\u0642on\u0627\u0642 \u0649\u064a", 5);
    registerBuiltin(KEY_AUTOMOTIVE, R.mipmap.qt4, "汽车",
        "\u0626\u0627\u067e\u062a\u0648\u0645\u0648\u0628\u0649\u0644", "avtomobil", 6);
    registerBuiltin(KEY_BUSINESS, R.mipmap.qt3, "商业", "\u0633\u0648\u062f\u0627-\u0633\u06d0\u062a\u0649\u0642",
        "biznes", 7);
    registerBuiltin(KEY_PLACES, R.mipmap.qt8, "地点", "\u0626\u0648\u0631\u06c7\u0646-\u062c\u0627\u064a", "oryn", 8);
    registerBuiltin(KEY_SERVICES, R.mipmap.qt7, "服务", "\u0645\u06c7\u0644\u0627\u0632\u0649\u0645\u06d5\u062a",
        "qyzmet", 9);
    // Only this entry sets legacyOnly, which keeps it out of selectableCategories, and sortOrder
    // 99 puts it last wherever it is included.
    registerLegacy(KEY_LEGACY, R.mipmap.saklanmam, "以往收藏",
        "\u0628\u06c7\u0631\u06c7\u0646 \u0633\u0627\u0642\u0644\u0627\u0646\u063a\u0627\u0646\u0644\u0627\u0631\u0649\u0645",
        "\u0628\u06c7\u0631\u06cc\u0646 \u0633\u0627\u0642\u062a\u0627\u0639\u0627\u0646", 99, true);
  }

  public static void registerBuiltin(String key, int iconResId, String zh, String ug, String kk, int sortOrder) {
    categories.put(key, new Category(key, iconResId, zh, ug, kk, sortOrder, false));
  }

  public static void registerLegacy(String key, int iconResId, String zh, String ug, String kk,
      int sortOrder, boolean legacyOnly) {
    categories.put(key, new Category(key, iconResId, zh, ug, kk, sortOrder, legacyOnly));
  }

  public static List<Category> selectableCategories(Context context) {
    List<Category> result = new ArrayList<>();
    for (Category category : categories.values()) {
      if (!category.legacyOnly) {
        result.add(category);
      }
    }
    // Customs are appended after the built-ins; Collections.sort is stable and every custom shares
    // sortOrder 50, so customs keep their stored order among themselves.
    result.addAll(loadCustomCategories(context));
    Collections.sort(result, (a, b) -> compareBySortOrderSelectable(a, b));
    return result;
  }

  public static List<Category> allCategoriesIncludingLegacy(Context context) {
    // Starts from the selectable list, which already merged the customs, then adds the legacy
    // entry if it is registered and sorts again so that it lands at the end.
    List<Category> result = new ArrayList<>(selectableCategories(context));
    Category legacy = categories.get(KEY_LEGACY);
    if (legacy != null) {
      result.add(legacy);
    }
    Collections.sort(result, (a, b) -> compareBySortOrder(a, b));
    return result;
  }

  public static Category byKey(Context context, String key) {
    if (TextUtils.isEmpty(key)) {
      return null;
    }
    // Built-ins are checked first, so a custom entry reusing a built-in key would never be
    // returned; keys made by addCustom start with custom_ and differ from every key above.
    Category builtin = categories.get(key);
    if (builtin != null) {
      return builtin;
    }
    for (Category custom : loadCustomCategories(context)) {
      if (TextUtils.equals(custom.key, key)) {
        return custom;
      }
    }
    return null;
  }

  public static String normalizeKey(String key) {
    // Null and the empty string both map to "legacy"; any other key passes through unchanged.
    return TextUtils.isEmpty(key) ? KEY_LEGACY : key;
  }

  public static String getLastSelectedKey(Context context) {
    String key = context.getSharedPreferences("favorite_categories", Context.MODE_PRIVATE)
        .getString("last_selected_key", KEY_FOOD_DRINK);
    // Falls back to KEY_FOOD_DRINK when the stored key no longer resolves, such as a custom key
    // missing from the saved list, or when it is the legacy key, which is never offered for
    // selection.
    if (byKey(context, key) == null || KEY_LEGACY.equals(key)) {
      return KEY_FOOD_DRINK;
    }
    return key;
  }

  public static void setLastSelectedKey(Context context, String key) {
    context.getSharedPreferences("favorite_categories", Context.MODE_PRIVATE).edit()
        .putString("last_selected_key", key).apply();
  }

  public static Category addCustom(Context context, String labelUg, String labelZh, int iconResId) {
    // Uniqueness of the key relies on the millisecond clock, and the custom_ prefix is what
    // isCustomKey tests for.
    String key = "custom_" + System.currentTimeMillis();
    // An empty labelZh falls back to labelUg, and the short Category constructor also copies
    // labelUg into labelKk.
    String zh = TextUtils.isEmpty(labelZh) ? labelUg : labelZh;
    Category category = new Category(key, iconResId, zh, labelUg, 50);
    // The list is copied because loadCustomCategories may return an immutable empty list.
    List<Category> customs = new ArrayList<>(loadCustomCategories(context));
    customs.add(category);
    // Rewrites the whole list; sortOrder and labelKk are not persisted and are rebuilt on load.
    saveCustomCategories(context, customs);
    return category;
  }

  public static List<Category> loadCustomCategories(Context context) {
    String json = context.getSharedPreferences("favorite_categories", Context.MODE_PRIVATE)
        .getString("custom_categories", "[]");
    try {
      Type type = new TypeToken<List<StoredCategory>>() { }.getType();
      List<StoredCategory> stored = new Gson().fromJson(json, type);
      // Gson returns null for empty or JSON-null input, which is treated as having no customs.
      if (stored == null) {
        return Collections.emptyList();
      }
      List<Category> result = new ArrayList<>();
      for (StoredCategory item : stored) {
        // Null entries and entries without a key are dropped.
        if (item == null || TextUtils.isEmpty(item.key)) {
          continue;
        }
        // Every loaded custom gets sortOrder 50, legacyOnly false and a labelKk equal to labelUg.
        result.add(new Category(item.key, item.iconResId, item.labelZh, item.labelUg, 50));
      }
      return result;
    } catch (Exception ignored) {
      return Collections.emptyList();
    }
  }

  public static void saveCustomCategories(Context context, List<Category> customs) {
    List<StoredCategory> stored = new ArrayList<>();
    for (Category category : customs) {
      StoredCategory s = new StoredCategory();
      s.key = category.key;
      s.iconResId = category.iconResId;
      s.labelZh = category.labelZh;
      s.labelUg = category.labelUg;
      stored.add(s);
    }
    context.getSharedPreferences("favorite_categories", Context.MODE_PRIVATE).edit()
        .putString("custom_categories", new Gson().toJson(stored))
        .apply();
  }

  public static int compareBySortOrder(Category a, Category b) {
    // Integer.compare avoids the overflow that a subtraction could hit with extreme sortOrder
    // values.
    return Integer.compare(a.sortOrder, b.sortOrder);
  }

  public static int compareBySortOrderSelectable(Category a, Category b) {
    // Gives the same ordering as compareBySortOrder and serves as the comparator for the
    // selectable list.
    return Integer.compare(a.sortOrder, b.sortOrder);
  }

  public static String defaultCategoryKey() {
    return KEY_FOOD_DRINK;
  }

  public static class StoredCategory {
    /**
     * These field names are the JSON keys that Gson writes and reads by reflection, so renaming
     * one drops that value from data already stored.
     */
    String key;
    int iconResId;
    String labelZh;
    String labelUg;
  }
}
