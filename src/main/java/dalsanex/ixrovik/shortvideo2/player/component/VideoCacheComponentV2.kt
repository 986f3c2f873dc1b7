/*
 * Preloads video URLs in the background on a dedicated ExoPlayer with playWhenReady false, one URL
 * at a time, with later requests waiting in a small oldest-first queue. cache() either starts a
 * load at once or queues it. When the load controller reports a finished preload, prepareNextUrl()
 * records the current URL's cache key as completed and starts the next queued URL. cancelCache()
 * stops the active load or drops a queued one, and restartCache() abandons the active load without
 * recording it. State changes from these entry points run inside mainScope().launchTask blocks,
 * and isCacheCompleted() answers from the set of completed keys.
 */
package dalsanex.ixrovik.shortvideo2.player.component

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.baseutil.utils.mainScope
import dalsanex.ixrovik.mediaplayer.exo.MediaPlayerService
import dalsanex.ixrovik.mediaplayer.utils.AppLogger
import dalsanex.ixrovik.mediaplayer.utils.LoadControllerFactory
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.player.PreloadPlayer
import dalsanex.ixrovik.shortvideo2.utils.CacheManager
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import playercore.LoadController
import playercore.PlayerEventLogger
import playercore.PlayerLoadControl
import playeradapter.PlayerAdapter
import java.util.concurrent.ConcurrentHashMap
import playercomponent.CacheComponent

object VideoCacheComponentV2 : CacheComponent {
    private var curLoadUrl: String? = null //  当前正在缓存的Url
    private var curTag: String? = null      //  当前正在缓存的Url的TAG
    private var loadSize: Long? = null      //  当前缓存任务的加载大小
    /**
     * Index 0 is both the next task started and the entry evicted when the queue is full; entries
     * are matched by PreLoadParam.key.
     */
    private var preLoadQueue = mutableListOf<PreLoadParam>() //最多 3 个任务
    private var preloading = false          //  是否正在缓存
    /**
     * Holds the cache keys of loads that reached onPreloadFinished. It is a concurrent set because
     * isCacheCompleted reads it outside the launched tasks. Nothing in this object removes
     * entries.
     */
    private val completedCacheKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private var playerListener: PlayerEventLogger? = null
    private lateinit var loadController: LoadController
    /**
     * Must stay declared after playerListener and loadController. createPlayer assigns both, and
     * an initializer placed later would overwrite playerListener with null, while preloadUrl needs
     * loadController already set.
     */
    private var preLoadPlayer = createPlayer(
        AppContextHolder.provide(),
        object : LoadController.Listener {
            override fun onPreloadFinished(bufferedDurationUs: Long) {
                //  缓存完成
                Logger2.log("VideoCacheComponentV2 预加载完成 tag: $curTag  curLoadUrl=$curLoadUrl")
                prepareNextUrl(bufferedDurationUs)
            }
        }
    )

    /**
     * 重置缓存状态 准备下一个缓存任务
     */
    private fun resetState() {
        curLoadUrl = null
        curTag = null
        loadSize = null
        preloading = false
    }

    /**
     * 执行当前缓存操作
     */
    private fun preloadUrl(url: String) {
        // An empty URL falls back to Uri.EMPTY for the source, but the cache key below is still
        // built from Uri.parse(url).
        val uri = if (StringUtil.isNotEmpty(url)) Uri.parse(url) else Uri.EMPTY
        val urlPlayer =
            CacheManager.buildMediaSource(
                null,
                arrayOf(uri),
                mapOf(
                    "playWhenReady" to false,
                    "cache_key" to (getCacheKey(Uri.parse(url), null)),
                    "cache_status" to false
                ),
                mainHandler,
                playerListener
            )
        // Stopping first keeps only one URL buffering at a time. bindTag reads curTag, so callers
        // must set curTag before calling this.
        preLoadPlayer.stop()
        loadController.bindTag(curTag)
        preloading = true
        // ExoPlayer's prepare(source, resetPosition, resetState) starts each URL from position
        // zero with fresh player state.
        preLoadPlayer.prepare(urlPlayer, true, true)
    }

    override fun restartCache() {
        AppLogger.log("LrVideo====", "预加载 reStartCache curTag=$curTag")
        mainScope().launchTask {
            // The current load did not finish, so it must not be recorded as completed.
            curLoadUrl = null
            // With curLoadUrl null, prepareNextUrl stops the player, records no key, and then
            // starts the next queued task or resets.
            prepareNextUrl(0)
        }
    }

    override fun cancelCache(url: String?, tag: String?) {
        if (url.isNullOrEmpty()) return
        mainScope().launchTask {
            val key = getCacheKey(Uri.parse(url), null)
            val curKey = curLoadUrl?.let { getCacheKey(Uri.parse(it), null) }
            // URLs are compared by cache key, not by string. curKey is null when nothing is
            // loading, so an idle component takes the queue branch.
            if (curKey == key) {
                Logger2.log("VideoCacheComponentV2 取消预加载-终止正在预加载的 tag:$tag， 并开始下一个预加载")
                preLoadPlayer.run { stop(); clearMediaItems() }
                resetState()
                // The cancelled load is not added to completedCacheKeys, and the oldest queued
                // task starts directly.
                if (preLoadQueue.isNotEmpty()) {
                    val nextTask = preLoadQueue.removeAt(0)
                    curLoadUrl = nextTask.url
                    curTag = nextTask.tag
                    loadSize = nextTask.loadSize
                    preloadUrl(nextTask.url)
                }
            } else {
                val index = preLoadQueue.indexOfFirst { it.key == key }
                if (index != -1) {
                    preLoadQueue.removeAt(index)
                }
                Logger2.log("VideoCacheComponentV2 cancelCache 当前没在预加载，移出缓存集合 tag:$tag index=$index")
            }
        }

    }

