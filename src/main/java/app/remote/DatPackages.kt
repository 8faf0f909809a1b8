/*
 * Delegates DAT1 and DAT2 body parsing to shared parsers, then picks one downloadable package from
 * the parsed info and names its local file.
 */
package app.remote

import app.api.parse.ApiResponseParser
import voice.VoiceParser

/**
 * DAT1/DAT2 response parsing helpers (uses shared parsers).
 */
object DatPackages {

    /**
     * Takes the last path segment before any query, so "/a/pkg.dat?v=1" gives "pkg.dat"; a segment
     * without a dot falls back to an index-based name.
     */
    fun fileNameFromDatUrl(url: String, index: Int = 0): String {
        val raw = url.substringBefore('?').substringAfterLast('/').trim()
        if (raw.isNotEmpty() && raw.contains('.')) return raw
        return "package_$index.dat"
    }

    fun parseDat1Info(body: String, currentDbTime: String): Dat1Info? =
        ApiResponseParser.parseDat1(body, currentDbTime)

    fun parseDat2Voices(body: String): List<TtsVoiceItem> =
        VoiceParser.parseVoices(body)

    /** One package URL: packages with URL and POI in name first, else the largest one. */
    fun primaryDat1Package(info: Dat1Info): Dat1PackageItem? {
        val withUrl = info.items.filter { !it.url.isBlank() }
        if (withUrl.isEmpty()) {
            // With no item URLs, the trimmed top-level download URL becomes a single package
            // carrying the info's total size and POI count.
            val d = info.downloadUrl?.trim().orEmpty()
            if (d.isEmpty()) return null
            return Dat1PackageItem(d, info.totalSizeBytes, info.poiCount)
        }
        return withUrl.firstOrNull { it.url.contains("poi", ignoreCase = true) }
            ?: withUrl.maxByOrNull { it.sizeBytes }
            ?: withUrl.first()
    }
}
