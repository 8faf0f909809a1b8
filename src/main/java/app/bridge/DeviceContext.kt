/*
 * Immutable bundle of device, build, user, screen, language and location values, passed and
 * compared as one value.
 */
package app.bridge

data class DeviceContext(
    val apiLevel: Int,
    val isPhone: Boolean,
    val versionCode: Int,
    val originalVersionCode: Int,
    val deviceId: Long,
    val userId: Long,
    val language: String,
    val widthPx: Int,
    val heightPx: Int,
    val density: Float,
    val latLon: String,
    val isCpu64: Boolean,
    val channel: String,
)
