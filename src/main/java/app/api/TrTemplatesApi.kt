package app.api

import app.http.RawanyolHttpClient

/** Translation and pattern templates (signed GETs, raw reply). */
class TrTemplatesApi(private val http: RawanyolHttpClient) {

    suspend fun fetchTrs(params: Map<String, String>): String = http.getAccessPoint("trs", params)

    suspend fun fetchAsrTemplates(params: Map<String, String>): String = http.getAccessPoint("asrtpls", params)

    suspend fun fetchSearchTemplates(params: Map<String, String>): String = http.getAccessPoint("searchtpls", params)
}
