/*
 * A player-top entry chip that first shows a short label, then widens its text to a longer message
 * taken from remote config, holds it, and shrinks back to the label. setData stores the entrance
 * info, fills the short label, reports exposure and posts the unfold step after 500 ms. When the
 * unfold animation ends it posts the fold step after the configured stay time, which ends the
 * cycle. Both animations resize the text view's layout width and share the animator field, and
 * detaching removes pending steps and cancels that animator. A click sends signed-out users to
 * login and opens a dialog page with the serialized entrance info otherwise.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.NumberFormatUtil
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.databinding.LayoutPlayerTopOilingPushBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.oillingpush.model.OilingPushEntranceInfo
import dalsanex.ixrovik.pro.R

import c4.ActionRouter

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import f0.ExposureReporter

import i.NumberParser

import kotlin.jvm.JvmOverloads
import kotlin.math.min

import o40.JsonSerializer

import org.json.JSONObject

import wl.RouterFacade

import y4.RemoteConfigUtils

class PlayerTopOilingPushView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {


    /**
     * Inflating with attachToParent true adds the layout's views as children of this FrameLayout
     * during construction.
     */
    private val binding: LayoutPlayerTopOilingPushBinding = LayoutPlayerTopOilingPushBinding.inflate(
            LayoutInflater.from(context), this, true
        )

    /**
     * 加油推入口信息
     */
    private var entranceInfo: OilingPushEntranceInfo? = null

    /**
     * 当前的展开或收起动画
     */
    private var animator: ValueAnimator? = null

    /**
     * The click handler is wrapped in onViewClickedBefore and onViewClicked so the event collector
     * sees the whole click.
     */
    init {
        setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            if (!AccountManager.isLogin()) {
                RouterFacade.getRouter()
                    .build("/account/login")
                    .navigation()
            } else {
                ActionRouter.getInstance()
                    .setPageId(100001)
                    .putParam("pageName", "pushUpBooksPopup")
                    .putParam("pageType", "dialog")
                    .putParam("data", JsonSerializer().serialize(entranceInfo))
                    .putIntParam("lr_src_id", 2)
                    .navigate()
            }
            EventCollector.getInstance().onViewClicked(it)
        }
    }


    /**
     * 从RemoteConfig读取一次后做一下缓存
     */
    private val paramsLazy by lazy { readEntranceParams() }

    /**
     * 加油推入口对应的配置参数，按 noPeopleRecommend、userRecommendLessThan500、userDidRecommend、
     * numberRecommend 分别配置 message 文案
     */
    private val oilingPushParams: String
        get() = paramsLazy


    /**
     * 展开动画的节点
     * */
    private val unfoldRunnable = Runnable { startUnfoldAnimation() }

    /**
     * 展开停留多久，开始折叠
     * */
    private val unFoldStayTimeLazy by lazy { getUnfoldDuration() }

    /**
     * Each view reads the stay time once, on first use, through the lazy delegate and keeps it; it
     * is in milliseconds and is the delay before folding.
     */
    private val unFoldStayTime: Long
        get() = unFoldStayTimeLazy

    /**
     * 折叠动画的节点
     */
    private val foldRunnable = Runnable { startFoldAnimation() }

    /**
     * @param pushEntranceInfo 加油推入口信息
     */
    fun setData(pushEntranceInfo: OilingPushEntranceInfo) {
        // The info must be stored before the unfold runs because getContentByCustomParam and
        // getFoldEndContent read this field rather than taking a parameter.
        entranceInfo = pushEntranceInfo
        setViewData(pushEntranceInfo)
        reportRecEntranceExposure()
        // The 500 ms delay lets the new short label be measured, so the unfold starts from its
        // real measured width.
        postDelayed(unfoldRunnable, 500)
    }

    /**
     * 上报加油推入口曝光
     */
    fun reportRecEntranceExposure() {
        // With no current chapter, nothing is reported.
        val mediaItem = PlayingChapterHolder.getCurrent() ?: return
        val paramMap = linkedMapOf<String, Any?>()
        paramMap["lr_src_id"] = 2
        paramMap["lr_media_id"] = mediaItem.parentId
        // Parent type 2 is reported as media type 1, and every other type as 0.
        paramMap["lr_media_type"] = if (mediaItem.parentType == 2) 1 else 0
        paramMap["lr_media_name"] = mediaItem.parentName
        ExposureReporter.instance.getReporter().reportExposure(
            this,
            "go_rec_entrance", null, paramMap
        )
    }

    /**
     * 设置view展示内容
     */
    private fun setViewData(info: OilingPushEntranceInfo) {
        if (hasHeadPics(info)) {
            binding.groupCover.visibility = VISIBLE
            //展示听友推荐
            binding.tvContent.text =
                AppContextHolder.getContext().getString(R.string.oiling_push_recommend_book)
            // hasHeadPics has just confirmed the list is non-null and non-empty, so the non-null
            // assertion holds here.
            val listPair = info.headPicList!!.toList()
            binding.groupCover.setData(
                DensityUtil.dp2px(AppContextHolder.getContext(), 7.0), listPair
            )
        } else {
            binding.groupCover.visibility = GONE
            //不展示听友推荐
            binding.tvContent.text =
                AppContextHolder.getContext().getString(R.string.oiling_push_recommend_this_book)
        }

    }

    /**
     * 展开动画
     */
    @SuppressLint("SetTextI18n")
    fun startUnfoldAnimation() {
        //获取入口展开文案
        val content = getContentByCustomParam()
        // The unfold starts from the label's current measured width.
        val start = binding.tvContent.measuredWidth.toFloat()
        //经过限制之后的宽度
        val newEnd = binding.tvContent.paint.measureText(content)
        // The target is the full message's pixel width in the text view's paint, capped by
        // clampContentWidth so the chip fits on screen.
        val end = clampContentWidth(newEnd)
        ValueAnimator.ofFloat(start, end).apply {
            addUpdateListener { setContentWidth(it.animatedValue as Float) }
            addListener(object : Animator.AnimatorListener {

                override fun onAnimationStart(animation: Animator) {
                    // The text is hidden while widening so the short label is not drawn stretched
                    // across the growing width.
                    binding.tvContent.visibility = INVISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    binding.tvContent.visibility = VISIBLE
                    // The full message appears only at the end, and the fold is queued from here,
                    // so the stay time counts from when the text is shown.
                    binding.tvContent.text = content
                    //去折叠
                    postDelayed(foldRunnable, unFoldStayTime)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            //匀速运动
            interpolator = LinearInterpolator()
            duration = 500
            start()
        }.also {
            // The animator is kept so onDetachedFromWindow can stop it.
            animator = it
        }

    }

    fun setContentWidth(width: Float) {
        val lp = binding.tvContent.layoutParams
        lp.width = width.toInt()
        binding.tvContent.layoutParams = lp
    }

    fun clampContentWidth(width: Float): Float {
        val screenWidth = DensityUtil.getScreenWidth(AppContextHolder.getContext())
        // The expression reduces to right minus 81 dp minus (cover group width plus 8 dp). For
        // example, with right = 1000 px, density 3 and a 120 px cover group, the cap is 1000 − 243
        // − 144 = 613 px, so an 800 px message is clamped to 613.
        return min(
            width, (screenWidth - (screenWidth - right) - DensityUtil.dp2px(
                AppContextHolder.getContext(), 81.0
            ) - (binding.groupCover.measuredWidth + DensityUtil.dp2px(
                AppContextHolder.getContext(), 8.0
            ))).toFloat()
        )

    }

    fun setThemeColor(color: String) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        val parseColor = Color.parseColor(color)
        //分别设置背景、文字和图标的颜色
        binding.root.changeBgColor(parseColor.withAlpha(0x33))
        binding.tvContent.setTextColor(parseColor.withAlpha(0xff))
        binding.ivNav.setColorFilter(
            parseColor
        )
    }

    fun resetThemeColor() {
        // The defaults are translucent white at the same 0x33 alpha, plain white text, and no icon
        // filter.
        binding.root.changeBgColor(Color.parseColor("#33ffffff"))
        binding.tvContent.setTextColor(Color.WHITE)
        binding.ivNav.clearColorFilter()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        //移除动画
        removeCallbacks(unfoldRunnable)
        removeCallbacks(foldRunnable)
        // Listeners are removed before cancel, because cancel also delivers onAnimationEnd, and
        // the unfold's end handler would post the fold again.
        animator?.removeAllListeners()
        animator?.cancel()
        binding.groupCover.release()

    }

    /**
     * 判断获取内容
     */
    @SuppressLint("StringFormatInvalid")
    private fun getContentByCustomParam(): String {
        // The branches are checked in order. No avatars uses noPeopleRecommend. Otherwise, a
        // recommendation by the user today uses userDidRecommend. Otherwise, a count under 500
        // uses userRecommendLessThan500. Anything else uses numberRecommend with the count filled
        // in. For example, with avatars, no recommendation today and a count of 1200, the last
        // branch is used.
        return if (!hasHeadPics(entranceInfo)) {
            //无加油推头像时被拉起，使用该文案
            val defaultMessage = AppContextHolder.getContext()
                .getString(R.string.oiling_push_recommend_to_listenbar_tips)
            getParamMessage("noPeopleRecommend", defaultMessage)
        } else if (isRecommendedByUserToday(entranceInfo)) {
            //当前登录用户今天推荐过，则使用该文案
            val defaultMessage = AppContextHolder.getContext()
                .getString(R.string.oiling_push_me_recommend_to_listenbar_tips2)
            getParamMessage("userDidRecommend", defaultMessage)
        } else if (hasFewRecommends(entranceInfo)) {
            //当前登录用户今天没有推荐过，且完结推荐加油推数量小于500
            val defaultMessage = AppContextHolder.getContext()
                .getString(R.string.oiling_push_has_recommend_to_listenbar_tips3)
            getParamMessage("userRecommendLessThan500", defaultMessage)
        } else {
            //其余情况，展示已推荐人数
            formatRecommendText(getParamMessage("numberRecommend"))

        }

    }

    /**
     * 折叠完成后的文案
     */
    private fun getFoldEndContent(): String {
        // This mirrors the choice in setViewData, so folding returns to the same short label that
        // was shown before unfolding.
        return if (hasHeadPics(entranceInfo)) {
            //听友推荐
            AppContextHolder.getContext().getString(R.string.oiling_push_recommend_book)
        } else {
            //非听友推荐
            AppContextHolder.getContext().getString(R.string.oiling_push_recommend_this_book)
        }
    }

    /**
     * 折叠动画
     */
    private fun startFoldAnimation() {
        //收起文案
        val content = getFoldEndContent()
        // The fold shrinks from the current, unfolded width to the short label's text width.
        val start = binding.tvContent.measuredWidth.toFloat()
        val end = binding.tvContent.paint.measureText(content)
        ValueAnimator.ofFloat(start, end).apply {
            addUpdateListener { setContentWidth(it.animatedValue as Float) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The text is cleared while shrinking so the long message is not drawn in a
                    // narrowing box; the short label is set at the end.
                    binding.tvContent.text = ""
                }

                override fun onAnimationEnd(animation: Animator) {
                    binding.tvContent.text = content
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            //匀速运动
            interpolator = LinearInterpolator()
            duration = 500
            start()
        }.also {
            animator = it
        }
    }

    /**
     * 是否存在 加油推头像
     *
     * @param info OilingPushEntranceInfo
     * @return Boolean 是否存在 加油推头像
     */
    private fun hasHeadPics(info: OilingPushEntranceInfo?): Boolean {
        // A null info, a null list or an empty list all count as having no avatars.
        return !info?.headPicList?.toList().isNullOrEmpty()
    }

    /**
     * 当前用户今日是否已经推荐
     *
     * @param info OilingPushEntranceInfo
     * @return Boolean 当前用户今日是否已经推荐
     */
    private fun isRecommendedByUserToday(info: OilingPushEntranceInfo?): Boolean {
        return info?.isRecByCurrentUserToday ?: false
    }

    /**
     * 是否是本书籍累计推荐攀爬少于500的时候
     *
     * @param info OilingPushEntranceInfo
     * @return Boolean 是否是本书籍累计推荐攀爬少于500的时候
     */
    private fun hasFewRecommends(info: OilingPushEntranceInfo?): Boolean {
        // A missing info or a null count is treated as 0, so it falls into the under-500 branch.
        return (info?.recommendCnt
            ?: 0L) < 500L
    }

    private fun Int.withAlpha(alpha: Int): Int {
        // The RGB channels are kept and only the alpha is replaced; for example,
        // 0x80FF0000.withAlpha(0x33) gives 0x33FF0000.
        return Color.argb(alpha, Color.red(this), Color.green(this), Color.blue(this))
    }

    /**
     * 通过参数内获取指定的数据
     *
     * @param key String 指定key
     * @param defaultMessage String 默认数据
     * @return String 指定数据
     */
    private fun getParamMessage(
        key: String,
        defaultMessage: String = ""
    ): String {
        // The config JSON is parsed again on every call. Text that fails to parse, a missing key,
        // or a missing "message" all return defaultMessage.
        try {
            val jsonObject = JSONObject(oilingPushParams)
            val messageType = jsonObject.optJSONObject(key)
            return messageType?.optString("message", defaultMessage) ?: defaultMessage
        } catch (e: Exception) {
            return defaultMessage
        }
    }

    /**
     * 将参数中的 %@ 替换成推荐人数
     *
     * @param text String
     * @return String 新内容
     */
    private fun formatRecommendText(text: String): String {
        // A null count is formatted as 0.
        val recommendCntText = NumberFormatUtil.formatCount(entranceInfo?.recommendCnt ?: 0L).toString()
        // Every "%@" in the configured text is replaced by the formatted count. Text without "%@"
        // is ignored in favour of the string resource formatted with the count.
        return if (StringUtil.isNotEmpty(text) && text.contains("%@")) {
            text.replace("%@", recommendCntText)
        } else {
            AppContextHolder.getContext().getString( R.string.oiling_push_has_recommend_to_listenbar_tips2, recommendCntText)
        }
    }


    /**
     * These readers are static but are called through per-instance lazy properties, so each view
     * reads config once.
     */
    companion object {
        /**
         * 获取入口参数
         */
        private fun readEntranceParams(): String {
            return RemoteConfigUtils.getConfigParam(
                AppContextHolder.getContext(), "new_player_oiling_push_entrance_params"
            )
        }

        /**
         * 获取入口停留时间 单位ms
         *
         * @return Long 入口停留时间 单位ms
         */
        private fun getUnfoldDuration(): Long {
            return NumberParser.parseLong(
                RemoteConfigUtils.getConfig(
                    AppContextHolder.getContext(), "new_player_oiling_push_unfold_duration"
                ), 9000L
            )
        }
    }
}
