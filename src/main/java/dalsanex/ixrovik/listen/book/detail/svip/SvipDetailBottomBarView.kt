/*
 * Drives the bottom bar of a detail page. The view inflates its own layout, and bind() stores the
 * activity, page model and source type. It then refreshes the collect button, the open-VIP
 * entrance with its price, and the primary play button, and binds exposure reporting to each.
 * Async work runs in a main-thread coroutine scope and an Rx CompositeDisposable, and chapter
 * select and play listeners, registered once per instance, reload the chapter name and with it the
 * play button. While attached and enabled, the open-VIP entrance flips between an icon and a price
 * every five seconds, and releaseResources() ends all of this.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.widget.payment.PriceFormatter
import dalsanex.ixrovik.commonlib.utils.VipReportParams
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.data.ResourceDetailPageModel
import dalsanex.ixrovik.listen.book.detail.helper.DetailDrawerChapterHelper
import dalsanex.ixrovik.listen.book.utils.ResourceUtil
import dalsanex.ixrovik.listen.book.utils.VipSuiteManager
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import f0.ExposureReporter
import io.reactivex.disposables.CompositeDisposable
import j7.DetailPlayHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.JvmOverloads
import wf.PlayerManager
import wl.RouterFacade
import y0.OrderTraceUtil
import java.util.UUID

class SvipDetailBottomBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private var fragmentActivity: FragmentActivity? = null
    private var pageModel: ResourceDetailPageModel? = null
    private var sourceType: Int = 0
    /**
     * Rebuilt on every bind from the model's svipOnly value, with 0 when there is no model. While
     * it is null, isSvip reads as false and the limit-free check treats canShowLimitFree as
     * allowed.
     */
    private var vipState: AccessContext? = null
    private var primaryClickCallback: (() -> Unit)? = null
    /**
     * Id of the detail last bound, or -1 when none. A change of id resets playbackStarted, so a
     * new detail can show the limit-free button again.
     */
    private var boundDetailId: Long = -1
    /**
     * Set once a chapter name is found, the detail is playing, or a play check reports a playing
     * resource. It stays true until a different detail id is bound, which keeps the limit-free
     * button from coming back.
     */
    private var playbackStarted = false

    /**
     * Holds the chapter-name query. loadChapterName clears it before each query, so only the
     * latest result updates the button.
     */
    val disposables = CompositeDisposable()
    private var chapterListenersRegistered = false
    /**
     * SupervisorJob keeps one failed child from cancelling the others. Main.immediate runs UI
     * updates without re-dispatch when already on the main thread. releaseResources cancels the
     * scope for good.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Key under which the chapter listeners are added and later removed.
     */
    private val instanceId = System.identityHashCode(this)
    /**
     * Random per-instance id, sent as lr_trace_id with the entrance exposure.
     */
    private val traceId = UUID.randomUUID().toString()

    // 开通超级会员入口
    private val openVipButton: View
    // 收藏
    private val collectButton: View
    // 目录
    private val catalogButton: View
    // 超级会员入口翻转相关
    private val openVipIcon: ImageView
    private val openVipPrice: TextView
    // 收藏
    private val collectIcon: ImageView
    private val collectText: TextView
    // 超级会员开通入口
    private val openVipText: TextView
    // 播放相关
    private val primaryCtaIcon: ImageView
    private val primaryCtaText: TextView
    private val primaryCtaResumeIcon: ImageView
    private val primaryCtaPrefix: TextView
    private val primaryCtaResourceName: TextView
    private val primaryCtaButton: View

    /**
     * Starts as LIMIT_FREE until the first chapter-name result arrives. startPlayback reads it to
     * decide whether to open the player page.
     */
    private var primaryCtaMode: PrimaryCtaMode = PrimaryCtaMode.LIMIT_FREE
    /**
     * True while the price side of the entrance, not the icon, is the visible one.
     */
    private var isFlipped = false
    /**
     * Set only by bindOpenVipState. It gates both the flip timer and each single flip.
     */
    private var flipEnabled = false
    /**
     * The running price fetch. It is cancelled before a new one starts, so an older response
     * cannot overwrite a newer one.
     */
    private var refreshJob: Job? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_svip_detail_bottom_bar, this, true)
        openVipButton = findViewById(R.id.svip_btn_open_vip)
        collectButton = findViewById(R.id.svip_btn_collect)
        catalogButton = findViewById(R.id.svip_btn_catalog)
        openVipIcon = findViewById(R.id.svip_iv_open_vip_icon)
        openVipPrice = findViewById(R.id.svip_tv_open_vip_price)
        collectIcon = findViewById(R.id.svip_iv_collect_icon)
        collectText = findViewById(R.id.svip_tv_collect)
        openVipText = findViewById(R.id.svip_tv_open_vip)
        primaryCtaIcon = findViewById(R.id.iv_svip_btn_primary_cta)
        primaryCtaText = findViewById(R.id.svip_btn_primary_cta)
        primaryCtaResumeIcon = findViewById(R.id.iv_svip_btn_primary_cta_resume)
        primaryCtaPrefix = findViewById(R.id.svip_tv_primary_cta_prefix)
        primaryCtaResourceName = findViewById(R.id.svip_tv_primary_cta_resource_name)
        primaryCtaButton = findViewById(R.id.view_svip_btn_primary_cta)
        // A TextView must be selected for marquee scrolling when its layout sets that ellipsizing.
        primaryCtaResourceName.isSelected = true
        resetOpenVipView()
        bindClickListeners()
        // Posted so the gradient is built after layout, when the text view has a height.
        openVipText.post { applyTextGradient() }
    }

    /**
     * Safe to call repeatedly. With no detail in the model, it shows an uncollected button and
     * returns before listeners, price, chapter name and exposure are set up. When the model has no
     * exclusive colour, it uses the fallback background.
     */
    fun bind(
        activity: FragmentActivity?,
        model: ResourceDetailPageModel?,
        type: Int,
        callback: (() -> Unit)?
    ) {
        fragmentActivity = activity
        pageModel = model
        sourceType = type
        primaryClickCallback = callback
        vipState = AccessContext(
            model?.svipOnly ?: 0
        )
        applyBackgroundColor(model?.exclusive?.colorBase)
        val detailId = model?.detail?.id ?: -1
        if (detailId != boundDetailId) {
            playbackStarted = false
            boundDetailId = detailId
        }
        val detail = model?.detail
        if (detail == null) {
            updateCollectButton(isCollected = false, detail = null)
            return
        }
        // Needs fragmentActivity, which is assigned above. Once the listeners are registered,
        // later binds skip this.
        registerChapterListeners()
        refreshCollectState(detail)
        refreshOpenVipEntranceState(detail)
        loadChapterName(detail)
        // lr_media_type is 1 when the source type is 2 and 0 otherwise, the same mapping every
        // exposure here uses.
        ExposureReporter.getReporter().bindElement(
            catalogButton, "sections_entrance", catalogButton.hashCode(),
            mapOf(
                "lr_media_type" to if (type == 2) 1 else 0,
                "lr_media_id" to detail.id
            )
        )
    }

    /**
     * Re-runs the entrance refresh for the currently bound detail, or for null when nothing is
     * bound.
     */
    fun refreshVipEntrance() {
        refreshOpenVipEntranceState(pageModel?.detail)
    }

    /**
     * Binds the entrance twice: first at once with the cached price, then with the price from
     * fetchSuiteRecommend(true) once the coroutine resumes. isSvip is read once, so both passes
     * use the same tier. A null response or suite falls back to the cached price.
     */
    fun refreshOpenVipEntranceState(detail: ResourceDetail?) {
        val isSvip = vipState?.isSvip ?: false
        val fallbackDiscountPrice =
            if (isSvip) VipSuiteManager.getCachedSvipPrice() else VipSuiteManager.getCachedVipPrice()
        bindOpenVipState(buildVipState(fallbackDiscountPrice))
        refreshJob?.cancel()
        refreshJob = scope.launch {
            val latest = VipSuiteManager.fetchSuiteRecommend(true)
            val resolved = if (isSvip) {
                // discountTotalFee is truncated to Int.
                latest?.minPriceSvipSuite?.discountTotalFee?.toInt() ?: fallbackDiscountPrice
            } else {
                latest?.minPriceVipSuite?.discountTotalFee?.toInt() ?: fallbackDiscountPrice
            }
            bindOpenVipState(buildVipState(resolved))
        }
        // Exposure is reported right away, not after the fetch finishes.
        reportVipEntranceExposure(detail)
    }

    /**
     * Prefers the bound page model's detail over its argument. The argument is used only when
     * nothing is bound, and it is then shown as not collected. The lookup runs on IO, and the
     * button is updated back on the main thread.
     */
    fun refreshCollectState(detail: ResourceDetail?) {
        val boundDetail = pageModel?.detail
        if (boundDetail != null) {
            scope.launch {
                // Albums are looked up with type 0 and every other source type with 2. The collect
                // click uses the same mapping.
                val type = if (ListenSourceType.isAlbum(sourceType)) 0 else 2
                val isCollected = withContext(Dispatchers.IO) {
                    ResourceUtil.isCollected(boundDetail.id, type)
                }
                updateCollectButton(isCollected, boundDetail)
            }
        } else {
            updateCollectButton(isCollected = false, detail = detail)
        }
    }

    /**
     * Works from the bound page model, not from its argument, and returns when no model or detail
     * is bound. The result callback decides between the limit-free button and the play, resume or
     * pause button.
     */
    fun loadChapterName(detail: ResourceDetail?) {
        val boundPageModel = pageModel ?: return
        val boundDetail = boundPageModel.detail ?: return
        disposables.clear()
        DetailDrawerChapterHelper.queryChapterName(disposables, boundDetail.id) { chapterName ->
            val resolvedChapterName = resolveChapterName(chapterName)
            val hasChapterName = resolvedChapterName.isNotEmpty()
            val isPlaying = isCurrentlyPlaying(boundDetail.id)
            // This flag is sticky, so one positive result keeps the limit-free button away for
            // this detail.
            if (hasChapterName || isPlaying) {
                playbackStarted = true
            }
            val isLimitFree = boundPageModel.exclusive?.freeListenStatus == 1
            // Example: freeListenStatus is 1, vipState is null, nothing has played yet, the
            // chapter name is empty and nothing is playing, so the limit-free button shows. If any
            // of these conditions fails, showPrimaryCta runs instead.
            if (isLimitFree && (vipState?.canShowLimitFree != false) && !playbackStarted && !hasChapterName && !isPlaying) {
                showLimitFreeCta()
            } else {
                showPrimaryCta(hasChapterName, isPlaying, resolvedChapterName)
            }
            ExposureReporter.getReporter().bindElement(
                primaryCtaButton, "go_listen", primaryCtaButton.hashCode(),
                mapOf(
                    "lr_media_type" to if (sourceType == 2) 1 else 0,
                    "lr_media_id" to boundDetail.id
                )
            )
        }
    }

    /**
     * Both listeners reload the chapter name for whichever detail is bound at that moment, so
     * later binds need no new registration. With no activity bound, it returns and leaves the flag
     * false, so a later bind can retry.
     */
    fun registerChapterListeners() {
        if (chapterListenersRegistered) return
        val activity = fragmentActivity ?: return
        DetailDrawerChapterHelper.addChapterSelectListener(activity, instanceId) { _, _ ->
            loadChapterName(pageModel?.detail)
        }
        DetailDrawerChapterHelper.addChapterPlayListener(activity, instanceId) { _, _ ->
            loadChapterName(pageModel?.detail)
        }
        chapterListenersRegistered = true
    }

    fun unregisterChapterListeners() {
        if (!chapterListenersRegistered) return
        // Removes both listeners using the same instanceId key that added them.
        DetailDrawerChapterHelper.removeChapterListeners(fragmentActivity, instanceId)
        chapterListenersRegistered = false
    }

    /**
     * Clears the query, removes the listeners, stops the fetch, resets the entrance to the icon,
     * and then cancels the scope. Afterwards, coroutines launched in the scope no longer run, so a
     * later bind still sets fields but gets no collect or fetched-price updates.
     */
    fun releaseResources() {
        disposables.clear()
        unregisterChapterListeners()
        refreshJob?.cancel()
        cancelFlip(true)
        scope.cancel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts from the icon side, since detaching left whichever side was showing at the
        // time.
        if (flipEnabled) {
            showOpenVipIcon()
        }
        // Has an effect only when flipEnabled is true.
        scheduleAutoFlip()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Passing false keeps flipEnabled and the visible side, and only stops the timer and
        // animations, so attaching again resumes flipping.
        cancelFlip(false)
        DetailPlayHelper.release()
    }

    /**
     * Example: if the playing chapter's parentId equals boundDetailId and its childrenRadioExoInfo
     * is null, its chapterName wins over raw. Otherwise raw is used, and blank raw becomes empty,
     * so hasChapterName is false.
     */
    private fun resolveChapterName(raw: String): String {
        val playingChapter = PlayingChapterHolder.getPlayingChapter()
        return if (playingChapter == null || playingChapter.parentId != boundDetailId || playingChapter.childrenRadioExoInfo != null) {
            if (raw.isNotBlank()) raw else ""
        } else {
            playingChapter.chapterName ?: ""
        }
    }

    /**
     * True only when the player reports playing and the playing chapter belongs to detailId with
     * no childrenRadioExoInfo. A missing controller counts as not playing.
     */
    private fun isCurrentlyPlaying(detailId: Long): Boolean {
        val player = PlayerManager.getInstance().getPlayerController()
        val isPlayingState = player?.isPlaying() ?: false
        val playingChapter = PlayingChapterHolder.getPlayingChapter()
        return playingChapter != null && playingChapter.parentId == detailId && playingChapter.childrenRadioExoInfo == null && isPlayingState
    }

    /**
     * A price of 0 or less gives no price text and a discount of 0.0, so no flip. shouldAutoFlip
     * is true only when the PriceFormatter.toYuan result is above 0.0 and below 6.0. For example,
     * 5.9 flips and 6.0 does not.
     */
    private fun buildVipState(fallbackDiscountPrice: Int): OpenVipEntranceUiState {
        val isSvip = vipState?.isSvip ?: false
        val priceText = fallbackDiscountPrice.takeIf { it > 0 }?.let {
            context.getString(R.string.svip_detail_open_vip_price, PriceFormatter.formatPrice(it))
        }
        val discount = fallbackDiscountPrice.takeIf { it > 0 }?.let {
            PriceFormatter.toYuan(it)
        } ?: 0.0
        val showDiscount = discount > 0.0 && discount < 6.0
        val defaultTitle = if (isSvip) {
            context.getString(R.string.svip_detail_open_svip)
        } else {
            context.getString(R.string.svip_detail_open_vip_bottom_text)
        }
        return OpenVipEntranceUiState(defaultTitle, priceText, showDiscount)
    }

    /**
     * Called once with the cached price and again with the fetched price. Each call re-applies the
     * gradient, because the shader is sized to the text.
     */
    private fun bindOpenVipState(uiState: OpenVipEntranceUiState) {
        openVipText.text = uiState.title
        openVipText.post { applyTextGradient() }
        openVipPrice.text = uiState.priceText ?: ""
        // Flipping needs the flip flag and also a non-blank price to flip to.
        flipEnabled =
            uiState.shouldAutoFlip && !uiState.priceText.isNullOrBlank()
        if (flipEnabled) {
            showOpenVipIcon()
            scheduleAutoFlip()
        } else {
            // Resets to the icon so that a price side left from an earlier state does not stay
            // visible.
            cancelFlip(true)
        }
    }

    /**
     * All four parts of the entrance share one listener, so a tap on either flip side starts the
     * purchase.
     */
    private fun bindClickListeners() {
        val openVipClickListener = OnClickListener { view -> onOpenVipClicked(view) }
        openVipButton.setOnClickListener(openVipClickListener)
        openVipIcon.setOnClickListener(openVipClickListener)
        openVipPrice.setOnClickListener(openVipClickListener)
        openVipText.setOnClickListener(openVipClickListener)

        // Each click is wrapped in onViewClickedBefore/onViewClicked so the collector reports it
        // around the action.
        collectButton.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            // Does nothing without a bound detail. The button text changes only through
            // updateCollectState or refreshCollectState, not here.
            pageModel?.detail?.let { detail ->
                ResourceUtil.handleCollectClick(
                    context,
                    if (ListenSourceType.isAlbum(
                            sourceType
                        )
                    ) 0 else 2,
                    detail,
                    "svip_detail",
                    true
                )
            }
            EventCollector.getInstance().onViewClicked(view)
        }
        // Invokes the callback passed to bind. Nothing happens when none was given.
        catalogButton.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            primaryClickCallback?.invoke()
            EventCollector.getInstance().onViewClicked(view)
        }
        val primaryCtaClickListener = OnClickListener { view -> onPrimaryCtaClicked(view) }
        primaryCtaButton.setOnClickListener(primaryCtaClickListener)
    }

    private fun onOpenVipClicked(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        startSvipPurchase()
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun onPrimaryCtaClicked(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        startPlayback()
        EventCollector.getInstance().onViewClicked(view)
    }

    /**
     * When not logged in, it only calls SvipPurchaseHelper.reportPanelEvent and opens no panel.
     */
    private fun startSvipPurchase() {
        if (!AccountManager.isLogin()) {
            SvipPurchaseHelper.reportPanelEvent()
            return
        }
        // Writes sourceType into publishType on the detail object from the model given to bind,
        // before passing it on.
        pageModel?.detail?.publishType = sourceType
        SvipPurchaseHelper.openSvipPurchasePanel(pageModel?.exclusive?.json, pageModel?.detail)
    }

    /**
     * Returns without a bound detail. The play result arrives through the callback, not as a
     * return value.
     */
    private fun startPlayback() {
        val detail = pageModel?.detail ?: return
        OrderTraceUtil.recordPlayResource(detail.id)
        // Captured at click time, so a mode change before the callback does not affect it.
        val autoPlay = primaryCtaMode != PrimaryCtaMode.PAUSE_PLAY
        DetailPlayHelper.play(detail, sourceType) { hasPlayingResource ->
            onPlayCheckResult(autoPlay, hasPlayingResource)
        }
    }

    /**
     * When a resource is playing, it marks playback as started and reloads the chapter name.
     * Unless the button was in pause mode, it also routes to the player page with auto_play false.
     */
    private fun onPlayCheckResult(autoPlay: Boolean, hasPlayingResource: Boolean) {
        if (!hasPlayingResource) return
        playbackStarted = true
        loadChapterName(pageModel?.detail)
        if (autoPlay) {
            RouterFacade.getInstance().build("/listen/media_player").withBoolean("auto_play", false)
                .navigation()
        }
    }

    /**
     * Public entry used to set the collect look from outside without a lookup.
     */
    fun updateCollectState(isCollected: Boolean, detail: ResourceDetail?) = updateCollectButton(isCollected, detail)

    /**
     * btn_type reports 1 for collected and 0 otherwise. lr_media_id is 0 when no detail is given.
     */
    private fun updateCollectButton(isCollected: Boolean, detail: ResourceDetail?) {
        if (isCollected) {
            collectIcon.setImageResource(R.drawable.icon_svip_detail_collected)
            collectText.text = context.getString(R.string.listen_already_collect)
        } else {
            collectText.text = context.getString(R.string.listen_collect)
            collectIcon.setImageResource(R.drawable.icon_svip_detail_uncollect)
        }
        ExposureReporter.getReporter().bindElement(
            collectButton, "collect_button", collectButton.hashCode(),
            mapOf(
                "lr_media_type" to if (sourceType == 2) 1 else 0,
                "lr_media_id" to (detail?.id ?: 0L),
                "btn_type" to if (isCollected) 1 else 0
            )
        )
    }

    /**
     * Playing takes priority over a known chapter name, and start is used when neither applies.
     */
    private fun showPrimaryCta(hasChapterName: Boolean, isPlaying: Boolean, chapterName: String) {
        primaryCtaMode = when {
            isPlaying -> PrimaryCtaMode.PAUSE_PLAY
            hasChapterName -> PrimaryCtaMode.RESUME_PLAY
            else -> PrimaryCtaMode.START_PLAY
        }
        openVipButton.visibility = VISIBLE
        when (primaryCtaMode) {
            PrimaryCtaMode.START_PLAY -> showIconCta(
                R.drawable.icon_svip_detail_player,
                "开始播放",
                R.dimen.dimen_16,
                R.dimen.dimen_6
            )

            PrimaryCtaMode.PAUSE_PLAY -> showResumeCta(
                R.drawable.icon_stop,
                "暂停",
                chapterName
            )

            PrimaryCtaMode.RESUME_PLAY -> showResumeCta(
                R.drawable.icon_svip_detail_player,
                "续播：",
                chapterName
            )

            // The when must be exhaustive. The mode set above is never LIMIT_FREE, so this branch
            // leaves the views unchanged.
            PrimaryCtaMode.LIMIT_FREE -> Unit
        }
    }

    private fun showLimitFreeCta() {
        primaryCtaMode = PrimaryCtaMode.LIMIT_FREE
        openVipButton.visibility = VISIBLE
        showIconCta(
            R.drawable.icon_svip_detail_player,
            "限时畅听",
            R.dimen.dimen_14,
            R.dimen.dimen_4
        )
    }

    /**
     * Shows the icon-and-label set and hides the resume set. The two sets never show at once.
     */
    private fun showIconCta(iconRes: Int, text: String, textSizeRes: Int, marginRes: Int) {
        primaryCtaIcon.visibility = VISIBLE
        primaryCtaText.visibility = VISIBLE
        primaryCtaResumeIcon.visibility = GONE
        primaryCtaPrefix.visibility = GONE
        primaryCtaResourceName.visibility = GONE
        primaryCtaIcon.setImageResource(iconRes)
        primaryCtaIcon.imageTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    context, R.color.color_000000
                )
            )
        primaryCtaText.text = text
        primaryCtaText.setTextColor(ContextCompat.getColor(context, R.color.color_000000))
        primaryCtaText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(textSizeRes)
        )
        // Only the icon mode sets this margin, so the resume mode keeps whatever margin was set
        // last.
        setPrimaryCtaMarginEnd(resources.getDimensionPixelSize(marginRes))
    }

    /**
     * Shows the icon, prefix and scrolling chapter name, and hides the icon-and-label set. An
     * empty chapterName still shows the prefix.
     */
    private fun showResumeCta(iconRes: Int, prefix: String, chapterName: String) {
        primaryCtaIcon.visibility = GONE
        primaryCtaText.visibility = GONE
        primaryCtaResumeIcon.visibility = VISIBLE
        primaryCtaPrefix.visibility = VISIBLE
        primaryCtaResourceName.visibility = VISIBLE
        primaryCtaResumeIcon.setImageResource(iconRes)
        primaryCtaResumeIcon.imageTintList =
            android.content.res.ColorStateList.valueOf(
                androidx.core.content.ContextCompat.getColor(
                    context,
                    R.color.color_000000
                )
            )
        primaryCtaPrefix.text = prefix
        primaryCtaPrefix.setTextColor(
            androidx.core.content.ContextCompat.getColor(
                context,
                R.color.color_000000
            )
        )
        primaryCtaResourceName.text = chapterName
        primaryCtaResourceName.setTextColor(
            androidx.core.content.ContextCompat.getColor(
                context,
                R.color.color_000000
            )
        )
        primaryCtaResourceName.isSelected = true
    }

    private fun resetOpenVipView() {
        showOpenVipIcon()
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed string such as "red2", so
     * both null or empty input and bad input fall back to the fixed colour.
     */
    private fun applyBackgroundColor(baseColor: String?) {
        val color = try {
            if (baseColor.isNullOrEmpty()) {
                Color.parseColor("#1A1A1A")
            } else {
                Color.parseColor(baseColor)
            }
        } catch (_: Exception) {
            Color.parseColor("#1A1A1A")
        }
        try {
            setBackgroundColor(color)
        } catch (e: Throwable) {
            //ignore
        }
    }

    private fun showOpenVipIcon() {
        isFlipped = false
        openVipIcon.visibility = VISIBLE
        openVipPrice.visibility = GONE
        resetScaleAndAlpha(openVipIcon)
        resetScaleAndAlpha(openVipPrice)
    }

    /**
     * Removes any pending run first, so repeated calls do not stack timers. It skips when
     * detached, because onAttachedToWindow schedules again.
     */
    private fun scheduleAutoFlip() {
        if (flipEnabled && isAttachedToWindow) {
            removeCallbacks(flipRunnable)
            postDelayed(
                flipRunnable,
                5000
            )
        }
    }

    /**
     * Cancelling the animators skips their end actions, so scale and alpha are reset here. With
     * resetToIcon, visibility is also restored to the icon side.
     */
    private fun cancelFlip(resetToIcon: Boolean) {
        removeCallbacks(flipRunnable)
        openVipIcon.animate().cancel()
        openVipPrice.animate().cancel()
        resetScaleAndAlpha(openVipIcon)
        resetScaleAndAlpha(openVipPrice)
        if (resetToIcon) {
            showOpenVipIcon()
        }
    }

    /**
     * Declared after init, so it is unassigned while init runs, and init must not reach code that
     * posts or removes it. Each run flips once and posts itself again, which gives a flip every
     * 5000 ms while flipping is enabled and the view is attached.
     */
    private val flipRunnable = Runnable {
        toggleFlip()
        scheduleFlipTimer()
    }

    /**
     * Same guard and de-duplication as scheduleAutoFlip, used to re-arm the timer from within the
     * runnable.
     */
    private fun scheduleFlipTimer() {
        if (flipEnabled && isAttachedToWindow) {
            removeCallbacks(flipRunnable)
            postDelayed(
                flipRunnable,
                5000
            )
        }
    }

    /**
     * Runs in two 110 ms halves. The outgoing side shrinks to scaleX 0 and fades to alpha 0.6,
     * then is hidden and reset. The incoming side then grows from scaleX 0 back to 1. isFlipped
     * changes at once, not at the end of the animation, so the next flip picks its sides from the
     * new value.
     */
    private fun toggleFlip() {
        if (!flipEnabled) return
        val outgoing = if (isFlipped) openVipPrice else openVipIcon
        val incoming = if (isFlipped) openVipIcon else openVipPrice
        incoming.visibility = VISIBLE
        incoming.scaleX = 0f
        incoming.alpha = 0.6f
        outgoing.animate()
            .scaleX(0f)
            .alpha(0.6f)
            .setDuration(110)
            .withEndAction {
                outgoing.visibility = GONE
                resetScaleAndAlpha(outgoing)
                incoming.animate()
                    .scaleX(1f)
                    .alpha(1f)
                    .setDuration(110)
                    .withEndAction {
                        resetScaleAndAlpha(incoming)
                    }
                    .start()
            }
            .start()
        isFlipped = !isFlipped
    }

    private fun resetScaleAndAlpha(view: View) {
        view.scaleX = 1f
        view.alpha = 1f
    }

    /**
     * Builds a vertical three-stop gradient across the text height. It uses lineHeight while the
     * measured height is still 0 and returns when both are 0.
     */
    private fun applyTextGradient() {
        val height = maxOf(openVipText.height, openVipText.lineHeight)
        if (height <= 0) return
        openVipText.paint.shader = LinearGradient(
            0f,
            0f,
            0f,
            height.toFloat(),
            intArrayOf(
                Color.parseColor("#936C35"),
                Color.parseColor("#E1D3B6"),
                Color.parseColor("#9E763F")
            ),
            floatArrayOf(0f, 0.5f, 1f),
            Shader.TileMode.CLAMP
        )
        // Changing the paint's shader does not trigger a redraw by itself.
        openVipText.invalidate()
    }

    private fun setPrimaryCtaMarginEnd(marginEnd: Int) {
        // Returns without change when the icon is not inside a ConstraintLayout.
        val layoutParams = primaryCtaIcon.layoutParams as? ConstraintLayout.LayoutParams ?: return
        if (layoutParams.marginEnd == marginEnd) return
        layoutParams.marginEnd = marginEnd
        // Reassigning the layout params makes the view request a new layout. The equality check
        // above avoids needless layouts.
        primaryCtaIcon.layoutParams = layoutParams
    }

    /**
     * Reports the cached SVIP price and is_svip 1 whatever vipState says. Suite ids come from
     * getEnterSuiteRecommend and may be null, and the params are sent as JSON, or as empty text
     * when toJson returns null.
     */
    private fun reportVipEntranceExposure(detail: ResourceDetail?) {
        val suiteId = VipSuiteManager.getEnterSuiteRecommend()?.vipSuite?.suiteId
        val suiteGroupId = VipSuiteManager.getEnterSuiteRecommend()?.vipSuite?.suiteGroupId
        val reportParams = VipReportParams.buildParams(
            1,
            VipSuiteManager.getCachedSvipPrice().toLong(),
            0L,
            detail?.id ?: 0L,
            if (sourceType == 2) 1 else 0,
            detail?.name ?: "",
            suiteId,
            suiteGroupId
        )
        // Marks the entrance for exposure before its element data is bound.
        ExposureReporter.getReporter().setElementExposure(openVipButton, true)
        ExposureReporter.getReporter().bindElement(
            openVipButton,
            "vip_entrance",
            openVipButton.hashCode(),
            mapOf(
                "lr_vip_scene_id" to "B109",
                "lr_vip_respend" to (GsonUtils.toJson(reportParams) ?: ""),
                "lr_vip_resource_intercept" to 1,
                "lr_media_type" to if (sourceType == 2) 1 else 0,
                "lr_media_id" to (detail?.id ?: 0L),
                "lr_trace_id" to traceId,
                "is_svip" to 1
            )
        )
    }

    /**
     * shouldAutoFlip carries the price-range check from buildVipState. bindOpenVipState also
     * requires a non-blank priceText before it enables flipping.
     */
    private data class OpenVipEntranceUiState(
        val title: String,
        val priceText: String?,
        val shouldAutoFlip: Boolean
    )

    private enum class PrimaryCtaMode {
        LIMIT_FREE,
        START_PLAY,
        RESUME_PLAY,
        PAUSE_PLAY
    }
}
