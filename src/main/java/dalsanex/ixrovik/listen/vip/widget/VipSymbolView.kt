/*
 * Shows a membership badge that chooses an entrance animation from the account state and plays it
 * as chains of view-property animations, text swipes and sweep-light passes. The companion maps
 * ServerTime flags and the VipInfoManager level to a type code, and a caller passes that code to
 * startAnim together with an end callback. startAnim resets the view, sets isAnimating, stores the
 * callback in endCallback and dispatches to a chain; most chains finish in playSweep, which posts
 * endCallback once the sweep has run. Pending Runnables are held in fields so that reset, which
 * also runs on detach, can cancel them. The scale entrances run once per day, tracked by a date
 * string in preferences.
 */
package dalsanex.ixrovik.listen.vip.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DateUtil
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.comment.databinding.VipLevelExplicitBinding
import dalsanex.ixrovik.listen.book.utils.VipInfoManager
import dalsanex.ixrovik.pro.R
import font.FontHelper
import account.PrefsProvider
import account.ServerTime
import config.SpHelper

/**
 * SVIP标志视图 + VipInfoManager获取等级信息
 */
class VipSymbolView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The companion reads only global account state, so the type and level can be computed without
     * a view instance.
     */
    companion object {

        /**
         * 根据 ServerTime 和 VipInfoManager 获取动画类型
         */
        fun animType(): Int {
            // The flags are tested in a fixed order: SVIP first, then trial experience, then VIP,
            // then SVIP trial. A user with several flags gets the first match. For example, an
            // SVIP at level 3 who is not SVIP by points gets 10.
            val isVip = ServerTime.isVip()
            val isSvip = ServerTime.isSvip()
            val isVipExperiencing = ServerTime.isVipExperience()
            // 1. SVIP 优先
            if (isSvip) {
                // SVIP by points returns 11 whatever the level. Levels outside 1 to 5, including
                // 0, fall through to 12.
                if (ServerTime.isSvipByPoints()) {
                    return 11
                }
                // 根据等级判断
                return when (VipInfoManager.getVipLevel()) {
                    1 -> 8
                    2 -> 9
                    3 -> 10
                    4 -> 16
                    5 -> 17
                    else -> 12
                }
            } else if (isVipExperiencing) {
                // Reached only when isSvip is false, so an SVIP user who is also experiencing
                // still gets an SVIP code.
                return 7
            }
            // 2. VIP
            else if (isVip) {
                // For example, a VIP at level 4 who is not VIP by points gets 14, and a level of 0
                // or 6 gets 2.
                if (ServerTime.isVipByPoints()) {
                    return 6
                }
                return when (VipInfoManager.getVipLevel()) {
                    1 -> 3
                    2 -> 4
                    3 -> 5
                    4 -> 14
                    5 -> 15
                    else -> 2
                }
            }
            // 3. 其他SVIP状态
            else if (ServerTime.isSvipTrial()) {
                // isSvipTrial is consulted only after the SVIP, experience and VIP checks have all
                // failed.
                return 13
            }
            // 4. 非VIP非SVIP
            else {
                return 1
            }
        }

        /**
         * 获取等级代码 (0=非会员, -1=体验VIP, 1-5=VIP等级, 100+等级=SVIP)
         */
        fun levelCode(): Int {
            return when {
                // For example, an SVIP at level 2 gives 102. A VIP whose level reads 0 also gives
                // 0, the same code as a non-member.
                ServerTime.isSvip() -> 100 + VipInfoManager.getVipLevel()
                ServerTime.isVip() -> VipInfoManager.getVipLevel()
                ServerTime.isVipExperience() -> -1
                else -> 0
            }
        }

        /**
         * Both aliases return levelCode unchanged.
         */
        fun vipLevel(): Int = levelCode()

        fun getVipLevel(): Int = levelCode()

        /** The animation type that the entrance plays (see animType). */
        fun animDuration(): Int = animType()
    }

    /**
     * Inflating with attachToRoot set to true adds the layout as this FrameLayout's child, and
     * every child view is reached through this binding.
     */
    private val binding: VipLevelExplicitBinding =
            VipLevelExplicitBinding.inflate(LayoutInflater.from(context), this, true)

    // 扫光任务引用（用于取消）
    private var sweepTask: Runnable? = null

    // 扫光结束回调任务引用（用于取消）
    private var endTask: Runnable? = null

    // ===== 动画相关字段和方法 =====
    private var lastType: Int = -1
    /**
     * startAnim sets this callback, and it is invoked by playSweep's end task or by
     * playTextSwipe's blank-text check. Every variant clears isAnimating before calling the
     * caller's onEnd.
     */
    private var endCallback: (() -> Unit)? = null

    /**
     * This stays true from startAnim until endCallback runs or reset is called, and while it is
     * true startAnim ignores new requests.
     */
    var isAnimating: Boolean = false
        private set

    /**
     * Holds the delayed global-sweep task posted on this view, and the repeating task of
     * startCycle. cancelScheduled removes it.
     */
    private var scheduledTask: Runnable? = null


    /**
     * In the layout editor, sample text gives the preview some content. The font is applied on
     * every construction.
     */
    init {
        if (isInEditMode) {
            binding.tvContent.text = "VIP1"
        }
        applyFont()
    }


    /**
     * 根据动画类型播放等级展示与扫光动效。
     */
    fun startAnim(type: Int, onEnd: (() -> Unit)?) {
        Log.d("VipSymbolView", "startAnim type: $type, lastType: $lastType")
        // A call made while a run is in progress is dropped, and its onEnd is never invoked. The
        // reset after this check clears anything left from an earlier run.
        if (isAnimating  ) return
        reset()
        isAnimating = true

        val current = type

        // The type is recorded even when the run ends at once, and isLastType compares against
        // this value.
        lastType = current

        val endCall: () -> Unit = {
            isAnimating = false
            onEnd?.invoke()
        }
        endCallback = endCall

        when (current) {
            // 文本滚动
            1 -> playTextSwipe()
            // If the saved date is not today, the digit entrance plays and saves today's date when
            // it ends. Later calls on the same day instead show a global sweep after 2.5 s.
            2, 3, 4, 5, 14, 15 -> {
                if (shouldAnimateToday()) { // 需要动画
                    endCallback = {
                        isAnimating = false
                        saveAnimDate()
                        onEnd?.invoke()
                    }
                    startDigitAnim()
                } else {
                    scheduleSweep(2500L)
                }
            }
            // 扫光2.5S
            6, 11 -> scheduleSweep(2500L)

            // Same callback as the default one; only the sweep drawable differs from type 1.
            7 -> {
                endCallback = {
                    isAnimating = false
                    onEnd?.invoke()
                }
                playTextSwipe(R.drawable.img_swipe_light_experience)
            }

            // If the saved date is not today, the icon pulse plays, then the SVIP background
            // scales in and today's date is saved. Otherwise the background is shown at once and a
            // global sweep follows after 1 s.
            8, 9, 10, 12, 13, 16, 17 -> {
                if (shouldAnimateToday()) { // 需要动画
                    endCallback = {
                        isAnimating = false
                        saveAnimDate()
                        onEnd?.invoke()
                    }
                    animateIconIn()
                } else {
                    binding.ivSvipBac.visibility = View.VISIBLE
                    val task = Runnable {
                        playSweep(global = true)
                    }
                    postDelayed(task, 1000L)
                    scheduledTask = task
                }
            }

            // 其他情况直接结束
            else -> endCall()
        }
    }


    // ===== 动画方法 =====

    /**
     * 背景框展开：X轴缩放 0→1
     */
    fun animateBackgroundIn() {
        // The container grows from its left edge, from 0 to 1.1 over 333 ms, then settles to 1.0
        // over 167 ms. The global sweep is posted 1 s after that, so it starts about 1.5 s in.
        with(binding.clContentContainer) {
            pivotX = 0f
            scaleX = 0f
            animate().scaleX(1.1f).setDuration(333)
                .withEndAction {
                    animate().scaleX(1.0f).setDuration(167)
                        .withEndAction {
                            // 1秒后开始全局扫光
                            val task = Runnable { playSweep(global = true) }
                            this@VipSymbolView.postDelayed(task, 1000L)
                            scheduledTask = task
                        }
                        .start()
                }
                .start()
        }
    }

    /**
     * 数字滑动切换动画：0→1
     */
    fun startDigitAnim() {
        // Clipping is turned off so the icon's 1.2 overshoot is not cut off by its parents. reset
        // turns clipping back on.
        setClipChildrenForGroup(false)
        // 1. 重置所有View到初始状态
        binding.tvContent.translationX = 0f
        binding.tvContent.visibility = View.VISIBLE              // 显示当前数字
        binding.tvContent2.translationX = 0f
        binding.tvContent2.visibility = View.INVISIBLE              // 隐藏下一个数字
        binding.ivIcon.scaleX = 0f
        binding.ivIcon.scaleY = 0f
        with(binding.clContentContainer) {
            pivotX = 0f              // 以左侧为缩放基准点
            scaleX = 0f              // X轴缩放为0，宽度为0（不可见）
        }
        // 2. 执行动画序列
        binding.ivIcon.animate().scaleX(1.2f).scaleY(1.2f).setDuration(333)
            .withEndAction {
                // The icon pulse runs 0 to 1.2 over 333 ms, then 1.2 to 0.9 over 167 ms, then 0.9
                // to 1 over 167 ms, and only then does the background expand.
                binding.ivIcon.animate().scaleX(0.9f).scaleY(0.9f).setDuration(167)
                    .withEndAction {
                        binding.ivIcon.animate().scaleX(1f).scaleY(1f).setDuration(167)
                            .withEndAction {
                                animateBackgroundIn()
                            }
                            .start()
                    }
                    .start()
            }
            .start()
    }

    /**
     * 播放文本滚动扫光效果
     *
     * @param sweepIcon 扫光图片资源，默认为 [R.drawable.img_swipe_light]
     */
    fun playTextSwipe(@DrawableRes sweepIcon: Int = R.drawable.img_swipe_light) {
        // 1. 初始状态：显示f，隐藏g
        binding.tvContent.translationX = 0f
        binding.tvContent.visibility = View.VISIBLE
        binding.tvContent2.translationX = 0f
        binding.tvContent2.visibility = View.INVISIBLE

        // 2. 检查文本是否为空
        if (binding.tvContent.text.isBlank() || binding.tvContent2.text.isBlank()) {
            // If either text is blank, the run ends at once through endCallback, with no swipe and
            // no sweep.
            endCallback?.invoke()
            return
        }

        // The width is read when the task runs, 2.5 s later, so the container has been laid out by
        // then.
        val scrollTask = Runnable {
            // 3. 计算滚动距离（容器宽度）
            val width = binding.clContentContainer.width.toFloat()

            // 4. 播放文本滚动动画
            binding.tvContent.animate().translationX(width).setDuration(333)
                .withEndAction {
                    // 切换显示：隐藏f恢复位置，显示g
                    binding.tvContent.visibility = View.INVISIBLE
                    binding.tvContent.translationX = 0f
                    binding.tvContent2.visibility = View.VISIBLE
                }
                .start()

            // The second text starts one container width to the left and slides in over 667 ms,
            // while the first text leaves to the right over 333 ms. For example, with a width of
            // 120 px the second text starts at -120. The sweep begins 500 ms after the slide ends.
            binding.tvContent2.translationX = -width
            binding.tvContent2.animate().translationX(0f).setDuration(667)
                .withEndAction {
                    // 5. 文本滚动完成后，延迟500ms播放扫光
                    val task = Runnable {
                        playSweep(duration = 1500, iconRes = sweepIcon)
                    }
                    postDelayed(task, 500)
                    sweepTask = task
                }
                .start()
        }
        // The scroll task is posted on the content container, and reset removes sweepTask from
        // that container.
        binding.clContentContainer.postDelayed(scrollTask, 2500L)

        sweepTask = scrollTask
    }

    /**
     * Same overshoot as the icon pulse, but horizontal only and from the left edge: 1.1, then 0.9,
     * then 1. A global sweep follows 1 s later.
     */
    fun animateSvipIn() {
        // 1. 重置所有View到初始状态
        with(binding.ivSvipBac) {
            pivotX = 0f              // 以左侧为缩放基准点
            scaleX = 0f              // X轴缩放为0，宽度为0（不可见）
        }
        // 2. 执行动画序列
        binding.ivSvipBac.animate().scaleX(1.1f).setDuration(333)
            .withEndAction {
                binding.ivSvipBac.animate().scaleX(0.9f).setDuration(167)
                    .withEndAction {
                        binding.ivSvipBac.animate().scaleX(1f).setDuration(167)
                            .withEndAction {
                                // 4. 动画完成后，延迟1秒播放全局扫光
                                val task = Runnable {
                                    playSweep(global = true)
                                }
                                postDelayed(task, 1000L)
                                scheduledTask = task
                            }
                            .start()
                    }
                    .start()
            }
            .start()
    }

    /**
     * The background is hidden during the icon pulse and shown just before its own scale-in.
     */
    fun animateIconIn() {
        binding.ivIcon.scaleX = 0f
        binding.ivIcon.scaleY = 0f

        binding.ivSvipBac.visibility = View.INVISIBLE
        // 2. 执行动画序列
        binding.ivIcon.animate().scaleX(1.1f).scaleY(1.1f).setDuration(333)
            .withEndAction {
                binding.ivIcon.animate().scaleX(0.9f).scaleY(0.9f).setDuration(167)
                    .withEndAction {
                        binding.ivIcon.animate().scaleX(1f).scaleY(1f).setDuration(167)
                            .withEndAction {
                                binding.ivSvipBac.visibility = View.VISIBLE
                                animateSvipIn()
                            }
                            .start()
                    }
                    .start()
            }
            .start()
    }

    /**
     * 播放扫光效果
     *
     * @param global 是否全局扫光（true：覆盖整个View；false：仅内容容器）
     * @param duration 扫光动画时长（毫秒），默认1500ms
     * @param iconRes 扫光图片资源 ID，默认 [R.drawable.img_swipe_light]
     */
    fun playSweep(global: Boolean = false, duration: Long = 1500, @DrawableRes iconRes: Int = R.drawable.img_swipe_light) {

        // A global sweep always uses the fixed global drawable on clRoot, and iconRes is ignored
        // in that case.
        if (global) {
            binding.clRoot.setSweepResource(R.drawable.img_swipe_light_global)
            binding.clRoot.sweep(duration)
        } else {
            binding.clContentContainer.setSweepResource(iconRes)
            binding.clContentContainer.sweep(duration)
        }

        // The end callback is posted after the same duration as the sweep, so onEnd fires as the
        // sweep finishes. endTask is kept so that reset can cancel it.
        val task = Runnable {
            endCallback?.invoke()
        }
        postDelayed(task, duration)
        endTask = task
    }


    /**
     * 设置扫光任务（先重置文本状态，再延迟播放全局扫光）
     *
     * @param delay 扫光延迟时间（毫秒）
     */
    fun scheduleSweep(delay: Long) {
        // 1. 重置文本：显示f，隐藏g
        binding.tvContent.translationX = 0f
        // The first text is restored so the sweep passes over it rather than over a half-finished
        // swipe.
        binding.tvContent.visibility = View.VISIBLE
        binding.tvContent2.translationX = 0f
        binding.tvContent2.visibility = View.INVISIBLE

        // 2. 创建扫光任务并延迟执行
        val task = Runnable {
            playSweep(global = true)
        }
        postDelayed(task, delay)
        scheduledTask = task
    }



    // 每5秒扫光一次
    fun startCycle() {
        // 先取消可能存在的旧任务
        cancelScheduled()

        // 创建新任务
        scheduledTask = Runnable {
            // Each run sweeps the content container for 666 ms and re-posts itself 5 s later. The
            // loop continues until cancelScheduled or reset, and each sweep also posts
            // endCallback.
            playSweep(duration = 666)
            // 5秒后执行下一次（递归调用）
            postDelayed(scheduledTask, 5000)
        }

        // 启动第一次扫光
        playSweep(duration = 666)
        postDelayed(scheduledTask, 5000)
    }


    /**
     * Removes only the pending task on this view.
     */
    fun cancelScheduled() {
        scheduledTask?.let { removeCallbacks(it) }
        scheduledTask = null
    }

    /**
     * The same flag is set on this view, the root and the content container.
     */
    private fun setClipChildrenForGroup(clip: Boolean) {
        clipChildren = clip
        clipToPadding = clip
        binding.clRoot.clipChildren = clip
        binding.clRoot.clipToPadding = clip
        binding.clContentContainer.clipChildren = clip
        binding.clContentContainer.clipToPadding = clip
    }

    /**
     * 仅显示 SVIP 背景图（去掉文本区域的内边距与背景，并隐藏文本）
     *
     * @param resId 背景图资源 ID
     */
    fun setSvipBacResource(@DrawableRes resId: Int) {
        val container: ViewGroup = binding.clContentContainer
        // The horizontal padding is zeroed while the vertical padding is kept. Both texts become
        // GONE, so only the image takes space.
        container.setPadding(0, container.paddingTop, 0, binding.clContentContainer.paddingBottom)
        binding.clContentContainer.background = null
        binding.tvContent.visibility = View.GONE
        binding.tvContent2.visibility = View.GONE
        binding.ivSvipBac.setImageResource(resId)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching cancels the animations and posted tasks so they do not run on a detached view.
        // endCallback is not invoked on this path.
        reset()
    }

    /**
     * 显示内容区域
     */
    fun setContentVisible() {
        binding.tvContent.visibility = View.VISIBLE
    }

    /**
     * 显示 SVIP 背景图
     */
    fun setSvipBacVisible() {
        binding.ivSvipBac.visibility = View.VISIBLE
    }

    /**
     * 设置文本（同时隐藏 SVIP 背景图）
     * @param data 要显示的文本数据
     */
    fun setText(data: String) {
        // Setting the text hides the SVIP background image.
        binding.ivSvipBac.visibility = View.GONE
        binding.tvContent.text = data
        setTextMaxWidth(binding.tvContent, data)
    }

    fun setText2(data: String) {
        binding.ivSvipBac.visibility = View.GONE
        binding.tvContent2.text = data
        setTextMaxWidth(binding.tvContent2, data)
    }


    fun setTextBackgroundResource(@DrawableRes resId: Int) {
        // The content container gets 12 dp of left padding and 6 dp of right padding, the reverse
        // of the zeroing done by setSvipBacResource.
        binding.clContentContainer.setPadding(DensityUtil.dp2px(AppContextHolder.get(), 12.0),
            binding.clContentContainer.paddingTop,
            DensityUtil.dp2px(AppContextHolder.get(), 6.0),
            binding.clContentContainer.paddingBottom)
        binding.clContentContainer.setBackgroundResource(resId)
    }

    /**
     * 设置文本颜色
     * @param color 颜色值
     */
    fun setTextColor(@ColorInt color: Int) {
        binding.tvContent.setTextColor(color)
        binding.tvContent2.setTextColor(color)
    }

    /**
     * 根据文本内容调整最大宽度
     */
    fun setTextMaxWidth(textView: TextView, data: String) {
        // Text containing a dot is capped at dimen_80 and other text at dimen_40. For example,
        // "VIP1" gets dimen_40.
        textView.maxWidth = if (data.contains(".")) {
            resources.getDimensionPixelSize(R.dimen.dimen_80)
        } else {
            resources.getDimensionPixelSize(R.dimen.dimen_40)
        }
    }

    /**
     * 重置所有状态
     */
    fun reset() {
        // reset cancels the property animations, stops the sweep on both sweeping containers, then
        // removes each stored task and clears its reference.
        isAnimating = false
        setClipChildrenForGroup(true)
        binding.tvContent.animate().cancel()
        binding.tvContent2.animate().cancel()
        binding.ivIcon.animate().cancel()
        binding.ivSvipBac.animate().cancel()
        binding.clContentContainer.animate().cancel()
        binding.clRoot.stopSweep()
        binding.clContentContainer.stopSweep()
        cancelScheduled()
        sweepTask?.let { binding.clContentContainer.removeCallbacks(it) }
        sweepTask = null
        endTask?.let { removeCallbacks(it) }
        endTask = null
    }

    fun applyFont() {
        val type = FontHelper.getTypeface(context)
        // Typeface.create with a numeric weight exists only from API 28. Older versions use the
        // helper's typeface unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val typeface = Typeface.create(type, 800, false) // 设置字重为 800（ExtraBold）
            binding.tvContent.setTypeface(typeface)
            binding.tvContent2.setTypeface(typeface)
        } else {
            binding.tvContent.setTypeface(type)
            binding.tvContent2.setTypeface(type)
        }
    }

    /**
     * 今天是否还未播放过缩放动画
     */
    fun shouldAnimateToday(): Boolean {
        val prefs = PrefsProvider.get(SpHelper.instance)
        // The key is a fixed string in shared preferences, so every badge instance reads the same
        // date. Once any instance saves today, all of them skip the entrance until the date
        // changes.
        val lastDate = prefs.getString("last_scale_anim_date_global", "")
        val today = DateUtil.getCurrentDateString()
        return lastDate != today // 不同日期才播放动画
    }

    /**
     * 设置图标
     *
     * @param resId 图标资源 ID
     */
    fun setIcon(@DrawableRes resId: Int) {
        binding.ivIcon.setImageResource(resId)
    }

    /** Only the icon on the given background: the texts are cleared. */
    fun setIconOnlyStyle(@DrawableRes resId: Int) {
        // Clearing both texts makes a later playTextSwipe end at once through its blank check.
        binding.tvContent.text = ""
        binding.tvContent2.text = ""
        binding.clContentContainer.setBackgroundResource(resId)
    }

    fun isLastType(type: Int): Boolean {
        return lastType == type
    }

    /**
     * 保存动画日期
     */
    fun saveAnimDate() {
        // Writes the same key that shouldAnimateToday reads. It is called only from the end
        // callbacks of the once-a-day branches.
        val prefs = PrefsProvider.get(SpHelper.instance)
        val today = DateUtil.getCurrentDateString()
        prefs.putString("last_scale_anim_date_global", today)
    }
}
