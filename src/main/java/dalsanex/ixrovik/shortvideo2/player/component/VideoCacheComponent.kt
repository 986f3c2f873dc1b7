/*
 * Preloads the first bytes of short-video URLs into the shared ExoPlayer cache on a small fixed
 * thread pool, and cancels or releases those preloads. `cache` checks how much is already cached,
 * drops any running task for the same key, evicts the oldest task when the list is full, then
 * starts a lazy job that fetches the head in 5 KB steps and registers it. The companion's task
 * list is shared by every instance and is changed only under the mutex. Each task is ended through
 * `releaseTask`, which cancels its job and closes its data source; the job's own finally block
 * also does this once the job ends.
 */
package dalsanex.ixrovik.shortvideo2.player.component

import android.content.Context
import android.net.Uri

import androidx.core.net.toUri

import ag.SizeLimitCacheKeyFactory

import dalsanex.ixrovik.baseutil.utils.globalScope
import dalsanex.ixrovik.baseutil.utils.launchBackground
import dalsanex.ixrovik.baseutil.utils.launchCoroutine
import dalsanex.ixrovik.mediaplayer.utils.ExoCacheUtil
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.utils.CacheManager
import dalsanex.ixrovik.shortvideo2.utils.Logger2

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.FileDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheUtil

import ig.PlayerAdapter
import jg.PlayerComponent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.yield

import kotlin.math.min

import mj.NamedThreadFactory

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 预加载管理
 */
class VideoCacheComponent : PlayerComponent {

    companion object {
        /**
         * Companion state, so every component instance sees and cancels the same preload tasks.
         */
        val tasks = mutableListOf<PreLoadTask>()

        /**
         * Kotlin's Mutex is not reentrant, which is why `releaseTask` closes data sources in a
         * separately launched coroutine instead of locking inline.
         */
        val mutex = Mutex()

        /**
         * Half the cores, at least one: 8 cores gives 4 threads, 1 core gives 0, which is raised
         * to 1. The same number caps the task list in `removeIfOverSize`.
         */
        private val poolSize = (Runtime.getRuntime().availableProcessors() / 2).coerceAtLeast(1)

        private val executor: ExecutorService = Executors.newFixedThreadPool(
            poolSize, NamedThreadFactory("Video-Cache-Dispatcher")
        )
        val dispatcher: ExecutorCoroutineDispatcher = executor.asCoroutineDispatcher()

        //校验
        private const val CACHE_CONTENT_LENGTH_PRECHECK_SIZE: Long = 50 * 1024
        /**
         * With 5 KB segments this target of 204800 bytes takes 40 passes of the loop in `cache`.
         */
        private const val CACHE_TARGET_SIZE: Long = 200 * 1024
    }

    init {
        Logger2.log(" availableProcessors=${Runtime.getRuntime().availableProcessors()}")
    }

    /**
     * `key` holds the `buildCacheKey` output that lookups compare against. The released flag is
     * read and set only under the mutex, so each data source is closed at most once.
     */
    data class PreLoadTask(
        val key: String, val job: Job, val dataSource: CacheDataSource, val name: String?
    ) {
        private var released = false
        fun markReleased() {
            released = true
        }

        fun isReleased() = released
    }

    //取消缓存，item的标题作为tag
    override fun cancelForItem(tag: String?, item: Any?) {
        // An item that is null or not a VideoPlayItem yields a null name.
        val url = (item as? VideoPlayItem)?.data as VideoItem?
        val name = url?.episodeInfo?.title
        // The title is passed in the first position, which `cancelCache` turns into the cache key,
        // and the caller's tag goes in the second. A null or empty title makes `cancelCache`
        // return at once.
        cancelCache(tag, name)
    }

