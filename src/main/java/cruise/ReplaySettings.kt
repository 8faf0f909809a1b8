package cruise

/** Replay settings as the server sends them: fetch radius and play radius (m), cooldown (s). */
data class ReplaySettings(val fetchRadiusM: Int, val playRadiusM: Int, val cooldownSec: Int)
