/*
 * Fetches three kinds of translation templates for Java callers. The three public methods differ
 * only in which TrRepository fetch function they pass to launchFetch. launchFetch runs the fetch
 * on the IO dispatcher, maps each TrTemplateItem with toAndroidTr back on the main scope and hands
 * the list to the consumer. Any exception, including one thrown during mapping, is reported as
 * null.
 */
package app.bridge2

import app.remote.TrRepository
import app.remote.TrTemplateItem
import app.translate.PatternTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.function.Consumer

/** 翻译模板拉取的 Java 桥接；失败时回调 null。 */
object TrBridge {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun getAsrtpls(trsConsumer: Consumer<List<PatternTemplate>?>, isDev: Boolean) =
        launchFetch(isDev, TrRepository::fetchAsrTemplates, trsConsumer)

    @JvmStatic
    fun getSearchtpls(trsConsumer: Consumer<List<PatternTemplate>?>, isDev: Boolean) =
        launchFetch(isDev, TrRepository::fetchSearchTemplates, trsConsumer)

    @JvmStatic
    fun getTrs(trsConsumer: Consumer<List<PatternTemplate>?>, isDev: Boolean) =
        launchFetch(isDev, TrRepository::fetchTrs, trsConsumer)

    private fun launchFetch(
        isDev: Boolean,
        fetch: suspend (Boolean) -> List<TrTemplateItem>,
        trsConsumer: Consumer<List<PatternTemplate>?>
    ) {
        scope.launch {
            try {
                // isDev is passed unchanged to the chosen fetch function.
                val list = withContext(Dispatchers.IO) { fetch(isDev) }
                val out = list.map { it.toAndroidTr() }
                trsConsumer.accept(out)
            } catch (e: Exception) {
                trsConsumer.accept(null)
            }
        }
    }
}
