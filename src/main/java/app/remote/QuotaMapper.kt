/*
 * Maps a search-quota response into SearchQuota, passing allowed, used and limit positionally in
 * that order.
 */
package app.remote

import app.remote.dto.SearchQuotaResponse

fun SearchQuotaResponse.toQuota(): SearchQuota = SearchQuota(allowed, used, limit)
