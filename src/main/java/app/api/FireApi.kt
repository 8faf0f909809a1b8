/*
 * Fire-and-forget calls that send params to an access point URL through the presigned GET or POST
 * path and ignore what the call returns; exceptions are not caught here.
 */
package app.api

import app.http.ApiUrls
import app.http.RawanyolHttpClient

/** 不关心返回内容的 presigned 上报口（GET / POST）。 */
class FireApi(private val http: RawanyolHttpClient) {

    suspend fun fireGetAccessPoint(accessPoint: String, params: Map<String, String>) {
        http.getStringPresigned(ApiUrls.accessPoint(accessPoint), params)
    }

    suspend fun firePostAccessPoint(accessPoint: String, params: Map<String, String>) {
        http.postStringPresigned(ApiUrls.accessPoint(accessPoint), params)
    }
}
