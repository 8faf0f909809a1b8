/*
 * Loads native libraries by short name and records each satisfied name in a shared set, so a
 * repeated request returns at once. A versioned name such as prefix_v7_x is resolved in three
 * steps: try the prefix with a suffix list chosen by library family and process bitness, then
 * accept any already loaded version of that prefix, then try the exact name. On 32-bit processes,
 * v7_6_6 and v7_6_7 names are loaded as their v7_5_2 builds. The car preload calls the core
 * preload first, and both load in a fixed order.
 */
package com.jalroza.rawanyol;

import android.os.Build;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.core.StartupGate;

/**
 * Loads Baidu native .so files by short name (without lib prefix / .so suffix),
 * trying multiple version suffixes in priority order.
 */
public final class BaiduNativeLibHelper {

    private static final String TAG = "BaiduNativeLibHelper";

    /**
     * Suffixes are tried front to back, so the first entry is the preferred version; on 64-bit the
     * base library reuses this list.
     */
    private static final String[] CORE_SUFFIXES_64 = {"v7_6_7", "v7_6_6", "v7_5_2"};
    private static final String[] CORE_SUFFIXES_32 = {"v7_5_2"};
    private static final String[] BASE_SUFFIXES_32 = {"v7_5_2"};
    private static final String[] BIKE_NAVI_SUFFIXES_64 = {"v7_6_3", "v7_6_7", "v7_6_6", "v7_5_2"};
    private static final String[] BIKE_NAVI_SUFFIXES_32 = {"v7_5_2"};

    /**
     * Holds names passed to System.loadLibrary and also requested names that were satisfied by
     * another version; the synchronized wrapper lets several threads add and query safely.
     */
    private static final Set<String> LOADED = Collections.synchronizedSet(new HashSet<String>());

    private BaiduNativeLibHelper() {
    }

    private static String[] baseSuffixes() {
        return is32BitProcess() ? BASE_SUFFIXES_32 : CORE_SUFFIXES_64;
    }

    private static String[] bikeNaviSuffixes() {
        return is32BitProcess() ? BIKE_NAVI_SUFFIXES_32 : BIKE_NAVI_SUFFIXES_64;
    }

    private static String[] coreSuffixes() {
        return is32BitProcess() ? CORE_SUFFIXES_32 : CORE_SUFFIXES_64;
    }

    /** Loads the base map .so on 32-bit processes. */
    public static void ensureBaseLibLoaded() {
        if (!is32BitProcess()) {
            return;
        }
        loadFirstAvailable("BaiduMapSDK_base", baseSuffixes());
    }

    private static boolean is32BitProcess() {
        // Process.is64Bit exists only from API 23, so older devices never count as 32-bit here and
        // take the 64-bit lists and native paths.
        return Build.VERSION.SDK_INT >= 23 && !android.os.Process.is64Bit();
    }

