package app.api

import app.http.RawanyolHttpClient

/** Video categories and paged video lists (signed GETs, raw reply). */
class VideoApi(private val http: RawanyolHttpClient) {

    suspend fun fetchVideoCats(): String = http.getAccessPoint("videocatsall")

    suspend fun fetchVideos(params: Map<String, String>): String = http.getAccessPoint("videos25", params)
}
