/*
 * Reads site configuration flags from a single cached file and returns them only when the file's
 * cacheUserKey matches the requesting user's key. In every other case it returns default flags
 * tagged with that key.
 */
package app.remote

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

object SiteConfigStore {

    private val jsonFormat = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    fun loadCached(userId: Long, tel: String): SiteConfigFlags {
        val key = userCacheKey(userId, tel)
        val cached = readConfig()
        // There is one cache file for all users. If it belongs to another user, defaults are
        // returned rather than that user's flags.
        return if (cached.cacheUserKey == key) cached else SiteConfigFlags(cacheUserKey = key)
    }

    fun loadForKey(key: String): SiteConfigFlags {
        val cached = readConfig()
        return if (cached.cacheUserKey == key) cached else SiteConfigFlags(cacheUserKey = key)
    }

    fun userCacheKey(userId: Long, tel: String): String {
        // Only the digits of tel are kept. For example, "+1 (555) 01" becomes "p155501". If tel
        // has no digits and userId is 42, the key is "r42".
        val digits = tel.filter { it.isDigit() }
        return when {
            digits.isNotEmpty() -> "p$digits"
            userId > 0L -> "r$userId"
            else -> "guest"
        }
    }

    private fun readConfig(): SiteConfigFlags {
        val text = LocalFileStore.readText("site_config_flags.json") ?: return SiteConfigFlags()
        // Corrupt or incompatible JSON falls back to default flags instead of throwing.
        return runCatching { jsonFormat.decodeFromString<SiteConfigFlags>(text) }
            .getOrElse { SiteConfigFlags() }
    }
}
