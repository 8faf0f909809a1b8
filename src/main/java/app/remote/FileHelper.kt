/*
 * Thin wrappers over java.io.File for creating directories and checking whether a path exists.
 */
package app.remote

import java.io.File

object FileHelper {
    fun ensureDirectory(fullPath: String) {
        File(fullPath).mkdirs()
    }

    fun exists(fullPath: String): Boolean = File(fullPath).exists()
}
