/*
 * Dispatches a raised value to every handler node in the list stored for its event definition.
 * Handlers run in list order even after one throws. The first error is rethrown once the walk
 * ends, with later errors attached to it as suppressed.
 */
package app.events

import io.ktor.events.EventDefinition
import io.ktor.util.collections.ConcurrentMap
import kotlinx.coroutines.DisposableHandle
import io.ktor.util.internal.LockFreeLinkedListHead
import io.ktor.util.internal.LockFreeLinkedListNode

@Suppress("UNCHECKED_CAST")
class Events {
    val handlers = ConcurrentMap<EventDefinition<*>, LockFreeLinkedListHead>()

    fun <T> raise(definition: EventDefinition<T>, value: T) {
        var errors: Throwable? = null
        val head = handlers.get(definition)
        if (head != null) {
            // Walk the circular list from the head until it wraps around
            var node = head.next as LockFreeLinkedListNode
            while (node != head) {
                if (node is HandlerNode) {
                    try {
                        (node.handler as (T) -> Unit).invoke(value)
                    } catch (e: Throwable) {
                        if (errors == null) errors = e else errors.addSuppressed(e)
                    }
                }
                node = node.nextNode
            }
        }
        if (errors != null) throw errors
    }

    class HandlerNode() : LockFreeLinkedListNode(), DisposableHandle {
        var handler: Function1<*, Unit>? = null
        /**
         * Unlinks this node from its list, so later raise calls for that definition no longer
         * reach its handler.
         */
        override fun dispose() {
            remove()
        }
    }
}
