/*
 * Thin pass-through to SharedKmp, plus the current Unix time in whole seconds.
 */
package app.bridge

object SharedKmpFacade {
    fun apiSignKey() = SharedKmp.apiSignKey()

    fun currentEpochSeconds(): Long = System.currentTimeMillis() / 1000L

    fun deviceContext() = SharedKmp.deviceContext()
}
