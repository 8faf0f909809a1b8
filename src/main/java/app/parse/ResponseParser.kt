/*
 * Maps group-trip response bodies into result models, and every body string is parsed through
 * parseJsonObject, so malformed JSON or JSON that is not an object is handled as a failure rather
 * than thrown. Success is judged from the code and status fields by isSuccess or isSuccessPayload.
 * The data object is then read field by field with the opt helpers, which return null for absent
 * keys so that callers can substitute defaults. parseCreateJoinData returns null on failure,
 * parseJoinResponse returns an error string, and parseKelsunPending and parseMembersResponse never
 * return null.
 */
package app.parse

import app.remote.GroupTripCreateJoinResult
import app.remote.GroupTripKelsunInvite
import app.remote.GroupTripMemberLocation
import app.remote.GroupTripMembersResponse
import app.remote.GroupTripMembersResult
import app.remote.GroupTripKelsunPendingResult
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * Pure JSON → result-model mapping for group-trip responses.
 *
 * Methods are deterministic transformations of an in-memory response string
 * to a result DTO.
 *
 * Lenient parsing: unknown keys are ignored, and [parseKelsunPending] returns an
 * empty result when the `invites` array is missing.
 */
object ResponseParser {

    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    /** Parses [body] as a JSON object; returns null when it is not valid JSON or not an object. */
    fun parseJsonObject(body: String): JsonObject? =
        runCatching { json.parseToJsonElement(body).jsonObject }.getOrNull()

    /**
     * success when `code == 1` OR `status == 1`; also accepts `code == 0`/`200`.
     */
    fun isSuccess(body: String): Boolean {
        // A body that cannot be parsed counts as failure.
        val root = parseJsonObject(body) ?: return false
        // Missing or non-integer fields fall back to -1, which matches none of the accepted
        // values, so {"code":500,"status":1} still succeeds through status.
        var code = optInt(root, "code") ?: -1
        var status = optInt(root, "status") ?: -1
        return code == 1 || status == 1 || code == 0 || code == 200
    }

    fun parseCreateJoinData(body: String): GroupTripCreateJoinResult? {
        // The body is parsed twice, here and again in extractDataObject.
        if (!isSuccess(body)) return null
        val data = extractDataObject(body) ?: return null
        // groupId and inviteCode are required, but a missing memberId becomes an empty string.
        val groupId = optString(data, "groupId") ?: return null
        val inviteCode = optString(data, "inviteCode") ?: return null
        val memberId = optString(data, "memberId") ?: ""
        return GroupTripCreateJoinResult(
            groupId = groupId,
            inviteCode = inviteCode,
            memberId = memberId,
        )
    }

    fun parseJoinResponse(body: String): Pair<GroupTripCreateJoinResult?, String?> {
        // The second element carries the error text, and a body that is not a JSON object is
        // reported as "network_error".
        val root = parseJsonObject(body) ?: return null to "network_error"
        if (!isSuccessPayload(root)) {
            // The message field is tried first, then msg, then the literal "join_failed".
            val msg = optString(root, "message") ?: optString(root, "msg") ?: "join_failed"
            return null to msg
        }

        // Unlike the failure branch above, a missing data object or missing field only consults
        // message, not msg.
        val data = root["data"] as? JsonObject ?: return null to (optString(
            root,
            "message"
        ) ?: "join_failed")
        val g = optString(data, "groupId") ?: return null to (optString(root, "message") ?: "join_failed")
        val inv = optString(data, "inviteCode") ?: return null to (optString(root, "message") ?: "join_failed")
        // memberId is required here, whereas parseCreateJoinData defaults it to an empty string.
        val mid = optString(data, "memberId") ?: return null to (optString(root, "message") ?: "join_failed")
        return GroupTripCreateJoinResult(groupId = g, inviteCode = inv, memberId = mid) to null
    }

