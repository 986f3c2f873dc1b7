/*
 * Plays one-shot PAG animations in two modes: a number layer over an optional background, or a
 * single file. Each play call first stops and hides all three inner views, then makes this view
 * visible. It then attaches a listener to exactly one view, whose end hides this whole view and
 * invokes the stored end callback. The callback is read only when an animation ends, so
 * setOnAnimateEndListener can be called before or during playback. releaseAll frees the three
 * inner views.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import dalsanex.ixrovik.listen.common.widget.CommonPagView
import dalsanex.ixrovik.listen.databinding.LayoutSvipAnimateViewBinding
import logger.LogConfig
import logger.LogFactory
import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * SVIP 数字动画视图
 *
 * 支持两种动画模式：
 * 1. 数字 + 背景 PAG：playNumberAnimation()
 * 2. 单个 PAG 动画：    playSingleAnimation()
 */
class SvipAnimateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: LayoutSvipAnimateViewBinding =
        LayoutSvipAnimateViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * 动画结束回调
     */
    private var onAnimateEnd: (() -> Unit)? = null

    /**
     * 播放数字 PAG 动画（数字 PAG + 背景 PAG 叠加）
     *
     * @param numberPath 数字 PAG 文件路径
     * @param bgPath 背景 PAG 文件路径（可为空）
     * @param number 实际显示的数字（如 "3"）
     */
    fun playNumberAnimation(numberPath: String, bgPath: String, number: String) {
        // 清理之前的状态
        hideAll()
        // The view is shown before the inputs are checked. The failure branch below hides it
        // again.
        visibility = View.VISIBLE

        val pagNumber = binding.pagViewNumber
        val pagBg = binding.pagViewBackground

        // 1. 先准备数字 PAG（使用本地文件 + 替换文字）
        val fileNumber = loadPagFile(numberPath, number)
        // A background counts as present only by its non-empty path. Whether that file actually
        // loads is left to loadAndPlay.
        val hasBg = bgPath.isNotEmpty()

        // 2. 如果两个都没有，直接报错
        if (!hasBg && fileNumber == null) {
            LogFactory.getLogger(LogConfig.LOG_TAG)
                .e("SvipAnimateView", "两个 PAG 文件均无效，numberPath=$numberPath, bgPath=$bgPath")
            // After this early return, no listener is attached and the end callback never fires.
            visibility = View.GONE
            return
        }
        // The background is the anchor whenever its path is given, even if the number file failed
        // to load. Only with an empty bgPath does the number view become the anchor, and then its
        // end closes the animation.
        val anchorPagView: CommonPagView
        if (hasBg) {
            pagBg.visibility = VISIBLE
            pagBg.scaleMode = 1
            pagBg.repeatCount = 1
            anchorPagView = pagBg
        } else {
            anchorPagView = pagNumber
        }
        // 3. 配置数字 PAG（如果有）
        if (fileNumber != null) {
            // The number view stays hidden when its file failed to load, so only the background
            // plays.
            pagNumber.visibility = VISIBLE
            pagNumber.scaleMode = 2
            pagNumber.repeatCount = 1
        }
        anchorPagView.apply {
            // A new listener is added on every call. It removes itself only in onAnimationEnd,
            // because the cancel callback does nothing.
            addListener(object : PAGView.PAGViewListener {
                override fun onAnimationStart(pagView: PAGView) {}
                override fun onAnimationEnd(pagView: PAGView) {
                    anchorPagView.removeListener(this)
                    // The qualified this hides the whole SvipAnimateView rather than just the
                    // anchor view.
                    this@SvipAnimateView.visibility = View.GONE
                    onAnimateEnd?.invoke()
                }

                override fun onAnimationCancel(pagView: PAGView) {}
                override fun onAnimationRepeat(p0: PAGView?) {}
                override fun onAnimationUpdate(p0: PAGView?) {}
            })
        }
        // 4. 开始播放
        fileNumber?.let {
            // The composition is set directly because the file was already loaded and its text
            // replaced, which loadAndPlay with a path would not do.
            pagNumber.pagView.composition = fileNumber
            pagNumber.pagView.play()
        }
        if (hasBg) {
            pagBg.loadAndPlay(bgPath, 1)
        }
    }

    /**
     * 播放单个 PAG 动画
     *
     * @param path PAG 文件路径
     */
    fun playSingleAnimation(path: String) {
        // 清理之前的状态
        hideAll()

        visibility = View.VISIBLE

        val pagSingle = binding.pagViewSingle

        // The single-mode view is shown as the only visible child after hideAll.
        pagSingle.visibility = VISIBLE
        pagSingle.scaleMode = 3
        pagSingle.repeatCount = 1

        // 添加动画监听
        pagSingle.addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(pagView: PAGView) {}
            override fun onAnimationEnd(pagView: PAGView) {
                pagSingle.removeListener(this)
                // Inside the listener object this resolves to the outer view's visibility, so the
                // whole view is hidden.
                visibility = View.GONE
                onAnimateEnd?.invoke()
            }

            override fun onAnimationCancel(pagView: PAGView) {}
            override fun onAnimationRepeat(p0: PAGView?) {}
            override fun onAnimationUpdate(p0: PAGView?) {}
        })

        // The listener is attached before playback starts so the end event cannot be missed.
        pagSingle.loadAndPlay(path, 1)
    }

    /**
     * 加载 PAG 文件并替换文字
     *
     * @param path PAG 文件路径
     * @param textReplace 需要替换的文字
     * @return 已替换文字的 PAGFile
     */
    private fun loadPagFile(
        path: String,
        textReplace: String
    ): PAGFile? {
        // An empty path returns null without calling PAGFile.Load.
        if (path.isEmpty()) return null
        return try {
            // 使用 PAGFile.Load 直接加载文件
            val pagFile = PAGFile.Load(path) ?: return null
            replaceNumberText(pagFile, textReplace)
            pagFile
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.LOG_TAG)
                .e("SvipAnimateView", "loadAndReplaceText failed: path=$path, error=$e")
            null
        }
    }

    /**
     * 替换 PAG 中的数字文字
     *
     * @param pagFile PAG 文件
     * @param numberText 要替换的数字
     */
    private fun replaceNumberText(pagFile: PAGFile, numberText: String) {
        try {
            val textCount = pagFile.numTexts()
            // Every text layer is checked. For example, with layers "NO.1" and "Title" and the
            // number "3", only the first layer becomes "3". A layer with null text is treated as
            // empty and never matches.
            for (i in 0 until textCount) {
                val pagText = pagFile.getTextData(i)
                pagText?.let { text ->
                    // 只替换以 "no." 开头的图层文字
                    val tag = (text.text ?: "").lowercase()
                    if (tag.startsWith("no.")) {
                        text.text = numberText
                        // 必须调用 replaceText 才会生效
                        pagFile.replaceText(i, text)

                        LogFactory.getLogger(LogConfig.LOG_TAG)
                            .d(
                                "SvipAnimateView",
                                "replaceNumberText: index=$i, number=$numberText"
                            )
                    }
                }
            }
        } catch (e: Exception) {
            // A failure partway through keeps the replacements already made, and loadPagFile still
            // returns the file.
            LogFactory.getLogger(LogConfig.LOG_TAG)
                .e("SvipAnimateView", "replaceNumberText failed: $e")
        }
    }

    /**
     * 设置动画结束监听
     */
    fun setOnAnimateEndListener(listener: (() -> Unit)?) {
        // There is a single callback slot, and passing null clears it.
        onAnimateEnd = listener
    }

    /**
     * 释放所有资源
     */
    fun releaseAll() {
        // Release changes neither visibility nor the stored callback.
        binding.pagViewNumber.release()
        binding.pagViewBackground.release()
        binding.pagViewSingle.release()
    }

    /**
     * 隐藏所有 PAG 视图
     */
    private fun hideAll() {
        // Each view is hidden and then stopped, so nothing from an earlier call stays on screen.
        binding.pagViewNumber.visibility = GONE
        binding.pagViewBackground.visibility = GONE
        binding.pagViewSingle.visibility = GONE
        binding.pagViewNumber.stop()
        binding.pagViewBackground.stop()
        binding.pagViewSingle.stop()
    }

    companion object
}
