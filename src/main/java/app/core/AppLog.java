/*
 * Every call does nothing, though the caller still evaluates any arguments, including built
 * strings.
 */
package app.core;

/**
 * 统一日志入口，均为空操作。
 */
public class AppLog {

    public static void d(String tag, String message) {
    }

    public static void w(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }
}
