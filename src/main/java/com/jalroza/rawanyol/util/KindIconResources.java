package com.jalroza.rawanyol.util;

import android.util.SparseIntArray;

import com.jalroza.rawanyol.DrawableResourceIds;
import com.jalroza.rawanyol.R;

import java.lang.reflect.Field;

/**
 * İkon numarası → {@code mipmap.qt<n>} çözümü.
 * {@link DrawableResourceIds} üzerinde {@code int qt<n>} alanı olan her mipmap için otomatik.
 * Yeni ikon eklendiğinde yalnızca mipmap + {@link DrawableResourceIds} yeterli (listede elle ekleme gerekmez).
 */
public final class KindIconResources {

    private static final int DEFAULT_ICON_RES_ID = R.mipmap.qt2;

    private static final SparseIntArray BY_ICON_NUMBER = new SparseIntArray();

    static {
        // Each public field named qt plus a number maps that number to the field's int value, e.g.
        // qt15 gives key 15.
        for (Field f : DrawableResourceIds.class.getFields()) {
            final String name = f.getName();
            // A bare "qt" has no number and is skipped.
            if (!name.startsWith("qt") || name.length() <= 2) {
                continue;
            }
            try {
                // Names whose suffix is not an integer fail parsing and are silently ignored.
                final int n = Integer.parseInt(name.substring(2));
                BY_ICON_NUMBER.put(n, f.getInt(null));
            } catch (NumberFormatException | IllegalAccessException ignored) {
            }
        }
    }

    private KindIconResources() {}

    /** Varsayılan ikon ({@code R.mipmap.qt2}). */
    public static int defaultIconResId() {
        return DEFAULT_ICON_RES_ID;
    }

    /**
     * İkon numarası için mipmap id; yoksa {@code 0}.
     */
    public static int resIdForIconNumber(int iconNumber) {
        // Zero and negative numbers always return 0, even if a qt0 field exists.
        if (iconNumber <= 0) {
            return 0;
        }
        return BY_ICON_NUMBER.get(iconNumber, 0);
    }

    /**
     * İkon numarası → mipmap id; bulunamazsa uygulama içi varsayılan.
     */
    public static int resolveIconResId(int iconNumber) {
        final int resId = resIdForIconNumber(iconNumber);
        // A result of 0 means no match, so the default icon is used.
        return resId == 0 ? DEFAULT_ICON_RES_ID : resId;
    }
}
