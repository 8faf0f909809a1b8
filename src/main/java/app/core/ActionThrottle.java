/*
 * Rate-limits actions by string key: getInstance lazily keeps one throttle per key in a static
 * map, and hasElapsedSince accepts a call only after the given interval has passed.
 */
package app.core;

import java.util.HashMap;

public class ActionThrottle {

    public long lastTimeMillis = 0;
    public final String key;

    public static HashMap<String, ActionThrottle> instances = new HashMap<>();

    public ActionThrottle(String key) {
        this.key = key;
    }

    public static ActionThrottle getInstance(String key) {
        ActionThrottle instance = instances.get(key);
        if (instance == null) {
            instance = new ActionThrottle(key);
            instances.put(key, instance);
        }
        return instance;
    }

    public static boolean isLongEnough(String key, long durationMs) {
        return getInstance(key).hasElapsedSince(durationMs);
    }

    public final boolean hasElapsedSince(long durationMs) {
        long currentTimeMillis = System.currentTimeMillis();
        long dur = currentTimeMillis - this.lastTimeMillis;
        // The comparison is strict. With last=1000 and duration=500, a call at 1500 is refused and
        // a call at 1501 passes and becomes the new last. The first call passes because last
        // starts at 0.
        boolean isLongEnough = dur > durationMs;
        if (isLongEnough) {
            this.lastTimeMillis = currentTimeMillis;
        }
        return isLongEnough;
    }
}