    override fun cancelCache(url: String?, tag: String?) {
        if (url.isNullOrEmpty()) return
        Logger2.log("cancelCache tag=${tag}url=${url}  taskList.size=${tasks.size}")
        launchCoroutine(globalScope()) {
            mutex.withLock {
                val key = buildCacheKey(url.toUri(), null)
                var index = -1
                // The scan keeps the last match, so only one task is removed: with matches at
                // indexes 0 and 2, index 2 goes.
                tasks.forEachIndexed { itemIndex, task ->
                    if (task.key == key) {
                        index = itemIndex
                    }
                }
                if (index != -1) {
                    releaseTask(tasks.removeAt(index))
                    Logger2.log("cancelCache size:${tasks.size}")
                }
            }
        }
    }

    override fun cache(it: String?, tag: String?, size: Long?) {
        if (it.isNullOrEmpty()) return
        launchCoroutine(globalScope()) {
            // `withContext` finishes before the next line runs, so the -1 default only remains if
            // the lookup assigns it.
            var length = -1L
            withContext(Dispatchers.IO) {
                // 判断当前的缓存长度
                length = ExoCacheUtil.getCachedLength(CacheManager.getCache(), buildCacheKey(it.toUri(), null))
            }
            Logger2.log(" tag=${tag} 已缓存size-1：$length")
            // With 60 KB already cached the call returns. With 30 KB it preloads again from
            // position 0.
            if (length >= CACHE_CONTENT_LENGTH_PRECHECK_SIZE) {
                //只缓存预定长度,避免重复缓存
                return@launchCoroutine
            }

            // Ends any running preload for the same key, so two jobs never fill one cache entry at
            // the same time.
            removeCaching(it)

            // Evicts one task, the oldest at index 0. For example, with poolSize 4 and 4 tasks
            // listed, the first is cancelled before the new one is added.
            removeIfOverSize()

            val progressListener = CacheUtil.CachingCounters()

            // Each task owns its own data source, which `releaseTask` later closes.
            val value2 = createDataSource2()

            val cacheKey = buildCacheKey(it.toUri(), null)

            val createScope = CoroutineScope(dispatcher)
            // LAZY keeps the job from running until it has been added to `tasks`. Its finally
            // block looks itself up there by job, so a job that ended before registration would
            // never be removed.
            val doValue = createScope.launch(start = CoroutineStart.LAZY) {
                var error: String? = ""
                try {
                    Logger2.log("开始预加载 tag=${tag} url=${it} thread=${Thread.currentThread()}")
                    var startPosition = 0L
                    val cache = CacheManager.getCache()
                    while (startPosition < CACHE_TARGET_SIZE) {
                        var increaseSegment = 0L
                        //withTimeout如果超时抛出异常，withTimeoutOrNull超时返回null
                        withTimeoutOrNull(1 * 1000L) {
                            try {
                                increaseSegment = min(5 * 1024L, CACHE_TARGET_SIZE - startPosition)
                                val dataSpecT = createDataSpec(
                                    it,
                                    cacheKey,
                                    startPosition,
                                    increaseSegment
                                )
                                //每次缓存5k
                                CacheUtil.cache(
                                    dataSpecT,
                                    cache,
                                    value2,
                                    ByteArray(128 * 1024), // 缓存流的数据字节长度
                                    null,
                                    0,
                                    progressListener,
                                    false
                                )
                                -1
                            } catch (ioException: Exception) {
                                // Caught inside the segment, so one failed fetch does not end the
                                // loop.
                                ioException.printStackTrace()
                                -2
                            }
                        }
                        //检查是否需要取消该协程的执行，实现协程立刻取消
                        yield()
                        startPosition += increaseSegment
                        if (startPosition >= CACHE_TARGET_SIZE) {
                            Logger2.log("cache segment tag=${tag} startPosition=${startPosition} increaseSegment=${increaseSegment} CACHE_TARGET_SIZE=${CACHE_TARGET_SIZE}")
                        }
                    }
                } catch (ioException: Exception) {
                    // When the job is cancelled, `yield` throws a CancellationException, which is
                    // an Exception, so cancellation is also logged here.
                    ioException.printStackTrace()
                    error = ioException.message ?: ioException.cause?.message
                    Logger2.log("缓存抛异常 error=${ioException.message ?: ioException.cause?.message} tag=${tag} url=${it}")
                } finally {
                    // A coroutine cancelled at this point cannot suspend on the mutex in its
                    // finally block, so the cleanup is launched in the global scope. It finds its
                    // task by the captured job.
                    val selfJob = coroutineContext[Job]
                    launchCoroutine(globalScope()) {
                        mutex.withLock {
                            // If `cancelCache`, `removeCaching`, `removeIfOverSize` or `release`
                            // already removed the task, nothing is found and nothing happens.
                            tasks.firstOrNull { task -> task.job == selfJob }?.let { task ->
                                tasks.remove(task)
                                releaseTask(task)
                            }
                        }
                    }
                    Logger2.log("cancelCache tag=${tag} finally:${error} url=${it}")
                }
            }
            val task = PreLoadTask(
                cacheKey, doValue, value2, tag
            )
            // Registration happens under the lock before `start`, so the finally lookup can always
            // see the task.
            mutex.withLock {
                tasks.add(task)
            }
            doValue.start()
            Logger2.log("cache size:${tasks.size} tag=${tag}")
        }
    }

