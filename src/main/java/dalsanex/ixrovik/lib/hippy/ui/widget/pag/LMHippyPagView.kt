/*
 * Hosts a PAG animation inside a Hippy view and reports its state to the script side as view
 * events. setConfig turns a JSON config into play options, scaling and layer replacements, then
 * passes the URL and its last path segment to setDataSource. setDataSource fetches the file
 * through PagDataDownload, loads it as a PAGFile, applies the text and image replacements, and
 * sends onAnimationReady with size and timing, or onAnimationError. Playback commands are posted
 * to a main-looper handler, and play uses the loaded composition when there is one. Remote
 * replacement images are loaded with Glide into targets kept per tag, which onViewDestroy clears
 * along with cancelling the download.
 */
package dalsanex.ixrovik.lib.hippy.ui.widget.pag

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout

import dalsanex.ixrovik.lib.hippy.databinding.LayoutHippyPagBinding

import logging.LogConfig
import logging.LogFactory

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.uimanager.HippyViewBase
import com.tencent.mtt.hippy.uimanager.HippyViewEvent
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher

import java.io.File

import kotlin.jvm.JvmOverloads

import org.json.JSONObject
import org.libpag.PAGFile
import org.libpag.PAGImage
import org.libpag.PAGImageLayer
import org.libpag.PAGScaleMode
import org.libpag.PAGView

class LMHippyPagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), HippyViewBase, PAGView.PAGViewListener {

    /**
     * Inflated with attachToParent true, so the PAGView is already a child of this FrameLayout.
     */
    private val pagViewBinding = LayoutHippyPagBinding.inflate(LayoutInflater.from(context), this, true)

    // pag资源下载工具
    private val download = PagDataDownload()

    /**
     * resourceUrl, resourceId and dataSourcePath together act as the duplicate check in
     * setDataSource.
     */
    private var resourceUrl: String? = null

    private var resourceId: String? = null

    /**
     * Set to the downloaded path only after a download succeeds; cleared whenever a new source
     * starts.
     */
    private var dataSourcePath: String? = null

    /**
     * Every playback command, the cleanup in onViewDestroy and the redraw after a remote image
     * arrives are posted through this main-looper handler.
     */
    internal val handler = Handler(Looper.getMainLooper())

    /**
     * Defaults to true, but setConfig overwrites it with optBoolean, which gives false when
     * "autoPlay" is absent.
     */
    private var autoPlay = true

    /**
     * Holds the file only after PAGFile.Load succeeds; play prefers it over dataSourcePath.
     */
    private var pagFile: PAGFile? = null

    /**
     * Each maps a tag to replacement text or an image source, and applyMixLayers reads them once a
     * file has loaded.
     */
    private var mixTagJson: JSONObject? = null
    private var mixImageJson: JSONObject? = null

    private var mGestureDispatcher: NativeGestureDispatcher? = null

    init {
        // Registers this view as listener, which lets onAnimationEnd forward the end of playback
        // to the script side.
        pagViewBinding.pagView.addListener(this)
    }

    /**
     * Sends onAnimationError with an isError flag in the payload.
     */
    private fun callHippyOnAnimationError(code: Int, msg: String? = null) {
        val param = HippyMap().apply {
            pushBoolean("isError", true)
        }
        val event = HippyViewEvent("onAnimationError")
        event.send(this, param)
    }

    /**
     * setConfig passes optInt, so a missing "repeatCount" arrives here as 0.
     */
    private fun setRepeatCount(repeatCount: Int) {
        pagViewBinding.pagView.setRepeatCount(repeatCount)
    }

    /**
     * With useScale false the mode string is ignored and scaling is None; with true, "zoom" gives
     * Zoom.
     */
    private fun setPagScale(useScale: Boolean = true, scaleMode: String = "LETTERBOX") {
        if (!useScale) {
            pagViewBinding.pagView.setScaleMode(PAGScaleMode.None)
            return
        }
        val scaleMode = parseFillMode(scaleMode)
        pagViewBinding.pagView.setScaleMode(scaleMode)
    }

