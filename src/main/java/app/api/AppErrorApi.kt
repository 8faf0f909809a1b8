/*
 * Sends an error report to the apperror access point and discards the response; any Exception from
 * the call is swallowed, so a failed report never reaches the caller.
 */
package app.api

import app.http.RawanyolHttpClient

class AppErrorApi(private val http: RawanyolHttpClient) {

    /** 错误日志上报，失败不影响用户 */
    suspend fun report(params: Map<String, String>) {
        try {
            http.getAccessPoint("apperror", params)
        } catch (_: Exception) {
            // 上报错误失败不影响用户
        }
    }
}
