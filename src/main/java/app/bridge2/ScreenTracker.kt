/*
 * Remembers the current screen name and the epoch second at which it became current. On request,
 * it appends the still-running visit as a usage segment.
 */
package app.bridge2

import app.remote.UsageSegment

object ScreenTracker {
    @Volatile private var currentScreen = ""
    @Volatile private var currentScreenSince = 0

    @JvmStatic
    fun appendLiveUsageSegment(out: MutableList<UsageSegment>) {
        // Nothing is appended before the first setCurrentScreen call, because the name is still
        // blank and the start time is still 0.
        if (currentScreen.isBlank() || currentScreenSince <= 0) return
        val now = (System.currentTimeMillis() / 1000L).toInt()
        // Segments shorter than 3 seconds are not reported.
        if (now - currentScreenSince < 3) return
        out.add(UsageSegment(currentScreen, currentScreenSince, now))
    }

    @JvmStatic
    fun getCurrentScreen(): String = currentScreen

    @JvmStatic
    fun setCurrentScreen(screen: String?) {
        if (screen.isNullOrBlank()) return
        // Every "Activity" substring is removed, so "MainActivity" becomes "Main". Setting the
        // same normalized name again keeps the original start time.
        val normalized = screen.replace("Activity", "")
        if (normalized != currentScreen) {
            currentScreen = normalized
            currentScreenSince = (System.currentTimeMillis() / 1000L).toInt()
        }
    }
}
