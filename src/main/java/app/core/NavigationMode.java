/*
 * Lists the navigation modes. allModes returns a fresh array on each call holding every constant
 * in declaration order, so a caller may change it without affecting other callers.
 */
package app.core;

/**
 * 导航模式枚举。
 */
public enum NavigationMode {

    BAIDU_ROUTE_NAVIGATION_TTS,
    BAIDU_CRUISE_MAP_TTS,
    CRUISE_RECORD_REPLAY_SERVER,
    CRUISE_RECORD_REPLAY_LOCAL,
    CRUISE_RECORD_REPLAY,
    UNKNOWN;

    public static NavigationMode[] allModes() {
        return new NavigationMode[]{
            BAIDU_ROUTE_NAVIGATION_TTS,
            BAIDU_CRUISE_MAP_TTS,
            CRUISE_RECORD_REPLAY_SERVER,
            CRUISE_RECORD_REPLAY_LOCAL,
            CRUISE_RECORD_REPLAY,
            UNKNOWN
        };
    }
}
