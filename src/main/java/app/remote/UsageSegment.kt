package app.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 活动区间:activity 及其起止时间 */
@Serializable
@SerialName("com.jalroza.rawanyol.shared.UsageSegment")
data class UsageSegment(val activity: String, val start: Int, val end: Int)
