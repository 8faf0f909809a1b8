/*
 * Holds two suspend callbacks that stay null until register sets both together.
 */
package app.bridge

object BridgeCallbacks {
    var ready: (suspend () -> Boolean)? = null
    var dictCount: (suspend () -> Long)? = null

    fun register(
        ready: (suspend () -> Boolean),
        dictCount: (suspend () -> Long),
    ) {
        this.ready = ready
        this.dictCount = dictCount
    }
}
