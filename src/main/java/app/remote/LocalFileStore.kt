/*
 * Reads and writes text files by paths relative to the shared files directory.
 */
package app.remote

import app.bridge.SharedKmp
import java.io.File

/** IO helpers for files under the shared files directory. */
object LocalFileStore {
    fun resolveFile(relativePath: String): File = File(SharedKmp.filesDirectory(), relativePath)

    fun readText(name: String): String? {
        val f = resolveFile(name)
        // Returns null when the path is missing or names a directory.
        return if (f.isFile) f.readText() else null
    }

    fun writeText(name: String, content: String): Boolean =
        try {
            resolveFile(name).writeText(content)
            true
        } catch (e: Exception) {
            // Any write exception becomes false rather than propagating.
            false
        }
}
