package app.dict

import app.bridge.DictBridge

/** Reads the local dict table through the handlers that SdkInstaller registers on [DictBridge]. */
class LocalDictRepository : DictRepository {
    override suspend fun findByCategoryAndType(category: Int, type: Int): List<DictEntry> =
        DictBridge.findByCategoryAndType(category, type)

    override suspend fun findByZh(zh: String): DictEntry? = DictBridge.findByZh(zh)

    override suspend fun findByZh(zh: String, category: Int, type: Int): DictEntry? =
        DictBridge.findByZh(zh, category, type)

    override suspend fun findByZhCategoryDesc(zh: String): DictEntry? = DictBridge.findByZhCategoryDesc(zh)
}
