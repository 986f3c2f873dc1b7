/*
 * Renders a floating capsule entrance that normally shows a ticking free-listening countdown and
 * can temporarily switch into a task presentation with a reward animation. showTaskStyle stops the
 * countdown, resets every task visual, bumps activeTaskToken and picks either the water style or
 * the PAG style, then schedules an automatic return through showNormalStyle. In the PAG style, a
 * remote PAG file is downloaded and loaded off the main thread while a normal-to-task transition
 * plays. Either the PAG end callback or a fallback badge then starts the reward chain: burst,
 * hold, dismiss and rest state. activeTaskToken and pagRequestToken are captured by every delayed
 * callback so stale downloads, coroutines and listeners drop out. All timers run in the view
 * tree's lifecycle scope and are cancelled explicitly on state changes and detach.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.lib.hippy.ui.widget.pag.PagDataDownload
import dalsanex.ixrovik.listen.book.data.ThemeInfo
import dalsanex.ixrovik.listen.databinding.LayoutRecommendGlobalFreeEntranceNewBinding
import dalsanex.ixrovik.listen.mediaplayer.utils.GlobalFreeUtils
import dalsanex.ixrovik.pro.R

import logging.LogConfig
import logging.LogFactory

import java.io.File

import kotlin.LazyThreadSafetyMode
import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.libpag.PAGFile
import org.libpag.PAGScaleMode
import org.libpag.PAGView

/**
 * 推荐页浮窗。
 *
 * 能力：
 * - 常驻态：展示全天免或倒计时，并支持主题皮肤联动。
 * - 推荐任务态：按不同 style 播放奖励动画并轮播不同文案。
 */
