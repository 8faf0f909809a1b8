package cruise

/**
 * The map-button policy sent by cruise_alerts: which cruise and douyin controls the map shows, and
 * the force levels (0 = inherit, 1 = forced on, 2 = forced off) for overspeed voice and replay.
 */
data class CruisePolicy(
    val mapCruiseButtonVisible: Boolean,
    val overspeedBadgeVisible: Boolean,
    val overspeedVoiceForce: Int,
    val cruiseReplayAtRecordedForce: Int,
    val mapDouyinButtonVisible: Boolean,
    val mapDouyinUrl: String?,
    val compactSourceDebugVisible: Boolean
)
