/*
 * Keeps a local Room table of favorites in step with the signed-in user's favorites on the server,
 * and gives Java callers entry points that report back through a Consumer<Boolean>. Each public
 * operation first compares the owner id stored in SharedPreferences with the current user id, and
 * clears the local rows when they belong to a different user. The network and DAO work then runs
 * on Dispatchers.IO: it adds or deletes on the server, uploads the existing local rows once per
 * user during a sync, and then replaces the whole local table with the server list. Category keys
 * from the just-saved favorite or from matching earlier local rows are carried into the new rows.
 */
package app.bridge2

import android.content.Context
import android.content.SharedPreferences
import app.bridge.SharedKmpFacade
import app.data.FavoriteDao
import app.remote.FavoriteItem
import app.remote.FavoritesRepository
import com.jalroza.rawanyol.MapApplication
import com.jalroza.rawanyol.data.Favorite
import java.util.function.Consumer
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FavoritesBridge {

    /**
     * The handler swallows anything that escapes a launched job, so a failure there never crashes
     * the process; the launch bodies already catch Exception and report false.
     */
    private val exceptionHandler = FavoritesExceptionHandler()

    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and each callback runs on
     * the main dispatcher once withContext returns.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main.immediate + exceptionHandler
    )

    @JvmStatic
    fun saveFavorite(
        favorite: Favorite,
        favoriteDao: FavoriteDao?,
        onComplete: Consumer<Boolean>,
    ) {
        // Without a DAO nothing can be stored, so false is delivered at once on the caller's
        // thread and no coroutine is launched.
        if (favoriteDao == null) {
            onComplete.accept(false)
            return
        }

        scope.launch {
            try {
                // The block's value is the refresh result, so a server add that succeeded still
                // reports false if the local reload fails.
                val success = withContext(Dispatchers.IO) {
                    // A result of 0 means nobody is signed in, and the local rows have already
                    // been cleared.
                    val userId = resetIfOwnerChanged(favoriteDao)
                    if (userId <= 0) {
                        return@withContext false
                    }

                    val response = FavoritesRepository.addFavoriteOnServer(
                        favorite.nameUg.orEmpty(),
                        favorite.nameZh.orEmpty(),
                        favorite.lat,
                        favorite.lon,
                        favorite.areaId,
                        favorite.categoryKey,
                    )

                    if (!response.success) {
                        return@withContext false
                    }

                    // The saved favorite is passed as the target so its non-blank category key
                    // overrides whatever the mapped server item carries.
                    pullUserFavoritesIntoRoom(favoriteDao, favorite, userId)
                }
                onComplete.accept(success)
            } catch (e: Exception) {
                onComplete.accept(false)
            }
        }
    }

    @JvmStatic
    fun deleteFavorite(
        favorite: Favorite,
        favoriteDao: FavoriteDao?,
        onComplete: Consumer<Boolean>,
    ) {
        // The null-DAO check happens inside the coroutine here, so even that false is delivered on
        // the main dispatcher.
        scope.launch {
            try {
                val success = withContext(Dispatchers.IO) {
                    val dao = favoriteDao ?: return@withContext false
                    val userId = resetIfOwnerChanged(dao)
                    if (userId <= 0) {
                        return@withContext false
                    }

                    val response = FavoritesRepository.deleteFavoriteOnServer(
                        favorite.nameUg.orEmpty(),
                        favorite.nameZh.orEmpty(),
                        favorite.lat,
                        favorite.lon,
                        favorite.areaId,
                        normalizedId(favorite),
                    )

                    if (!response.success) {
                        return@withContext false
                    }

                    // The refresh result is ignored, so once the server delete succeeds the
                    // callback gets true even if the local table was not reloaded.
                    pullUserFavoritesIntoRoom(dao, null, userId)
                    true
                }
                onComplete.accept(success)
            } catch (e: Exception) {
                onComplete.accept(false)
            }
        }
    }

    @JvmStatic
    fun syncUserFavorites(
        favoriteDao: FavoriteDao?,
        onComplete: Consumer<Boolean>,
    ) {
        if (favoriteDao == null) {
            onComplete.accept(false)
            return
        }

        scope.launch {
            try {
                val success = withContext(Dispatchers.IO) {
                    val userId = resetIfOwnerChanged(favoriteDao)
                    if (userId <= 0) {
                        return@withContext false
                    }

                    // The upload runs before the pull, so the list written to Room already
                    // contains the rows that were just uploaded.
                    uploadLocalFavoritesOnce(favoriteDao, userId)
                    pullUserFavoritesIntoRoom(favoriteDao, null, userId)
                }
                onComplete.accept(success)
            } catch (e: Exception) {
                onComplete.accept(false)
            }
        }
    }

    @JvmStatic
    fun clearLocalFavorites(favoriteDao: FavoriteDao?) {
        if (favoriteDao == null) {
            return
        }

        // This runs on the caller's thread with no callback, and any DAO or preferences error is
        // silently dropped.
        try {
            favoriteDao.deleteAll()
            // -1 means no owner, so rows present when the next user signs in are kept for the
            // one-time upload.
            setOwnerRemoteId(-1L)
        } catch (_: Exception) {
        }
    }

    /**
     * The default user id is read when the call is made, and it is checked again after the fetch
     * so that one user's list is never written under another owner.
     */
    private suspend fun pullUserFavoritesIntoRoom(
        favoriteDao: FavoriteDao,
        targetFavorite: Favorite? = null,
        expectedUserId: Long = currentUserId(),
    ): Boolean {
        return try {
            if (expectedUserId <= 0 || expectedUserId != currentUserId()) {
                return false
            }

            // This snapshot is taken before local rows are replaced and serves only as a source of
            // category keys for matching server items.
            val localBefore = favoriteDao.findAll()
            val result = FavoritesRepository.fetchUserFavoritesFromServer()

            // An unstructured response is not treated as an empty list, so the local rows stay
            // untouched rather than being wiped.
            if (!result.structured) {
                return false
            }

            // The user can sign out or switch accounts while the request is in flight, so a
            // mismatch now drops the fetched list.
            if (expectedUserId != currentUserId()) {
                return false
            }

            val favorites = result.items.map { item ->
                val mapped = FavoriteMapper.toFavorite(item)
                val existingLocal = findMatchingFavorite(localBefore, mapped)

                // Category precedence is the target favorite when it matches and has a key, then a
                // matching earlier local row, and otherwise the mapped server value.
                if (targetFavorite != null &&
                    isSameFavorite(mapped, targetFavorite) &&
                    !targetFavorite.categoryKey.isNullOrBlank()
                ) {
                    mapped.categoryKey = targetFavorite.categoryKey
                } else if (!existingLocal?.categoryKey.isNullOrBlank()) {
                    mapped.categoryKey = existingLocal?.categoryKey
                }

                mapped
            }
            replaceLocalFavorites(favoriteDao, favorites)
            // The owner id is recorded only after the rows are replaced; from then on
            // resetIfOwnerChanged treats these rows as belonging to this user.
            setOwnerRemoteId(expectedUserId)
            true
        } catch (_: Exception) {
            false
        }
    }

    // Uploads local favorites missing on the server, once per user.
    private suspend fun uploadLocalFavoritesOnce(
        favoriteDao: FavoriteDao,
        userId: Long,
    ) {
        // The flag is kept per user id, so each account that signs in gets its own one-time upload
        // of the rows already present.
        if (userId <= 0 || isLocalUploaded(userId)) {
            return
        }

        val localFavorites = favoriteDao.findAll()
        if (localFavorites.isEmpty()) {
            markLocalUploaded(userId)
            return
        }

        // A failed fetch skips the upload without marking it, so it runs again on the next sync.
        val serverFavorites = try {
            val serverResult = FavoritesRepository.fetchUserFavoritesFromServer()
            if (!serverResult.structured) {
                return
            }
            serverResult.items
        } catch (_: Exception) {
            return
        }

        var uploadSuccess = 0
        for (favorite in localFavorites) {
            // A server item counts as already present when both latitude and longitude differ by
            // less than 0.001; for example 39.9001 against 39.9008 differs by 0.0007 and is
            // skipped.
            if (containsCoordinates(serverFavorites, favorite)) {
                continue
            }

            val response = FavoritesRepository.addFavoriteOnServer(
                favorite.nameUg.orEmpty(),
                favorite.nameZh.orEmpty(),
                favorite.lat,
                favorite.lon,
                favorite.areaId,
                favorite.categoryKey,
            )

            if (response.success) {
                uploadSuccess++
            }
        }

        // The flag is set even when some adds failed, so those rows are not uploaded again on
        // later syncs.
        markLocalUploaded(userId)
    }

    private fun containsCoordinates(items: List<FavoriteItem>, favorite: Favorite): Boolean {
        for (item in items) {
            if (abs(item.lat - favorite.lat) < 0.001 && abs(item.lon - favorite.lon) < 0.001) {
                return true
            }
        }
        return false
    }

    private fun findMatchingFavorite(favorites: List<Favorite>, target: Favorite): Favorite? {
        for (favorite in favorites) {
            if (isSameFavorite(favorite, target)) {
                return favorite
            }
        }
        return null
    }

    /**
     * The name branch demands the same coordinate test as the final line, so the result depends on
     * the coordinates alone.
     */
    private fun isSameFavorite(a: Favorite, b: Favorite): Boolean {
        if (a.nameZh != null && b.nameZh != null && a.nameZh == b.nameZh) {
            if (abs(a.lat - b.lat) < 0.001 && abs(a.lon - b.lon) < 0.001) {
                return true
            }
        }
        return abs(a.lat - b.lat) < 0.001 && abs(a.lon - b.lon) < 0.001
    }

    private fun replaceLocalFavorites(favoriteDao: FavoriteDao, favorites: List<Favorite>) {
        favoriteDao.deleteAll()
        for (favorite in favorites) {
            favoriteDao.insert(favorite)
        }
    }

    private fun currentUserId(): Long = SharedKmpFacade.deviceContext().userId

    /**
     * An owner of -1 or one equal to the current user keeps the rows; a different positive owner
     * clears them, and the new owner id is only written by a later successful pull.
     */
    private fun resetIfOwnerChanged(favoriteDao: FavoriteDao): Long {
        val userId = currentUserId()
        if (userId <= 0) {
            favoriteDao.deleteAll()
            setOwnerRemoteId(-1L)
            return 0L
        }

        val ownerId = getOwnerRemoteId()
        if (ownerId > 0 && ownerId != userId) {
            favoriteDao.deleteAll()
        }
        return userId
    }

    private fun getOwnerRemoteId(): Long {
        // With no application context or no stored value this returns -1, which callers treat as
        // no owner.
        return getSyncPreferences()?.getLong(KEY_OWNER_REMOTE_ID, -1L) ?: -1L
    }

    private fun setOwnerRemoteId(remoteId: Long) {
        getSyncPreferences()?.edit()?.putLong(KEY_OWNER_REMOTE_ID, remoteId)?.apply()
    }

    private fun isLocalUploaded(userId: Long): Boolean {
        // For user 42 the key is "local_uploaded_42"; false is returned when preferences are
        // unavailable.
        return getSyncPreferences()?.getBoolean(KEY_LOCAL_UPLOADED_PREFIX + userId, false) ?: false
    }

    private fun markLocalUploaded(userId: Long) {
        getSyncPreferences()
            ?.edit()
            ?.putBoolean(KEY_LOCAL_UPLOADED_PREFIX + userId, true)
            ?.apply()
    }

    private fun normalizedId(favorite: Favorite): Int {
        // Ids of zero or below are sent as 0, so an id of -5 becomes 0 and 7 stays 7.
        return if (favorite.id <= 0) 0 else favorite.id
    }

    private fun getSyncPreferences(): SharedPreferences? {
        // When the application context is unavailable every preferences helper falls back to its
        // default and writes are skipped.
        val context = MapApplication.getStatic() ?: return null
        return context.getSharedPreferences(PREFS_FAVORITES_SYNC, Context.MODE_PRIVATE)
    }

    private class FavoritesExceptionHandler : CoroutineExceptionHandler {
        override val key: CoroutineContext.Key<*> = CoroutineExceptionHandler

        /**
         * Exceptions are discarded with no logging, so failures show up only as a false callback.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) = Unit
    }

    private const val PREFS_FAVORITES_SYNC = "favorites_sync"
    private const val KEY_OWNER_REMOTE_ID = "owner_remote_id"
    private const val KEY_LOCAL_UPLOADED_PREFIX = "local_uploaded_"
}
