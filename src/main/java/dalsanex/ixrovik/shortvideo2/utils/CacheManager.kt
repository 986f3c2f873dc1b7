package dalsanex.ixrovik.shortvideo2.utils

import android.net.Uri
import android.os.Handler
import android.util.Log
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import java.io.File

/**
 * The short-video disk cache (up to 200 MB, oldest dropped first) that the players read through.
 */
object CacheManager {
    private const val MAX_BYTES = 200L * 1024 * 1024

    @Volatile
    private var cache: SimpleCache? = null

    /** Opens the cache once; later calls keep the open one. */
    @Synchronized
    fun init() {
        if (cache != null) {
            return
        }
        val context = AppContextHolder.getContext()
        cache = SimpleCache(
            File(context.cacheDir, "short_video_cache"),
            LeastRecentlyUsedCacheEvictor(MAX_BYTES),
            StandaloneDatabaseProvider(context)
        )
    }

    /** A data source that reads through the cache, opening it first if needed. */
    fun dataSourceFactory(): CacheDataSource.Factory {
        init()
        return CacheDataSource.Factory()
            .setCache(cache!!)
            .setUpstreamDataSourceFactory(DefaultDataSource.Factory(AppContextHolder.getContext()))
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }

    /**
     * The key a video is cached under: its address, as the cache data source keys it by default. A request
     * body, when the video is fetched with one, is added to it in key order.
     */
    fun buildCacheKey(uri: Uri, body: Map<String, Any?>?): String =
        if (body.isNullOrEmpty()) uri.toString()
        else uri.toString() + body.toSortedMap().entries.joinToString("&", "#") { "${it.key}=${it.value}" }

    /**
     * The media source of [uris] read through the cache ([dataSourceFactory] when given), one after
     * the other; "cache_key" in [args] names the key the video is cached under. [listener] hears
     * its loads on [handler].
     */
    fun buildMediaSource(
        dataSourceFactory: DataSource.Factory?,
        uris: Array<Uri>,
        args: Map<String, Any?>,
        handler: Handler,
        listener: MediaSourceEventListener?
    ): MediaSource {
        val factory = ProgressiveMediaSource.Factory(dataSourceFactory ?: dataSourceFactory())
        val sources = uris.map { uri ->
            val item = MediaItem.Builder().setUri(uri).setCustomCacheKey(args["cache_key"] as? String).build()
            factory.createMediaSource(item)
        }
        val source = if (sources.size == 1) sources[0] else ConcatenatingMediaSource(*sources.toTypedArray())
        listener?.let { source.addEventListener(handler, it) }
        return source
    }

    /** How many bytes of the video under [key] are on disk; [name] only names it in the log. */
    fun getCachedSize(key: String, name: String?): Long {
        init()
        val size = cache!!.getCachedBytes(key, 0, C.LENGTH_UNSET.toLong())
        Log.d("CacheManager", "cached $size bytes of $name")
        return size
    }
}
