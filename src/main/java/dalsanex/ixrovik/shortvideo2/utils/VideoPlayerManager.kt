package dalsanex.ixrovik.shortvideo2.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.player.VideoPlayerService
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2
import playback.PlayerStateManager

/**
 * Binds the video playback service ([VideoPlayerService]) and hands its controller to the callbacks
 * registered by their key; video mode is on while the video player is the one in front.
 */
object VideoPlayerManager {

    /** Told when the video service connects or goes away. */
    interface PlaybackCallback {
        fun getServiceKey(): String
        fun onServiceConnected(playerController: PlayerController2<VideoPlayItem<*>>?)
        fun onServiceDisconnected()
    }

    private val callbacks = LinkedHashMap<String, PlaybackCallback>()
    private var binding = false

    /** The bound service's controller; null until it is connected. */
    var controller: PlayerController2<VideoPlayItem<*>>? = null
        private set

    private val connection = object : ServiceConnection {
        @Suppress("UNCHECKED_CAST")
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            binding = false
            controller = service as? PlayerController2<VideoPlayItem<*>>
            ArrayList(callbacks.values).forEach { it.onServiceConnected(controller) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            controller = null
            ArrayList(callbacks.values).forEach { it.onServiceDisconnected() }
        }
    }

    /**
     * Whether the video player is the one in front: the video service is bound here with an
     * episode in its queue, and it set player type 1.
     */
    @JvmStatic
    fun isVideoMode(): Boolean =
        controller?.getCurrentItem() != null && PlayerStateManager.getInstance().getPlayerType() == 1

    /** Registers [callback] under its key and binds the service; told at once when it is connected. */
    @JvmStatic
    fun registerCallback(context: Context, callback: PlaybackCallback) {
        callbacks[callback.getServiceKey()] = callback
        if (controller != null) {
            callback.onServiceConnected(controller)
            return
        }
        if (!binding) {
            val app = context.applicationContext ?: context
            binding = app.bindService(Intent(app, VideoPlayerService::class.java), connection, Context.BIND_AUTO_CREATE)
        }
    }

    /** Forgets [callback]; the service stays bound for the others. */
    @JvmStatic
    fun unregisterCallback(context: Context, callback: PlaybackCallback) {
        callbacks.remove(callback.getServiceKey())
    }
}
