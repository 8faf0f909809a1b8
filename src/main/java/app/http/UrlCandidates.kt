package app.http

internal object UrlCandidates {
    /**
     * Returns the URL first, then the same URL on each known mirror host it mentions.
     */
    fun downloadCandidates(url: String): List<String> {
        val clean = normalizeHttps(url)
        if (clean.isBlank()) return emptyList()
        // The linked set keeps insertion order and drops any rewrite equal to an earlier
        // candidate.
        return linkedSetOf(clean).also { out ->
            listOf(
                "www.primary-host.example" to "www.mirror-host.example",
                "primary-host.example" to "mirror-host.example",
                "www.mirror-host.example" to "www.primary-host.example",
                "mirror-host.example" to "www.primary-host.example"
            ).forEach { (from, to) ->
                if (clean.contains(from, ignoreCase = true)) {
                    // Rules are not chained. A www host also matches the bare rule, whose result
                    // duplicates the first.
                    out += clean.replace(from, to, ignoreCase = true)
                }
            }
        }.toList()
    }

    fun normalizeHttps(url: String): String {
        val clean = url.trim()
        // With the rawanyol.server setting the download goes to that server (ApiUrls.local), as every other request does.
        return ApiUrls.local(if (clean.startsWith("http://", ignoreCase = true)) "https://" + clean.substringAfter("://") else clean)
    }
}
