package app.api

import app.http.RawanyolHttpClient

/**
 * 目前仅持有 [RawanyolHttpClient]，尚无接口方法。
 */
class BaseApi(private val http: RawanyolHttpClient)
