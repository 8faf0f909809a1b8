package app.http

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/** MD5 digest through the JDK's MessageDigest. */
@Throws(NoSuchAlgorithmException::class)
internal fun md5Digest(input: ByteArray): ByteArray =
    MessageDigest.getInstance("MD5").digest(input)
