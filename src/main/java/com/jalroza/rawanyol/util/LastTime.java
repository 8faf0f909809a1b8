/*
 * Rate-limits actions by name: isLongEnough looks up or creates the shared LastTime for that name
 * and reports true only when more than millis have passed since that name's last true result.
 */
package com.jalroza.rawanyol.util;

import java.util.HashMap;

public class LastTime {
    private static HashMap<String, LastTime> instances = new HashMap<String, LastTime>();
    private final String name;
    private long since = 0;

    public LastTime(String name) {
        this.name = name;
    }

    /**
     * Is it already long enough?
     *
     * @param millis The milliseconds between two consecutive calls
     *                  that return 'true'.
     */
    public static boolean isLongEnough(String name, long millis) {
        return getInstance(name).isLongEnough(millis);
    }

    private boolean isLongEnough(long millis) {
        boolean result;
        long current = System.currentTimeMillis();
        // The test is strict: with millis 1000, a call exactly 1000 ms after the last success
        // returns false.
        result = current - since > millis;
        if (result) {
            // Only a passing call moves the window, so refused calls never delay the next success.
            since = current;
        }
        return result;
    }

    private static LastTime getInstance(String name) {
        LastTime instance = instances.get(name);
        if (instance == null) {
            instance = new LastTime(name);
            instances.put(name, instance);
        }
        return instance;
    }
}
