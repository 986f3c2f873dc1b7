/*
 * Runs video playback inside an Android service by creating and attaching a MediaSupportPlayer and
 * mapping start-command actions to play, pause or stop. Those commands go to the PlayerController2
 * that PlayerManager currently holds, and binding clients receive that controller only when it is
 * an IBinder. The controller is read from PlayerManager on every call, so it may be null and every
 * use is null-guarded. While alive, the service observes PlayerManager's section LiveData to
 * trigger preloading and post a SectionChangeEvent, and onDestroy removes that observer before
 * tearing everything down.
 */
package dalsanex.ixrovik.shortvideo2.player

import android.app.Service
import android.content.ComponentCallbacks2
import android.content.Intent
import android.os.IBinder
import androidx.lifecycle.Observer
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.mediaplayer.utils.AppLogger
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.ChapterActionData
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import dalsanex.ixrovik.shortvideo2.utils.VideoStreamDataManager
import event.SectionChangeEvent
import monitor.NetworkMonitor
import session.SessionTracker
import org.greenrobot.eventbus.EventBus
import playback.PlayerStateManager
import ixrovik.dalsanex.mediasupport.MediaSupportPlayer
import action.ServiceActions

class VideoPlayerService: Service() {

    /**
     * Set in onCreate, or created again in onStartCommand if still null; nothing here sets it back
     * to null after destroy or release.
     */
    private var mediaPlayer: MediaSupportPlayer? = null
    /**
     * Handle from register in onCreate, given back to unregister in onDestroy.
     */
    private var networkMonitor: NetworkMonitor? = null

    private val logTag = "LrLog_Service_Trace===video"

    /**
     * 章节改变的观察者
     */
    private val sectionChangeObserve: Observer<ChapterActionData> = object : Observer<ChapterActionData> {
        // Preloading for the new section is requested before SectionChangeEvent is posted.
        override fun onChanged(value: ChapterActionData) {
            AppLogger.log("LrVideo===", " 播放服务 sectionChangeObserve value=" + GsonUtils.toJson(value))
            VideoStreamDataManager.preloadBySectionChange(value.action)
            EventBus.getDefault().post(SectionChangeEvent())
        }
    }

    private fun initMediaPlayer() {
        val player = MediaSupportPlayer(this)
        // Setup comes before attach; onStartCommand attaches the same player again on every
        // command.
        player.setup()
        player.attach()
        mediaPlayer = player
    }

    private fun releasePlayer() {
        Logger2.log("PlayerService releasePlayer")
        val controller = getController()
        controller?.release()
        val player = mediaPlayer
        player?.release()
        SessionTracker.releaseSession("session_source_video")
    }

    /**
     * Every bind sets the player type to 1; the result is null when there is no controller or it
     * is not an IBinder, so the client gets no interface.
     */
    override fun onBind(intent: Intent?): IBinder? {
        PlayerStateManager.getInstance().setPlayerType(1)
        val controller = getController()
        var binder: IBinder? = null
        if (controller is IBinder) {
            binder = controller
        }
        Logger2.log(" onBind: $binder")
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        prepareComponents()
        observeSectionChange()
        initMediaPlayer()
        networkMonitor = NetworkMonitor.register(this)
        Logger2.log("PlayerService onCreate")
    }

    override fun onDestroy() {
        Logger2.log("PlayerService onDestroying")
        val player = mediaPlayer
        player?.destroy(true)
        // observeForever is not tied to a lifecycle, so without this removal the observer would
        // keep this service referenced and keep reacting after destruction.
        PlayerManager.sectionLiveData().removeObserver(sectionChangeObserve)
        SessionTracker.getInstance().removeSession("session_source_video")
        releasePlayer()
        NetworkMonitor.unregister(this, networkMonitor)
        PlayerManager.releaseAll()
        super.onDestroy()
    }

    override fun onLowMemory() {
        Logger2.log("PlayerService onLowMemory")
        super.onLowMemory()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.log("onStartCommand")
        // Recreates and sets up a player if none exists, then attaches whether the player is new
        // or old.
        var player = mediaPlayer
        if (player == null){
            player = MediaSupportPlayer(this)
            mediaPlayer = player
            player.setup()
        }
        player.attach()
        // A sticky restart delivers a null intent, which only attaches the player; unknown actions
        // are ignored and matching ignores case.
        if (intent != null && intent.getAction() != null) {
            val action = intent.getAction()
            Logger2.log("PlayerService onStartCommand action:$action")
            if (action.equals(ServiceActions.ACTION_PLAY, ignoreCase = true)) {
                startPlayback()
            } else if (action.equals(ServiceActions.ACTION_PAUSE, ignoreCase = true)) {
                val controller = getController()
                controller?.pause()
            } else if (action.equals(ServiceActions.ACTION_STOP, ignoreCase = true)) {
                val controller = getController()
                controller?.stop(false)
            }
        }
        // Asks the system to recreate the service after it is killed, redelivering no intent.
        return START_STICKY
    }

    /**
     * Each branch only logs; no memory is freed here for any level.
     */
    override fun onTrimMemory(level: Int) {
        Logger2.log("PlayerService onTrimMemory: $level")
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_BACKGROUND,
            ComponentCallbacks2.TRIM_MEMORY_MODERATE,
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> {
                Logger2.log("PlayerService onTrimMemory 系统内存不足，正在释放尽可能多的内存。level=80，则最先被杀")
            }

            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL,
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE,
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> {
                Logger2.log("PlayerService onTrimMemory 手机内存不足，释放运行应用程序不需要的所有内存。level=15，则开始杀后台进程")
            }

            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> {
                Logger2.log("PlayerService onTrimMemory 用户界面退到后台，内存中UI对象被释放")
            }
        }
        super.onTrimMemory(level)
    }

    @Suppress("UNCHECKED_CAST")
    private fun getController(): PlayerController2<VideoPlayItem<*>>? {
        // The cast is unchecked on the item type, so only the PlayerController2 type itself is
        // verified at runtime.
        return if (PlayerManager.currentController() != null) PlayerManager.currentController() as PlayerController2<VideoPlayItem<*>>? else null
    }

    private fun prepareComponents() {
    }

    private fun startPlayback() {
        val controller = getController()
        controller?.play()
    }

    private fun observeSectionChange() {
        // Must stay paired with the removeObserver call in onDestroy.
        PlayerManager.sectionLiveData().observeForever(sectionChangeObserve)
    }

}
