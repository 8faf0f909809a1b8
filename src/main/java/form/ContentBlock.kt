/*
 * Holds an optional byte size and an optional factory producing a read channel.
 */
package form

class ContentBlock {
    var size: Long? = null

    var block: (() -> io.ktor.utils.io.ByteReadChannel)? = null
}
