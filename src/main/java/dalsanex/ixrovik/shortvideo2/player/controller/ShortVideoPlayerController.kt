/*
 * Binds the generic VideoPlayerController to an ExoPlayerAdapter and to VideoPlayItem episodes.
 * The queue state (currentItem, playIndex, playList) is inherited, and this class answers the base
 * class's questions about an item (name, url, cache key, cache status, load size) from the item's
 * extras or its VideoItem. Play and pause drive the adapter first and then the inherited progress
 * tracking. Preloading writes the first bytes of a url into CacheManager's cache on a background
 * coroutine, so a player that later reads through the same cache finds them there.
 */
package dalsanex.ixrovik.shortvideo2.player.controller

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launchSafely
import dalsanex.ixrovik.listen.mediaplayer.video.CachedStatusInterceptor
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.player.ExoPlayerAdapter
import dalsanex.ixrovik.shortvideo2.player.VideoPathInterceptor
import dalsanex.ixrovik.shortvideo2.utils.CacheManager
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import dalsanex.ixrovik.shortvideo2.view.VideoPlayerView
import java.lang.ref.WeakReference
import hooks.PlayerHooks
import kotlinx.coroutines.Dispatchers

/**
 * The short-video player: a queue of episodes played by ExoPlayer. An episode without a url gets
 * one from the server before it plays (VideoPathInterceptor); preload buffers the start of an
 * episode into the cache.
 */
class ShortVideoPlayerController(context: Context) :
    VideoPlayerController<VideoPlayItem<*>>(context, ExoPlayerAdapter()) {

    companion object {
        /**
         * 512 KiB, the amount preload writes when the caller gives no loadSize.
         */
        private const val DEFAULT_PRELOAD_BYTES = 512L * 1024

        /**
         * A companion init runs once, when the class is first used, so the two interceptors are
         * added once for all controllers, the path lookup before the cache status.
         */
        init {
            PlayerHooks.addInterceptor(VideoPathInterceptor)
            PlayerHooks.addInterceptor(CachedStatusInterceptor())
        }
    }

    /**
     * The cast holds because the constructor passes an ExoPlayerAdapter, and it reaches that
     * adapter's player.
     */
    private val exo: ExoPlayerAdapter
        get() = playerAdapter as ExoPlayerAdapter

    init {
        initPlayer(context)
    }

    override val playItem: VideoPlayItem<*>?
        get() = currentItem

    override val index: Int
        get() = playIndex

    override fun initPlayerAdapter() {
    }

    override fun getCurrentItem(): VideoPlayItem<*>? = currentItem

    override fun getCurrentIndex(): Int = playIndex

    override fun getPlayList(): List<VideoPlayItem<*>> = playList

    override fun currentPosition(): Long = playerAdapter.currentPosition()

    override fun isPlaying(): Boolean = playerAdapter.isPlaying()

    /**
     * Loading means ExoPlayer is buffering; before a player exists this is false.
     */
    override fun isLoading(): Boolean = exo.player?.playbackState == Player.STATE_BUFFERING

    override fun play() {
        playerAdapter.play()
        restartProgress()
    }

    override fun pause() {
        playerAdapter.pause()
        stopPlayback()
    }

    override fun stop(isAuto: Boolean) {
        stopAndReset(isAuto)
        playerAdapter.stop(false)
    }

    /**
     * Held weakly so that a controller kept in the pool does not keep a screen's view in memory.
     */
    private var view: WeakReference<VideoPlayerView>? = null

    override val duration: Long
        get() = playerAdapter.duration()

    /**
     * Paused means ready but not set to play when ready; a buffering or ended player, or none at
     * all, is not paused.
     */
    override fun isPaused(): Boolean =
        exo.player?.let { !it.playWhenReady && it.playbackState == Player.STATE_READY } == true

    override fun setSpeed(speed: Float) {
        exo.player?.setPlaybackSpeed(speed)
        onRateChanged(speed)
    }

    override fun attachView(view: VideoPlayerView) {
        this.view = WeakReference(view)
        view.player = exo.player
    }

    /**
     * 0 when no view was attached or the view has been collected.
     */
    override fun getDisplayMode(): Int = view?.get()?.resizeMode ?: 0

    override fun setDisplayMode(mode: Int) {
        view?.get()?.resizeMode = mode
    }

    override fun clearVideoSurface() {
        exo.player?.clearVideoSurface()
    }

    /**
     * Returns at once and does the write in the app scope. An empty or null path does nothing.
     */
    override fun preload(path: String?, title: String?, loadSize: Long?) {
        if (path.isNullOrEmpty()) {
            return
        }
        appScope().launchSafely {
            kotlinx.coroutines.withContext(Dispatchers.IO) {
                // DataSpec(uri, position 0, length): with loadSize null, bytes 0 to 524287 of the
                // url are written.
                val spec = DataSpec(Uri.parse(path), 0, loadSize ?: DEFAULT_PRELOAD_BYTES)
                // Writes through the same CacheManager cache the players read from; the log line
                // below runs only after this write returns.
                CacheWriter(CacheManager.dataSourceFactory().createDataSource(), spec, null, null).cache()
            }
            Logger2.log("preloaded $title")
        }
    }

    /**
     * null when the item is null or holds no Boolean under cache_status.
     */
    override fun getCacheStatus(item: VideoPlayItem<*>?): Boolean? = item?.extras?.get("cache_status") as? Boolean

    override fun getLoadSize(data: VideoPlayItem<*>?): Long? = (data?.data as? VideoItem)?.loadSize

    override fun onItemChanged(old: VideoPlayItem<*>?, new: VideoPlayItem<*>?) {
        Logger2.log("item changed to ${getItemName(new)}")
    }

    /**
     * A String under the cache_key extra wins; otherwise the key is the play url, so an item with
     * neither gets null.
     */
    override fun getCacheKey(data: VideoPlayItem<*>?): String? = data?.extras?.get("cache_key") as? String ?: getPlayUrl(data)

    override fun getItemName(item: VideoPlayItem<*>?): String? = (item?.data as? VideoItem)?.episodeInfo?.title

    /**
     * An empty playUrl counts as missing, so the VideoItem's path is used; for example, a playUrl
     * of "" with a path set gives that path.
     */
    override fun getPlayUrl(item: VideoPlayItem<*>?): String? =
        item?.playUrl?.takeIf { it.isNotEmpty() } ?: (item?.data as? VideoItem)?.pathWrapper?.path
}
