package app.usage

import app.remote.UsageSegment
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** Encodes the usage segments sent with vipandinc as a JSON array. */
object UsageEncoder {
    fun encode(segments: List<UsageSegment>): String = Json.encodeToString(segments)
}
