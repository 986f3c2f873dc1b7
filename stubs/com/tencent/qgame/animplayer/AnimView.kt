// Stand-in for the VAP animation SDK's AnimView (com.tencent.qgame.animplayer). The SDK's alpha-video renderer is
// not rebuilt: this view reads the file's size and length, runs the listener's callbacks in the SDK's order
// (config ready, start, a render per loop, complete, destroy) over the video's duration, and draws nothing.
package com.tencent.qgame.animplayer

import android.content.Context
import android.media.MediaMetadataRetriever
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.inter.OnResourceClickListener
import com.tencent.qgame.animplayer.util.ALog
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File

open class AnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var animListener: IAnimListener? = null
    /**
     * Kept but never called in this stub, unlike the VAP SDK, which asks it to fill a video's
     * image and text slots during play.
     */
    private var fetchResource: IFetchResource? = null
    private var resourceClickListener: OnResourceClickListener? = null
    private var autoDismiss = true
    private var loop = 1
    private var videoMode = 0
    private var scaleType = ScaleType.FIT_XY
    private var muted = false
    private var playing = false
    private var loopsLeft = 0
    private var config: AnimConfig? = null
    private var durationMs = 0L

    private val loopEnd = Runnable { onLoopEnd() }

    fun setAnimListener(listener: IAnimListener?) { animListener = listener }
    fun setFetchResource(fetch: IFetchResource?) { fetchResource = fetch }
    fun setOnResourceClickListener(listener: OnResourceClickListener?) { resourceClickListener = listener }
    fun setAutoDismiss(autoDismiss: Boolean) { this.autoDismiss = autoDismiss }
    fun setLoop(loop: Int) { this.loop = loop }
    fun setVideoMode(mode: Int) { videoMode = mode }
    fun setScaleType(type: ScaleType) { scaleType = type }
    /**
     * Only stored: this stub plays no sound, while the VAP SDK plays the video's audio track
     * unless muted.
     */
    fun setMute(isMute: Boolean) { muted = isMute }
    /**
     * Ignored in this stub; in the VAP SDK it lets the player take videos in the older format.
     */
    fun enableVersion1(enable: Boolean) {}
    fun isRunning(): Boolean = playing

    fun startPlay(file: File) {
        if (!file.canRead()) {
            animListener?.onFailed(10007, "0x7 file can't read")
            return
        }
        stopPlay()
        val retriever = MediaMetadataRetriever()
        val animConfig = AnimConfig()
        try {
            retriever.setDataSource(file.absolutePath)
            animConfig.width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
            animConfig.height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
            durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            ALog.e(TAG, "read ${file.path} failed", e)
            durationMs = 0L
        } finally {
            try { retriever.release() } catch (ignored: Exception) {}
        }
        if (animListener?.onVideoConfigReady(animConfig) == false) {
            return
        }
        config = animConfig
        playing = true
        loopsLeft = loop.coerceAtLeast(1)
        visibility = View.VISIBLE
        animListener?.onVideoStart()
        animListener?.onVideoRender(0, animConfig)
        postDelayed(loopEnd, durationMs)
    }

    /** Plays on after a pause; a view that is not playing stays still. */
    fun resume() {
        if (playing) {
            removeCallbacks(loopEnd)
            postDelayed(loopEnd, durationMs)
        }
    }

    fun stopPlay() {
        removeCallbacks(loopEnd)
        if (playing) {
            playing = false
            animListener?.onVideoDestroy()
        }
    }

    private fun onLoopEnd() {
        if (!playing) return
        loopsLeft--
        if (loopsLeft > 0) {
            animListener?.onVideoRender(0, config)
            postDelayed(loopEnd, durationMs)
            return
        }
        playing = false
        animListener?.onVideoComplete()
        if (autoDismiss) {
            visibility = View.GONE
        }
        animListener?.onVideoDestroy()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopPlay()
    }

    private companion object {
        const val TAG = "AnimView"
    }
}
