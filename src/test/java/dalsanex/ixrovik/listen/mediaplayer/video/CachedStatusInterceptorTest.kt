/*
 * Runs CachedStatusInterceptor on a video item whose URL points at a local file, and reads the
 * extras on the item handed to onSuccess. The cache key is the URL itself. The cache status reads
 * false before CacheWriter has stored the file through CacheManager's data source, and true after.
 */
package dalsanex.ixrovik.listen.mediaplayer.video

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.player.PlayCallback
import dalsanex.ixrovik.shortvideo2.utils.CacheManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CachedStatusInterceptorTest {

    /**
     * runBlocking waits for the suspend intercept. onError rethrows so an interceptor error fails
     * the test, and played!! fails if onSuccess never ran.
     */
    private fun check(item: VideoPlayItem<*>): VideoPlayItem<*> = runBlocking {
        var played: VideoPlayItem<*>? = null
        CachedStatusInterceptor().intercept(item, object : PlayCallback<VideoPlayItem<*>> {
            override suspend fun onSuccess(data: VideoPlayItem<*>) {
                played = data
            }
            override fun onError(throwable: Throwable) = throw throwable
        })
        played!!
    }

    @Test
    fun anEpisodeCountsAsCachedOnceSomeOfItIsOnDisk() {
        // 4096 bytes of content in the app's cache directory, addressed by a file URI.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "episode.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        val url = Uri.fromFile(file).toString()
        val item = VideoPlayItem<Any>().apply { playUrl = url }

        val first = check(item)
        // The first check runs before anything has been cached, so the status must be false.
        assertEquals(url, first.extras["cache_key"])
        assertEquals(false, first.extras["cache_status"])

        // Caches the whole file through the same data source factory, after which the same item is
        // checked again.
        CacheWriter(CacheManager.dataSourceFactory().createDataSource(), DataSpec(Uri.parse(url)), null, null).cache()
        assertEquals(true, check(item).extras["cache_status"])
    }
}
