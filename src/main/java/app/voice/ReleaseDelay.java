package app.voice;

public final class ReleaseDelay {
    // Waits until at least 280 ms have passed since the start, and never less than 90 ms.
    public static long stopDelayAfterRelease(long recordingStartTime) {
        // A start time of zero or less gets the minimum delay.
        if (recordingStartTime <= 0) {
            return 90;
        }
        long sinceStart = System.currentTimeMillis() - recordingStartTime;
        if (sinceStart >= 280) {
            return 90;
        }
        // For example, a release 100 ms after the start waits 180 ms.
        return Math.max(90, 280 - sinceStart);
    }
}
