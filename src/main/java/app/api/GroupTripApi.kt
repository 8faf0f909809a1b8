/*
 * Group trips on the group_trip access point: every method funnels into post or get, which send
 * the map as given, and the operation is chosen by an action field. Most actions identify the
 * caller by groupId and memberId; join takes a code instead, and create sends nothing but the
 * action. An optional name or memberId is added only when non-empty, and coordinates are sent
 * through Double.toString. The members and kelsun_pending reads use GET, and all other actions use
 * POST.
 */
package app.api

import app.http.RawanyolHttpClient

/**
 * 结伴能力（group_trip accessPoint）。
 */
class GroupTripApi(private val http: RawanyolHttpClient) {

    suspend fun post(params: Map<String, String>): String =
        http.postAccessPoint("group_trip", params = params)

    suspend fun get(params: Map<String, String>): String =
        http.getAccessPoint("group_trip", params = params)

    suspend fun create(): String = post(mapOf("action" to "create"))

    suspend fun join(code: String, name: String?, memberId: String?): String {
        // The code is trimmed but the optional name is sent untrimmed; an empty name or memberId
        // is omitted rather than sent blank.
        val params = linkedMapOf("action" to "join", "code" to code.trim())
        if (!name.isNullOrEmpty()) params["name"] = name
        if (!memberId.isNullOrEmpty()) params["memberId"] = memberId
        return post(params)
    }

    suspend fun leave(groupId: String, memberId: String): String =
        post(mapOf("action" to "leave", "groupId" to groupId, "memberId" to memberId))

    suspend fun ping(groupId: String, memberId: String): String =
        post(mapOf("action" to "ping", "groupId" to groupId, "memberId" to memberId))

    suspend fun updateLocation(groupId: String, memberId: String, lat: Double, lon: Double, name: String?): String {
        val params = linkedMapOf(
            "action" to "update",
            "groupId" to groupId,
            "memberId" to memberId,
            "lat" to lat.toString(),
            "lon" to lon.toString()
        )
        if (!name.isNullOrEmpty()) params["name"] = name
        return post(params)
    }

    suspend fun getMembers(groupId: String, all: Boolean, memberId: String?): String {
        val params = linkedMapOf("action" to "members", "groupId" to groupId)
        // all is sent only as all=1; false leaves the key out instead of sending 0.
        if (all) params["all"] = "1"
        if (!memberId.isNullOrEmpty()) params["memberId"] = memberId
        return get(params)
    }

    /**
     * share is encoded as 1 or 0.
     */
    suspend fun setShareLocation(groupId: String, memberId: String, share: Boolean): String =
        post(mapOf("action" to "set_share_location", "groupId" to groupId, "memberId" to memberId, "share" to if (share) "1" else "0"))

    /**
     * The avatar travels as a Base64 string inside a POST form field, so large images make large
     * request bodies.
     */
    suspend fun setAvatar(groupId: String, memberId: String, avatarBase64: String): String =
        post(mapOf("action" to "set_avatar", "groupId" to groupId, "memberId" to memberId, "avatarBase64" to avatarBase64))

    suspend fun removeMember(groupId: String, memberId: String, removeMemberId: String): String =
        post(mapOf("action" to "remove_member", "groupId" to groupId, "memberId" to memberId, "removeMemberId" to removeMemberId))

    /** kelsun 邀请：向目标成员发送目的地坐标 */
    suspend fun kelsunInvite(groupId: String, fromMemberId: String, toMemberId: String, lat: Double, lon: Double, name: String?): String {
        // fromMemberId is the sender and toMemberId the receiver; lat and lon are the destination,
        // and the name is an optional label.
        val params = linkedMapOf(
            "action" to "kelsun_invite",
            "groupId" to groupId,
            "fromMemberId" to fromMemberId,
            "toMemberId" to toMemberId,
            "lat" to lat.toString(),
            "lon" to lon.toString()
        )
        if (!name.isNullOrEmpty()) params["name"] = name
        return post(params)
    }

    suspend fun kelsunPending(groupId: String, memberId: String): String =
        get(mapOf("action" to "kelsun_pending", "groupId" to groupId, "memberId" to memberId))

    /**
     * kelsun_clear names both the member whose pending list is read and the sender, fromMemberId.
     */
    suspend fun kelsunClear(groupId: String, memberId: String, fromMemberId: String): String =
        post(mapOf("action" to "kelsun_clear", "groupId" to groupId, "memberId" to memberId, "fromMemberId" to fromMemberId))
}
