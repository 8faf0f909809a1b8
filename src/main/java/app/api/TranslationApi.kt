package app.api

import app.http.RawanyolHttpClient

/** Translation-engine and navigation-voice bundles, and reports of navigation voice texts. */
class TranslationApi(private val http: RawanyolHttpClient) {

    suspend fun fetchTranslationEngineBundle(sinceRevision: Long): String =
        http.getAccessPoint("translation_engine_bundle", mapOf("since" to sinceRevision.toString()))

    suspend fun fetchPelroNoApprovedBundle(sinceRevision: Long): String =
        http.getAccessPoint("nav_voice_approved_bundle", mapOf("rev" to sinceRevision.toString()))

    /** A null translation is left out of the report. */
    suspend fun reportPelroNo(zh: String, ug: String?, kk: String?) {
        val params = linkedMapOf("baseText" to zh)
        if (ug != null) params["ug"] = ug
        if (kk != null) params["kk"] = kk
        http.postAccessPoint("report_nav_voice", params)
    }
}
