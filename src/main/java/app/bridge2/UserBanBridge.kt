/*
 * Maps server account status onto the in-memory User row and reads ban flags back from it.
 * syncUserBanStatus launches a main-thread coroutine that resolves the phone, fetches the status,
 * converts it with toBanState and writes it through applyBanFields. The callback runs on every
 * path. The three predicates treat a null user or an unset flag as false.
 */
package app.bridge2

import app.map.AccountStatus
import app.remote.UserBanRepository
import app.remote.UserStatus
import com.jalroza.rawanyol.MapApplication
import com.jalroza.rawanyol.data.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * User ban bridge: [MapApplication.getStatic] + [app.remote.UserBanRepository] +
 * local [com.jalroza.rawanyol.data.User] row.
 */
object UserBanBridge {

    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun isUserBanned(user: User?): Boolean = user?.serverBanned == true

    @JvmStatic
    fun isForceExitBeforeOpen(user: User?): Boolean =
        user?.forceExitBeforeOpen == true

    @JvmStatic
    fun isLoggedOutElsewhere(user: User?): Boolean =
        user?.loggedOutElsewhere == true

    @JvmStatic
    fun applyUserStatus(user: User?, status: UserStatus?) {
        if (user == null || status == null) return
        applyBanFields(user, status.toBanState())
    }

    @JvmStatic
    fun applyBanFields(user: User?, accountStatus: AccountStatus?) {
        if (user == null || accountStatus == null) return
        user.serverBanned = accountStatus.banned
        user.forceExitBeforeOpen = accountStatus.isForceExitBeforeOpen()
        user.serverRawanyol = accountStatus.rawanyol
        user.banReason = accountStatus.reason
        user.banUntil = accountStatus.effectiveBanUntil()
        user.loggedOutElsewhere = accountStatus.loggedOutElsewhere
        user.loggedOutMessageUg = accountStatus.messageUg
        user.loggedOutMessageZh = accountStatus.messageZh
        // The general reason is overwritten only when a message exists, so a null message keeps
        // the previous text.
        val msg = accountStatus.effectiveMessage()
        if (msg != null) {
            user.reason = msg
        }
    }

    @JvmStatic
    fun syncUserBanStatus(runnable: Runnable?) {
        val app = MapApplication.getStatic()
        val user = app?.user
        // With no user, or a remoteId of zero or below, there is nothing to query, so the callback
        // runs at once on the caller's thread.
        if (user == null || user.remoteId <= 0) {
            runnable?.run()
            return
        }
        scope.launch {
            try {
                val phone = resolvePhone(app, user)
                // A null response leaves the user unchanged; exceptions are swallowed so that the
                // callback in finally still runs.
                UserBanRepository.fetchUserStatus(phone, user.remoteId, user.deviceId)
                    ?.toBanState()
                    ?.let { applyBanFields(user, it) }
            } catch (e: Exception) {
            } finally {
                runnable?.run()
            }
        }
    }

    /** Phone number of the user (falling back to the stored user row), digits only. */
    fun resolvePhone(app: MapApplication, user: User): String {
        var tel = user.tel
        if (tel.isNullOrBlank()) {
            try {
                tel = MapApplication.database()?.userDao()?.find()?.tel
            } catch (e: Exception) {
            }
        }
        // Every non-digit is stripped, so "+86 138-0000" becomes "861380000"; a missing number
        // gives an empty string.
        return tel?.replace(Regex("[^0-9]"), "") ?: ""
    }

    fun UserStatus.toBanState(): AccountStatus {
        val bs = AccountStatus()
        // Being logged out elsewhere is not a ban: with allowed false and loggedOutElsewhere true,
        // banned stays false, and rawanyolBan needs rawanyol equal to 0 with no elsewhere logout.
        bs.banned = !allowed && !loggedOutElsewhere
        bs.rawanyolBan = rawanyol == 0 && !loggedOutElsewhere
        bs.rawanyol = rawanyol
        bs.forceExitBeforeOpen = forceExitBeforeOpen
        bs.forceExit = forceExitBeforeOpen
        bs.reason = banReason
        bs.banUntil = banUntil
        bs.ban_until = banUntil
        bs.message = message
        bs.loggedOutElsewhere = loggedOutElsewhere
        bs.messageUg = messageUg
        bs.messageZh = messageZh
        return bs
    }
}
