package app.coroutine

/** Package name of the artificial stack frames that mark coroutine boundaries. */
@JvmField
val COROUTINE_FRAME_PACKAGE: String = "_COROUTINE"

fun createStackTraceElement(e: Throwable, coroutineName: String): StackTraceElement {
    // Throws if e has no stack frames; the file and line come from its top frame.
    val throwableElement = e.stackTrace[0]
    return StackTraceElement(
        "$COROUTINE_FRAME_PACKAGE.$coroutineName",
        "_",
        throwableElement.fileName,
        throwableElement.lineNumber
    )
}