    private static boolean isPrefixLoaded(String prefix) {
        if (prefix == null || prefix.isEmpty()) {
            return false;
        }
        // The trailing "_v7_" stops partial matches: prefix "BaiduMapSDK_map" does not match
        // "BaiduMapSDK_map_for_navi_v7_6_7" because "_for" follows instead of "_v7_".
        String prefixElement = prefix + "_v7_";
        // Iterating a synchronized set needs its lock held; otherwise a concurrent add can throw
        // ConcurrentModificationException.
        synchronized (LOADED) {
            for (String name : LOADED) {
                if (name != null && name.startsWith(prefixElement)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static boolean loadExact(String shortName) {
        // One branch covers both early exits: a null or empty name yields false, and an already
        // recorded name yields true.
        if (shortName == null || shortName.isEmpty() || LOADED.contains(shortName)) {
            return LOADED.contains(shortName);
        }
        // On 32-bit, v7_6_6 / v7_6_7 names are loaded as their v7_5_2 variant
        if (is32BitProcess() && (shortName.endsWith("_v7_6_7") || shortName.endsWith("_v7_6_6"))) {
            // Example: "BaiduMapSDK_walknavi_v7_6_7" becomes "BaiduMapSDK_walknavi_v7_5_2"; on
            // success both names are recorded, and the 6.x name itself is never passed to
            // System.loadLibrary.
            String fallback = shortName.replaceAll("_v7_6_[67]$", "_v7_5_2");
            if (!fallback.equals(shortName) && loadExact(fallback)) {
                LOADED.add(shortName);
                return true;
            }
            return false;
        }
        try {
            System.loadLibrary(shortName);
            LOADED.add(shortName);
            return true;
        } catch (Throwable t) {
            Log.e(TAG, "Load failed: " + shortName + " — " + t.getMessage());
            return false;
        }
    }

    /**
     * Stops at the first suffix that loads, so one call loads at most one version; an empty list
     * or all failures give false.
     */
    private static boolean loadFirstAvailable(String prefix, String[] suffixes) {
        for (String suffix : suffixes) {
            if (loadExact(prefix + "_" + suffix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean loadFromShortName(String shortName) {
        if (shortName == null || shortName.isEmpty()) {
            return false;
        }
        if (LOADED.contains(shortName)) {
            return true;
        }
        // verIdx > 0 requires a non-empty prefix. The requested version only matters as a last
        // resort: on 64-bit, "X_v7_5_2" first tries X_v7_6_7.
        int verIdx = shortName.lastIndexOf("_v7_");
        if (verIdx > 0) {
            String prefix = shortName.substring(0, verIdx);
            // "bikenavi" is checked before "base", so a prefix containing both gets the bike
            // navigation list.
            String[] suffixes = prefix.contains("bikenavi")
                    ? bikeNaviSuffixes()
                    : (prefix.contains("base") ? baseSuffixes() : coreSuffixes());
            if (loadFirstAvailable(prefix, suffixes)) {
                // The requested name is recorded even if another version was loaded, so later
                // calls return true at the LOADED check.
                LOADED.add(shortName);
                return true;
            }
            // Another version of the same library is already loaded.
            if (isPrefixLoaded(prefix)) {
                LOADED.add(shortName);
                return true;
            }
            return loadExact(shortName);
        }
        return loadExact(shortName);
    }

    /**
     * Preloads native libs for the navigation engine (navi/walk/bike).
     */
    public static void preloadCarNaviEngineLibs() {
        // Base and navigation map libraries go in before the app navigation libraries; each result
        // is ignored, so one missing library does not stop the rest.
        preloadCoreNaviLibs();
        loadExact("app_BaiduNaviApplib");
        loadExact("tiny_magic");
        loadExact("bd_etts");
        // On 32-bit the bike navigation libraries are loaded even when skipExtraNaviPreload made
        // the core preload return early; otherwise these calls hit the LOADED set.
        if (is32BitProcess()) {
            loadFirstAvailable("BaiduMapSDK_map_for_bikenavi", bikeNaviSuffixes());
            loadExact("bikenavi");
        }
    }

    /**
     * Prepares native libs for the navigation engine.
     * On 32-bit, the C++ runtimes and location engine are loaded before any map .so.
     */
    public static void preloadCoreNaviLibs() {
        if (is32BitProcess()) {
            // C++ runtimes before Baidu map/navi.
            loadExact("gnustl_shared");
            loadExact("c++_shared");
            // Baidu location engine.
            loadExact("locSDK8b");
        }
        String[] suffixes = coreSuffixes();
        // The base library is loaded before the navigation map library.
        loadFirstAvailable("BaiduMapSDK_base", baseSuffixes());
        loadFirstAvailable("BaiduMapSDK_map_for_navi", suffixes);
        // When the gate is set, only the 32-bit runtimes, base and navigation map libraries are
        // loaded.
        if (StartupGate.skipExtraNaviPreload()) {
            return;
        }
        loadFirstAvailable("BaiduMapSDK_map_for_bikenavi", bikeNaviSuffixes());
        loadExact("bikenavi");
        // On 32-bit, loadExact maps these v7_6_7 names to their v7_5_2 names, so each pair loads
        // one library.
        loadExact("BaiduMapSDK_bikenavi_v7_6_7");
        loadExact("BaiduMapSDK_bikenavi_v7_5_2");
        loadExact("onsdk_bikenavi");
        loadExact("BaiduMapSDK_walknavi_v7_6_7");
        loadExact("BaiduMapSDK_walknavi_v7_5_2");
    }
}
