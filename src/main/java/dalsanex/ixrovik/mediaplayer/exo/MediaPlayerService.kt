package dalsanex.ixrovik.mediaplayer.exo

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.PlayInterceptorChain
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.mediaplayer.simplenew.SimpleHeadSetReceiver
import dalsanex.ixrovik.mediaplayer.tme.effect.TmeAudioEffectManager
import dalsanex.ixrovik.listen.mediaplayer.mediasession.ListenMediaSession
import android.support.v4.media.session.PlaybackStateCompat
import ixrovik.dalsanex.mediasupport.MediaSessionManager
import dalsanex.ixrovik.mediaplayer.utils.PlayerCallbacks
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import playevent.PlayerFunctionRefreshEvent
import playreceiver.PlayerBroadcastHelper

/**
 * The playback service: holds the play queue and plays it through ExoPlayer, moving to the next item when one
 * ends, and tells the screens through [PlayerBroadcastHelper] (and [PlayerCallbacks]' listeners) of each play state and chapter. Each item first runs through the play interceptors ([PlayerManager.getInterceptors]), which may fill its
 * play address or stop it; only the latest item asked for plays. Its binder is the [PlayerController] that [dalsanex.ixrovik.mediaplayer.PlayerManager] hands out. Once
 * something plays, the service is also started, so that playback outlives the screens bound to it.
 */
class MediaPlayerService : Service() {

