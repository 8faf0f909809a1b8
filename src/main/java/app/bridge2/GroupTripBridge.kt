/*
 * Exposes the group-trip repository to Java callers by launching each repository call as a
 * coroutine on one shared scope and reporting back through Java functional callbacks. Every method
 * returns at once, and any callback fires later from the coroutine body. Methods that change state
 * take an optional Runnable and run it in a finally block, so it runs whether the call returns or
 * throws. Read methods convert repository results with toAndroid helpers before handing them to
 * the consumer.
 */
package app.bridge2

import android.util.Base64
import app.data.GroupInvite
import app.data.InviteList
import app.data.MemberGroup
import app.map.ApiResponse
import app.remote.GroupTripRepository
import java.util.function.BiConsumer
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Bridges [GroupTripRepository] to Java [BiConsumer], [Consumer], and [Runnable] callbacks. */
object GroupTripBridge {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope or the other calls running
     * in it. Main.immediate starts the body without redispatching when the caller is already on
     * the main thread, so callbacks run on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun groupTripCreate(resultConsumer: Consumer<GroupInvite?>) {
        scope.launch {
            // The consumer is called only when create returns non-null and the conversion also
            // gives non-null. Otherwise the caller gets no callback at all.
            GroupTripRepository.create()?.let {
                it.toAndroidCreateJoin()?.let { invite -> resultConsumer.accept(invite) }
            }
        }
    }

    @JvmStatic
    fun groupTripJoin(
        inviteCode: String,
        displayName: String?,
        memberId: String?,
        resultConsumer: BiConsumer<GroupInvite?, String?>,
    ) {
        scope.launch {
            val out = GroupTripRepository.join(inviteCode, displayName, memberId)
            val invite = out.result
            if (out.success && invite != null) {
                resultConsumer.accept(invite.toAndroidCreateJoin(), null)
            } else {
                // A null or empty errorMessage falls back to the fixed code, so the consumer
                // always gets a non-empty error string alongside the null invite.
                resultConsumer.accept(null, out.errorMessage?.takeIf { it.isNotEmpty() } ?: "join_failed")
            }
        }
    }

    @JvmStatic
    fun groupTripUpdateLocation(
        groupId: String,
        memberId: String,
        lat: Double,
        lon: Double,
        name: String?,
    ) {
        scope.launch {
            // No callback is taken here, so the caller learns nothing about whether the update
            // succeeded.
            GroupTripRepository.updateLocation(groupId, memberId, lat, lon, name)
        }
    }

    @JvmStatic
    fun groupTripPing(groupId: String?, memberId: String?) {
        // Null ids return without launching anything, and no error is reported.
        if (groupId == null || memberId == null) return
        scope.launch { GroupTripRepository.ping(groupId, memberId) }
    }

    @JvmStatic
    fun groupTripGetMembers(
        groupId: String,
        includeAll: Boolean,
        memberId: String?,
        responseConsumer: Consumer<ApiResponse<MemberGroup>>,
    ) {
        scope.launch {
            val r = GroupTripRepository.fetchMembers(groupId, includeAll, memberId)
            // The consumer is always called with the converted response, whatever the request's
            // outcome.
            responseConsumer.accept(r.toAndroidMembersResponse())
        }
    }

    @JvmStatic
    fun groupTripLeave(groupId: String, memberId: String, onDone: Runnable?) {
        scope.launch {
            // The try/finally runs onDone before any exception from leave leaves the coroutine.
            try {
                GroupTripRepository.leave(groupId, memberId)
            } finally {
                onDone?.run()
            }
        }
    }

    @JvmStatic
    fun groupTripSetShareLocation(
        groupId: String?,
        memberId: String?,
        share: Boolean,
        onDone: Runnable?,
    ) {
        // Null ids skip the request but still run onDone at once, on the caller's thread.
        if (groupId == null || memberId == null) {
            onDone?.run()
            return
        }
        scope.launch {
            try {
                GroupTripRepository.setShareLocation(groupId, memberId, share)
            } finally {
                onDone?.run()
            }
        }
    }

    @JvmStatic
    fun groupTripSetAvatar(
        groupId: String,
        memberId: String,
        jpegBytes: ByteArray?,
        onDone: Runnable?,
    ) {
        // Images under 32 or over 550,000 bytes are dropped, though onDone still runs. NO_WRAP
        // gives one unbroken line; a 550,000-byte JPEG becomes 183,334 groups of four characters,
        // which is 733,336 characters.
        if (jpegBytes == null || jpegBytes.size < 32 || jpegBytes.size > 550_000) {
            onDone?.run()
            return
        }
        scope.launch {
            try {
                val b64 = Base64.encodeToString(jpegBytes, Base64.NO_WRAP)
                GroupTripRepository.setAvatarBase64(groupId, memberId, b64)
            } finally {
                onDone?.run()
            }
        }
    }

    @JvmStatic
    fun groupTripKelsunInvite(
        groupId: String,
        fromMemberId: String,
        toMemberId: String,
        lat: Double,
        lon: Double,
        senderName: String?,
        onDone: Runnable?,
    ) {
        scope.launch {
            try {
                GroupTripRepository.kelsunInvite(
                    groupId,
                    fromMemberId,
                    toMemberId,
                    lat,
                    lon,
                    senderName,
                )
            } finally {
                onDone?.run()
            }
        }
    }

    @JvmStatic
    fun groupTripKelsunPending(
        groupId: String,
        memberId: String,
        resultConsumer: Consumer<InviteList?>,
    ) {
        scope.launch {
            val r = GroupTripRepository.fetchKelsunPending(groupId, memberId).toAndroidKelsunPending()
            // A missing list is replaced with an empty one, so the consumer can iterate without a
            // null check.
            if (r.invites == null) {
                r.invites = ArrayList()
            }
            resultConsumer.accept(r)
        }
    }

    @JvmStatic
    fun groupTripKelsunClear(
        groupId: String,
        toMemberId: String,
        fromMemberId: String,
        onDone: Runnable?,
    ) {
        scope.launch {
            try {
                // toMemberId is passed before fromMemberId, in the same order as this method's own
                // parameters.
                GroupTripRepository.kelsunClear(groupId, toMemberId, fromMemberId)
            } finally {
                onDone?.run()
            }
        }
    }

    @JvmStatic
    fun groupTripRemoveMember(
        groupId: String,
        requesterMemberId: String,
        removeMemberId: String,
        onDone: Runnable?,
    ) {
        scope.launch {
            try {
                // The requester and the member to remove are passed as separate ids to the
                // repository.
                GroupTripRepository.removeMember(groupId, requesterMemberId, removeMemberId)
            } finally {
                onDone?.run()
            }
        }
    }
}
