package dalsanex.ixrovik.mediaplayer

import android.media.MediaPlayer
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import logging.LogConfig
import logging.LogFactory

/**
 * The voice prompts (broadcasts) the app plays before or over an item, one at a time, each named
 * by a code: 7 the online-earning coin voice (its address set with [updateTempOnlineEarningUrl]),
 * any other code the app's asset "broadcast/<code>.mp3". A prompt that cannot be played ends at
 * once, as not completed.
 */
object AudioBroadcastHelper {
    private const val TAG = "AudioBroadcastHelper"
    private const val CODE_ONLINE_EARNING = 7
    private const val ASSET_PREFIX = "asset:///"

    /** Hears a prompt get ready (it starts) and end (completed or not). */
    interface Callback {
        fun onPlayReady(status: Int?)
        fun onFinished(isComplete: Boolean)
    }

    /** Hears a prompt start (with its code) and end. */
    abstract class BroadcastCallback {
        open fun onStart(broadcastCode: Int?) {}
        open fun onComplete(completed: Boolean) {}
    }

    private var onlineEarningUrl: String? = null
    private var player: MediaPlayer? = null
    private var playerCallback: Callback? = null

    fun updateTempOnlineEarningUrl(url: String?) {
        onlineEarningUrl = url
    }

    fun tempOnlineEarningUrl(): String? = onlineEarningUrl

    private fun urlOf(code: Int): String? =
        if (code == CODE_ONLINE_EARNING) onlineEarningUrl else "${ASSET_PREFIX}broadcast/$code.mp3"

    /** Plays the prompt [code], stopping one that still plays unless [keepCurrent]. */
    @JvmStatic
    fun play(code: Int, keepCurrent: Boolean, callback: Callback?) {
        if (player != null && keepCurrent) {
            callback?.onFinished(false)
            return
        }
        val previous = if (player != null) playerCallback else null
        stop()
        previous?.onFinished(false)
        val url = urlOf(code)
        val mediaPlayer = MediaPlayer()
        try {
            if (url.isNullOrEmpty()) throw IllegalStateException("no prompt for $code")
            if (url.startsWith(ASSET_PREFIX)) {
                AppContextHolder.getContext().assets.openFd(url.removePrefix(ASSET_PREFIX)).use {
                    mediaPlayer.setDataSource(it.fileDescriptor, it.startOffset, it.length)
                }
            } else {
                mediaPlayer.setDataSource(url)
            }
            mediaPlayer.setOnCompletionListener {
                release(it)
                callback?.onFinished(true)
            }
            mediaPlayer.setOnErrorListener { mp, _, _ ->
                release(mp)
                callback?.onFinished(false)
                true
            }
            mediaPlayer.prepare()
            mediaPlayer.start()
            player = mediaPlayer
            playerCallback = callback
            callback?.onPlayReady(code)
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig).d(TAG, "play $code failed: ${e.message}")
            mediaPlayer.release()
            callback?.onFinished(false)
        }
    }

    /** As [play], told to a [BroadcastCallback]. */
    @JvmStatic
    fun playBroadcast(code: Int, keepCurrent: Boolean, callback: BroadcastCallback?) {
        play(code, keepCurrent, object : Callback {
            override fun onPlayReady(status: Int?) {
                callback?.onStart(status)
            }

            override fun onFinished(isComplete: Boolean) {
                callback?.onComplete(isComplete)
            }
        })
    }

    /** Told when a tip prompt ended, [PlayEndCallback.onPlayEnd] true when it played to its end. */
    interface PlayEndCallback {
        fun onPlayEnd(isCompleted: Boolean)
    }

    /** As [play], for a tip prompt that only its end is told of. */
    @JvmStatic
    fun playTipAudio(code: Int, keepCurrent: Boolean, callback: PlayEndCallback?) {
        play(code, keepCurrent, object : Callback {
            override fun onPlayReady(status: Int?) = Unit

            override fun onFinished(isComplete: Boolean) {
                callback?.onPlayEnd(isComplete)
            }
        })
    }

    /** Stops the prompt that plays, if any. */
    @JvmStatic
    fun stop() {
        player?.let { release(it) }
    }

    private fun release(mediaPlayer: MediaPlayer) {
        if (player === mediaPlayer) {
            player = null
            playerCallback = null
        }
        mediaPlayer.release()
    }
}
