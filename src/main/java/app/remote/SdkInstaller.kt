package app.remote

import android.content.Context
import app.bridge.BridgeCallbacks
import app.bridge.DeviceContext
import app.bridge.DictBridge
import app.bridge.SharedKmp

/**
 * 共享 SDK 安装器
 *
 * - 安装设备上下文与 API 签名密钥
 * - 注册数据库就绪与词条数回调
 * - 注册词典回调
 */
object SdkInstaller {

    /**
     * 安装共享 SDK
     *
     * 职责：
     * - 注入设备上下文与 API 签名密钥
     * - 注册数据库就绪与词条数回调
     * - 注册词典回调
     *
     * @param deviceContext 设备上下文
     * @param apiSignKey API 签名密钥
     * @param applicationContext Android 上下文，非空时一并安装
     * @param dictHandlers 词典回调，非空时注册
     */
    fun install(
        deviceContext: DeviceContext,
        apiSignKey: String,
        applicationContext: Context?,
        databaseReady: suspend () -> Boolean,
        dictEntryCount: suspend () -> Long,
        dictHandlers: DictBridgeHandlers?,
    ) {
        // The device context and signing key are installed before any optional context or
        // callbacks.
        SharedKmp.install(deviceContext, apiSignKey)
        applicationContext?.let { SharedKmp.installApplicationContext(it) }
        // These callbacks are always registered. The Android context and dictionary handlers are
        // skipped when null.
        BridgeCallbacks.register(databaseReady, dictEntryCount)
        dictHandlers?.let {
            // Handlers are passed by position, so this order must match the register parameters.
            DictBridge.register(
                it.count,
                it.findByZh,
                it.findByUg,
                it.findByZhCategoryDesc,
                it.findByZhCategoryType,
                it.findByCategoryAndType,
            )
        }
    }
}
