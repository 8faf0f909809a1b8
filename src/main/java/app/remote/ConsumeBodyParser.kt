/*
 * Hands a quota-consume response body, which may be null, to QuotaConsumeParser.
 */
package app.remote

import h8.QuotaConsumeParser

object ConsumeBodyParser {
    fun parseConsumeBody(body: String?): QuotaConsumeResult? = QuotaConsumeParser.parseConsume(body)
}