    private lateinit var player: ExoPlayer
    private val controller = PlayerBinder()
    private var started = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /** Pauses when the headset is pulled out. */
    private val headSetReceiver = SimpleHeadSetReceiver()

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_READY -> controller.getCurrentMusicItem()?.totalTime = controller.duration
                Player.STATE_ENDED -> if (!sleepsAfterChapter()) controller.playNext(true)
            }
            controller.announceState()
            checkSleepTime()
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            controller.announceState()
            checkSleepTime()
        }

        override fun onPlayerError(error: PlaybackException) {
            Log.e(TAG, "play error ${error.errorCodeName} item=${controller.getCurrentMusicItem()?.playUrl}", error)
        }
    }

    private val sleepTimeCheck = Runnable { checkSleepTime() }

    /**
     * The sleep timer's time mode (the player's sleep sheet keeps it under [KeyValueStore]'s sleep
     * keys): at its end time playback pauses and the timer turns off. Checked on each play-state
     * change and when the screens are told to refresh their functions.
     */
    private fun checkSleepTime() {
        mainHandler.removeCallbacks(sleepTimeCheck)
        val store = KeyValueStore.getInstance()
        if (store.getInt(KeyValueStore.Keys.SLEEP_TYPE, 0) != SLEEP_TYPE_TIME) return
        val left = store.getLong(KeyValueStore.Keys.SLEEP_END_TIME, 0L) - System.currentTimeMillis()
        if (left > 0) {
            mainHandler.postDelayed(sleepTimeCheck, left)
            return
        }
        store.putInt(KeyValueStore.Keys.SLEEP_TYPE, SLEEP_TYPE_OFF)
        if (controller.isActive()) controller.pause()
    }

    /** The sleep timer's chapter mode: counts an ended chapter; true when playback stops after it. */
    private fun sleepsAfterChapter(): Boolean {
        val store = KeyValueStore.getInstance()
        if (store.getInt(KeyValueStore.Keys.SLEEP_TYPE, 0) != SLEEP_TYPE_CHAPTER) return false
        val left = store.getInt(KeyValueStore.Keys.SLEEP_CHAPTER_COUNT, 0) - 1
        store.putInt(KeyValueStore.Keys.SLEEP_CHAPTER_COUNT, maxOf(left, 0))
        if (left > 0) return false
        store.putInt(KeyValueStore.Keys.SLEEP_TYPE, SLEEP_TYPE_OFF)
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayerFunctionRefreshEvent) {
        checkSleepTime()
    }

    override fun onCreate() {
        super.onCreate()
        player = ExoPlayer.Builder(this).build()
        player.addListener(listener)
        registerReceiver(headSetReceiver, SimpleHeadSetReceiver.createNoisyFilter())
        EventBus.getDefault().register(this)
        // the sound SDK's effects, set up with the player as the TME player's adapter does
        TmeAudioEffectManager.initPlayerEffect(this)
        // the system's media controls show the playing chapter through the listening session
        MediaSessionManager.ensureSession(this)
        MediaSessionManager.setCurrentSession(ListenMediaSession())
    }

    /** The media session takes the play state and the playing chapter. */
    private fun updateSession() {
        val state = if (controller.isPlaying()) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        MediaSessionManager.updatePlaybackState { it.setState(state, controller.getCurrentPosition(), controller.getSpeed()) }
        MediaSessionManager.updateMetadata { (MediaSessionManager.getCurrentSession() as? ListenMediaSession)?.applyMetadata(it, false) }
        MediaSessionManager.setActive(true)
    }

    override fun onBind(intent: Intent?): IBinder = controller

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        mainHandler.removeCallbacks(sleepTimeCheck)
        unregisterReceiver(headSetReceiver)
        player.release()
        MediaSessionManager.setActive(false)
        TmeAudioEffectManager.release()
        super.onDestroy()
    }

    inner class PlayerBinder : Binder(), PlayerController {
        private val queue = mutableListOf<MusicItem<*>>()
        private var index = -1
        /** The start position asked for an item that is not playing yet ([seekTo]). */
        private var pendingSeek: Pair<MusicItem<*>, Long>? = null
        private var announcedState = PlayerController.STATE_IDLE
        private var announcedChapter: MusicItem<*>? = null
        /** The item whose start of play was announced as a resource change. */
        private var announcedResource: MusicItem<*>? = null
        /** How the current item was started ([PlayerController.getStartType]). */
        private var startType = 0

        override fun getStartType(): Int = startType

        override fun playList(list: List<MusicItem<*>>?, index: Int) {
            queue.clear()
            list?.let { queue.addAll(it) }
            this.index = -1
            startType = 0
            playAt(index)
        }

        override fun updatePlayList(list: List<MusicItem<*>>?) {
            val playing = getCurrentMusicItem()
            queue.clear()
            list?.let { queue.addAll(it) }
            if (index !in queue.indices) index = -1 else if (playing != null) queue[index] = playing
        }

        override fun setPlayList(list: List<MusicItem<*>>?, index: Int) {
            ++playRequest
            player.stop()
            queue.clear()
            list?.let { queue.addAll(it) }
            this.index = if (index in queue.indices) index else -1
            announceChapter()
        }

        override fun seekTo(positionMs: Long, item: MusicItem<*>?) {
            if (item == null) return
            if (item === getCurrentMusicItem() && player.playbackState != Player.STATE_IDLE) {
                seek(positionMs)
            } else {
                pendingSeek = item to positionMs
            }
        }

        /** Tells the screens of a new play state, and of the item that began playing. */
        internal fun announceState() {
            val state = getPlayState()
            val item = getCurrentMusicItem()
            if (state != announcedState) {
                announcedState = state
                PlayerBroadcastHelper.sendPlayState(this@MediaPlayerService, state, item)
                PlayerCallbacks.notifyStateChanged(state == PlayerController.STATE_PLAYING)
                updateSession()
            }
            if (state == PlayerController.STATE_PLAYING && item != null && item !== announcedResource) {
                announcedResource = item
                PlayerBroadcastHelper.sendResourceChange(this@MediaPlayerService, state, item)
            }
        }

        private fun announceChapter() {
            val item = getCurrentMusicItem() ?: return
            if (item !== announcedChapter) {
                announcedChapter = item
                PlayerBroadcastHelper.sendChapterChange(this@MediaPlayerService, item)
                PlayerCallbacks.notifyChapterChanged()
                updateSession()
            }
        }

        private var playRequest = 0

        private fun playAt(position: Int) {
            if (position !in queue.indices) {
                return
            }
            index = position
            announceChapter()
            val request = ++playRequest
            PlayInterceptorChain(
                PlayerManager.getInstance().interceptors,
                { item -> onMain { if (request == playRequest) startItem(item) } },
                { code, msg ->
                    onMain {
                        Log.w(TAG, "item $position stopped before play: $code $msg")
                        if (request == playRequest) player.stop()
                    }
                }
            ).start(queue[position])
        }

        private fun onMain(block: () -> Unit) {
            if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
        }

        private fun startItem(item: MusicItem<*>) {
            val url = item.playUrl
            if (url.isNullOrEmpty()) {
                Log.w(TAG, "no play address for item $index")
                player.stop()
                return
            }
            player.setMediaItem(MediaItem.fromUri(url))
            pendingSeek?.takeIf { it.first === item }?.let {
                player.seekTo(it.second.coerceAtLeast(0))
                pendingSeek = null
            }
            player.prepare()
            player.playWhenReady = true
            if (!started) {
                started = true
                startService(Intent(this@MediaPlayerService, MediaPlayerService::class.java))
            }
        }

        override fun getPlayList(): List<MusicItem<*>> = ArrayList(queue)

        override fun getCurrentMusicItem(): MusicItem<*>? = queue.getOrNull(index)

        override fun getPlayState(): Int = when (player.playbackState) {
            Player.STATE_BUFFERING -> if (player.playWhenReady) PlayerController.STATE_LOADING else PlayerController.STATE_PAUSE
            Player.STATE_READY -> if (player.playWhenReady) PlayerController.STATE_PLAYING else PlayerController.STATE_PAUSE
            else -> PlayerController.STATE_IDLE
        }

        override fun isPlaying(): Boolean = getPlayState() == PlayerController.STATE_PLAYING

        override fun isLoading(): Boolean = getPlayState() == PlayerController.STATE_LOADING

        override fun isPaused(): Boolean = getPlayState() == PlayerController.STATE_PAUSE

        override fun isIdle(): Boolean = getPlayState() == PlayerController.STATE_IDLE

        /** A pause asked from another thread (a server answer's) is handed to the player's main thread. */
        override fun pause() {
            onMain { player.pause() }
        }

        override fun pause(reason: Int) {
            pause()
        }

        override fun changePlayState(state: Int) {
            when (state) {
                1 -> resume()
                2 -> pause()
            }
        }

        /**
         * Continues a paused item, or plays the current item again when the player is idle or has ended.
         */
        override fun resume() {
            if (player.playbackState == Player.STATE_IDLE || player.playbackState == Player.STATE_ENDED) {
                playAt(index)
            } else {
                player.play()
            }
        }

        override fun stop() {
            player.stop()
        }

        override fun seek(positionMs: Long) {
            player.seekTo(positionMs.coerceAtLeast(0))
        }

        override fun getCurrentPosition(): Long = player.currentPosition

        /**
         * 0 while the duration is not known yet.
         */
        override fun getDuration(): Long = player.duration.let { if (it == C.TIME_UNSET) 0L else it }

        override fun getBufferedPosition(): Long = player.bufferedPosition

        override fun setSpeed(speed: Float) {
            player.setPlaybackSpeed(speed)
        }

        override fun getSpeed(): Float = player.playbackParameters.speed

        override fun getValue(name: String?): Any? = when (name) {
            "getCorrectSpeed" -> getSpeed()
            else -> null
        }

        override fun playNext() {
            playNext(false)
        }

        override fun playNext(auto: Boolean) {
            startType = if (auto) 0 else 2
            playAt(index + 1)
        }

        override fun playPrevious() {
            startType = 1
            playAt(index - 1)
        }
    }

    companion object {
        private const val TAG = "MediaPlayerService"
        private const val SLEEP_TYPE_OFF = 0
        private const val SLEEP_TYPE_TIME = 1
        private const val SLEEP_TYPE_CHAPTER = 2
    }
}
