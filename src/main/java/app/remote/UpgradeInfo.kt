/*
 * Describes an available app upgrade: the full package URL and size, an optional incremental
 * patch, and a force flag.
 */
package app.remote

data class UpgradeInfo(
    val versionCode: Int,
    val versionName: String,
    val localDbTime: String?,
    val isForce: Boolean,
    val downloadUrl: String,
    val sizeBytes: Int,
    /** 增量包地址 */
    val patchUrl: String?,
    /** 增量包大小（字节） */
    val patchSizeBytes: Int,
    val lastAdId: Int,
)
