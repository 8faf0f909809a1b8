/*
 * Gives Java callers blocking static versions of the suspend dictionary lookups on
 * ServiceLocator.dict, converting each result with toAndroidDict. A lookup that returns null stays
 * null.
 */
package app.bridge2

import app.remote.ServiceLocator
import com.jalroza.rawanyol.data.Dict
import kotlinx.coroutines.Dispatchers

/**
 * 字典查询的阻塞式包装：在 IO 调度器上同步执行挂起查询，并转换为 Android 侧的 [Dict]。
 */
object DictSearchBridge {

    @JvmStatic
    fun findByCategoryAndType(category: Int, type: Int): List<Dict> = runBlocking {
        ServiceLocator.dict.findByCategoryAndType(category, type).map { it.toAndroidDict() }
    }

    @JvmStatic
    fun findByZh(zh: String): Dict? = runBlocking {
        ServiceLocator.dict.findByZh(zh)?.toAndroidDict()
    }

    @JvmStatic
    fun findByZh(zh: String, category: Int, type: Int): Dict? = runBlocking {
        ServiceLocator.dict.findByZh(zh, category, type)?.toAndroidDict()
    }

    @JvmStatic
    fun findByZhCategoryDesc(zh: String): Dict? = runBlocking {
        ServiceLocator.dict.findByZhCategoryDesc(zh)?.toAndroidDict()
    }

    /**
     * Blocks the calling thread until the query finishes on Dispatchers.IO. Any exception from the
     * query reaches the caller.
     */
    private fun <T> runBlocking(block: suspend () -> T): T =
        kotlinx.coroutines.runBlocking(Dispatchers.IO) { block() }
}
