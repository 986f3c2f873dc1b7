/*
 * Wraps an AnimView from the VAP player library and registers itself as that view's animation
 * listener, resource fetcher and resource click listener. It forwards the player's events to one
 * optional outside IAnimListener. Caller-supplied resource tags are split into image and text
 * lists, and each fetch or click is matched to a tag by comparing the resource's tag with the
 * tag's key. onFailed, onVideoComplete, onVideoDestroy and onVideoStart are relayed through the
 * main thread, while onVideoRender and onVideoConfigReady run on the caller's thread. play and
 * stop do nothing to the view until setAnimView has been called.
 */
package com.lordaren.rif.widget.vap

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Size
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.inter.OnResourceClickListener
import com.tencent.qgame.animplayer.mix.Resource
import com.tencent.qgame.animplayer.mix.Src
import com.tencent.qgame.animplayer.util.ALog
import com.tencent.qgame.animplayer.util.IALog
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.vap.restag.ImageResTag
import com.lordaren.rif.widget.vap.restag.ResTag
import com.lordaren.rif.widget.vap.restag.TextResTag
import java.io.File

/**
 * mainHandler is the only way off-main-thread callbacks reach the outside listener, so they land
 * on the main thread only if this handler is bound to the main looper.
 */
class VapVideoPlayer(
    private val context: Context,
    private val mainHandler: Handler
): IAnimListener, IFetchResource, OnResourceClickListener {
    private var animView: AnimView? = null
    /**
     * Filled with the view's measured size on the first resize pass and never cleared afterwards.
     * Every later resize uses it as the bounding box, and it is the size restored when resizeType
     * is NONE.
     */
    private var originSize: Size? = null
    /**
     * NONE makes onVideoStart restore the original view size. Any other type makes
     * onVideoConfigReady fit the view to the video's width and height.
     */
    private var resizeType = ResizeType.NONE

    private var animListener: IAnimListener? = null
    private var imageTags = emptyList<ImageResTag>()
    private var textTags = emptyList<TextResTag>()


    /**
     * Tags of any ResTag subtype other than ImageResTag or TextResTag are dropped. If two tags
     * share a key, the first one in the list wins for both fetches and clicks.
     */
    fun setResourceTags(tags: List<ResTag<*>>) {
        if(tags.isEmpty()) {
            this.imageTags = emptyList()
            this.textTags = emptyList()
        } else {
            imageTags = tags.filterIsInstance<ImageResTag>()
            textTags = tags.filterIsInstance<TextResTag>()
        }
    }

    fun setAnimView(animView: AnimView) {
        this.animView = animView
        this.animView?.enableVersion1(true)
        this.animView?.setAnimListener(this)
        this.animView?.setFetchResource(this)
        this.animView?.setOnResourceClickListener(this)
    }

    fun setAnimListener(listener: IAnimListener) {
        this.animListener = listener
    }

    fun setResizeType(resizeType: ResizeType) {
        this.resizeType = resizeType
    }

    fun setLogEnabled(enable: Boolean) {
        applyLogConfig(enable)
    }

    /**
     * A missing file is reported straight to the outside listener with code 10007, on the calling
     * thread, without logging.
     */
    fun play(vapFile: File) {
        if(!vapFile.exists()) {
            animListener?.onFailed(10007, "0x7 file can't read")
            return
        }
        animView?.startPlay(vapFile)
    }

    fun stop() {
        animView?.stopPlay()
    }

    /**
     * An UNKNOWN resource is tried against the image tags first and then the text tags. Only the
     * first tag whose key matches receives the click, and a resource with no match is ignored.
     */
    override fun onClick(resource: Resource) {
        val key = resource.tag
        if(resource.type == Src.SrcType.UNKNOWN || resource.type == Src.SrcType.IMG) {
            imageTags.forEach {
                if(it.getKey() == key) {
                    it.onClick(resource)
                    return
                }
            }
        }
        if(resource.type == Src.SrcType.UNKNOWN || resource.type == Src.SrcType.TXT) {
            textTags.forEach {
                if(it.getKey() == key) {
                    it.onClick(resource)
                    return
                }
            }
        }
    }

    override fun onFailed(errorType: Int, errorMsg: String?) {
        Logger.error(TAG, "[onFailed] errorType $errorType, errorMsg $errorMsg")
        runOnMainThread {
            animListener?.onFailed(errorType, errorMsg)
        }
    }

    override fun onVideoComplete() {
        Logger.info(TAG, "[onVideoComplete]")
        runOnMainThread {
            animListener?.onVideoComplete()
        }
    }

    /**
     * The view is resized before the outside listener sees the config. Without an outside
     * listener, the interface's default implementation supplies the return value.
     */
    override fun onVideoConfigReady(config: AnimConfig): Boolean {
        Logger.info(TAG, "[onVideoConfigReady]")
        if(resizeType != ResizeType.NONE) {
            autoChangeViewSize(config.width, config.height)
        }
        return animListener?.onVideoConfigReady(config) ?: super.onVideoConfigReady(config)
    }

    override fun onVideoDestroy() {
        Logger.info(TAG, "[onVideoDestroy]")
        runOnMainThread {
            animListener?.onVideoDestroy()
        }
    }

    override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
        animListener?.onVideoRender(frameIndex, config)
    }

    override fun onVideoStart() {
        Logger.info(TAG, "[onVideoStart]")
        // Passing 0,0 restores the recorded original size, which undoes a resize left over from an
        // earlier playback with a different type.
        if (resizeType == ResizeType.NONE) {
            autoChangeViewSize(0, 0)
        }
        runOnMainThread {
            animListener?.onVideoStart()
        }
    }

    /**
     * result is called exactly once: with the matching tag's bitmap, or with null when the type is
     * TXT or no key matches. Only the no-match case is logged.
     */
    override fun fetchImage(resource: Resource, result: (Bitmap?) -> Unit) {
        val key = resource.tag
        if(resource.type == Src.SrcType.UNKNOWN || resource.type == Src.SrcType.IMG) {
            imageTags.forEach {
                if(it.getKey() == key) {
                    result(it.onFetch(context, resource))
                    return
                }
            }
            Logger.error(TAG, "[fetchImage] $key result is null")
        }
        result(null)
    }

    override fun fetchText(resource: Resource, result: (String?) -> Unit) {
        val key = resource.tag
        if(resource.type == Src.SrcType.UNKNOWN || resource.type == Src.SrcType.TXT) {
            textTags.forEach {
                if(it.getKey() == key) {
                    result(it.onFetch(context, resource))
                    return
                }
            }
            Logger.error(TAG, "[fetchText] $key result is null")
        }
        result(null)
    }

    /**
     * Recycles every bitmap the player hands back, so an ImageResTag must not return a bitmap it
     * still uses elsewhere.
     */
    override fun releaseResource(resourceList: List<Resource>) {
        resourceList.forEach {
            it.bitmap?.recycle()
        }
    }

    /**
     * Runs the block inline when already on the main looper, so it executes before this callback
     * returns instead of being queued behind other messages.
     */
    private fun runOnMainThread(block: () -> Unit) {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            block.invoke()
        } else {
            mainHandler.post(InvokeRunnable(block))
        }
    }

    /**
     * When enabled, the library's ALog output is routed into Logger through LogAdapter. When
     * disabled, the adapter is removed and debug output is turned off.
     */
    private fun applyLogConfig(enable: Boolean) {
        if(enable) {
            ALog.setDebug(true)
            ALog.setLog(LogAdapter())
        } else {
            ALog.setDebug(false)
            ALog.setLog(null)
        }
    }

    private class InvokeRunnable(private val block: () -> Unit): Runnable {
        override fun run() {
            block.invoke()
        }
    }

    private class LogAdapter: IALog {
        override fun d(tag: String, msg: String) {
            Logger.debug(tag, msg)
        }

        override fun e(tag: String, msg: String) {
            Logger.error(tag, msg)
        }

        override fun i(tag: String, msg: String) {
            Logger.info(tag, msg)
        }

        override fun e(tag: String, msg: String, e: Throwable) {
            Logger.exception(tag, msg, e)
        }
    }

    /**
     * Posted to the view's own queue so that it runs on the UI thread with measured dimensions
     * available. resizeType is read when the runnable runs, not when it is posted. A 0,0 size
     * means restore the original size rather than fit to the video.
     */
    private fun autoChangeViewSize(configWidth: Int, configHeight: Int) {
        animView?.run {
            post(object : Runnable {
                override fun run() {
                    if (originSize == null) {
                        originSize = Size(animView!!.measuredWidth, animView!!.measuredHeight)
                        Logger.info(
                            TAG,
                            "[autoChangeViewSize] originSize:{${originSize!!.width}, ${originSize!!.height}}"
                        )
                    }
                    val params = animView!!.layoutParams
                    // Tracks whether anything changed, so layoutParams are reassigned, and a
                    // relayout requested, only when needed.
                    var changeGone = false
                    if (configWidth == 0 && configHeight == 0) {
                        if (params.width != originSize!!.width) {
                            params.width = originSize!!.width
                            changeGone = true
                        }
                        if (params.height != originSize!!.height) {
                            params.height = originSize!!.height
                            changeGone = true
                        }
                        if (changeGone) {
                            animView!!.layoutParams = params
                        }
                        Logger.info(
                            TAG,
                            "[autoChangeViewSize] reset view size:{${params.width}, ${params.height}}"
                        )
                        return
                    }
                    // Example: an original size of 1080x1920 gives an aspect of 0.5625, and a
                    // 750x1000 video gives 0.75. CENTER_CROP then takes width 1920*750/1000=1440
                    // and height 1920, so the view overflows its width to fill. CENTER takes width
                    // 1080 and height 1080*1000/750=1440, so the video fits inside.
                    val playerAspect = 1f * originSize!!.width / originSize!!.height
                    val expectRatio = 1f * configWidth / configHeight

                    // With NONE the params stay as they are, but they are still reassigned below.
                    when (resizeType) {
                        ResizeType.CENTER_CROP -> if (playerAspect < expectRatio) {
                            params.width = (originSize!!.height * configWidth * 1f / configHeight).toInt()
                            params.height = originSize!!.height
                        } else {
                            params.width = originSize!!.width
                            params.height = (originSize!!.width * configHeight * 1f / configWidth).toInt()
                        }
                        ResizeType.CENTER -> if (playerAspect < expectRatio) {
                            params.width = originSize!!.width
                            params.height = (originSize!!.width * configHeight * 1f / configWidth).toInt()
                        } else {
                            params.width = (originSize!!.height * configWidth * 1f / configHeight).toInt()
                            params.height = originSize!!.height
                        }
                        else -> {}
                    }
                    Logger.info(
                        TAG,
                        "[autoChangeViewSize] configSize:{$configWidth, $configHeight}, autoSize:{${params.width}, ${params.height}}"
                    )
                    animView!!.layoutParams = params
                }
            })
        }
    }


    companion object {
        private const val TAG = "VapVideoPlayer"
    }
}