    /**
     * Builds a CacheDataSource over the shared cache. It reads through CacheManager's upstream
     * factory and uses FileDataSource for cached reads.
     */
    private fun createDataSource2(): CacheDataSource {
        val cacheDataSourceFactory: DataSource.Factory =
            CacheManager.createDataSourceFactory(DefaultBandwidthMeter())
        val cacheNew = CacheManager.getCache()
        val cacheDataSourceFactory2 = CacheDataSourceFactory(
            cacheNew,
            cacheDataSourceFactory,
            FileDataSourceFactory(),
            SizeLimitCacheKeyFactory(
                cacheNew, Long.MAX_VALUE, null
            ),
            3,
            null
        ).createDataSource()
        return cacheDataSourceFactory2
    }

    private fun createDataSpec(url: String, key: String, position: Long, length: Long): DataSpec {
        // Position and length select the 5 KB window. The explicit key makes every segment land in
        // one cache entry.
        return DataSpec(url.toUri(), position, length, key, 0)
    }

    private suspend fun removeCaching(it: String) {
        val cacheKey = buildCacheKey(it.toUri(), null)
        mutex.withLock {
            val list = mutableListOf<PreLoadTask>()
            tasks.forEach { task ->
                if (task.key == cacheKey) {
                    list.add(task)
                }
            }
            list.forEach { task ->
                tasks.remove(task)
                releaseTask(task)
            }
        }
    }

    private suspend fun removeIfOverSize() {
        mutex.withLock {
            if (tasks.size >= poolSize) {
                val removeAt = tasks.removeAt(0)
                releaseTask(removeAt)
            }
        }
    }

    private fun releaseTask(task: PreLoadTask) {
        // A finished job needs no cancel, but its data source is still closed below.
        if (task.job.isActive) {
            Logger2.log("taskRelease name=${task.name}")
            task.job.cancel()
        }
        // Every caller already holds the mutex. This close therefore runs only after that caller's
        // lock is released, and inline locking would deadlock.
        launchBackground(globalScope()) {
            mutex.withLock {
                try {
                    if (!task.isReleased()) {
                        task.dataSource.close()
                        task.markReleased()
                    }
                } catch (e: Exception) {
                    Logger2.log("预加载-取消报错，error=${e.message ?: e.cause?.message}")
                }
            }
        }
    }


    override fun onDetach() {
    }

    override fun init(context: Context, adapter: PlayerAdapter) {
        super.init(context, adapter)
    }

    /**
     * Every call in this component passes a null body.
     */
    fun buildCacheKey(uri: Uri, body: Map<String, *>?): String {
        return CacheManager.createCacheKey(uri, body)
    }

    /**
     * Because `tasks` is companion state, this releases preloads started by any instance. Jobs
     * finishing afterwards find nothing in their finally lookup.
     */
    override fun release() {
        launchCoroutine(globalScope()) {
            mutex.withLock {
                tasks.forEach {
                    releaseTask(it)
                }
                tasks.clear()
            }
        }
    }
}
