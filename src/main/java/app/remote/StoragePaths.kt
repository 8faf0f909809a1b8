/*
 * Resolves the documents directory to the files directory path from SharedKmp.
 */
package app.remote

import app.bridge.SharedKmp

object StoragePaths {
    fun documentsDirectory(): String = SharedKmp.filesDirectory()
}