    fun parseKelsunPending(body: String): GroupTripKelsunPendingResult {
        // Every failure path yields an empty invite list rather than null.
        if (!isSuccess(body)) return GroupTripKelsunPendingResult(emptyList())
        val root = parseJsonObject(body) ?: return GroupTripKelsunPendingResult(emptyList())
        val data = root["data"] as? JsonObject
        val invitesEl = data?.get("invites")

        val arr = invitesEl as? JsonArray ?: return GroupTripKelsunPendingResult(emptyList())
        // Invites without fromMemberId are dropped; the name falls back from senderName to name to
        // an empty string, and coordinates default to 0.0.
        val list = arr.mapNotNull { el ->
            val o = el.jsonObject
            val fromId = optString(o, "fromMemberId") ?: return@mapNotNull null
            val name = optString(o, "senderName") ?: optString(o, "name") ?: ""
            GroupTripKelsunInvite(
                fromMemberId = fromId,
                senderName = name,
                lat = optDouble(o, "lat") ?: 0.0,
                lon = optDouble(o, "lon") ?: 0.0,
            )
        }
        return GroupTripKelsunPendingResult(list)
    }

    fun parseMembersResponse(body: String): GroupTripMembersResponse {
        // Success is not checked here, so the caller inspects code; only an unparseable body gives
        // code -1 with null data.
        val root = parseJsonObject(body) ?: return GroupTripMembersResponse(
            code = -1,
            message = null,
            data = null,
        )
        val code = optInt(root, "code") ?: -1
        val message = optString(root, "message") ?: optString(root, "msg")
        val dataEl = root["data"] as? JsonObject
        val members = dataEl?.get("members") as? JsonArray
        // Once the body parses, data is never null: members become an empty list and creatorId an
        // empty string when absent.
        return GroupTripMembersResponse(
            code = code,
            message = message,
            data = GroupTripMembersResult(
                members = members?.mapNotNull { parseMember(it.jsonObject) } ?: emptyList(),
                creatorId = dataEl?.let { optString(it, "creatorId") } ?: "",
            ),
        )
    }

    /**
     * Applies the same rule as isSuccess to an already parsed root, avoiding a second parse.
     */
    fun isSuccessPayload(root: JsonObject): Boolean {
        val code = optInt(root, "code") ?: -1
        val status = optInt(root, "status") ?: -1
        return code == 1 || status == 1 || code == 0 || code == 200
    }

    fun extractDataObject(body: String): JsonObject? {
        val root = parseJsonObject(body) ?: return null
        return root["data"] as? JsonObject
    }

    fun parseMember(obj: JsonObject): GroupTripMemberLocation? {
        val id = optString(obj, "memberId") ?: return null
        val lat = optDouble(obj, "lat") ?: 0.0
        val lon = optDouble(obj, "lon") ?: 0.0
        // Accepts either the camelCase or the snake_case key. It tries a boolean, then an integer
        // where nonzero means true, then a string equal to "1" or "true" in any case, so 2 gives
        // true, "yes" gives false and JSON null gives null.
        val share = (obj["shareLocation"] ?: obj["share_location"])?.jsonPrimitive?.let { prim ->
            prim.booleanOrNull ?: prim.intOrNull?.let { it != 0 } ?: when {
                prim.contentOrNull != null ->
                    prim.contentOrNull == "1" || prim.contentOrNull.equals("true", ignoreCase = true)
                else -> null
            }
        }
        return GroupTripMemberLocation(
            memberId = id,
            name = optString(obj, "name") ?: "",
            lat = lat,
            lon = lon,
            updatedAt = optLong(obj, "updatedAt") ?: optLong(obj, "updated_at") ?: 0L,
            avatarUrl = optString(obj, "avatarUrl") ?: optString(obj, "avatar_url"),
            shareLocation = share,
        )
    }

    /**
     * Returns null when the key is absent or its value is not numeric.
     */
    fun optDouble(obj: JsonObject, key: String): Double? =
        obj[key]?.jsonPrimitive?.doubleOrNull

    fun optInt(obj: JsonObject, key: String): Int? =
        obj[key]?.jsonPrimitive?.intOrNull

    fun optLong(obj: JsonObject, key: String): Long? =
        obj[key]?.jsonPrimitive?.longOrNull
            ?: obj[key]?.jsonPrimitive?.intOrNull?.toLong()

    /**
     * Trims the value and treats a blank one as absent, so "  " gives null and the caller's
     * fallback applies.
     */
    fun optString(obj: JsonObject, key: String): String? =
        obj[key]?.jsonPrimitive?.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }
}
