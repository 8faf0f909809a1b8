package app.http

/** MD5 of the UTF-8 bytes of a string as lowercase hex, or null if hashing fails. */
internal object Md5Hasher {
    fun hash(message: String): String? = try {
        // Adding 0x100 and dropping one digit zero-pads, so 0x0a gives "0a".
        md5Digest(message.encodeToByteArray()).joinToString("") { b ->
            ((b.toInt() and 0xFF) + 0x100).toString(16).substring(1)
        }
    } catch (e: Exception) {
        null
    }
}