class RecommendGlobalFreeEntranceNew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Log tag used by every log call in this view.
     */
    internal val TAG = "RecommendGlobalFreeEntranceNew"
    /**
     * 是否在 onDetachedFromWindow 时保留状态（countdownJob、taskAutoCollapseJob 等）。
     * 为 true 时挂载到窗口也不会重新启动倒计时。
     */
    private var preserveState = false

    /**
     * Inflated with attachToParent true, so the layout's views become children of this FrameLayout
     * at construction and every view reference goes through this binding.
     */
    internal val binding =
        LayoutRecommendGlobalFreeEntranceNewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Resolves a remote PAG url to a local file path; stopTaskVisualState cancels it so a pending
     * download is abandoned when the task visuals are reset.
     */
    internal val pagDataDownload = PagDataDownload()

    /**
     * One-second loop that refreshes the normal-state time text; replaced by each startCountdown
     * and cancelled when entering task state or on detach.
     */
    private var countdownJob: Job? = null
    /**
     * Fires showNormalStyle once the collapse delay computed in showTaskStyle elapses; its
     * liveness is exposed through isTaskAutoCollapseActive.
     */
    private var taskAutoCollapseJob: Job? = null
    /**
     * Swaps the water-style title from config.text to config.finalTitle after a delay; guarded by
     * the water container's visibility rather than by a token.
     */
    private var waterCountdownJob: Job? = null
    /**
     * Shared by runNormalToTaskAnimation and scheduleRewardSequence; each cancels the previous job
     * before launching, so at most one transition or reward chain is pending at a time.
     */
    private var rewardSequenceJob: Job? = null
    /**
     * Drives the keyframed scale, translation and alpha of the reward label; cancelled before a
     * new one starts and on every reset.
     */
    private var rewardBurstAnimator: ValueAnimator? = null
    /**
     * Elevations held before promoteHostAboveSiblings raised them, restored when the task ends.
     */
    private val promotedElevations = mutableMapOf<View, Float>()
    /**
     * Incremented once per showTaskStyle call, and each delayed callback captures it and compares
     * on wake-up. For example, task A runs with token 3 and task B then sets 4, so A's reward
     * coroutine sees 3 != 4 and returns without touching the views.
     */
    internal var activeTaskToken = 0
    /**
     * Incremented per download request and again in stopTaskVisualState, so a reset invalidates an
     * in-flight download callback even though activeTaskToken has not changed.
     */
    internal var pagRequestToken = 0
    /**
     * Holds one of the TASK_PAG_STATE_* codes; set to IDLE by preparePagTaskViews, then to
     * LOADING, READY or FAILED by requestPagComposition. runNormalToTaskAnimation reads it when
     * the transition ends to choose between playing the PAG and showing the fallback badge.
     */
    internal var taskPagLoadState = TASK_PAG_STATE_IDLE
    /**
     * Kept so the exact listener can be removed later; clearTaskPagEndListener runs before each
     * new one is added, so at most one is registered.
     */
    private var taskPagPlaybackListener: PAGView.PAGViewListener? = null
    /**
     * Single interpolator instance shared by every view and value animation in this class.
     */
    private val taskInterpolator = DecelerateInterpolator()
    /**
     * Resolved on first use; LazyThreadSafetyMode.NONE skips synchronization, so it is only read
     * through the UI-thread paths below.
     */
    private val defaultCountdownTextColor: Int by lazy(LazyThreadSafetyMode.NONE) {
        ContextCompat.getColor(context, R.color.color_FE6C35)
    }
    private val defaultExpiredTextColor: Int by lazy(LazyThreadSafetyMode.NONE) {
        ContextCompat.getColor(context, R.color.color_000000)
    }
    /**
     * Loaded once from the app assets; on failure the error is logged and null is cached by lazy,
     * so playRewardBurstPag skips the burst on every later call without retrying the load.
     */
    private val rewardBurstPagFile: PAGFile? by lazy(LazyThreadSafetyMode.NONE) {
        runCatching { PAGFile.Load(context.assets, LOCAL_REWARD_BURST_PAG_ASSET) }
            .onFailure {
                LogFactory.getLogger(LogConfig.INSTANCE).d(TAG, "load reward burst pag failed, error=$it")
            }
            .getOrNull()
    }

    /**
     * Receives the url produced in the init click handler; null means clicks do nothing beyond the
     * info lookup.
     */
    private var cusOnClickListener: ((String) -> Unit)? = null
    /**
     * Run at the end of showNormalStyle, both on auto-collapse and on explicit calls.
     */
    private var onReturnToNormalStyleListener: Runnable? = null

    /** 外部注入的主题数据，主题态下用于背景与文字颜色。 */
    private var externalThemeInfo: ThemeInfo? = null

    /**
     * Clipping is disabled on the host and on both overlays so the reward label, which scales up
     * to 2.55x in startRewardLabelAnimator, and the 100dp burst can draw beyond their parents'
     * bounds.
     */
    init {
        clipChildren = false
        clipToPadding = false
        binding.taskVisualOverlay.clipChildren = false
        binding.taskVisualOverlay.clipToPadding = false
        binding.layoutRewardOverlay.clipChildren = false
        binding.layoutRewardOverlay.clipToPadding = false
        binding.tvRewardLabel.setAllowOverflowMeasure(true)
        // Clicks are ignored while DensityUtil.isPopupBlocked() is true; otherwise the current
        // free info is read with a cross-day check and its hippy field is resolved into the string
        // handed to the listener. A null info still calls resolveHippyUrl with null.
        setOnClickListener {
            if (!DensityUtil.isPopupBlocked()) {
                val data = FreeGlobalManager.getInfoCheckingCrossDay(true, "popup")
                val hippyData = GlobalFreeUtils.resolveHippyUrl(data?.hippy)
                cusOnClickListener?.invoke(hippyData)
            }
        }
    }

    /**
     * Takes effect only at the next attach or detach, where true makes both hooks return early and
     * leaves jobs and views untouched.
     */
    fun setPreserveState(preserveState: Boolean) {
        LogFactory.getLogger(LogConfig.INSTANCE).d(TAG, "setPreserveState: $preserveState")
        this.preserveState = preserveState
    }

    /**
     * Centers the burst and the label horizontally in the reward overlay, falling back to the host
     * width and returning early when neither has been laid out. With an overlay of 300px at
     * density 3, the burst is 300px wide, so translationX = 150 - 150 = 0.
     */
    private fun alignRewardBurstVisuals() {
        val containerWidth = binding.layoutRewardOverlay.width.takeIf { it > 0 } ?: width.takeIf { it > 0 } ?: return
        val centerX = containerWidth / 2f
        val burstWidth = REWARD_BURST_SIZE_DP.dp().toFloat()
        binding.pagRewardBurst.translationX = centerX - burstWidth / 2f
        // The label is aligned in a post because its measured width and left edge are only valid
        // after layout. For example, a centre of 150 with left 20 and width 120 gives 150 - (20 +
        // 60) = 70.
        binding.tvRewardLabel.post {
            val labelWidth = binding.tvRewardLabel.measuredWidth.takeIf { it > 0 } ?: return@post
            val labelLeft = binding.tvRewardLabel.left.toFloat()
            val targetTranslationX = centerX - (labelLeft + labelWidth / 2f)
            LogConfig.INSTANCE.d(
                TAG,
                "alignRewardBurstVisuals: overlayWidth=$containerWidth, labelWidth=$labelWidth, labelLeft=$labelLeft, offsetX=$targetTranslationX"
            )
            binding.tvRewardLabel.translationX = targetTranslationX
        }
    }

    /**
     * 常规态标签与时间文案渐入。
     */
    private fun animateNormalTaskRestIn() {
        // Tag grows back from the 0.2 scale and zero alpha set in showTaskRestState.
        binding.layoutTag
            .animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(260L)
            .setInterpolator(taskInterpolator)
            .setListener(null)
            .start()
        binding.tvTime.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(260L)
            .setInterpolator(taskInterpolator)
            .setListener(null)
            .start()
    }

    /**
     * Text starts transparent and TEXT_TRANSLATION_DP below its rest position, then slides up
     * while fading in.
     */
    internal fun animateTaskTextIn(view: TextView) {
        view.isVisible = true
        view.alpha = 0f
        view.translationY = TEXT_TRANSLATION_DP.dp().toFloat()
        view.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(TEXT_IN_DURATION_MS)
            .setInterpolator(taskInterpolator)
            .setListener(null)
            .start()
    }

    /**
     * Cancels the view's running animation first so the two property animations do not fight.
     * Without scaleToZero, scale is animated to 1 rather than left unchanged.
     */
    private fun animateViewOut(
        view: View,
        scaleToZero: Boolean = false,
        slideUp: Boolean = false,
    ) {
        view.animate().cancel()
        view.animate()
            .alpha(0f)
            .scaleX(if (scaleToZero) 0f else 1f)
            .scaleY(if (scaleToZero) 0f else 1f)
            .translationY(if (slideUp) -TEXT_TRANSLATION_DP.dp().toFloat() else 0f)
            .setDuration(PAG_TO_REWARD_DURATION_MS)
            .setInterpolator(taskInterpolator)
            .setListener(null)
            .start()
    }

    /**
     * 把已加载的 PAG 绑定到任务态 PAG 容器，并从第一帧开始准备播放；
     * 任务容器已可见时带入场动效播放，否则只复位显示状态。
     *
     * @param config 当前任务配置。
     * @param token 当前任务 token。
     */
    internal fun applyPagComposition(file: PAGFile, config: RecommendEntranceTaskConfig, token: Int) {
        // The task PAG view is a 100dp square, while the badge slot that hosts it keeps the 26dp
        // width.
        updatePagViewSize(
            container = binding.pagView,
            dpValue = TASK_REMOTE_PAG_HEIGHT_DP,
        )
        updateTaskBadgeSlotWidth(TASK_BADGE_SIZE_DP.dp())
        binding.pagView.setScaleMode(PAGScaleMode.Zoom)
        binding.pagView.setRepeatCount(1)
        binding.pagView.setComposition(file)
        binding.layoutTaskBadgeFallback.isGone = true
        binding.pagView.isVisible = true
        // Stopped before the branch so any later play starts from the first frame.
        binding.pagView.stop()
        // If the download finished while the normal-to-task transition is still running, the
        // container is hidden. Only the view properties are reset here, and the transition later
        // sees READY and plays the PAG itself.
        if (binding.layoutPagTask.isVisible) {
            playTaskPagWithEntrance(config, token)
        } else {
            binding.pagView.alpha = 1f
            binding.pagView.scaleX = 1f
            binding.pagView.scaleY = 1f
        }
    }

    /**
     * Registers a one-shot listener whose end callback starts the reward chain immediately. A
     * cancel only removes the listener, so no reward chain follows a cancelled playback.
     */
    private fun bindTaskPagEndListener(
        config: RecommendEntranceTaskConfig,
        token: Int,
    ) {
        clearTaskPagEndListener()
        taskPagPlaybackListener = object : PAGView.PAGViewListener {
            override fun onAnimationStart(pagView: PAGView) = Unit

            override fun onAnimationEnd(pagView: PAGView) {
                clearTaskPagEndListener()
                // Posted to the view's message queue; the token and visibility check then drops
                // the end event if another task started or the task container was hidden
                // meanwhile.
                post {
                    if (token == activeTaskToken && binding.layoutPagTask.isVisible) {
                        scheduleRewardSequence(
                            config = config,
                            token = token,
                            initialDelayMs = 0L,
                        )
                    }
                }
            }

            override fun onAnimationCancel(pagView: PAGView) {
                clearTaskPagEndListener()
            }

            override fun onAnimationRepeat(pagView: PAGView) = Unit

            override fun onAnimationUpdate(pagView: PAGView) = Unit
        }.also { listener ->
            binding.pagView.addListener(listener)
        }
    }

    /**
     * Keeps the url's last path segment when it already ends in .pag, ignoring case. Otherwise,
     * including when parsing throws and yields an empty string, the name becomes a hash of the url
     * plus .pag. A path ending in /anim/b.pag gives b.pag; StringUtil.hashOf returning null falls
     * back to String.hashCode, which can be negative.
     */
    private fun buildPagTargetFileName(pagUrl: String): String {
        val uriFileName = runCatching {
            Uri.parse(pagUrl).lastPathSegment.orEmpty()
        }.getOrDefault("")
        return if (uriFileName.endsWith(".pag", ignoreCase = true)) {
            uriFileName
        } else {
            "${StringUtil.hashOf(pagUrl) ?: pagUrl.hashCode()}.pag"
        }
    }

    /**
     * Cancels the ViewPropertyAnimators on every animated view; properties stay wherever the
     * animation left them, so callers reset them afterwards.
     */
    private fun cancelRunningAnimations() {
        binding.layoutNormal.animate().cancel()
        binding.layoutTag.animate().cancel()
        binding.tvTime.animate().cancel()
        binding.layoutWaterTask.animate().cancel()
        binding.tvWaterTitle.animate().cancel()
        binding.layoutPagTask.animate().cancel()
        binding.layoutRewardOverlay.animate().cancel()
        binding.layoutTaskBadgeFallback.animate().cancel()
        binding.pagView.animate().cancel()
        binding.pagRewardBurst.animate().cancel()
        binding.tvRewardLabel.animate().cancel()
        binding.tvPagFallback.animate().cancel()
    }

    private fun clearTaskPagEndListener() {
        taskPagPlaybackListener?.let(binding.pagView::removeListener)
        taskPagPlaybackListener = null
    }

    /**
     * Forces alpha to 0 before animating so the fade always starts from transparent, whatever
     * state the view was in.
     */
    private fun fadeInView(view: View) {
        view.animate().cancel()
        view.alpha = 0f
        view.animate()
            .alpha(1f)
            .setDuration(300L)
            .setInterpolator(taskInterpolator)
            .setListener(null)
            .start()
    }

    /**
     * 进入奖励链后把宿主宽度固定为当前实际宽度。
     */
    private fun freezeHostWidthForReward() {
        // Pins the host width to the task capsule's current width so hiding the task text and
        // showing the reward label does not resize the capsule. The width is restored to
        // WRAP_CONTENT by resetHostWidthAfterReward.
        val targetWidth =
            binding.layoutPagTask.width.takeIf { it > 0 }
                ?: width.takeIf { it > 0 }
                ?: return
        val params = layoutParams ?: return
        if (params.width == targetWidth) return
        params.width = targetWidth
        // Reassigning layoutParams is what triggers the relayout for the new width.
        layoutParams = params
    }

    /**
     * Hides the text immediately with no animation, parked above its rest position.
     */
    private fun hideTaskTextForRewardBurst(view: TextView) {
        view.animate().cancel()
        view.alpha = 0f
        view.translationY = -TEXT_TRANSLATION_DP.dp().toFloat()
        view.isGone = true
    }

    /**
     * Theme mode is on only when the injected theme's navbarCover is present and non-empty; any
     * null along the chain yields false.
     */
    private fun isThemeActive(): Boolean = externalThemeInfo?.top?.navbarCover?.isNotEmpty() == true

    /**
     * 按关键帧在 0..1 区间插值，主要用于“文字砸中屏幕”这类不是单纯从 A 到 B 的动画。
     *
     * @param progress 当前动画进度，范围一般是 0..1。
     * @param stops 每个关键帧位置，必须升序。
     * @param values 与 stops 一一对应的目标值。
     */
    private fun keyframeValue(
        progress: Float,
        stops: FloatArray,
        values: FloatArray,
    ): Float {
        // Malformed arrays return 1f, not a value derived from progress.
        if (stops.isEmpty() || values.isEmpty() || stops.size != values.size) {
            return 1f
        }
        // Progress below the first stop clamps to the first value, and progress past the last stop
        // falls through to the last value.
        if (progress <= stops.first()) {
            return values.first()
        }
        // Finds the first segment whose end stop reaches progress and interpolates within it. With
        // stops 0, 0.38, 0.66 and values 0.12, 2.55, 0.78, progress 0.52 hits index 2: local =
        // (0.52 - 0.38) / 0.28 = 0.5, so the result is 2.55 + (0.78 - 2.55) * 0.5 = 1.665.
        for (index in 1 until stops.size) {
            if (progress <= stops[index]) {
                val startStop = stops[index - 1]
                val endStop = stops[index]
                val localProgress = ((progress - startStop) / (endStop - startStop)).coerceIn(0f, 1f)
                return lerp(values[index - 1], values[index], localProgress)
            }
        }
        return values.last()
    }

    /**
     * 直接从本地缓存路径加载 PAG，并在解析失败时打印文件状态，方便区分“下载失败”与“文件损坏”。
     */
    internal fun loadRemotePagFile(
        localPath: String,
        pagUrl: String,
    ): PAGFile? {
        // File existence and length are read only for the failure log, to tell a missing download
        // from a file PAG cannot parse.
        val file = File(localPath)
        val fileExists = file.exists()
        val fileSize = if (fileExists) file.length() else 0L
        return try {
            // Called on the IO dispatcher from requestPagComposition; any Exception from parsing
            // is logged and turned into null.
            PAGFile.Load(localPath)
        } catch (e: Exception) {
            LogFactory.getErrorLogger(LogConfig.INSTANCE).e(
                TAG,
                "showPagTaskStyle: PAGFile.Load failed, url=$pagUrl, path=$localPath, exists=$fileExists, length=$fileSize, error=$e"
            )
            null
        }
    }

    /**
     * Returns silently when the asset failed to load; stop followed by play restarts the burst
     * from its first frame on every reward.
     */
    private fun playRewardBurstPag() {
        val pagFile = rewardBurstPagFile ?: return
        updateFixedSquareSize(binding.pagRewardBurst, REWARD_BURST_SIZE_DP)
        binding.pagRewardBurst.setScaleMode(PAGScaleMode.Zoom)
        binding.pagRewardBurst.setRepeatCount(1)
        binding.pagRewardBurst.setComposition(pagFile)
        binding.pagRewardBurst.alpha = 1f
        binding.pagRewardBurst.isVisible = true
        binding.pagRewardBurst.stop()
        binding.pagRewardBurst.play()
    }

    /**
     * 播放任务 PAG，并在 PAG 播放结束后由结束回调接管奖励链。
     */
    internal fun playTaskPagWithEntrance(config: RecommendEntranceTaskConfig, token: Int) {
        // The end listener is bound before play so the end of this playback is not missed. The
        // view starts transparent at 0.82 scale and grows in over PAG_BADGE_IN_DURATION_MS.
        bindTaskPagEndListener(config, token)
        binding.pagView.alpha = 0f
        binding.pagView.scaleX = 0.82f
        binding.pagView.scaleY = 0.82f
        binding.pagView.stop()
        binding.pagView.play()
        binding.pagView.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(PAG_BADGE_IN_DURATION_MS)
            .setInterpolator(taskInterpolator)
            .start()
    }

    /**
     * Resets every PAG-task view to its pre-animation state and sets IDLE before
     * requestPagComposition, so a READY left by the previous task is never read by the new
     * transition.
     */
    private fun preparePagTaskViews(config: RecommendEntranceTaskConfig) {
        binding.layoutPagTask.alpha = 1f
        updateTaskBadgeSlotWidth(TASK_BADGE_SIZE_DP.dp())
        binding.layoutTaskBadgeFallback.isGone = true
        binding.layoutTaskBadgeFallback.alpha = 1f
        binding.layoutTaskBadgeFallback.scaleX = 1f
        binding.layoutTaskBadgeFallback.scaleY = 1f
        taskPagLoadState = TASK_PAG_STATE_IDLE
        binding.pagView.stop()
        binding.pagView.isGone = true
        binding.pagView.alpha = 1f
        binding.pagView.scaleX = 1f
        binding.pagView.scaleY = 1f
        binding.layoutRewardOverlay.isGone = true
        binding.pagRewardBurst.stop()
        binding.pagRewardBurst.isGone = true
        binding.pagRewardBurst.alpha = 0f
        binding.pagRewardBurst.scaleX = 1f
        binding.pagRewardBurst.scaleY = 1f
        binding.pagRewardBurst.translationX = 0f
        binding.tvRewardLabel.isGone = true
        binding.tvRewardLabel.alpha = 0f
        binding.tvRewardLabel.scaleX = REWARD_LABEL_START_SCALE
        binding.tvRewardLabel.scaleY = REWARD_LABEL_START_SCALE
        binding.tvRewardLabel.translationX = 0f
        binding.tvRewardLabel.translationY = REWARD_LABEL_START_TRANSLATION_DP.dp().toFloat()
        binding.tvRewardLabel.text = rewardBurstText(config)
        binding.tvPagFallback.text = config.mainTitle
        resetTaskTextView(binding.tvPagFallback, isVisible = true)
        // The normal capsule is still the one shown during the transition, so its tag and time are
        // restored to full visibility here.
        restoreNormalState()
    }

    /**
     * 沿父链逐级把宿主抬到兄弟视图之上（LinearLayout 中改用 elevation），直到 RecommendAttachLayout 这一层为止。
     */
    private fun promoteHostAboveSiblings() {
        // Climbs the parent chain raising each level above its siblings, stopping when a parent is
        // not a ViewGroup or after handling a RecommendAttachLayout child. In a LinearLayout,
        // bringToFront would reorder the children and move them in the layout, so elevation is
        // raised instead.
        var child: View = this
        while (true) {
            val parentViewGroup = child.parent as? ViewGroup ?: break
            when (parentViewGroup) {
                is LinearLayout -> {
                    // getOrPut records only the first original elevation, so a second promotion
                    // (showPagTaskStyle then startRewardBurst) does not overwrite the saved value
                    // with the raised one.
                    promotedElevations.getOrPut(child) { child.elevation }
                    child.elevation = TEXT_TRANSLATION_DP.dp().toFloat()
                }
                else -> {
                    child.bringToFront()
                }
            }
            parentViewGroup.requestLayout()
            parentViewGroup.invalidate()
            if (child is RecommendAttachLayout) {
                break
            }
            child = parentViewGroup
        }
    }

    /**
     * Chooses theme or default drawables for all three capsules and both badge icons, then applies
     * the theme text colour and the matching wave colour pair.
     */
    private fun refreshThemeAppearance() {
        val isThemeActive = this.isThemeActive()
        val themeTextColor = resolveThemeTextColor(isThemeActive)
        val normalBadgeRes =
            if (isThemeActive) R.drawable.recommend_normal_theme else R.drawable.recommend_global_free_normal
        val waterBadgeRes =
            if (isThemeActive) R.drawable.recommend_wave_theme else R.drawable.recommend_global_free_wave
        val capsuleBgRes =
            if (isThemeActive) R.drawable.bg_recommend_global_free_capsule_theme else R.drawable.bg_recommend_global_free_capsule

        binding.layoutNormal.setBackgroundResource(capsuleBgRes)
        binding.layoutWaterTask.setBackgroundResource(capsuleBgRes)
        binding.layoutPagTask.setBackgroundResource(capsuleBgRes)
        binding.tagIcon.setImageResource(normalBadgeRes)
        binding.waterTagIcon.setImageResource(waterBadgeRes)
        binding.taskBadge.setImageResource(normalBadgeRes)
        binding.tvWaterTitle.setTextColor(themeTextColor)
        binding.tvPagFallback.setTextColor(themeTextColor)
        binding.waveAnimation.setWaveColors(
            if (isThemeActive) Color.parseColor("#40FFFFFF") else Color.parseColor("#40FE6C35"),
            if (isThemeActive) Color.parseColor("#CCFFFFFF") else Color.parseColor("#CCFE6C35"),
        )
        // Passes the already resolved flag and colour so the countdown text uses the same theme
        // decision as the rest of the capsule.
        updateNormalCountdownText(isThemeActive, themeTextColor)
    }

    /**
     * 拉取远端 PAG 资源并绑定到任务态 PAG 容器。
     *
     * 过期的请求（任务 token 或请求 token 已变化）在回调中直接丢弃。
     */
    internal fun requestPagComposition(
        config: RecommendEntranceTaskConfig,
        token: Int,
        startPlayback: Boolean = true,
    ) {
        // A blank url leaves the state at IDLE, so the transition falls back to the badge and the
        // reward chain.
        val pagUrl = config.pagUrl
        if (pagUrl.isNullOrBlank()) {
            LogFactory.getLogger(LogConfig.INSTANCE).d(TAG, "showPagTaskStyle: pagUrl empty, use fallback badge")
            return
        }
        val targetFileName = buildPagTargetFileName(pagUrl)
        taskPagLoadState = TASK_PAG_STATE_LOADING
        LogFactory.getLogger(LogConfig.INSTANCE).d(TAG, "showPagTaskStyle: request pag, url=$pagUrl, target=$targetFileName")
        // Each request takes a new token; a later request or a reset makes this callback stale.
        val requestToken = ++pagRequestToken
        pagDataDownload.getOrDownloadDataSource(pagUrl, targetFileName) { localPath, error ->
            post {
                if (token != activeTaskToken || requestToken != pagRequestToken) return@post
                // Fallback and reward scheduling run here only if the task container is already
                // visible; otherwise the transition reads FAILED and does the same when it ends.
                if (localPath.isNullOrBlank()) {
                    taskPagLoadState = TASK_PAG_STATE_FAILED
                    LogFactory.getLogger(LogConfig.INSTANCE).d(
                        TAG,
                        "showPagTaskStyle: pag download failed, url=$pagUrl, target=$targetFileName, error=$error",
                    )
                    if (binding.layoutPagTask.isVisible) {
                        showTaskBadgeFallback(animateIn = true)
                        scheduleRewardSequence(
                            config = config,
                            token = token,
                            initialDelayMs = PAG_FALLBACK_REWARD_DELAY_MS,
                        )
                    }
                    return@post
                }
                // Without a lifecycle owner on the view tree, the file cannot be loaded in a
                // scope, so the state becomes FAILED and the transition falls back.
                val lifecycleScope = ViewTreeLifecycleOwner.get(this)?.lifecycleScope
                if (lifecycleScope == null) {
                    taskPagLoadState = TASK_PAG_STATE_FAILED
                    LogFactory.getLogger(LogConfig.INSTANCE).d(
                        TAG,
                        "showPagTaskStyle: lifecycleOwner missing, skip pag bind, path=$localPath"
                    )
                    return@post
                }
                lifecycleScope.launch {
                    val pagFile = withContext(Dispatchers.IO) { loadRemotePagFile(localPath, pagUrl) }
                    // Checked again after the IO suspension because the task or request may have
                    // changed while the file was parsing.
                    if (token != activeTaskToken || requestToken != pagRequestToken) return@launch
                    if (pagFile == null) {
                        taskPagLoadState = TASK_PAG_STATE_FAILED
                        if (binding.layoutPagTask.isVisible) {
                            showTaskBadgeFallback(animateIn = true)
                            scheduleRewardSequence(
                                config = config,
                                token = token,
                                initialDelayMs = PAG_FALLBACK_REWARD_DELAY_MS,
                            )
                        }
                        return@launch
                    }
                    taskPagLoadState = TASK_PAG_STATE_READY
                    // READY is recorded even when startPlayback is false; then only the state
                    // changes and nothing is bound to the PAG view here.
                    if (startPlayback) {
                        applyPagComposition(pagFile, config, token)
                    }
                }
            }
        }
    }

    /**
     * 奖励链结束后恢复宿主宽度，避免后续浮窗停留在“冻结过的固定宽度”上。
     */
    private fun resetHostWidthAfterReward() {
        // Returns the host to WRAP_CONTENT after freezeHostWidthForReward; it does nothing when
        // there are no layout params or the width is already WRAP_CONTENT.
        val params = layoutParams ?: return
        if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) return
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams = params
    }

    /**
     * Cancels any running animation and snaps the text to its rest position, either fully shown or
     * fully hidden.
     */
    private fun resetTaskTextView(view: TextView, isVisible: Boolean) {
        view.animate().cancel()
        view.alpha = if (isVisible) 1f else 0f
        view.translationY = 0f
        view.isVisible = isVisible
    }

    private fun restoreNormalState() {
        binding.layoutNormal.alpha = 1f
        binding.layoutTag.alpha = 1f
        binding.layoutTag.scaleX = 1f
        binding.layoutTag.scaleY = 1f
        binding.layoutTag.translationY = 0f
        binding.tvTime.alpha = 1f
        binding.tvTime.translationY = 0f
    }

    /**
     * 播放“常规态 -> 任务态”的过渡动画，随后按 token 守卫切到任务态。
     */
    private fun runNormalToTaskAnimation(config: RecommendEntranceTaskConfig, token: Int) {
        // Cancels any earlier chain, then scales the tag to zero and slides the time up. Both take
        // 240ms, which matches the delay before the task capsule replaces the normal one.
        rewardSequenceJob?.cancel()
        showOnly(binding.layoutNormal)
        animateViewOut(binding.layoutTag, scaleToZero = true)
        animateViewOut(binding.tvTime, slideUp = true)

        // With no lifecycle owner the job is null and the task capsule is never shown.
        rewardSequenceJob = ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch {
            delay(NORMAL_TO_TASK_DURATION_MS)
            if (token != activeTaskToken) return@launch
            showOnly(binding.layoutPagTask)
            fadeInView(binding.layoutPagTask)
            // LOADING has no branch here: once the task capsule is visible, the pending load
            // callback either plays the PAG through applyPagComposition or shows the fallback and
            // schedules the reward itself.
            when (taskPagLoadState) {
                TASK_PAG_STATE_READY -> playTaskPagWithEntrance(config, token)
                TASK_PAG_STATE_IDLE, TASK_PAG_STATE_FAILED -> {
                    showTaskBadgeFallback(animateIn = true)
                    scheduleRewardSequence(
                        config = config,
                        token = token,
                        initialDelayMs = PAG_FALLBACK_REWARD_DELAY_MS,
                    )
                }
            }
        }
    }

    /**
     * 安排奖励主链的起始时机，按 token 守卫，过期任务不再继续。
     */
    internal fun scheduleRewardSequence(
        config: RecommendEntranceTaskConfig,
        token: Int,
        initialDelayMs: Long,
    ) {
        // Timeline: initialDelayMs, then the burst, REWARD_HOLD_MS, dismiss animations,
        // REWARD_DISMISS_DURATION_MS and the rest state, with a token check after every wait. On
        // the fallback path the rest state arrives 1200 + 3000 + 260 = 4460ms after scheduling.
        rewardSequenceJob?.cancel()
        rewardSequenceJob = ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch {
            delay(initialDelayMs)
            if (token != activeTaskToken) return@launch
            startRewardBurst(config)
            delay(REWARD_HOLD_MS)
            if (token != activeTaskToken) return@launch
            startRewardDismissAnimations(token)
            delay(REWARD_DISMISS_DURATION_MS)
            if (token != activeTaskToken) return@launch
            // The rest text is computed when the chain ends, so it reflects the remaining time at
            // that moment.
            showTaskRestState(
                GlobalFreeUtils.formatCountdownText(
                    FreeGlobalManager.getRemainingFreeTime(),
                    FreeGlobalManager.getFreeListenAllDay()
                )
            )
        }
    }

    /**
     * Shows exactly one of the three capsules; passing any other view hides all three.
     */
    private fun showOnly(view: View) {
        binding.layoutNormal.isVisible = view === binding.layoutNormal
        binding.layoutWaterTask.isVisible = view === binding.layoutWaterTask
        binding.layoutPagTask.isVisible = view === binding.layoutPagTask
    }

    /**
     * Order matters: promote first, reset to IDLE, start the download (which may set LOADING),
     * then post the transition so it runs after the current message and is skipped if another task
     * has started.
     */
    private fun showPagTaskStyle(config: RecommendEntranceTaskConfig, token: Int) {
        promoteHostAboveSiblings()
        preparePagTaskViews(config = config)
        requestPagComposition(config = config, token = token)
        post {
            if (token != activeTaskToken) return@post
            runNormalToTaskAnimation(config = config, token = token)
        }
    }

    /**
     * Replaces the PAG view with the static badge and the fallback title; with animateIn it pops
     * from 0.2 scale and transparent to full over 260ms.
     */
    internal fun showTaskBadgeFallback(animateIn: Boolean) {
        updateTaskBadgeSlotWidth(TASK_BADGE_SIZE_DP.dp())
        resetTaskTextView(binding.tvPagFallback, isVisible = true)
        binding.layoutTaskBadgeFallback.isVisible = true
        // Brought to front so the badge draws above the hidden PAG view in the shared slot.
        binding.layoutTaskBadgeFallback.bringToFront()
        binding.pagView.stop()
        binding.pagView.isGone = true
        if (!animateIn) {
            binding.layoutTaskBadgeFallback.alpha = 1f
            binding.layoutTaskBadgeFallback.scaleX = 1f
            binding.layoutTaskBadgeFallback.scaleY = 1f
            return
        }
        binding.layoutTaskBadgeFallback.alpha = 0f
        binding.layoutTaskBadgeFallback.scaleX = 0.2f
        binding.layoutTaskBadgeFallback.scaleY = 0.2f
        binding.layoutTaskBadgeFallback.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(260L)
            .setInterpolator(taskInterpolator)
            .start()
    }

    /**
     * 任务结束后常规态的渐现逻辑。
     */
    internal fun showTaskRestState(countDownText: String) {
        // Hides every task and reward view, shows the normal capsule with the given text and
        // releases the frozen host width before the tag and time animate back in.
        binding.layoutPagTask.isGone = true
        binding.layoutRewardOverlay.isGone = true
        binding.pagRewardBurst.stop()
        binding.pagRewardBurst.isGone = true
        binding.tvRewardLabel.isGone = true
        showOnly(binding.layoutNormal)
        binding.tvTime.text = countDownText
        resetHostWidthAfterReward()

        binding.layoutTag.alpha = 0f
        binding.layoutTag.scaleX = 0.2f
        binding.layoutTag.scaleY = 0.2f
        binding.layoutTag.translationY = 0f
        binding.tvTime.alpha = 0f
        binding.tvTime.translationY = TEXT_TRANSLATION_DP.dp().toFloat()
        animateNormalTaskRestIn()
    }

    /**
     * The water style uses no token; its delayed text swap stops once the water capsule is hidden.
     * It waits 2000ms, slides the title out over 240ms, then slides config.finalTitle in.
     */
    private fun showWaterTaskStyle(config: RecommendEntranceTaskConfig) {
        showOnly(binding.layoutWaterTask)
        restoreNormalState()
        binding.tvWaterTitle.text = config.text
        // The wave fill is set to a fixed 0.25 here rather than derived from the remaining time.
        updateWaterCountdown()
        animateTaskTextIn(binding.tvWaterTitle)
        binding.waveAnimation.startWave()
        fadeInView(binding.layoutWaterTask)

        waterCountdownJob?.cancel()
        waterCountdownJob = ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch {
            delay(WATER_TEXT_SWITCH_DELAY_MS)
            if (!binding.layoutWaterTask.isVisible) return@launch
            animateViewOut(binding.tvWaterTitle, slideUp = true)
            delay(PAG_TO_REWARD_DURATION_MS)
            if (!binding.layoutWaterTask.isVisible) return@launch
            binding.tvWaterTitle.text = config.finalTitle
            animateTaskTextIn(binding.tvWaterTitle)
        }
    }

    /**
     * 启动倒计时或全天免展示。
     */
    private fun startCountdown() {
        // 切回常驻态时先清理任务态，再把主题态、字体色和倒计时一起刷新。
        stopTaskVisualState()
        refreshThemeAppearance()
        showOnly(binding.layoutNormal)
        restoreNormalState()
        updateNormalCountdownText()

        countdownJob?.cancel()
        // The loop runs until the job is cancelled and refreshes the text once a second; its first
        // pass repeats the update made just above.
        countdownJob = ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch {
            while (true) {
                updateNormalCountdownText()
                delay(1_000L)
            }
        }
    }

    /**
     * 启动奖励文字与烟花 PAG 的奖励动画。
     */
    internal fun startRewardBurst(config: RecommendEntranceTaskConfig) {
        // Promotes the host again and freezes its width before the task text disappears, so the
        // capsule keeps its size while the label and burst appear.
        promoteHostAboveSiblings()
        freezeHostWidthForReward()
        hideTaskTextForRewardBurst(binding.tvPagFallback)
        binding.layoutRewardOverlay.isVisible = true
        binding.layoutRewardOverlay.bringToFront()
        binding.tvRewardLabel.text = rewardBurstText(config)
        binding.tvRewardLabel.isVisible = true
        binding.tvRewardLabel.alpha = 0f
        binding.tvRewardLabel.scaleX = REWARD_LABEL_START_SCALE
        binding.tvRewardLabel.scaleY = REWARD_LABEL_START_SCALE
        binding.tvRewardLabel.translationY = REWARD_LABEL_START_TRANSLATION_DP.dp().toFloat()

        // Alignment runs after the label text and visibility are set so the posted measurement
        // sees the new text.
        alignRewardBurstVisuals()
        playRewardBurstPag()
        startRewardLabelAnimator()

        // Whichever badge is showing, PAG or fallback, shrinks to 0.72 and fades out while the
        // label bursts in.
        if (binding.pagView.isVisible) {
            binding.pagView.animate()
                .alpha(0f)
                .scaleX(0.72f)
                .scaleY(0.72f)
                .setDuration(PAG_TO_REWARD_DURATION_MS)
                .setInterpolator(taskInterpolator)
                .start()
        }

        if (binding.layoutTaskBadgeFallback.isVisible) {
            binding.layoutTaskBadgeFallback.animate()
                .alpha(0f)
                .scaleX(0.72f)
                .scaleY(0.72f)
                .setDuration(PAG_TO_REWARD_DURATION_MS)
                .setInterpolator(taskInterpolator)
                .start()
        }
    }

    /**
     * 奖励结束后的退场动画。
     */
    internal fun startRewardDismissAnimations(token: Int) {
        // The fallback title slides up and fades, the label shrinks to 0.16 and the burst fades,
        // all over roughly REWARD_DISMISS_DURATION_MS.
        animateViewOut(binding.tvPagFallback, slideUp = true)
        binding.tvRewardLabel.animate()
            .alpha(0f)
            .scaleX(0.16f)
            .scaleY(0.16f)
            .setDuration(REWARD_DISMISS_DURATION_MS)
            .setInterpolator(taskInterpolator)
            .start()
        binding.pagRewardBurst.animate()
            .alpha(0f)
            .setDuration(REWARD_DISMISS_DURATION_MS)
            .setInterpolator(taskInterpolator)
            .start()
        // The PAG view is hidden at once rather than faded.
        if (binding.pagView.isVisible) {
            binding.pagView.animate().cancel()
            binding.pagView.stop()
            binding.pagView.isGone = true
        }
    }

    /**
     * Runs for 1300ms; the decelerate interpolator reshapes progress before the keyframes apply.
     * Scale goes 0.12, 2.55, 0.78, 1.12, 0.98, 0.92, an overshoot-and-settle effect, while
     * translation rises from 8dp below to 12dp above and settles at 0.
     */
    private fun startRewardLabelAnimator() {
        rewardBurstAnimator?.cancel()
        rewardBurstAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = REWARD_BURST_DURATION_MS
            interpolator = taskInterpolator
            addUpdateListener { animator ->
                val progress = animator.animatedValue as Float
                val scaleValue = keyframeValue(
                    progress = progress,
                    stops = floatArrayOf(0f, 0.38f, 0.66f, 0.84f, 0.93f, 1f),
                    values = floatArrayOf(
                        REWARD_LABEL_START_SCALE,
                        2.55f,
                        0.78f,
                        1.12f,
                        0.98f,
                        REWARD_LABEL_REST_SCALE
                    ),
                )
                val scale = scaleValue
                val translation = keyframeValue(
                    progress = progress,
                    stops = floatArrayOf(0f, 0.38f, 0.66f, 0.84f, 1f),
                    values = floatArrayOf(
                        REWARD_LABEL_START_TRANSLATION_DP.dp().toFloat(),
                        -12.dp().toFloat(),
                        -4.dp().toFloat(),
                        1.dp().toFloat(),
                        0f
                    ),
                )
                binding.tvRewardLabel.scaleX = scale
                binding.tvRewardLabel.scaleY = scale
                binding.tvRewardLabel.translationY = translation
                // Alpha ramps in over the first 14% of progress; at progress 0.07 the label is at
                // 0.5 alpha.
                binding.tvRewardLabel.alpha = if (progress < 0.14f) progress / 0.14f else 1f
            }
            start()
        }
    }

    /**
     * 清理任务视觉层的位移、透明度和不可见状态。
     */
    private fun stopTaskVisualState() {
        // Full reset used both before entering a task and when returning to the normal style. It
        // restores the slot width and host width, cancels all task jobs, the label animator and
        // the download, and removes the PAG listener before resetting view properties.
        updateTaskBadgeSlotWidth(TASK_BADGE_SIZE_DP.dp())
        resetHostWidthAfterReward()
        waterCountdownJob?.cancel()
        waterCountdownJob = null
        rewardSequenceJob?.cancel()
        rewardSequenceJob = null
        rewardBurstAnimator?.cancel()
        rewardBurstAnimator = null
        // Incrementing invalidates any download or load callback still in flight.
        pagRequestToken++
        pagDataDownload.cancel()
        clearTaskPagEndListener()
        binding.waveAnimation.stopWave()
        cancelRunningAnimations()

        binding.tvWaterTitle.alpha = 1f
        binding.tvWaterTitle.translationY = 0f

        binding.pagView.stop()
        binding.pagView.isGone = true
        binding.pagView.alpha = 1f
        binding.pagView.scaleX = 1f
        binding.pagView.scaleY = 1f

        binding.pagRewardBurst.stop()
        binding.pagRewardBurst.isGone = true
        binding.pagRewardBurst.alpha = 0f
        binding.pagRewardBurst.scaleX = 1f
        binding.pagRewardBurst.scaleY = 1f
        binding.pagRewardBurst.translationX = 0f
        binding.layoutRewardOverlay.isGone = true
        binding.tvRewardLabel.isGone = true
        binding.tvRewardLabel.alpha = 0f
        binding.tvRewardLabel.scaleX = REWARD_LABEL_START_SCALE
        binding.tvRewardLabel.scaleY = REWARD_LABEL_START_SCALE
        binding.tvRewardLabel.translationX = 0f
        binding.tvRewardLabel.translationY = REWARD_LABEL_START_TRANSLATION_DP.dp().toFloat()

        binding.layoutTaskBadgeFallback.isGone = true
        binding.layoutTaskBadgeFallback.alpha = 1f
        binding.layoutTaskBadgeFallback.scaleX = 1f
        binding.layoutTaskBadgeFallback.scaleY = 1f

        binding.layoutPagTask.alpha = 1f
        resetTaskTextView(binding.tvPagFallback, isVisible = true)
        restoreNormalState()
        // Restores elevations changed by promoteHostAboveSiblings once the task visuals are torn
        // down.
        resetElevationAfterTask()
    }

    /**
     * 把视图尺寸固定为指定 dp 的正方形。
     */
    private fun updateFixedSquareSize(view: View, dpValue: Int) {
        // Sets both width and height to the dp value converted to pixels.
        val sizePx = dpValue.dp()
        view.updateLayoutParams {
            width = sizePx
            height = sizePx
        }
    }

    /**
     * 常规态倒计时文案更新，统一处理主题字色与到期态覆盖。
     */
    private fun updateNormalCountdownText(
        isThemeActive: Boolean = this.isThemeActive(),
        themeTextColor: Int = resolveThemeTextColor(isThemeActive),
    ) {
        // Colour precedence is the theme colour first, then the expired colour when no free time
        // remains (zero or negative), otherwise the default countdown colour.
        val remainingTime = FreeGlobalManager.getRemainingFreeTime()
        binding.tvTime.setTextColor(
            if (isThemeActive) {
                themeTextColor
            } else if (remainingTime <= 0L) {
                defaultExpiredTextColor
            } else {
                defaultCountdownTextColor
            }
        )
        binding.tvTime.text = GlobalFreeUtils.formatCountdownText(remainingTime, FreeGlobalManager.getFreeListenAllDay())
    }

    /**
     * Makes the view a square of the given dp size and returns the pixel size used.
     */
    private fun updatePagViewSize(container: View, dpValue: Int): Int {
        val sizePx = dpValue.dp()
        container.updateLayoutParams {
            width = sizePx
            height = sizePx
        }
        return sizePx
    }

    /**
     * Only the width changes; the slot keeps its height from the layout.
     */
    private fun updateTaskBadgeSlotWidth(widthPx: Int) {
        binding.taskBadgeSlot.updateLayoutParams {
            width = widthPx
        }
    }

    /**
     * Every attach restarts the countdown unless preserveState is set, which also clears any task
     * visuals left over.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (preserveState) {
            LogFactory.getLogger(LogConfig.INSTANCE).d(TAG, "onAttachedToWindow: preserveState=true, 跳过 startCountdown")
            return
        }
        startCountdown()
    }

    /**
     * The jobs run in the view tree's lifecycle scope, which can outlive this view, so they are
     * cancelled explicitly here unless preserveState keeps them running.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (preserveState) {
            LogFactory.getLogger(LogConfig.INSTANCE).d(TAG, "onDetachedFromWindow: preserveState=true, 跳过状态清理")
            return
        }
        countdownJob?.cancel()
        countdownJob = null
        taskAutoCollapseJob?.cancel()
        taskAutoCollapseJob = null
        waterCountdownJob?.cancel()
        waterCountdownJob = null
        rewardSequenceJob?.cancel()
        rewardSequenceJob = null
        rewardBurstAnimator?.cancel()
        rewardBurstAnimator = null
        stopTaskVisualState()
    }

    /**
     * 任务自动收起定时器是否仍在运行。
     */
    val isTaskAutoCollapseActive: Boolean get() = taskAutoCollapseJob?.isActive == true

    /**
     * Stores the callback that the init click handler invokes with the resolved url.
     */
    fun setCusOnclickListener(cusOnClickListener: ((String) -> Unit)?) {
        this.cusOnClickListener = cusOnClickListener
    }

    fun setOnReturnToNormalStyleListener(onReturnToNormalStyleListener: Runnable?) {
        this.onReturnToNormalStyleListener = onReturnToNormalStyleListener
    }

    /**
     * Only stores the theme; it is applied at the next startCountdown or showTaskStyle, which call
     * refreshThemeAppearance.
     */
    fun setThemeInfo(externalThemeInfo: ThemeInfo?) {
        this.externalThemeInfo = externalThemeInfo
    }

    /**
     * 切换回常规态展示，并通知外部监听。
     */
    fun showNormalStyle() {
        // Cancels the collapse timer first so it cannot fire a second return after this one.
        taskAutoCollapseJob?.cancel()
        taskAutoCollapseJob = null
        startCountdown()
        onReturnToNormalStyleListener?.run()
    }

    /**
     * 根据任务配置切换到对应任务态展示。
     *
     * @param config 任务配置解析结果。
     * @param remainingTimeMs 剩余可显示时长（毫秒）；大于 0 时代替配置中的展示时长。
     */
    @JvmOverloads
    fun showTaskStyle(config: RecommendEntranceTaskConfig, remainingTimeMs: Long = 0L) {
        countdownJob?.cancel()
        countdownJob = null
        // 进入任务态前先停止常驻态倒计时，并清理上一轮任务的视觉状态。
        stopTaskVisualState()
        refreshThemeAppearance()

        // The new token makes every callback from an earlier task stale.
        val token = ++activeTaskToken
        // A positive remainingTimeMs wins over the configured duration. With remainingTimeMs 0 and
        // displayDurationSec 8 the delay is 8000ms; with remainingTimeMs 2500 it is 2500ms.
        val collapseDelayMs = if (remainingTimeMs > 0L) remainingTimeMs else config.displayDurationSec * 1_000L
        LogFactory.getLogger(LogConfig.INSTANCE).d(
            TAG,
            "showTaskStyle: styleType=${config.styleType}, mainTitle=${config.mainTitle}, subTitle=${config.subTitle}, pagUrl=${config.pagUrl}, remainingDisplayMs=$remainingTimeMs, collapseDelayMs=$collapseDelayMs"
        )
        // In the free mode phase without all-day free, no task is shown; the already bumped token
        // still cancels earlier callbacks.
        if (FreeGlobalManager.isInFreeModePhase() && !FreeGlobalManager.isFreeListenAllDay()) {
            showNormalStyle()
            return
        }
        // Only "remain_le_30" uses the water style; every other value, known or not, takes the PAG
        // style.
        when (config.styleType) {
            "session_every_step" -> showPagTaskStyle(config, token)
            "remain_gt_30" -> showPagTaskStyle(config, token)
            "remain_le_30" -> showWaterTaskStyle(config)
            "today_play_ge_min" -> showPagTaskStyle(config, token)
            else -> showPagTaskStyle(config, token)
        }
        taskAutoCollapseJob?.cancel()
        // The collapse timer runs independently of the reward chain and only returns to normal if
        // this task is still the active one.
        taskAutoCollapseJob = ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch {
            delay(collapseDelayMs)
            if (token != activeTaskToken) return@launch
            showNormalStyle()
        }
    }

    /**
     * Converts dp to pixels with rounding; at density 2.75, 26dp is 71.5, which rounds to 72px.
     */
    private fun Int.dp(): Int = (this * resources.displayMetrics.density).roundToInt()

    private fun lerp(start: Float, end: Float, progress: Float): Float = start + (end - start) * progress

    private fun resetElevationAfterTask() {
        // Each saved view gets its original elevation back, and the map is cleared for the next
        // promotion; the host's own elevation is then forced to 0.
        promotedElevations.forEach { (view, original) -> view.elevation = original }
        promotedElevations.clear()
        elevation = 0f
    }

    /**
     * The subtitle is shown on the reward label when present; a null or blank subtitle falls back
     * to finalTitle.
     */
    private fun rewardBurstText(config: RecommendEntranceTaskConfig): String? {
        return if (config.subTitle.isNullOrBlank()) config.finalTitle else config.subTitle
    }

    /**
     * Outside theme mode, the default countdown colour is used. In theme mode, the theme's
     * unpicked font colour is parsed, falling back to white.
     */
    private fun resolveThemeTextColor(isThemeActive: Boolean): Int {
        if (!isThemeActive) return defaultCountdownTextColor
        val theme = externalThemeInfo
        return DensityUtil.parseColorOr(theme?.top?.fontUnpicked, Color.WHITE)
    }

    private fun updateWaterCountdown() {
        binding.waveAnimation.setFillProgress(0.25f)
    }

    /**
     * Durations are in milliseconds; *_DP sizes are converted to pixels through dp().
     */
    companion object {
        private const val BADGE_RESTORE_DURATION_MS = 260L
        private const val TEXT_IN_DURATION_MS = 260L
        private const val PAG_BADGE_IN_DURATION_MS = 220L
        private const val PAG_TO_REWARD_DURATION_MS = 240L
        private const val NORMAL_TO_TASK_DURATION_MS = 240L
        private const val REWARD_BURST_DURATION_MS = 1_300L
        private const val REWARD_BURST_SIZE_DP = 100
        private const val REWARD_HOLD_MS = 3_000L
        private const val LOW_TIME_THRESHOLD_MS = 30 * 60 * 1000L
        private const val PAG_READY_REWARD_DELAY_MS = 900L
        private const val PAG_FALLBACK_REWARD_DELAY_MS = 1_200L
        private const val REWARD_DISMISS_DURATION_MS = 260L
        private const val TEXT_TRANSLATION_DP = 10
        private const val REWARD_LABEL_START_TRANSLATION_DP = 8
        private const val REWARD_LABEL_START_SCALE = 0.12f
        private const val REWARD_LABEL_REST_SCALE = 0.92f
        private const val TASK_BADGE_SIZE_DP = 26
        private const val TASK_REMOTE_PAG_HEIGHT_DP = 100
        private const val LOCAL_REWARD_BURST_PAG_ASSET = "global_free_entrance_bmp.pag"
        /**
         * Load-state codes stored in taskPagLoadState.
         */
        private const val TASK_PAG_STATE_IDLE = 0
        private const val TASK_PAG_STATE_LOADING = 1
        private const val TASK_PAG_STATE_READY = 2
        private const val TASK_PAG_STATE_FAILED = 3
        private const val WATER_TEXT_SWITCH_DELAY_MS = 2000L

    }
}
