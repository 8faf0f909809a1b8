package icons;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The icon sets the app ships, by name, each with the asset folder its icons are read from. The
 * application registers the built-in sets once at start.
 */
public final class IconSetRegistry {
    private static final Map<String, String> SETS = new LinkedHashMap<>();

    private IconSetRegistry() {
    }

    public static synchronized void register(String name, String assetFolder) {
        SETS.put(name, assetFolder);
    }

    /** The built-in set; calling it again changes nothing. */
    public static synchronized void registerDefaultIconSets() {
        if (!SETS.containsKey("default")) register("default", "icons");
    }
}