    override fun cache(url: String?, tag: String?, loadSize: Long?) {
        if (url.isNullOrEmpty()) return
        mainScope().launchTask {
            val key = getCacheKey(Uri.parse(url), null)
            // Only queued entries are compared, and a request whose key is already queued is
            // dropped.
            val index = preLoadQueue.indexOfFirst { it.key == key }
            if (index != -1) {
                //  已经有缓存这个操作，忽略
                return@launchTask
            }
            //  只能有3个缓存 任务
        if (preLoadQueue.size >= 3) {
            // Eviction happens before the add below. For example, with [B, C, D] queued while
            // loading, cache(E) drops B and ends with [C, D, E].
            val remove = preLoadQueue.removeAt(0)//删除最久的缓存
            Logger2.log("VideoCacheComponentV2 预加载队列超出个数， tag:$tag 移除的tag：${remove.tag}")
        }
        if (preloading) {
            //  如果正在缓存，把它加入集合
            preLoadQueue.add(PreLoadParam(key, url,tag,loadSize))
            Logger2.log("VideoCacheComponentV2 准备预加载-正在预加载，该tag:$tag 延后 ")
        } else {
            //  没在缓存 开始缓存
            Logger2.log("VideoCacheComponentV2 准备预加载-开始预加载 tag:$tag")

            // These fields are set before preloadUrl because it reads curTag for bindTag, and
            // prepareNextUrl later reads curLoadUrl to record completion.
            curLoadUrl = url
            curTag = tag
            // The property is qualified because the loadSize parameter shadows it.
            VideoCacheComponentV2.loadSize = loadSize
            preloadUrl(url)
        }
        }

    }

    /**
     * 创建播放器
     */
    private fun createPlayer(
        context: Context,
        listener: LoadController.Listener
    ): SimpleExoPlayer {
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
            val trackSelector = DefaultTrackSelector(context, trackSelectionFactory)
            // The logger is kept in playerListener so preloadUrl can pass it to every media
            // source, besides being registered on the player below.
            playerListener = PlayerEventLogger(trackSelector)
            val loadControl = PlayerLoadControl(context)
            // This controller receives the listener whose onPreloadFinished drives the queue. It
            // is handed to PreloadPlayer and tagged through bindTag in preloadUrl.
            loadController = LoadControllerFactory.create(listener)
            val player = PreloadPlayer(
                context, loadControl, trackSelector, loadController
            )
            player.addListener(playerListener!!)
            return player
        }

        fun isCacheCompleted(url: String) : Boolean{
        if (url.isNullOrEmpty())return false
            // Returns true only once a load with the same cache key has reached onPreloadFinished.
            val key = getCacheKey(Uri.parse(url), null)
            Logger2.logWithTag("LrVideo===", "completedCacheKeys size=${completedCacheKeys.size}, ids=$completedCacheKeys key$key")
            return completedCacheKeys.contains(key)
        }
        override fun getCacheKey(uri: Uri, dataSourceCache: Map<String, Any>?): String {
            return CacheManager.buildCacheKey(uri,dataSourceCache)
        }


        /**
         *  检测缓存队列
         */
        private fun prepareNextUrl(bufferedDurationUs: Long) {
            mainScope().launchTask {
                // The player is stopped and cleared whether or not another task follows.
                preLoadPlayer.run { stop(); clearMediaItems() }
                preloading = false
                // Only a non-empty curLoadUrl is recorded, and restartCache nulls it first so an
                // aborted load is not marked complete. bufferedDurationUs is used only in the log.
                val key = curLoadUrl?.takeIf { it.isNotEmpty() }?.let { getCacheKey(Uri.parse(it), null) }
                key?.let { completedCacheKeys.add(it) }
                Logger2.log("VideoCacheComponentV2 预加载完成 tag: $curTag 预加载时长=$bufferedDurationUs curLoadUrl=$curLoadUrl")
                if (preLoadQueue.isNotEmpty()) {
                    // 启动下一个任务
                    val nextTask = preLoadQueue.removeAt(0)
                    curLoadUrl = nextTask.url
                    curTag = nextTask.tag
                    loadSize = nextTask.loadSize
                    Logger2.log("VideoCacheComponentV2 准备预加载下一集：curLoadUrl=$curLoadUrl tag: ${nextTask.tag}")
                    curLoadUrl?.takeIf { it.isNotEmpty() }?.let { preloadUrl(it) }
                } else {
                    // With the queue empty, all current-task fields are cleared so the next
                    // cache() call starts at once.
                    resetState()
                }
            }
        }


        override fun onPlayItemChanged(lastTag: String?, curData: Any?) {
            val curItem = curData as? VideoPlayItem<*>
            // The episode title becomes the tag argument, which cancelCache uses only in log
            // messages. lastTag is passed as the URL and matched by its cache key.
            val curData = (curItem?.data as VideoItem?)?.episodeInfo?.title
            cancelCache(lastTag, curData)
        }

        override fun initialize(context: Context, adapter: PlayerAdapter) {
            super.initialize(context, adapter)
        }
        override fun release() {
        }

        /**
         * The key is computed once when the request is queued, so cache and cancelCache compare
         * entries without rebuilding it.
         */
        data class PreLoadParam(
            val key: String,
            val url: String,
            val tag: String?,
            val loadSize: Long?
        )
}
