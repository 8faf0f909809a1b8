/*
 * Turns API method names into absolute request URLs, and can send any URL to another host.
 * accessPoint checks the name against a fixed table of full script URLs first. Names not in the
 * table fall back to the Yii route form, built as yiiUrl(route(name)). Every result then goes
 * through local, so the system property override also covers the hard-coded entries.
 */
package app.http

/**
 * API 地址集中处。
 * [accessPoint] 是统一函数；个别接口在其内以 when 特判返回绝对 URL。
 */
object ApiUrls {

    /**
     * This is the prefix for Yii-routed URLs only. The hard-coded entries in accessPoint write out
     * their full URLs and do not read this constant, so changing it does not move them. For
     * example, yiiUrl("api3/foo") gives BASE_URL followed by ?r=api3/foo.
     */
    private const val BASE_URL = "https://api.server.example/app-server/"

    /** 拼出 Yii `?r=` 路由的绝对 URL。 */
    fun yiiUrl(route: String): String = BASE_URL + "?r=" + route

    /**
     * With the system property rawanyol.server set (e.g. http://127.0.0.1:8765, the local server
     * in stubs/server), url keeps its path and query but goes to that server; unset, url is
     * returned unchanged.
     */
    @JvmStatic
    fun local(url: String): String =
        System.getProperty("rawanyol.server")?.let { url.replaceFirst(Regex("^https?://[^/]+"), it.trimEnd('/')) } ?: url

    /** 拼出 accessPoint 走 Yii `?r=` 路由所用的 route 串。 */
    fun route(apiMethod: String): String = "api3/" + apiMethod

    /**
     * 根据接口方法名返回对应的完整请求 URL。特定方法在 when 中特判，其余统一走 Yii 路由。
     */
    fun accessPoint(apiMethod: String): String {
        // local wraps the whole when, so the property override applies to both table hits and
        // fallbacks. Its regex replaces only the scheme and host, so paths such as api3/addfav.php
        // or api3_reg_rawanyol.php stay as they are. An unknown name like "profile" falls to else
        // and becomes BASE_URL followed by ?r=api3/profile. An empty name gives ?r=api3/ with no
        // check. The "vipandinc" entry produces the same URL the else branch would.
        return local(when (apiMethod) {
            "presence_ping" -> "https://api.server.example/app-server/api3/presence_ping.php"
            "otherfavs" -> "https://api.server.example/app-server/api3/otherfavs.php"
            "addfav" -> "https://api.server.example/app-server/api3/addfav.php"
            "delfav" -> "https://api.server.example/app-server/api3/delfav.php"
            "gettel" -> "https://api.server.example/app-server/api3_gettel_rawanyol.php"
            "addguide" -> "https://api.server.example/app-server/api3/addguide.php"
            "nav_voice_approved_bundle" -> "https://api.server.example/app-server/api3/nav_voice_approved_bundle.php"
            "logout" -> "https://api.server.example/app-server/api3/logout.php"
            "vip_until" -> "https://api.server.example/app-server/api3/vip_until.php"
            "vipandinc" -> yiiUrl(route("vipandinc"))
            "save_voice_payment" -> "https://api.server.example/app-server/api3/save_voice_payment.php"
            "report_nav_voice" -> "https://api.server.example/app-server/api3/report_nav_voice.php"
            "cruise_alerts" -> "https://api.server.example/app-server/api_cruise_alerts.php"
            "upgrade" -> "https://api.server.example/app-server/api3-update-rawanyol.php"
            "user_status" -> "https://api.server.example/app-server/api3/user_status.php"
            "reg" -> "https://api.server.example/app-server/api3_reg_rawanyol.php"
            "favs" -> "https://api.server.example/app-server/api3/favs.php"
            "create_voice_payment_order" -> "https://api.server.example/app-server/api3/create_voice_payment_order.php"
            "check_vip_payment_amount" -> "https://api.server.example/app-server/api3/check_vip_payment_amount.php"
            "addcruise" -> "https://api.server.example/app-server/api3/addcruise.php"
            "search_quota" -> "https://api.server.example/app-server/api3/search_quota.php"
            "announcements" -> "https://api.server.example/app-server/api_announcements_final.php"
            "toast_notifications" -> "https://api.server.example/app-server/api_toast_notifications.php"
            "geo_zones" -> "https://api.server.example/app-server/api_geo_zones.php"
            "translation_engine_bundle" -> "https://api.server.example/app-server/api3/translation_engine_bundle.php"
            "search_consume" -> "https://api.server.example/app-server/api3/search_consume.php"
            "apperror" -> "https://api.server.example/app-server/api3/apperror.php"
            "vipandinc_quota" -> "https://api.server.example/app-server/api3/vipandinc_quota.php"
            "group_trip" -> "https://api.server.example/app-server/api3/group_trip.php"
            "autologin" -> "https://api.server.example/app-server/api3_autologin_rawanyol.php"
            "app_lifecycle" -> "https://api.server.example/app-server/api3/app_lifecycle.php"
            "check_voice_payment" -> "https://api.server.example/app-server/api3/check_voice_payment.php"
            else -> yiiUrl(route(apiMethod))
        })
    }
}