    /**
     * Matching is case-insensitive, and any unknown or empty string falls back to LetterBox, e.g.
     * "" from a missing fillMode gives LetterBox.
     */
    private fun parseFillMode(modeStr: String): Int {
        return when (modeStr.uppercase()) {
            "NONE" -> PAGScaleMode.None
            "STRETCH" -> PAGScaleMode.Stretch
            "LETTERBOX" -> PAGScaleMode.LetterBox
            "ZOOM" -> PAGScaleMode.Zoom
            else -> PAGScaleMode.LetterBox
        }
    }

    /**
     * Text replacements are applied before image replacements, and each key is handled on its own.
     */
    private fun applyMixLayers(file: PAGFile) {
        // 文本数据源设置
        mixTagJson?.let { tagJson ->
            val keys = tagJson.keys()
            while (keys.hasNext()) {
                val tag = keys.next()
                // Entries for which optString yields null are skipped instead of stopping the
                // loop.
                val text = tagJson.optString(tag, null) ?: continue
                replaceTextLayerContent(file, tag, text)
            }
        }
        // 图片数据源设置
        mixImageJson?.let { imageJson ->
            val keys = imageJson.keys()
            while (keys.hasNext()) {
                val tag = keys.next()
                val url = imageJson.optString(tag, null) ?: continue
                replaceImageLayerContent(file, tag, url)
            }
        }
    }

    /**
     * Only PAGImageLayer instances with the given layer name are changed; a null lookup or no
     * image layers returns early. Any exception is logged and leaves the layers unchanged.
     */
    private fun replaceImageLayerContent(file: PAGFile, tag: String, dateSource: String) {
        val layers = file.getLayersByName(tag) ?: return
        val imageLayers = layers.filterIsInstance<PAGImageLayer>()
        if (imageLayers.isEmpty()) return
        try {
            when {
                dateSource.startsWith("assets://") -> {
                    val image = PAGImage.FromAssets(context.assets, dateSource.substring(9))
                    imageLayers.forEach { it.setImage(image) }
                }
                dateSource.startsWith("http://") || dateSource.startsWith("https://") -> {
                    // Returns at once, and the layers are updated later from the Glide callback.
                    loadRemoteImageToLayers(tag, dateSource, imageLayers)
                }
                else -> {
                    val localPath = dateSource.removePrefix("file://")
                    val image = PAGImage.FromPath(localPath)
                    imageLayers.forEach { it.setImage(image) }
                }
            }
        } catch (e: Exception) {
            LogFactory.logger(LogConfig.DEFAULT)
                .e("HIPPY_LMHIPPYPAGVIEW_TAG", "setImage failed for $tag: $e")
        }
    }

    /**
     * Holds at most one pending Glide target per tag, so a newer request for a tag can cancel the
     * older one.
     */
    private val mixImageTarget = HashMap<String, Target<Bitmap>>()

    /**
     * 替换文本
     */
    private fun replaceTextLayerContent(file: PAGFile, tag: String, dataSource: String) {
        try {
            val numTexts = file.numTexts()
            for (i in 0 until numTexts) {
                val textData = file.getTextData(i)
                LogFactory.debugLogger(LogConfig.DEFAULT)
                    .d("HIPPY_LMHIPPYPAGVIEW_TAG", "textData${textData.text}")
                if (textData.text.equals(tag)) {
                    // The text data is changed, then written back by index with replaceText.
                    textData.text = dataSource
                    file.replaceText(i, textData)
                }
            }
        } catch (e: Exception) {
            LogFactory.logger(LogConfig.DEFAULT)
                .e("HIPPY_LMHIPPYPAGVIEW_TAG", "setText failed for $tag: $e")
        }
    }

