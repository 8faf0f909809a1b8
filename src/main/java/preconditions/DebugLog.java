package preconditions;

import android.util.Log;

/**
 * 按最小日志级别过滤的 warn 日志工具。
 */
public final class DebugLog {

    /**
     * Static default 0 lets warnings through until minLogLevel exceeds 2.
     */
    public static int minLogLevel;

    /**
     * 仅当 minLogLevel 不大于 2 时输出 warn 级别日志。
     *
     * @param tag    日志标签
     * @param message 日志消息
     */
    public static void w(String tag, String message) {
        if (minLogLevel <= 2) {
            Log.w(tag, message);
        }
    }
}
