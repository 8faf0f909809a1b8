/*
 * Resolves where the active .dat database file lives and reads the locally recorded dbTime from a
 * JSON metadata file. That dbTime falls back to a fixed default timestamp.
 */
package app.remote

import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/** .dat 数据库本地路径与 dbTime 读取 */
object DatStorage {

    private const val LEGACY_POI_FILE = "active_poi.dat"
    private const val LEGACY_DAT_META_KEY = "dat_meta.json"

    fun datDirectory(): String {
        val dir = StoragePaths.documentsDirectory() + "/rawanyol_dat"
        // The directory is ensured on every path lookup, so callers never need to create it first.
        FileHelper.ensureDirectory(dir)
        return dir
    }

    fun datFilePath(fileName: String): String = "${datDirectory()}/$fileName"

    fun activeDatabasePath(): String = datFilePath(LEGACY_POI_FILE)

    fun isDatabaseInstalled(): Boolean = FileHelper.exists(activeDatabasePath())

    fun loadDbTime(): String {
        // A missing file, unparseable JSON, or an absent or blank localDbTime all return the same
        // default timestamp.
        val raw = LocalFileStore.readText(LEGACY_DAT_META_KEY) ?: return "2023-09-14 12:37:00"
        return JsonBodyParser.parseObject(raw)
            ?.get("localDbTime")?.jsonPrimitive?.contentOrNull
            ?.takeIf { it.isNotBlank() }
            ?: "2023-09-14 12:37:00"
    }
}
