package app.http

import app.bridge.SharedKmpFacade

/**
 * Adds these device/session fields to every API request:
 * t,a,p,v,ov,d,u,l,wd,ht,dpi,ll,is64,cnl. t is counted in seconds from a fixed baseline.
 */
object RequestSigner {
    fun commonParams(extra: Map<String, String>): Map<String, String> {
        val ctx = SharedKmpFacade.deviceContext()
        val out = linkedMapOf(
            "t" to (SharedKmpFacade.currentEpochSeconds() - 1633848083L).toString(),
            "a" to ctx.apiLevel.toString(),
            "p" to if (ctx.isPhone) "1" else "0",
            "v" to ApiConfig.serverFacingVersionCode(ctx.originalVersionCode).toString(),
            "ov" to ctx.originalVersionCode.toString(),
            "d" to ctx.deviceId.toString(),
            "u" to ctx.userId.toString(),
            "l" to ctx.language,
            "wd" to ctx.widthPx.toString(),
            "ht" to ctx.heightPx.toString(),
            "dpi" to ctx.density.toString(),
            "ll" to ctx.latLon,
            "is64" to if (ctx.isCpu64) "1" else "0",
            "cnl" to ctx.channel
        )
        // Entries in extra override any common field with the same key.
        out.putAll(extra)
        return out
    }

    /**
     * Concatenates each parameter name and value in sorted key order, appends the
     * sign key, then takes the MD5 as the "s" parameter.
     */
    fun sign(params: Map<String, String>): Map<String, String>? {
        // Sorting makes the signature independent of map order, and the signed map keeps that
        // order.
        val keys = params.keys.sorted()
        val raw = buildString {
            // Example: {b=2, a=1} becomes "a1b2" before the sign key is appended.
            for (k in keys) append(k).append(params[k].orEmpty())
            append(SharedKmpFacade.apiSignKey())
        }
        // If hashing fails, the whole result is null rather than unsigned params.
        val signature = Md5Hasher.hash(raw) ?: return null
        val signed = linkedMapOf<String, String>()
        for (k in keys) signed[k] = params[k].orEmpty()
        signed["s"] = signature
        return signed
    }

    fun signedParams(extra: Map<String, String>): Map<String, String>? =
        sign(commonParams(extra))
}
