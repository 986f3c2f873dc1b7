/*
 * Builds the bottom control bar of a full-screen player page from an inflated layout binding,
 * turning taps on its chapter, comment, font, play and more-control buttons into integer codes for
 * one listener that callers set. Callers push state in: playback state and position, comment
 * counts, enabled state and skin colors, while the progress ratio is read from PlayerManager's
 * current media. A bound SvipBannerController drives the marketing banner through
 * svipBannerCallback. Exposure reports go out through ExposureReporter at construction and
 * whenever the font button is shown. The exclusiveBook flag only gates the global entrance, so it
 * must be set before updateGlobalEnterVisible runs.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import dalsanex.ixrovik.analytic.tme.model.lr.element.NoArgumentsInfo
import dalsanex.ixrovik.baseutil.utils.DeviceUtil
import dalsanex.ixrovik.listen.book.data.MarketingSvipView
import dalsanex.ixrovik.listen.book.data.PlayPageTaskGuideInfo
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.databinding.LayoutFullAiBottomViewBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.pro.R
import cl.LogConfig
import cl.LogFactory
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import f0.ExposureReporter
import r1.FontHelper
import wf.PlayerManager

class FullAiBottomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached during property initialization, which runs before the init block, so
     * init can use every binding view.
     */
    private val binding = LayoutFullAiBottomViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Receives 3, 2, 6, 4 or 7 depending on the tapped button; while null, taps only fire the
     * EventCollector hooks.
     */
    private var bottomBtnClickListener: ((Int) -> Unit)? = null         //底部按钮点击监听
    /**
     * Read only by updateGlobalEnterVisible; changing it does not hide or show the entrance by
     * itself.
     */
    private var exclusiveBook = false
    /**
     * Read when svipBannerCallback runs; banner events are ignored while this is null.
     */
    private var svipBannerController: SvipBannerController? = null

    init {
        FontHelper.applyFont(context, binding.commentCountTv)

        val isIos = DeviceUtil.isIos()
        // Seeds the progress bar from the player's current position; with no current media the bar
        // keeps its layout value.
        updateProgress(PlayerManager.getInstance().currentMedia?.position ?: 0L)
        // When DeviceUtil reports iOS, the comment button and count are hidden, but they still get
        // a listener and an exposure report.
        binding.commentBtnIv.isVisible = !isIos
        binding.commentCountTv.isVisible = !isIos

        binding.chapterBtnIv.setOnClickListener {
            // Each listener brackets the callback with EventCollector's before and after hooks, so
            // tracking wraps whatever the callback does.
            EventCollector.getInstance().onViewClickedBefore(it)
            bottomBtnClickListener?.invoke(3)   //目录
            EventCollector.getInstance().onViewClicked(it)
        }
        binding.commentBtnIv.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            bottomBtnClickListener?.invoke(2) //评论
            EventCollector.getInstance().onViewClicked(it)
        }
        binding.fontChangeIv.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            bottomBtnClickListener?.invoke(6) //字号切换
            EventCollector.getInstance().onViewClicked(it)
        }
        binding.ivPlayer.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            bottomBtnClickListener?.invoke(4)    //播放暂停
            EventCollector.getInstance().onViewClicked(it)
        }
        binding.tvMoreControl.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            bottomBtnClickListener?.invoke(7) //更多控制
            EventCollector.getInstance().onViewClicked(it)
        }

        reportCaptionExposure()
    }

    /**
     * Comment and chapter exposures are always reported; the caption exposure on the more-control
     * button needs a current chapter and is skipped otherwise.
     */
    fun reportCaptionExposure() {
        ExposureReporter.apply {
            reporter.report(NoArgumentsInfo(binding.commentBtnIv, "comment_button", false))
            reporter.report(NoArgumentsInfo(binding.chapterBtnIv, "sections_entrance", false))

            val curChapter = PlayingChapterHolder.currentChapter() ?: return

            val valueMap = mutableMapOf<String, Any?>().apply {
                put("lr_media_id", curChapter.parentId)
                put("lr_media_name", curChapter.parentName)
                // Gives 1 only when parentType is 2, e.g. 2 gives 1 while 0 or 5 give 0.
                put("lr_media_type", if (curChapter.parentType == 2) 1 else 0)
                put("lr_caption_type", 4)
            }
            reporter.report(binding.tvMoreControl, "caption_button", valueMap = valueMap)
        }
    }

    //字号按钮的曝光上报
    fun reportFontChangeExposure(visible: Boolean) {
        // A hidden button reports nothing; when shown, the font icon is registered and then the
        // page is traversed starting from it.
        if (visible) {
            ExposureReporter.apply {
                reporter.report(NoArgumentsInfo(binding.fontChangeIv, "text_size", false))
                traverser.traversePage(binding.fontChangeIv)
            }
        }
    }

    /**
     * Three-way mapping: 0 gives small, 1 gives mid, and any other value, negatives included,
     * gives big.
     */
    fun getDirectoryIconRes(playGuide: Int): Int {
        return when (playGuide) {
            0 -> R.drawable.directory_small
            1 -> R.drawable.directory_mid
            else -> R.drawable.directory_big
        }
    }

    fun setBottomBtnClickListener(clickListener: ((Int) -> Unit)?) {
        bottomBtnClickListener = clickListener
    }

    /**
     * ivPlayer is not touched here, so it keeps its enabled state and alpha; the other controls
     * dim to 0.3 when disabled.
     */
    fun setEnableAndAlpha(enabled: Boolean) {
        binding.fontChangeIv.isEnabled = enabled
        binding.commentBtnIv.isEnabled = enabled
        binding.chapterBtnIv.isEnabled = enabled
        binding.tvMoreControl.isEnabled = enabled

        val alpha = if (enabled) 1f else 0.3f
        binding.fontChangeIv.alpha = alpha
        binding.commentBtnIv.alpha = alpha
        binding.commentCountTv.alpha = alpha
        binding.chapterBtnIv.alpha = alpha
        binding.tvMoreControl.alpha = alpha
    }

    /**
     * Counts above 999 are capped, e.g. 1500 shows "999+" and 42 shows "42"; zero or negative
     * counts switch to the plain icon with empty text.
     */
    fun setCommentCount(commentCount: Long) = if (commentCount > 0) {
        binding.commentBtnIv.setImageResource(R.drawable.palyer_comment)
        binding.commentCountTv.text = if (commentCount > 999) "999+" else "$commentCount"
    } else {
        binding.commentBtnIv.setImageResource(R.drawable.palyer_comment_nor)
        binding.commentCountTv.text = ""
    }

    fun setPlayerBtnIcon(state: Int) {
        // Only state 3 selects the pause icon; every other value shows play.
        val iconRes = if (state == 3) R.drawable.player_ai_pause else R.drawable.player_ai_play
        // The tag holds the last icon resource, so repeated calls with the same state skip
        // reloading the drawable; it starts null, so the first call always sets an icon.
        if (binding.ivPlayer.tag != iconRes) {
            binding.ivPlayer.setImageDrawable(ContextCompat.getDrawable(binding.ivPlayer.context, iconRes))
            binding.ivPlayer.tag = iconRes
        }
    }

    fun setExclusiveBook(exclusiveBook: Boolean) {
        this.exclusiveBook = exclusiveBook
    }

    /**
     * Updates progress first, then applies the same icon logic as setPlayerBtnIcon, sharing its
     * tag cache.
     */
    fun setPlayerBtnIconAndProgress(state: Int, position: Long) {
        updateProgress(position)
        val iconRes = if (state == 3) R.drawable.player_ai_pause else R.drawable.player_ai_play
        if (binding.ivPlayer.tag != iconRes) {
            binding.ivPlayer.setImageDrawable(ContextCompat.getDrawable(binding.ivPlayer.context, iconRes))
            binding.ivPlayer.tag = iconRes
        }
    }

    fun updateProgress(position: Long) {
        // Progress is position over duration, e.g. 30000 of 120000 gives 0.25; a duration of zero
        // or less gives 0, and no current media leaves the bar untouched.
        val media = PlayerManager.getInstance().currentMedia ?: return
        media.duration.takeIf { it > 0 }?.apply {
            binding.progressBar.progress = (position * 1f / this)
        } ?: run { binding.progressBar.progress = 0f }
    }

    /** Small screens: the bar's buttons drawn at 80%. */
    fun setUiAdapter() {
        // The more-control button and comment count stay at full size.
        listOf(binding.chapterBtnIv, binding.commentBtnIv, binding.fontChangeIv, binding.ivPlayer).forEach {
            it.scaleX = 0.8f
            it.scaleY = 0.8f
        }
    }

    /**
     * Picks the font button icon through getDirectoryIconRes, so 0, 1 and other values give its
     * three drawables.
     */
    fun setFontPos(pageStyle: Int) {
        val iconRes = getDirectoryIconRes(pageStyle)
        binding.fontChangeIv.setImageResource(iconRes)
    }

    /**
     * Declared after init, so it is initialized only after init finishes and must not be used from
     * there. Both marketing handlers return early when no controller is bound or no data exists,
     * leaving the banner as it was.
     */
    private val svipBannerCallback = object : SvipBannerController.SvipBannerListener {
        override fun onMarketingViewChanged(data: MarketingSvipView?) {
            val controller = svipBannerController ?: return
            val marketing = data ?: return
            binding.viewSvipBanner.run {
                setExclusiveBook(controller.playerData?.isExclusiveBook == 1)
                setSvipOnly(controller.playerData?.svipOnly == 1)
                setImageLoader(controller.bannerImageLoader)
                setStyle(1)
                setSimpleStyleData(marketing.title ?: "", marketing.subtitle ?: "", marketing.buttonText ?: "")
                // With an image, the built-in icon is cleared and the loader fills the banner's
                // iv_simple_icon view instead.
                if (!marketing.image.isNullOrEmpty()) {
                    setSimpleStyleIcon(null)
                    controller.bannerImageLoader.setBannerImage(marketing.image, findViewById(R.id.iv_simple_icon))
                }
                setOnBtnClickListener {
                    controller.onMarketingItemClick(marketing)
                }
            }
        }

        override fun onNonSvipShown() {
            val controller = svipBannerController ?: return
            val marketing = controller.marketingNonSvip ?: return
            binding.viewSvipBanner.run {
                setExclusiveBook(controller.playerData?.isExclusiveBook == 1)
                setSvipOnly(controller.playerData?.svipOnly == 1)
                setImageLoader(controller.bannerImageLoader)
                bindNonSvipMarketing(marketing)
                controller.setTraceId(mTraceId)
                setOnBtnClickListener {
                    controller.reportExposure(marketing.pt, marketing.pv)
                }
            }
        }

        override fun onVisibilityChanged(visible: Boolean) {
            binding.viewSvipBanner.isVisible = visible
        }
    }

    /**
     * Callbacks read svipBannerController when they run, so after rebinding they use the latest
     * controller, whichever controller calls them.
     */
    fun bindSvipBannerController(controller: SvipBannerController) {
        svipBannerController = controller
        controller.addListener(svipBannerCallback)
    }

    fun updateGlobalEnterVisible(shouldVisible: Boolean) {
        // An exclusive book always hides the entrance, whatever shouldVisible says; show() runs
        // only on the visible path.
        if (shouldVisible && !exclusiveBook) {
            binding.viewGlobalEnter.isVisible = true
            binding.viewGlobalEnter.show()
        } else {
            binding.viewGlobalEnter.isVisible = false
        }
    }

    fun setGlobalEnterVisible(shouldVisible: Boolean) = updateGlobalEnterVisible(shouldVisible)

    fun isGlobalEnterVisible(): Boolean {
        return binding.viewGlobalEnter.isVisible
    }

    fun setGlobalViewMaskColor(maskColor: Int) {
        binding.viewGlobalEnter.setViewMaskColor(maskColor)
        binding.viewGlobalTaskGuide.setViewMaskColor(maskColor)
    }

    fun setGuideTaskData(playPageTaskGuideInfo: PlayPageTaskGuideInfo, resourceDetail: ResourceDetail?, cb: (() -> Unit)?) {
        // The global entrance is hidden whenever guide data is set, and nothing in this method
        // shows it again.
        binding.viewGlobalEnter.isVisible = false
        binding.viewGlobalTaskGuide.setGuideTaskData(playPageTaskGuideInfo, resourceDetail, cb)
    }

    fun setGuideTaskCallback(handleClickAction: () -> Unit) {
        binding.viewGlobalTaskGuide.setCallback(handleClickAction)
    }

    fun setGuideTaskVisibilityCallback(callback: (Boolean) -> Unit) {
        binding.viewGlobalTaskGuide.setVisibilityCallback(callback)
    }

    /**
     * The font button's visibility follows this flag, and an exposure is reported on each call
     * that makes it visible.
     */
    fun setHasAiLrc(visible: Boolean) {
        binding.fontChangeIv.isVisible = visible
        reportFontChangeExposure(visible)
    }

    /**
     * 功能: 任务面板的可见状态更新
     * @param visible true 显示  false 隐藏
     */
    fun setTaskGuideViewVisible(visible: Boolean) {
        // Logs this bar's own alpha alongside the requested visibility.
        LogFactory.getLogger(LogConfig).d("PlayerTaskGuideCompose", "visible=$visible,alpha=$alpha")
        binding.viewGlobalTaskGuide.isVisible = visible
    }

    fun updateTaskGuideColor(color: String) {
        binding.viewSvipBanner.setColor(color)
    }

    fun resetTaskGuideColor() {
        binding.viewSvipBanner.resetColor()
    }

    /**
     * Tints the controls, progress bar and global entrance from one color string; resetIconColor
     * reverses each of these steps.
     */
    fun applyIconColor(color: String) {
        SkinViewUtils.tintImage(binding.ivPlayer, color)
        SkinViewUtils.tintImage(binding.fontChangeIv, color)
        SkinViewUtils.tintImage(binding.commentBtnIv, color)
        SkinViewUtils.tintImage(binding.chapterBtnIv, color)
        SkinViewUtils.tintText(binding.commentCountTv, color)

        SkinViewUtils.setBorderColor(binding.tvMoreControl, color, 26)
        SkinViewUtils.tintText(binding.tvMoreControl, color)
        SkinViewUtils.tintBackground(binding.tvMoreControl, color)

        binding.progressBar.setProgressColor(SkinViewUtils.withAlpha(color, 144))
        binding.viewGlobalEnter.setColor(color)
    }

    fun resetIconColor() {
        binding.ivPlayer.clearColorFilter()
        binding.fontChangeIv.clearColorFilter()
        binding.commentBtnIv.clearColorFilter()
        binding.chapterBtnIv.clearColorFilter()
        binding.commentCountTv.setTextColor(Color.WHITE)

        binding.tvMoreControl.backgroundTintList = null
        binding.tvMoreControl.setTextColor(Color.parseColor("#99ffffff"))
        // Index 2 of compoundDrawablesRelative is the end drawable; mutate keeps the tint reset
        // from reaching other users of the same drawable.
        binding.tvMoreControl.compoundDrawablesRelative.getOrNull(2)?.mutate()?.setTintList(null)

        binding.progressBar.setProgressColor(Color.parseColor("#90ffffff"))
        binding.viewGlobalEnter.resetColor()
    }
}