    /**
     *使用glide加载图片
     */
    private fun loadRemoteImageToLayers(
        tag: String,
        url: String,
        imageLayers: List<PAGImageLayer>,
    ) {
        // Clears any earlier request for the same tag before starting a new one; errors from clear
        // are ignored.
        mixImageTarget.remove(tag)?.let {
            try {
                Glide.with(context).clear(it)
            } catch (_: Throwable) {
            }
        }
        val target = object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                try {
                    // Recycled bitmaps are skipped and the layers keep their old image.
                    if (!resource.isRecycled) {
                        val pagImage = PAGImage.FromBitmap(resource)
                        imageLayers.forEach { it.setImage(pagImage) }
                        // flush and invalidate are posted to the main looper so the view redraws
                        // with the new image.
                        handler.post {
                            try {
                                pagViewBinding.pagView.flush()
                            } catch (_: Throwable) { }
                            pagViewBinding.pagView.invalidate()
                        }
                    }
                } catch (e: Exception) {
                    LogFactory.logger(LogConfig.DEFAULT)
                        .e("HIPPY_LMHIPPYPAGVIEW_TAG", "PAGImage.FromBitmap failed for $tag: $e")
                } finally {
                    // Runs on success and on failure, so the map keeps only loads that are still
                    // pending.
                    mixImageTarget.remove(tag)
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                LogFactory.logger(LogConfig.DEFAULT)
                    .e("HIPPY_LMHIPPYPAGVIEW_TAG", "Glide加载pag替换图片失败layerName $tag, url=$url")
                mixImageTarget.remove(tag)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                // A cleared target is dropped from the map as well.
                mixImageTarget.remove(tag)
            }
        }
        // 必须在主线程调用 Glide.with(...).into(target)
        try {
            Glide.with(context)
                .asBitmap()
                .load(url)
                .into(target)
            mixImageTarget[tag] = target
        } catch (e: Exception) {
            LogFactory.logger(LogConfig.DEFAULT)
                .e("HIPPY_LMHIPPYPAGVIEW_TAG", "Glide  enqueue 失败 layerName  $tag, url=$url, err=$e")
        }
    }

    /**
     * 取url路径的最后一段作为资源id
     */
    private fun getDataSourcePath(src: String): String {
        // The URL must have a path, or the !! throws. The last segment is returned: path
        // "/anim/intro.pag" gives "intro.pag", a path without a slash is returned whole, and a
        // trailing slash gives "".
        val path = Uri.parse(src).path!!
        val lastSlashIndex = path.lastIndexOf("/")
        return path.substring(lastSlashIndex + 1)
    }

    fun onViewDestroy() {
        LogFactory.logger(LogConfig.DEFAULT).d("HIPPY_LMHIPPYPAGVIEW_TAG", "[LMHippyPagView]:call onViewDestroy")
        // Queued behind any playback posts already waiting, so those run before the view is
        // stopped.
        handler.post {
            try {
                mixImageTarget.values.forEach { Glide.with(context).clear(it) }
            } catch (_: Throwable) {
            }
            mixImageTarget.clear()
            download.cancel()
            pagViewBinding.pagView.stop()
        }
    }

    /**
     * 设置播放配置
     */
    fun setConfig(config: JSONObject) {
        LogFactory.logger(LogConfig.DEFAULT)
            .d("HIPPY_LMHIPPYPAGVIEW_TAG", "[setConfig]:config=$config")
        autoPlay = config.optBoolean("autoPlay")
        setRepeatCount(config.optInt("repeatCount"))
        mixTagJson = config.optJSONObject("mixTag")
        mixImageJson = config.optJSONObject("mixImage")
        val resourceUrl = config.optString("resourceUrl")
        val useScale = config.optBoolean("useScale")
        val fillMode = config.optString("fillMode")
        setPagScale(useScale, fillMode)
        val resourceId = getDataSourcePath(resourceUrl)
        setDataSource(resourceUrl, resourceId)
    }

    /*
   resourceId为pag资源的唯一标识，同一个resourceId，对应的下载数据源应该相同
   如果设置相同的resourceUrl和resourceId且数据源已加载，则不会发起下载，也不会进行设置pag操作
   */
    fun setDataSource(url: String, resourceId: String) {
        // 重复则不设置
        if (this.resourceUrl == url && this.resourceId == resourceId && this.dataSourcePath != null) return
        // Stops the current animation and clears the old state before the download, so a play call
        // made before it finishes finds no file and no path and does nothing.
        pagViewBinding.pagView.stop()
        this.resourceUrl = url
        this.resourceId = resourceId
        this.dataSourcePath = null
        this.pagFile = null
        download.getOrDownloadDataSource(url, resourceId) { path, e ->
            if (path.isNullOrEmpty()) {
                LogFactory.logger(LogConfig.DEFAULT)
                    .e("HIPPY_LMHIPPYPAGVIEW_TAG", "download DataSource failed:$e")
                this.resourceUrl = null
                this.resourceId = null
                this.dataSourcePath = null
                callHippyOnAnimationError(2, "download animator source failed")
                return@getOrDownloadDataSource
            }
            // The path is stored before loading, so play can fall back to setPath if pagFile stays
            // null.
            this.dataSourcePath = path
            val pagFile = try {
                PAGFile.Load(path)
            } catch (_: Exception) {
                null
            }

            if (pagFile == null) {
                callHippyOnAnimationError(2, "load pag failed")
                return@getOrDownloadDataSource
            }
            this.pagFile = pagFile
            // Reads size and timing from the loaded file; the replacements are applied afterwards
            // to that same file.
            val pagInfo = getPagInfo(pagFile, path)
            applyMixLayers(pagFile)
            // A null info means the file is gone from disk or could not be read, so an error is
            // sent and autoplay does not start, though pagFile stays set.
            if (pagInfo == null) {
                callHippyOnAnimationError(2, "download animator source failed")
            } else {
                val param = HippyMap().apply {
                    pushBoolean("isReady", true)
                    val info = HippyMap()
                    info.pushInt("width", pagInfo.width)
                    info.pushInt("height", pagInfo.height)
                    info.pushLong("duration", pagInfo.duration)
                    info.pushInt("frameRate", pagInfo.frameRate)
                    pushMap("info", info)
                }
                val event = HippyViewEvent("onAnimationReady")
                event.send(this, param)
                if (autoPlay) {
                    // Autoplay starts only after the ready event has been sent.
                    play()
                }
            }
        }
    }

    fun play() {
        val file = pagFile
        if (file != null) {
            // The composition is set again on each call.
            handler.post {
                pagViewBinding.pagView.composition = file
                pagViewBinding.pagView.play()
            }
        } else {
            // With neither a loaded file nor a path, play does nothing.
            val path = dataSourcePath ?: return
            handler.post {
                pagViewBinding.pagView.setPath(path)
                pagViewBinding.pagView.play()
            }
        }
    }

    fun stop() {
        handler.post { pagViewBinding.pagView.stop() }
    }

    fun pause() {
        handler.post {
            // Pausing calls stop only while playing; resume calls play only while not playing.
            if (pagViewBinding.pagView.isPlaying) pagViewBinding.pagView.stop()
        }
    }

    fun resume() {
        handler.post {
            if (!pagViewBinding.pagView.isPlaying) pagViewBinding.pagView.play()
        }
    }

    private fun getPagInfo(file: PAGFile, path: String): PagInfo? {
        return try {
            // A file missing on disk gives null, which setDataSource reports as an error.
            if (!File(path).exists()) {
                LogFactory.logger(LogConfig.DEFAULT)
                    .e("HIPPY_LMHIPPYPAGVIEW_TAG", "PAG file not found: $path")
                return null
            }
            // 获取pag信息
            PagInfo(width = file.width(), height = file.height(), duration = file.duration(), frameRate = file.frameRate().toInt())
        } catch (e: Exception) {
            LogFactory.logger(LogConfig.DEFAULT).e("HIPPY_LMHIPPYPAGVIEW_TAG", "[getPagInfo]:$e")
            null
        }
    }

    override fun onAnimationStart(pagView: PAGView?) {}

    override fun onAnimationEnd(pagView: PAGView?) {
        // Only the end of playback is reported to the script side; the other listener callbacks do
        // nothing.
        val param = HippyMap().apply {
            pushBoolean("isEnd", true)
        }
        val event = HippyViewEvent("onAnimationEnd")
        event.send(this, param)
    }

    override fun onAnimationCancel(pagView: PAGView?) {}

    override fun onAnimationRepeat(pagView: PAGView?) {}

    override fun onAnimationUpdate(pagView: PAGView?) {}

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The touch counts as handled if FrameLayout or the Hippy gesture dispatcher handles it;
        // without a dispatcher only FrameLayout's result is returned.
        var result = super.onTouchEvent(event)

        // 处理手势事件
        mGestureDispatcher?.let { dispatcher ->
            result = result or dispatcher.handleTouchEvent(event)
        }
        return result
    }


    override fun getGestureDispatcher(): NativeGestureDispatcher? {
        return mGestureDispatcher
    }

    override fun setGestureDispatcher(dispatcher: NativeGestureDispatcher?) {
        // Stored so that onTouchEvent can pass events to the dispatcher.
        mGestureDispatcher = dispatcher
    }
}
