package com.jalroza.rawanyol;

/**
 * Loads a Baidu native library given a path or a short name.
 *
 * <p>Paths under {@code /libs/} naming a {@code lib*.so} file are reduced to their short name and
 * loaded via {@link BaiduNativeLibHelper#loadFromShortName}; other paths go to {@link System#load}.
 * Short names that cannot be loaded throw {@link UnsatisfiedLinkError}.
 */
public final class BaiduLibLoader {

    private BaiduLibLoader() {
    }

    public static void load(String path) {
        // A null or empty path is ignored silently.
        if (path == null || path.isEmpty()) {
            return;
        }
        if (path.contains("/")) {
            if (path.contains("/libs/") && path.endsWith(".so")) {
                String file = path.substring(path.lastIndexOf('/') + 1);
                if (file.startsWith("lib") && file.endsWith(".so")) {
                    // Strips "lib" and ".so", so ".../libs/libBaiduMapSDK_base_v7_5_2.so" becomes
                    // "BaiduMapSDK_base_v7_5_2" and gets version fallback.
                    String shortName = file.substring(3, file.length() - 3);
                    if (!BaiduNativeLibHelper.loadFromShortName(shortName)) {
                        throw new UnsatisfiedLinkError("Could not load Baidu native library: " + shortName);
                    }
                    return;
                }
            }
            // Paths outside /libs/, or not naming lib*.so, load by full path.
            System.load(path);
        } else {
            if (!BaiduNativeLibHelper.loadFromShortName(path)) {
                throw new UnsatisfiedLinkError("Could not load Baidu native library: " + path);
            }
        }
    }
}
