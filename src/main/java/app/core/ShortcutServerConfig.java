package app.core;

import android.content.Context;

/**
 * Icon addresses of the shortcut buttons and categories from the server's shortcut settings
 * (ShortcutSearchConfig); null when the server gives none.
 */
public final class ShortcutServerConfig {

    private ShortcutServerConfig() {
    }

    public static String getIconUrl(Context context, String buttonKey) {
        return ShortcutSearchConfig.getIconUrl(context, buttonKey);
    }

    public static String getCategoryIconUrl(Context context, String categoryKey) {
        return ShortcutSearchConfig.getCategoryIconUrl(context, categoryKey);
    }
}
