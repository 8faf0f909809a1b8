package app.core;

/**
 * Tracks unstable runs and sets a cooldown when one ends.
 */
public final class StabilityTracker {
    public boolean lastState;
    public long startTime;
    public long cooldownUntil;
    public boolean pending;

    /** Returns true if currently in cooldown. */
    public boolean isUnstable(long nowMs) {
        return cooldownUntil > nowMs;
    }

    /**
     * Records one sample and updates the cooldown.
     * @param stable whether this sample is stable
     * @param nowMs current time
     */
    public void onSample(boolean stable, long nowMs) {
        if (!stable) {
            // A startTime of 0 means "no run in progress".
            if (startTime == 0) {
                startTime = nowMs;
            }
            if (!lastState && nowMs - startTime >= 1500) {
                pending = true;
            }
        } else {
            if (pending) {
                long duration = startTime > 0 ? nowMs - startTime : 0;
                // A run of 120000 ms or more clears the cooldown. A shorter run, for example 5 s
                // ending at t, sets it to t + 120000.
                cooldownUntil = duration >= 120000 ? 0 : nowMs + 120000;
                pending = false;
            }
            startTime = 0;
        }
        lastState = stable;
    }

    public void reset() {
        lastState = false;
        startTime = 0;
        cooldownUntil = 0;
        pending = false;
    }
}
