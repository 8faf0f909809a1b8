/*
 * Signs a share id by joining two numbers derived from it, then builds a share URL that carries
 * both the id and the signature.
 */
package app.remote

object ShareSigner {
    fun shareSign(id: Int): Int {
        var k = id % 19
        if (k % 2 != 0) k = 19 - k
        if (k == 0) k = 19
        val s = id.toString()
        // Uses the tens digit, or 7 for single-digit ids.
        val s2 = if (s.length >= 2) s.substring(s.length - 2, s.length - 1).toIntOrNull() ?: 7 else 7
        return (buildString {
            append(if (id % 3 != 0) 9 - s2 else s2)
            append(id - 3 + k * 19)
        }).toIntOrNull() ?: 0
    }

    fun shareUrl(id: Int): String = "https://share.example/?si=$id&s=${shareSign(id)}"
}
