package app.remote

import app.parse.ResponseParser

/**
 * Repository for the group trip API. Uses ResponseParser to turn the raw responses into result types;
 * failures are swallowed and mapped to fallback values.
 */
object GroupTripRepository {

    /** Create a group trip. Returns GroupTrip on success, null on failure. */
    suspend fun create(): GroupTripCreateJoinResult? = try {
        // Any exception, including a parse failure in the next line, becomes null. Catching
        // Exception also catches CancellationException, so a cancelled call returns null instead
        // of rethrowing.
        val response = ServiceLocator.groupTrip.create()
        ResponseParser.parseCreateJoinData(response)
    } catch (e: Exception) {
        null
    }

    /** Get members. Returns a GroupTripMembersResponse with code -1 on failure. */
    suspend fun fetchMembers(groupTripId: String, forceRefresh: Boolean, memberId: String?): GroupTripMembersResponse = try {
        val response = ServiceLocator.groupTrip.getMembers(groupTripId, forceRefresh, memberId)
        ResponseParser.parseMembersResponse(response)
    } catch (e: Exception) {
        // Code -1 marks any thrown failure, parse errors included, with the same "network_error"
        // key that join uses.
        GroupTripMembersResponse(-1, "network_error", null)
    }

    /** Leave the group trip. */
    suspend fun leave(groupTripId: String, memberId: String) {
        // Failures are dropped without a result, so the caller never learns whether the leave
        // reached the server.
        try {
            ServiceLocator.groupTrip.leave(groupTripId, memberId)
        } catch (e: Exception) { }
    }

    /** Remove a member. */
    suspend fun removeMember(groupTripId: String, memberId: String, removeMemberId: String) {
        try {
            ServiceLocator.groupTrip.removeMember(groupTripId, memberId, removeMemberId)
        } catch (e: Exception) { }
    }

    /** Ping. */
    suspend fun ping(groupTripId: String, memberId: String) {
        try {
            ServiceLocator.groupTrip.ping(groupTripId, memberId)
        } catch (e: Exception) { }
    }

    /** Set share location. */
    suspend fun setShareLocation(groupTripId: String, memberId: String, shareLocation: Boolean) {
        try {
            ServiceLocator.groupTrip.setShareLocation(groupTripId, memberId, shareLocation)
        } catch (e: Exception) { }
    }

    /** Update the member's location. */
    suspend fun updateLocation(groupTripId: String, memberId: String, latitude: Double, longitude: Double, name: String?) {
        try {
            ServiceLocator.groupTrip.updateLocation(groupTripId, memberId, latitude, longitude, name)
        } catch (e: Exception) { }
    }

    /** Set avatar (base64). */
    suspend fun setAvatarBase64(groupTripId: String, memberId: String, avatarBase64: String) {
        try {
            ServiceLocator.groupTrip.setAvatar(groupTripId, memberId, avatarBase64)
        } catch (e: Exception) { }
    }

    /** Join a group trip. */
    suspend fun join(tripCode: String, displayName: String?, memberId: String?): GroupTripJoinOutcome = try {
        val response = ServiceLocator.groupTrip.join(tripCode, displayName, memberId)
        // The parser yields a trip and an error key. A non-null trip alone means success;
        // otherwise the parser's key is passed through as it is.
        val (trip, errorKey) = ResponseParser.parseJoinResponse(response)
        if (trip != null) GroupTripJoinOutcome(success = true, result = trip)
        else GroupTripJoinOutcome(success = false, errorMessage = errorKey)
    } catch (e: Exception) {
        // Parse errors land here too, so "network_error" also covers malformed responses.
        GroupTripJoinOutcome(success = false, errorMessage = "network_error")
    }

    /** Kelsun: clear. */
    suspend fun kelsunClear(groupTripId: String, memberId: String, fromMemberId: String) {
        try {
            ServiceLocator.groupTrip.kelsunClear(groupTripId, memberId, fromMemberId)
        } catch (e: Exception) { }
    }

    /** Kelsun: fetch pending entries; empty on failure. */
    suspend fun fetchKelsunPending(groupTripId: String, memberId: String): GroupTripKelsunPendingResult =
        try {
            val response = ServiceLocator.groupTrip.kelsunPending(groupTripId, memberId)
            ResponseParser.parseKelsunPending(response)
        } catch (e: Exception) {
            // An empty list means either that nothing is pending or that the call failed; callers
            // cannot tell which.
            GroupTripKelsunPendingResult(emptyList())
        }

    /** Kelsun: invite. */
    suspend fun kelsunInvite(groupTripId: String, fromMemberId: String, toMemberId: String, latitude: Double, longitude: Double, senderName: String?) {
        try {
            ServiceLocator.groupTrip.kelsunInvite(groupTripId, fromMemberId, toMemberId, latitude, longitude, senderName)
        } catch (e: Exception) { }
    }
}
