/*
 * Bridges video repository fetches to Java callers through consumers. Each call starts on the main
 * dispatcher, fetches on the IO dispatcher, converts the repository results to app data types, and
 * delivers them on the main dispatcher; an exception yields null.
 */
package app.bridge2

import app.data.VideoCategory
import app.data.VideoPaged
import app.remote.PagedVideosResult
import app.remote.VideosRepository
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VideosBridge {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun getVideoCats(consumer: Consumer<List<VideoCategory>?>) {
        scope.launch {
            try {
                val items = withContext(Dispatchers.IO) { VideosRepository.fetchCategories() }
                // The mapping runs after withContext returns, so it happens on the main
                // dispatcher.
                consumer.accept(items.map { it.toAndroidVideoCat() })
            } catch (ignored: Exception) {
                consumer.accept(null)
            }
        }
    }

    @JvmStatic
    fun getVideos(extra: Map<String, String>, videosConsumer: Consumer<VideoPaged?>) {
        scope.launch {
            try {
                val pagedResult: PagedVideosResult? = withContext(Dispatchers.IO) { VideosRepository.fetchVideos(extra) }
                // A null paged result passes through as null, so the consumer gets the same value
                // as on failure.
                videosConsumer.accept(pagedResult?.toAndroidPagedVideos())
            } catch (ignored: Exception) {
                videosConsumer.accept(null)
            }
        }
    }
}
