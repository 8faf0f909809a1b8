/*
 * Immutable category holding a key, an icon resource id, three labels and a sort position.
 * getLabel picks the label for the current UI language through LocaleManager and falls back to
 * another label when that one is empty.
 */
package app.data;

import android.content.Context;
import android.text.TextUtils;

import app.core.LocaleManager;

/**
 * Favorite category with labelZh / labelUg / labelKk for tri-lingual UI.
 */
public class Category {

  public final String key;
  public final int iconResId;
  public final String labelZh;
  public final String labelUg;

  public final String labelKk;
  public final int sortOrder;
  public final boolean legacyOnly;

  public Category(String key, int iconResId, String labelZh, String labelUg,
      int sortOrder) {
    // The short form copies the Uyghur label into the Kazakh slot and marks the category
    // selectable.
    this(key, iconResId, labelZh, labelUg, labelUg, sortOrder, false);
  }

  public Category(String key, int iconResId, String labelZh, String labelUg,
      String labelKk, int sortOrder, boolean legacyOnly) {
    this.key = key;
    this.iconResId = iconResId;
    this.labelZh = labelZh;
    this.labelUg = labelUg;
    // A null Kazakh label is replaced by the Uyghur one, so labelKk is null only when labelUg is
    // also null.
    this.labelKk = labelKk != null ? labelKk : labelUg;
    this.sortOrder = sortOrder;
    this.legacyOnly = legacyOnly;
  }

  public static boolean isCustomKey(String key) {
    // The key must be non-null, because a null key throws NullPointerException here.
    return key.startsWith("custom_");
  }

  /** @return label in the current UI language (Uyghur, Kazakh, else Chinese), falling back when that label is empty. */
  public String getLabel(Context context) {
    if (LocaleManager.isUg(context)) {
      return !TextUtils.isEmpty(labelUg) ? labelUg : labelZh;
    }
    if (LocaleManager.isKk(context)) {
      return !TextUtils.isEmpty(labelKk) ? labelKk : labelZh;
    }
    return !TextUtils.isEmpty(labelZh) ? labelZh : labelUg;
  }
}
