/*
 * Drives the live room's audio link and PK panel by turning LiveData from the panel, PK, card and
 * background view models into view visibility, PAG animations and property animators on views
 * inflated lazily from ViewStubs. Link states go through mPanelObserver and are ignored while the
 * view model reports PK. PK states go through updatePKPanel, which shows the panel, picks a
 * sub-UI, then refreshes the anchors, timer and progress. A self-started PK chains three steps:
 * the countdown PAG, then the VS PAG, then showPKConnectedUi. The countDownOnStart and
 * pkStartAnimRunning flags steer that chain. isShowPanel measures the panel once per type and
 * moves a guideline below the panel plus the lyric height.
 */
package com.lordaren.rif.business.delegate.link

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.link.widget.AudioLinkBlurEffectHelper
import com.lordaren.rif.business.delegate.link.widget.LinkStatusTimeView
import com.lordaren.rif.business.delegate.pk.widget.LivePKProgressView
import com.lordaren.rif.business.delegate.pk.widget.PKWinnerAnimView
import com.lordaren.rif.business.init.resource.link.LinkResource
import com.lordaren.rif.business.module.gamecenter.model.BaseUserInfo
import com.lordaren.rif.business.module.link.model.LinkRoomInfo
import com.lordaren.rif.business.module.pk.model.PKConnInfo
import com.lordaren.rif.business.viewmodel.infocard.InfoCardViewModel
import com.lordaren.rif.business.viewmodel.link.AudioLinkPKPanelViewModel
import com.lordaren.rif.business.viewmodel.pk.PKViewModel
import com.lordaren.rif.business.viewmodel.pk.model.PKProgressModel
import com.lordaren.rif.business.viewmodel.pk.model.PKRankDialogVisibilityModel
import com.lordaren.rif.framework.core.resource.ResourceManager
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.framework.viewmodel.background.BackgroundViewModel
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.animation.AnimatorUtils
import com.lordaren.rif.widget.listener.PAGAnimListenerAdapter
import dalsanex.ixrovik.commonlib.utils.DisplayUtils
import com.lordaren.rif.widget.view.GlideImageView

import org.libpag.PAGView

/**
 * Acts as the timer's TimeCountDownListener once showPKConnectedUi registers it on mPKTimerView.
 * Every view property below resolves lazily, so the first read of a panel view inflates its
 * ViewStub.
 */
class AudioLinkPKPanelDelegate(fragment: LiveRoomFragment) : BaseDelegate(fragment),
    LinkStatusTimeView.TimeCountDownListener {
    companion object {
        private const val TAG = "AudioLinkPanelDelegate"
        /**
         * Selects which height cache isShowPanel reads and fills: linkPanelHeight for TYPE_LINK,
         * pkPanelHeight for TYPE_PK.
         */
        private const val TYPE_LINK = 0
        private const val TYPE_PK = 1
        /**
         * Durations in milliseconds. With scaling, the result sequence is an 800 ms scale-in, a
         * 400 ms delay, a 600 ms fade-out and the 400 ms draw set, about 2200 ms in all if each
         * part keeps its configured length.
         */
        private const val AVATAR_ALPHA_DURATION = 400L
        private const val AVATAR_SCALE_ALPHA_DURATION = 800L
        private const val AVATAR_ALPHA_OUT_DURATION = 600L
        private const val AVATAR_ALPHA_DELAY_DURATION = 400L
        private const val ANIM_SCALE_ALPHA_DURATION = 400L

        // 倒计时时间阈值
        const val PK_COUNT_DOWN_THRESHOLD = 3L
    }

    /**
     * The flag is set before inflating, so it is true even if the stub lookup yields null.
     * onDestroyView and the background observer read it so they never inflate the panel just to
     * clean it up.
     */
    private val mLinkPanelLayout: View? by lazy {
        hasViewInflated = true
        (findViewById(R.id.rif_business_fragment_link) as ViewStub?)?.inflate()
    }

    /**
     * Every panel widget below is looked up through this container, so touching any of them
     * inflates the panel stub.
     */
    private val mLinkPanelContainer: ViewGroup? by lazy { mLinkPanelLayout?.findViewById(R.id.rif_business_link_audio_pannel_rootview) }

    private val mLinkPanelContainerBorder: View? by lazy { mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_pannel_border) }

    /**
     * Passed to the blur helper; isShowPanel(false) hides it after cancelling the blur.
     */
    private val mLinkPanelContainerBlurView: View? by lazy { mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_pannel_container_blur_bg) }

    /**
     * Last link info accepted by mPanelObserver; updatePKPanel rebuilds the link panel from it
     * when PK ends while a link is still active.
     */
    private var linkRoomInfo: LinkRoomInfo? = null
    /**
     * Anchors last loaded into the avatars; updateAnchorInfoUI compares against them with
     * isSameLogo to skip reloading an unchanged image.
     */
    private var leftAnchorInfo: BaseUserInfo? = null
    private var rightAnchorInfo: BaseUserInfo? = null
    private var pkConnInfo: PKConnInfo? = null
    /**
     * True only when showPKStartUI started the countdown, so the countdown's end listener chains
     * into the VS PAG. onTimeCountDown sets it false so that countdown stops there.
     */
    private var countDownOnStart = false  // 是否是自己开始倒计时的
    /**
     * Zero means not yet measured, which makes isShowPanel register a layout listener that stores
     * mLinkPanelLayout.bottom here.
     */
    private var pkPanelHeight = 0  // pk 面板的高度
    private var linkPanelHeight = 0  // 连线面板的高度
    /**
     * Starts from the normal lyric dimension in onViewCreated. It is replaced by the lyric view's
     * height plus 5 dp whenever that view is visible at measurement time.
     */
    private var lyricHeight = 0  // 歌词高度

    /**
     * Width in dp from the last configuration; a change in it triggers reapplyBackground.
     */
    private var lastScreenWidthDp: Int = 0

    private var backgroundUrl: String? = null  // 背景url，用于模糊背景

    /**
     * 模糊效果帮助类
     */
    private val audioLinkEffectHelper: AudioLinkBlurEffectHelper by lazy {
        AudioLinkBlurEffectHelper(
            activity.applicationContext,
            mLinkPanelContainer,
            mLinkPanelContainerBlurView
        )
    }

    /**
     * Shows the inviting text with a background, or the running text without one, and is hidden in
     * every PK sub-UI.
     */
    private val mLinkTimeTv: TextView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_linking_mic_tv)
    }

    // 左边主持人
    private val mLeftAnchorAvatar: GlideImageView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_pannel_left_avatar_iv)
    }
    private val mLeftAnchorName: TextView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_left_anchor_name_tv)
    }
    private val mLeftRankLogo: GlideImageView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_left_rank_logo)
    }
    private val mLeftRankTitle: TextView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_left_rank_title)
    }

    // 右边主持人
    private val mRightAnchorAvatar: GlideImageView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_pannel_right_avatar_iv)
    }
    private val mRightAnchorName: TextView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_right_anchor_name_tv)
    }
    private val mRightRankLogo: GlideImageView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_right_rank_logo)
    }
    private val mRightRankTitle: TextView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_right_rank_title)
    }

    // 用于调整布局
    private val mLyricView: View? by lazy {
        // Not looked up through the panel container; isShowPanel reads its height only while it is
        // visible.
        findViewById(R.id.rif_business_fragment_lyric)
    }

    private val mLinkAndPkStateIv: ImageView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_state_icon_view)
    }
    private val mLinkStateTipsTv: TextView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_tips_tv)
    }

    /**
     * Plays the link-connected PAG. Every PK sub-UI hides it so it never runs under the PK
     * animations.
     */
    private val mLinkStateAnimView: PAGView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_state_anim_view)
    }
    /**
     * Shown, with the avatar at half alpha, when the error observer flags that side outside PK.
     */
    private val mLeftAnchorNetErrorIv: ImageView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_pannel_left_anchor_tip_iv)
    }
    private val mRightAnchorNetErrorIv: ImageView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_pannel_right_anchor_tip_iv)
    }


    /**
     * mAudioPKProgressView below looks up this same id in the same container, so both names reach
     * one widget. This one gets show, hide and updates; the other gets the click listener.
     */
    private val mPKProgressView: LivePKProgressView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_pk_container_progress_audio_view)
    }

    /**
     * The countdown listener is attached once, when the view is first resolved and before any
     * play.
     */
    private val mPKCountdownView: PAGView? by lazy {
        mLinkPanelContainer?.findViewById<PAGView>(R.id.rif_business_link_audio_pk_countdown_view)?.apply {
            addListener(pkCountDownPAGListener)
        }
    }

    /**
     * Plays the VS start PAG after a self-started countdown; pkStartPAGListener is attached on
     * first resolve.
     */
    private val mPKStartView: PAGView? by lazy {
        mLinkPanelContainer
            ?.findViewById<PAGView>(R.id.rif_business_pk_start_anim_pagview)?.apply {
                addListener(pkStartPAGListener)
            }
    }

    private val mAudioPKProgressView: LivePKProgressView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_pk_container_progress_audio_view)
    }
    /**
     * Holds the VS marker and the timer. It is hidden while the VS PAG runs and scaled in when
     * that PAG ends.
     */
    private val pkVSTimeGroup: ViewGroup? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_vs_timer_group)
    }
    /**
     * Its visibility gates mTimeStampObserver; updatePKTimerView shows it only while the PK info
     * reports running.
     */
    private val mPKTimerView: LinkStatusTimeView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_vs_timer)
    }
    /**
     * Win, fail or draw pendants chosen by updatePKResultUI, faded in from alpha 0 by the draw
     * set.
     */
    private val mPKResultLeft: ImageView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_pk_left_anchor_result_iv)
    }
    private val mPKResultRight: ImageView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_pk_right_anchor_result_iv)
    }


    /**
     * With scaling, this group pops in, fades out, and HideOnEndListener then sets it GONE.
     */
    private val mPKWinnerAvatarGroup: ViewGroup? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_pk_audio_winner_avatar_group)
    }
    private val mPKAvatarBorderIv: ImageView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_panel_winner_avatar_border)
    }
    private val mPKWinnerAvatarView: GlideImageView? by lazy {
        mLinkPanelContainer?.findViewById(R.id.rif_business_link_audio_panel_winner_avatar_iv)
    }

    // PK 动画布局，首次使用时加载
    private var hasPKAnimInflated = false
    /**
     * The flag lets onDestroyView and cancelAllAnim touch PK views only if this stub was already
     * inflated.
     */
    private val mPKAnimView: View? by lazy {
        hasPKAnimInflated = true
        (findViewById(R.id.rif_business_fragment_pk) as ViewStub?)?.inflate()
    }
    private val mPKLinkRoomBgIv: GlideImageView? by lazy {
        mPKAnimView?.findViewById(R.id.rif_business_pk_room_bg_iv)
    }
    /**
     * Created once in startPKLinkRoomBgAnim and reused; stopPKBgAnim and onTimeEnd cancel it.
     */
    private var mPKLinkRoomBgAnimator: ValueAnimator? = null

    private val mPKWinnerAnimView: PKWinnerAnimView? by lazy {
        mPKAnimView?.findViewById(R.id.rif_business_pk_winner_view)
    }

    /**
     * isShowPanel casts its layout params to MarginLayoutParams with a non-null cast, so it must
     * be present with margin params.
     */
    private val mGuideline: Space? by lazy { findViewById(R.id.rif_business_fragment_baseline_middle) }

    /**
     * Guideline margin used while the panel is hidden or the type is unknown.
     */
    private val middleBaselineMarginTopNormalState: Int by lazy {
        getDimensionPixelSize(
            R.dimen.rif_business_baseline_middle_margin_top
        )
    }

    // PAG 动画资源路径
    private val animResLinkConnected: String by lazy { "assets://rif_business_link_connected.pag" }
    private val animResPkStart: String by lazy { "assets://rif_business_pk_countdown.pag" }
    private val animPkVSStart: String by lazy { "assets://rif_business_pk_vs_start.pag" }

    private var hasViewInflated = false

    /**
     * run executes during construction, so the destroyed-state check happens once at that moment;
     * only the returned delegate is lazy.
     */
    private val pkViewModel: PKViewModel by run {
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.error(logTag, "[viewModels] memory leak happened !")
        }
        ViewModelFactory.lazyViewModel(PKViewModel::class.java, fragment)
    }
    private val vmInfoCard: InfoCardViewModel by run {
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.error(logTag, "[viewModels] memory leak happened !")
        }
        ViewModelFactory.lazyViewModel(InfoCardViewModel::class.java, fragment)
    }
    /**
     * Supplies the background URL stream that mLinkPanelBackgroundObserver turns into the blur
     * background.
     */
    private val vmBackground: BackgroundViewModel by ViewModelFactory.lazyViewModel(BackgroundViewModel::class.java, fragment)

    /**
     * Each fadeOutPanelAnim call replaces it, so hidePKUI and cancelAllAnim cancel only the newest
     * fade.
     */
    private var fadeOutValueAnimator: ValueAnimator? = null  // 面板透明度渐变
    /**
     * showPKResultStackingAnimation cancels it if it is still running before building the next
     * sequence.
     */
    private var pkResultAnimSet: AnimatorSet? = null
    /**
     * createDrawAnim cancels a running predecessor before storing the new set.
     */
    private var pkResultDrawAnimSet: AnimatorSet? = null  // pk 平局动画
    private var pkRankScoreAnim: Animator? = null  // 累计刺激值对比动画
    private val pkCountDownPAGListener = object : PAGAnimListenerAdapter() {
        override fun onAnimationCancel(pagView: PAGView?) {
            super.onAnimationCancel(pagView)
            pkStartAnimRunning = false
        }

        // If the countdown came from showPKStartUI, this plays the VS PAG once and leaves
        // pkStartAnimRunning true until that PAG ends. Otherwise it clears the flag. Either way
        // the room background stops.
        override fun onAnimationEnd(pagView: PAGView?) {
            pagView?.visibility = View.GONE
            if (countDownOnStart) {  // 自己开始的PK倒计时，播放倒计时结束动画，其它情况不播放
                // pk开始动画，播放一次
                showAnimView(mPKStartView, animPkVSStart, 1)
            } else {
                pkStartAnimRunning = false
            }
            // Reading the background view inside stopPKBgAnim inflates the PK stub if it is not
            // inflated yet.
            stopPKBgAnim()
        }
    }

    // PK开始动画是否播放中
    private var pkStartAnimRunning = false

    private val pkStartPAGListener = object : PAGAnimListenerAdapter() {
        override fun onAnimationStart(pagView: PAGView?) {
            // The VS group hides as the VS PAG begins, so the two never overlap.
            pkVSTimeGroup?.visibility = View.GONE
        }

        override fun onAnimationCancel(pagView: PAGView?) {
            super.onAnimationCancel(pagView)
            pkStartAnimRunning = false
        }

        override fun onAnimationEnd(pagView: PAGView?) {
            pagView?.visibility = View.GONE
            // pkStartAnimRunning is still true during this call, so showPKConnectedUi leaves the
            // VS group hidden. The lines below then show it with an overshoot scale-in, and only
            // afterwards is the flag cleared.
            showPKConnectedUi(true)
            mPKTimerView?.visibility = View.VISIBLE
            pkVSTimeGroup?.let {
                it.visibility = View.VISIBLE
                AnimatorUtils.createScaleInAnimator(it, ANIM_SCALE_ALPHA_DURATION).apply {
                    interpolator = OvershootInterpolator()
                    start()
                }
            }
            pkStartAnimRunning = false
        }
    }

    // 进度条点击，打开PK榜单
    private val listener = object : LivePKProgressView.OnProgressActionListener {
        // A tap on either side of the progress bar asks the PK view model to show the rank dialog,
        // passing which side was tapped.
        override fun onSideClick(isSelf: Boolean) {
            pkViewModel.showPKRankDialog(PKRankDialogVisibilityModel(true, isSelf))
        }
    }

    // 连麦状态
    private val panelViewModel: AudioLinkPKPanelViewModel by run {
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.error(logTag, "[viewModels] memory leak happened !")
        }
        ViewModelFactory.lazyViewModel(
            AudioLinkPKPanelViewModel::class.java,
            fragment
        )
    }

    // 连麦状态回调
    private val mPanelObserver = object : Observer<Pair<Int, LinkRoomInfo?>> {
        // Link updates are dropped during PK, so linkRoomInfo keeps its pre-PK value. value.first
        // is only logged; the applied state comes from panelViewModel.linkState.
        override fun onChanged(value: Pair<Int, LinkRoomInfo?>) {
            Logger.info(TAG, "[mPanelObserver] state:" + value.first)
            if (panelViewModel.isPKState) {
                return
            }
            linkRoomInfo = value.second
            updateLinkPanel(panelViewModel.linkState, value.second)
        }
    }

    // PK状态回调
    private val mPanelPKObserver = object : Observer<Pair<Int, PKConnInfo?>> {
        // Every PK state is applied with no filter, and the info is kept in pkConnInfo.
        override fun onChanged(value: Pair<Int, PKConnInfo?>) {
            Logger.info(TAG, "[mPanelPKObserver] state:" + value.first)
            pkConnInfo = value.second
            updatePKPanel(value.first, value.second)
        }
    }

    // PK结果回调
    private val mPkResultObserver = object : Observer<Pair<Int?, PKConnInfo?>> {
        override fun onChanged(value: Pair<Int?, PKConnInfo?>) {
            // A null result is skipped, and updatePKResultUI also returns outside PK state.
            value.first?.let { result ->
                pkConnInfo = value.second
                updatePKResultUI(result, value.second)
            }
        }
    }

    // PK 积分更新进度
    private val progressUpdateObserver = object : Observer<PKProgressModel?> {
        override fun onChanged(model: PKProgressModel?) {
            mPKProgressView?.updateData(model)
        }
    }

    /**
     * PK 剩余时间回调，计时控件可见时更新
     */
    private val mTimeStampObserver = object : Observer<Long> {
        override fun onChanged(value: Long) {
            // Values that arrive while the timer is hidden are dropped; the next value received
            // while it is visible goes to startCountDown.
            mPKTimerView?.takeIf { it.getVisibility() == View.VISIBLE }?.startCountDown(value)
        }
    }

    /**
     * Reaching the threshold hides the link PAG and VS group, plays the countdown once and starts
     * the room background. Because countDownOnStart is false, the countdown's end listener clears
     * pkStartAnimRunning instead of playing the VS PAG.
     */
    override fun onTimeCountDown(countDown: Long) {
        if (countDown == PK_COUNT_DOWN_THRESHOLD) {
            hideAnimView(mLinkStateAnimView)
            pkVSTimeGroup?.visibility = View.GONE

            // 播放倒计时动画，结束后不播放PK开始动画
            countDownOnStart = false
            showAnimView(mPKCountdownView, animResPkStart, 1)
            startPKLinkRoomBgAnim()
        }
    }

    /**
     * 开始背景动画
     */
    private fun startPKLinkRoomBgAnim() {
        // The image load and animator creation happen only on the first call; later calls restart
        // the same animator. Reading mPKLinkRoomBgIv inflates the PK stub.
        if (mPKLinkRoomBgAnimator == null) {
            mPKLinkRoomBgIv?.let {
                it.load(R.drawable.rif_business_pk_end_countdown_bg)
                mPKLinkRoomBgAnimator = AnimatorUtils.createAlphaAnimator(it, 1f, 0f, 1000, -1)
            }
        }
        mPKLinkRoomBgIv?.visibility = View.VISIBLE
        mPKLinkRoomBgAnimator?.start()
    }

    /**
     * 停止背景动画
     */
    private fun stopPKBgAnim() {
        mPKLinkRoomBgAnimator?.cancel()
        mPKLinkRoomBgIv?.visibility = View.GONE
    }

    /**
     * Same teardown as stopPKBgAnim, run when the timer finishes.
     */
    override fun onTimeEnd() {
        mPKLinkRoomBgAnimator?.cancel()
        mPKLinkRoomBgIv?.visibility = View.GONE
    }

    override fun onViewCreated() {
        // The view model starts before the observers attach; LiveData then delivers its current
        // values to each new observer.
        panelViewModel.onCreate()
        registerObserver()
        lyricHeight = getDimensionPixelSize(R.dimen.rif_business_lyric_normal_height)
        lastScreenWidthDp = activity.resources.configuration.screenWidthDp
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a width change reapplies the blur. First use of the helper builds it from
        // mLinkPanelContainer, which inflates the panel.
        if (lastScreenWidthDp != newConfig.screenWidthDp) {
            // 屏幕宽度变化，重新计算模糊
            lastScreenWidthDp = newConfig.screenWidthDp
            audioLinkEffectHelper.reapplyBackground()
        }
    }

    override fun onDestroyView() {
        // Skipped when the panel was never inflated, so teardown never inflates layouts.
        if (hasViewInflated) {
            cancelAllAnim()
            audioLinkEffectHelper.cancelBlur()
            mLinkPanelContainer?.background = null
            if (hasPKAnimInflated) {
                stopPKBgAnim()
            }
        }
    }

    /**
     * 注册左右侧头像点击，弹出信息卡片
     */
    private fun showPeerCardInfo(
        leftInfo: BaseUserInfo?,
        rightAnchorInfo: BaseUserInfo?
    ) {
        // Listeners are replaced on each updateAnchorInfoUI call and capture that call's infos.
        // Without a uin no card opens, but the click is still reported.
        mLeftAnchorAvatar?.setOnClickListener { v: View ->
            leftInfo?.uin?.let {
                vmInfoCard.openInfoCard(
                    fragment.requireActivity(),
                    it,
                    vmInfoCard.platformId,
                    1
                )
            }
            EventCollector.getInstance().onViewClicked(v)
        }
        // The right avatar opens a card only when isPeerFromLocal() is true; the click is reported
        // either way.
        mRightAnchorAvatar?.setOnClickListener { v: View? ->
            if (vmInfoCard.isPeerFromLocal()) {
                rightAnchorInfo?.uin?.let {
                    vmInfoCard.openInfoCard(
                        fragment.requireActivity(),
                        it,
                        vmInfoCard.platformId,
                        1, true
                    )
                }
            }

            EventCollector.getInstance().onViewClicked(v)
        }
    }

    /**
     * 取消所有动画
     */
    private fun cancelAllAnim() {
        // Covers the three PAG views, the panel fade, the draw set, the winner view if the PK stub
        // exists, and the rank score animator, whose reference is always dropped.
        hideAnimView(mPKStartView)
        hideAnimView(mLinkStateAnimView)
        hideAnimView(mPKCountdownView)
        if (fadeOutValueAnimator?.isRunning == true) {
            fadeOutValueAnimator?.cancel()
        }
        if (pkResultDrawAnimSet?.isRunning == true) {
            pkResultDrawAnimSet?.cancel()
        }
        if (hasPKAnimInflated) {
            mPKWinnerAnimView?.hide()
        }

        pkRankScoreAnim?.let {
            if (it.isRunning && it.isStarted) {
                it.cancel()
            }
        }
        pkRankScoreAnim = null
    }

    /**
     * 创建平局时的状态动画
     */
    private fun createDrawAnim(): AnimatorSet {
        // Both pendants fade from 0 to 1. The set's 400 ms duration also applies to each child it
        // plays.
        val leftDraw = ObjectAnimator.ofFloat(mPKResultLeft, "alpha", 0f, 1f).apply {
            duration = ANIM_SCALE_ALPHA_DURATION
        }
        val rightDraw = ObjectAnimator.ofFloat(mPKResultRight, "alpha", 0f, 1f).apply {
            duration = ANIM_SCALE_ALPHA_DURATION
        }

        val drawAnimSet = AnimatorSet().apply {
            duration = ANIM_SCALE_ALPHA_DURATION
        }
        // This happens when the set is built, not when it starts, so the VS group shows
        // immediately.
        pkVSTimeGroup?.visibility = View.VISIBLE

        drawAnimSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // On start, the panel views animate from 0.3 back to full opacity, undoing an
                // earlier fadeOutPanelAnim(true).
                fadeOutPanelAnim(false)  // 面板控件恢复不透明
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        drawAnimSet.playTogether(leftDraw, rightDraw)  // 同时播放
        if (pkResultDrawAnimSet?.isRunning == true) {
            pkResultDrawAnimSet?.cancel()
        }
        pkResultDrawAnimSet = drawAnimSet
        return drawAnimSet
    }

    /**
     * 创建累计刺激值对比动画
     */
    private fun createPKRankScoreAnim(): Animator? {
        return pkRankScoreAnim
    }

    /**
     * 结果出来后标记
     * @param dimIn: 标记PK控件是否变暗
     */
    private fun fadeOutPanelAnim(dimIn: Boolean) {
        // With dimIn true the alpha goes from 1.0 to 0.3 over 400 ms; at animated fraction 0.5 it
        // is 0.65. A fade already running is not stopped here, only replaced in
        // fadeOutValueAnimator.
        val from = if (dimIn) 1.0f else 0.3f
        val to = if (dimIn) 0.3f else 1.0f


        val viewValueAnimator = ValueAnimator.ofFloat(from, to).apply {
            duration = ANIM_SCALE_ALPHA_DURATION
            addUpdateListener { animator ->
                setPkViewsAlpha(animator.animatedValue as Float)
            }
        }
        viewValueAnimator.start()
        fadeOutValueAnimator = viewValueAnimator
    }

    /**
     * Stops the view only if it is playing, but always hides it; a null view is a no-op.
     */
    private fun hideAnimView(animView: PAGView?) {
        animView?.takeIf { it.isPlaying }?.stop()
        animView?.visibility = View.GONE
    }

    /**
     * 隐藏所有PK相关UI
     * @param needResetProgress: 是否需要重置进度条显示，false则保留进度条
     */
    private fun hidePKUI(needResetProgress: Boolean) {
        // With true (a new PK, or PK state 0) the progress view may reset; with false (the
        // connected UI) it keeps its progress. The winner group and result sets are untouched.
        hideAnimView(mPKCountdownView)
        hideAnimView(mLinkStateAnimView)
        fadeOutValueAnimator?.cancel()
        mPKProgressView?.hide(needResetProgress)
        mLinkTimeTv?.visibility = View.GONE
        mLinkAndPkStateIv?.visibility = View.GONE
        mLinkStateTipsTv?.visibility = View.GONE
        pkVSTimeGroup?.visibility = View.GONE
        mPKResultLeft?.visibility = View.GONE
        mPKResultRight?.visibility = View.GONE
    }

    /**
     * 播放PK结果动画
     *
     * @param needScaleAnim 是否播放缩放弹出
     */
    private fun showPKResultStackingAnimation(needScaleAnim: Boolean = true) {
        // 重置动画
        if (mPKWinnerAvatarGroup == null) {
            // Returns with an error log when the group cannot be resolved.
            Logger.error(TAG, "[showPKResultStackingAnimation] $mPKWinnerAvatarGroup")
            return
        }
        if (pkResultAnimSet != null && pkResultAnimSet?.isRunning == true) {
            pkResultAnimSet?.cancel()
            pkResultAnimSet = null
        }
        val avatarGroup = mPKWinnerAvatarGroup!!
        // Only with scaling does the winner group show, pop in and fade out; without it, as for
        // result 1, only the draw set plays.
        val scaleAnimator: Animator? = if (needScaleAnim) {
            AnimatorUtils.createScaleAlphaAnimator(
                avatarGroup,
                AVATAR_SCALE_ALPHA_DURATION
            ).apply {
                interpolator = OvershootInterpolator()
                avatarGroup.visibility = View.VISIBLE
            }
        } else {
            null
        }

        val alphaAnimator: Animator? = if (needScaleAnim) {
            // Fades from opaque to invisible after the 400 ms delay. HideOnEndListener sets the
            // group GONE on a normal end; a cancel leaves it visible.
            ObjectAnimator.ofFloat(avatarGroup, "alpha", 1f, 0f).apply {
                duration = AVATAR_ALPHA_OUT_DURATION
                startDelay =
                    AVATAR_ALPHA_DELAY_DURATION  // 延迟400ms开始渐变
                addListener(HideOnEndListener(avatarGroup))
            }
        } else {
            null
        }

        // Building the draw set also cancels the previous one and shows the VS group right away.
        val drawAnimator = createDrawAnim()

        val pkResultAnimator = AnimatorSet().apply {
            if (needScaleAnim) {
                // Runs the scale-in, then the delayed fade-out, then the pendant fade-in; the
                // middle animator's start delay counts inside the sequence.
                playSequentially(
                    // 按顺序执行
                    scaleAnimator, alphaAnimator, drawAnimator
                )
            } else {
                play(drawAnimator)
            }
        }
        // 完成监听
        pkResultAnimator.addListener(EmptyAnimatorListener())
        pkResultAnimator.start()
        pkResultAnimSet = pkResultAnimator
    }

    /**
     * Sets the view GONE only on a normal end; start, cancel and repeat do nothing.
     */
    class HideOnEndListener(private val view: View) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {}
    }

    class EmptyAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * 控制连线面板显示或隐藏，会调整歌词高度
     */
    private fun isShowPanel(show: Boolean, type: Int) {
        // The guideline is set at once from the cached height of this type. If that height is
        // still 0, the margin is just lyricHeight until the one-shot layout listener below
        // measures the panel.
        if (show) {
            if (
                (type == TYPE_PK && pkPanelHeight == 0) ||
                (type == TYPE_LINK && linkPanelHeight == 0)
            ) {
                // 面板高度未测量时，布局完成后记录高度并调整基线
                mLinkPanelLayout?.viewTreeObserver
                    ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        // Runs on the first layout pass and then removes itself, so each type is
                        // measured once. Example: bottom 300 px and a visible 60 px lyric view
                        // with 5 dp = 15 px at density 3 give lyricHeight 75 and a margin of 375.
                        override fun onGlobalLayout() {
                            when (type) {
                                TYPE_LINK -> {
                                    linkPanelHeight = mLinkPanelLayout?.bottom ?: 0
                                }

                                TYPE_PK -> {
                                    pkPanelHeight = mLinkPanelLayout?.bottom ?: 0
                                }
                            }
                            // lyricHeight is re-measured only when the lyric view is visible;
                            // otherwise the previous value stays.
                            if (mLyricView != null && mLyricView?.visibility == View.VISIBLE) {
                                lyricHeight = (mLyricView?.height ?: 0) + DisplayUtils.dp2px(5.0f)
                            }
                            (mGuideline?.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                                (mLinkPanelLayout?.bottom ?: 0) + lyricHeight

                            mLinkPanelLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        }
                    })
            }
            // Below this line the cached height sets the margin; the listener, if registered,
            // overwrites it later.
            mLinkPanelLayout?.visibility = View.VISIBLE
            mLinkPanelContainerBorder?.visibility = View.VISIBLE
            (mGuideline?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = when (type) {
                TYPE_LINK -> {
                    linkPanelHeight + lyricHeight
                }
                TYPE_PK -> {
                    pkPanelHeight + lyricHeight
                }
                else -> {
                    middleBaselineMarginTopNormalState
                }
            }
        } else {
            // Hiding restores the normal guideline margin whatever the type.
            mLinkPanelLayout?.visibility = View.GONE
            mLinkPanelContainerBorder?.visibility = View.GONE
            (mGuideline?.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                middleBaselineMarginTopNormalState
        }
        // Runs in both branches. Showing refreshes the blur with the stored URL and height; hiding
        // cancels it and hides the blur view.
        updateLinkPanelBlurBackground(show)
    }

    private fun registerObserver() {
        // All observers are bound to viewLifecycleOwner, so they detach when the fragment's view
        // is destroyed.
        panelViewModel.mPanelStateLiveData.observe(viewLifecycleOwner, mPanelObserver)
        panelViewModel.mTimeStampLiveData.observe(viewLifecycleOwner,
            mTimeStampObserver)
        panelViewModel.mPanelPKStateLiveData.observe(viewLifecycleOwner, mPanelPKObserver)
        panelViewModel.mPanelPKResultLiveData.observe(viewLifecycleOwner, mPkResultObserver)
        panelViewModel.mAudioLinkPanelShowErrorLiveData.observe(
            viewLifecycleOwner,
            mAudioLinkPanelShowErrorObserver
        )
        pkViewModel.progressUpdateLiveData.observe(viewLifecycleOwner, progressUpdateObserver)
        vmBackground.onBgUrlChanged.observe(viewLifecycleOwner, mLinkPanelBackgroundObserver)
    }

    /**
     * 重置连线信息
     */
    private fun resetPanelLinkUI() {
        // Both network error markers clear here without any PK check, because the false branch of
        // those methods has none.
        hideAnimView(mLinkStateAnimView)
        showLeftNetWorkErrorUI(false)
        showRightNetWorkErrorUI(false)
        mLinkAndPkStateIv?.visibility = View.GONE
        mLinkStateTipsTv?.visibility = View.GONE
        pkVSTimeGroup?.visibility = View.GONE
        mLinkTimeTv?.visibility = View.GONE
    }

    /**
     * Sets alpha on the anchor avatars, names, rank views and VS group; the result pendants are
     * not set directly.
     */
    private fun setPkViewsAlpha(alpha: Float) {
        mLeftAnchorAvatar?.setAlpha(alpha)
        mLeftAnchorName?.setAlpha(alpha)
        mLeftRankLogo?.setAlpha(alpha)
        mLeftRankTitle?.setAlpha(alpha)
        mRightAnchorAvatar?.setAlpha(alpha)
        mRightAnchorName?.setAlpha(alpha)
        mRightRankLogo?.setAlpha(alpha)
        mRightRankTitle?.setAlpha(alpha)
        pkVSTimeGroup?.setAlpha(alpha)
    }

    private fun setWinAnchorInfo(winner: PKConnInfo?) {
        // Takes the logo from mineAnchorInfo whatever the result; a broken chain passes null.
        val url = winner?.mineAnchorInfo?.baseInfo?.logo

        mPKWinnerAvatarView?.loadWithCircleCrop(url)
    }

    /**
     * Does nothing if either argument is null. Otherwise it stops the view, sets the path, resets
     * progress to 0, sets the repeat count and plays, so each call starts over. Callers pass 1 for
     * the one-shot PAGs.
     */
    private fun showAnimView(animView: PAGView?, content: String?, repeat: Int = -1) {
        if (animView != null && content != null) {
            animView.visibility = View.VISIBLE
            if (animView.isPlaying) {
                animView.stop()
            }
            animView.setPath(content)
            animView.progress = 0.0
            animView.setRepeatCount(repeat) // 0为无限循环
            animView.play()
        }
    }

    /**
     * 显示邀约中UI
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showInvitingUI() {
        // Resets the link markers, then shows the state icon from the link resource set and the
        // linking text on its inviting background.
        Logger.info(TAG, "[showInvitingUI]")
        resetPanelLinkUI()
        mLinkAndPkStateIv?.visibility = View.VISIBLE
        mLinkAndPkStateIv?.setImageResource(ResourceManager.getResource(LinkResource::class.java).linkPanelInvitingStateIcon)
        mLinkTimeTv?.visibility = View.VISIBLE
        mLinkTimeTv?.setText(R.string.rif_business_link_dialog_info_linking)
        mLinkTimeTv?.background =
            fragment.resources.getDrawable(
                R.drawable.rif_business_link_audio_panel_inviting_bg,
                null
            )
    }

    private fun showLeftNetWorkErrorUI(isLeftNetError: Boolean) {
        // Only showing the error is suppressed during PK; clearing it always runs.
        if (isLeftNetError) {
            if (panelViewModel.isPKState) {
                return
            }
            mLeftAnchorAvatar?.setAlpha(0.5f)
            mLeftAnchorNetErrorIv?.visibility = View.VISIBLE
        } else {
            mLeftAnchorAvatar?.setAlpha(1f)
            mLeftAnchorNetErrorIv?.visibility = View.GONE
        }
    }

    /**
     * 显示连麦状态
     */
    private fun showLinkConnectedUI() {
        // Resets the markers, starts the connected PAG with the default repeat, and shows the
        // running text without a background.
        Logger.info(TAG, "[showLinkConnectedUI]")
        resetPanelLinkUI()
        showAnimView(mLinkStateAnimView, animResLinkConnected)
        mLinkTimeTv?.visibility = View.VISIBLE
        mLinkTimeTv?.setText(R.string.rif_business_link_top_tip_running)
        mLinkTimeTv?.background = null
    }

    /**
     * 连线异常提示
     * @param show 是否显示异常提示
     */
    private fun showLinkExceptionUI(show: Boolean) {
        Logger.info(TAG, "[showLinkExceptionUI] isShow: $show")
        // Ignored in PK for both show and hide. Showing replaces the VS group with the error icon
        // and text.
        if (panelViewModel.isPKState) {
            return
        }
        if (show) {
            pkVSTimeGroup?.visibility = View.GONE
            mLinkAndPkStateIv?.visibility = View.VISIBLE
            mLinkAndPkStateIv?.setImageResource(R.drawable.rif_business_link_audio_panel_error_icon)
            mLinkStateTipsTv?.visibility = View.VISIBLE
            mLinkStateTipsTv?.setText(activity.getText(R.string.rif_business_link_audio_error))
            mLinkStateTipsTv?.setBackgroundResource(R.drawable.rif_business_link_audio_error_tv_bg)
        } else {
            mLinkAndPkStateIv?.visibility = View.GONE
            mLinkStateTipsTv?.visibility = View.GONE
        }
    }

    /**
     * 显示PK UI状态
     *
     * @param showPKingAnim 是否由PK开始动画转换为PK中时调用
     */
    private fun showPKConnectedUi(showPKingAnim: Boolean = false) {
        // showPKingAnim is only logged. The progress view is shown with the current PK info, and
        // this delegate becomes the timer's listener.
        Logger.info(TAG, "[showPKConnectedUi] countdownOnStart: $showPKingAnim")
        hidePKUI(false)
        hideAnimView(mLinkStateAnimView)
        mAudioPKProgressView?.setOnProgressActionListener(listener)
        mPKProgressView?.show(pkViewModel.getPKInfo())
        mPKTimerView?.setListener(this)
        if (!pkStartAnimRunning) {  // pk开始动画未播放才显示，否则会盖掉动画效果
            pkVSTimeGroup?.visibility = View.VISIBLE
            mPKTimerView?.visibility = View.VISIBLE
        }
    }

    /**
     * 显示PK结束UI
     */
    private fun showPKEndUI() {
        // Does not call hidePKUI, so pendants set by a result stay as they are.
        Logger.info(TAG, "[showPKEndUI]")
        hideAnimView(mLinkStateAnimView)
        hideAnimView(mPKCountdownView)
        hideAnimView(mPKStartView)
        pkVSTimeGroup?.visibility = View.VISIBLE
        mPKTimerView?.visibility = View.VISIBLE
        mPKProgressView?.visibility = View.VISIBLE
        mLinkTimeTv?.visibility = View.GONE
        mAudioPKProgressView?.setOnProgressActionListener(listener)
    }

    /**
     * 显示惩罚状态UI
     */
    private fun showPKPunishUI(pkConnInfo: PKConnInfo?) {
        // Like the end UI, plus it clears the state icon and tips. Pendants show only for non-null
        // info whose pkResult is not 3.
        Logger.info(TAG, "[showPKPunishUI]")
        hideAnimView(mPKStartView)
        hideAnimView(mLinkStateAnimView)
        hideAnimView(mPKCountdownView)
        mLinkAndPkStateIv?.visibility = View.GONE
        mLinkStateTipsTv?.visibility = View.GONE
        pkVSTimeGroup?.visibility = View.VISIBLE
        mPKTimerView?.visibility = View.VISIBLE
        mPKProgressView?.visibility = View.VISIBLE
        // 非平局时显示胜负标记
        if (pkConnInfo != null && pkConnInfo.pkResult != 3) {
            mPKResultLeft?.visibility = View.VISIBLE
            mPKResultRight?.visibility = View.VISIBLE
        }
        mLinkTimeTv?.visibility = View.GONE
        mAudioPKProgressView?.setOnProgressActionListener(listener)
    }

    /**
     * 显示开始PK动画
     */
    private fun showPKStartUI() {
        // Both flags are raised before playing, so the countdown's end listener chains into the VS
        // PAG and showPKConnectedUi keeps the VS group hidden meanwhile.
        Logger.info(TAG, "[showPKStartUI]")
        hidePKUI(true)
        hideAnimView(mLinkStateAnimView)
        countDownOnStart = true
        pkStartAnimRunning = true
        showAnimView(mPKCountdownView, animResPkStart, repeat = 1)
        mPKProgressView?.show(pkViewModel.getPKInfo())
    }

    private fun showRightNetWorkErrorUI(show: Boolean) {
        if (show) {
            if (panelViewModel.isPKState) {
                return
            }
            mRightAnchorAvatar?.setAlpha(0.5f)
            mRightAnchorNetErrorIv?.visibility = View.VISIBLE
        } else {
            mRightAnchorAvatar?.setAlpha(1f)
            mRightAnchorNetErrorIv?.visibility = View.GONE
        }
    }

    /**
     * 显示左右主播信息
     * @param leftAnchorInfo 左边主播
     * @param rightAnchorInfo 右边主播
     */
    private fun updateAnchorInfoUI(
        leftAnchorInfo: BaseUserInfo?,
        rightAnchorInfo: BaseUserInfo?
    ) {
        // 避免重复刷新image的图
        if (leftAnchorInfo == null || !leftAnchorInfo.isSameLogo(this.leftAnchorInfo)) {
            // A null incoming info always passes the check, so its avatar is reloaded and the
            // cache cleared.
            this.leftAnchorInfo = leftAnchorInfo
            mLeftAnchorAvatar?.loadWithCircleCropAndBorder(
                leftAnchorInfo?.logo,
                5.0f,
                getColor(R.color.rif_business_pk_indicator_two),
                R.drawable.rif_business_link_default_avatar_logo_qqmusic
            )
        }
        if (rightAnchorInfo == null || !rightAnchorInfo.isSameLogo(this.rightAnchorInfo)) {
            this.rightAnchorInfo = rightAnchorInfo
            mRightAnchorAvatar?.loadWithCircleCropAndBorder(
                rightAnchorInfo?.logo,
                5.0f,
                getColor(R.color.rif_business_pk_indicator_two),
                R.drawable.rif_business_link_default_avatar_logo_qqmusic
            )
        }

        // Names and click listeners refresh on every call, unlike the avatars; a null nick becomes
        // an empty string.
        mLeftAnchorName?.text = leftAnchorInfo?.nick ?: ""
        mRightAnchorName?.text = rightAnchorInfo?.nick ?: ""
        showPeerCardInfo(leftAnchorInfo, rightAnchorInfo)
    }

    private fun updateLinkPanel(state: Int, info: LinkRoomInfo?) {
        Logger.info(
            TAG,
            "[updateLinkPanel] state: $state, isLinkState: ${panelViewModel.isLinkState}"
        )
        // Only 0, 1 and 3 change the panel. Other states leave visibility as it is but still
        // refresh the anchors and hide the timer.
        when (state) {
            0 -> {
                isShowPanel(false, TYPE_LINK)
                resetPanelLinkUI()
            }
            1 -> {
                isShowPanel(true, TYPE_LINK)
                showInvitingUI()
            }
            3 -> {
                isShowPanel(true, TYPE_LINK)
                showLinkConnectedUI()
            }
            else -> {}
        }
        val mineInfo = info?.mineAnchorInfo?.baseInfo
        val peerInfo = info?.peerAnchorInfo?.baseInfo
        updateAnchorInfoUI(mineInfo, peerInfo)
        updatePKTimerView(null)
    }

    /**
     * 更新模糊UI
     */
    private fun updateLinkPanelBlurBackground(show: Boolean) {
        Logger.info(TAG, "[updateLinkPanelBlurBackground]isShow: $show")
        if (show) {
            audioLinkEffectHelper.updateLinkPanelBlurBackground(backgroundUrl)
            audioLinkEffectHelper.updatePanelBackgroundHeight()
        } else {
            audioLinkEffectHelper.cancelBlur()
            mLinkPanelContainerBlurView?.visibility = View.GONE
        }
    }

    private fun updatePKPanel(pkState: Int, info: PKConnInfo?) {
        // Set only for PK state 1 and passed to showPKingAnimDelay.
        var isPKStart = false
        when (pkState) {
            0 -> {
                hidePKUI(true)
                // Hides the panel only when no link is active. Otherwise it rebuilds the link UI
                // from the stored linkRoomInfo and has the view model re-check errors, since error
                // markers are not drawn while isPKState holds.
                if (!panelViewModel.isLinkState) {
                    isShowPanel(false, TYPE_PK)
                } else {
                    // 仍在连线中，恢复连线面板
                    updateLinkPanel(panelViewModel.linkState, linkRoomInfo)
                    panelViewModel.reCheckAudioLinkPanelErrorUI()
                }
            }

            1 -> {
                isShowPanel(true, TYPE_PK)
                isPKStart = true
                showPKStartUI()
            }

            2 -> {
                isShowPanel(true, TYPE_PK)
                showPKConnectedUi()
            }

            3 -> {
                isShowPanel(true, TYPE_PK)
                showPKEndUI()
            }

            4 -> {
                isShowPanel(true, TYPE_PK)
                showPKPunishUI(info)
            }
        }
        // Runs for every state, including values outside 0–4, after the sub-UI was chosen.
        val mineInfo = info?.mineAnchorInfo?.baseInfo
        val peerInfo = info?.peerAnchorInfo?.baseInfo
        updateAnchorInfoUI(mineInfo, peerInfo)
        updatePKTimerView(info)
        showPKingAnimDelay(info, isPKStart)
        // The remaining time falls back to 0 when info is null.
        mPKTimerView?.updateTip(
            pkState, info?.pkLeftTime ?: 0L
        )
        mPKProgressView?.updateStatusView(pkState, info)
    }

    private fun showPKingAnimDelay(info: PKConnInfo?, isPKStart: Boolean) {

    }

    /**
     * 显示PK结果
     */
    private fun updatePKResultUI(pkResult: Int, pkInfo: PKConnInfo?) {
        if (!panelViewModel.isPKState) {
            return
        }
        mPKResultLeft?.visibility = View.VISIBLE
        mPKResultRight?.visibility = View.VISIBLE
        pkVSTimeGroup?.visibility = View.VISIBLE
        // Result 3 neither loads a winner avatar nor dims the panel; every other result does both.
        if (pkResult != 3) {
            setWinAnchorInfo(pkInfo)
            fadeOutPanelAnim(true)
        }

        // Pendants start transparent, and the draw set fades them in. For result 1 that is
        // immediate, for result 2 it follows the winner group's pop and fade, and for result 3 it
        // starts below.
        mPKResultLeft?.alpha = 0f
        mPKResultRight?.alpha = 0f

        if (pkResult == 1) {
            // Result 1 also plays the winner view from the PK stub, inflating it on first use,
            // with the mine-side logo.
            mPKWinnerAnimView?.showWinner(
                pkInfo?.mineAnchorInfo?.baseInfo?.logo
            )
            mPKAvatarBorderIv?.setImageResource(R.drawable.rif_business_pk_audio_panel_win_pendent)
            showPKResultStackingAnimation(false)
        }
        if (pkResult == 2) {
            mPKAvatarBorderIv?.setImageResource(R.drawable.rif_business_pk_audio_panel_failed_pendent)
            showPKResultStackingAnimation()
        }
        if (pkResult == 3) {
            // 平局只播放平局动画
            createDrawAnim().start()
        }
        // Result 1 marks left win and right fail, 2 the reverse, and 3 puts a draw pendant on both
        // sides; other values keep the previous images.
        when (pkResult) {
            1 -> {
                mPKResultLeft?.setImageResource(R.drawable.rif_business_pk_audio_panel_win_pendent)
                mPKResultRight?.setImageResource(R.drawable.rif_business_pk_audio_panel_failed_pendent)
            }

            2 -> {
                mPKResultLeft?.setImageResource(R.drawable.rif_business_pk_audio_panel_failed_pendent)
                mPKResultRight?.setImageResource(R.drawable.rif_business_pk_audio_panel_win_pendent)
            }

            3 -> {
                mPKResultLeft?.setImageResource(R.drawable.rif_business_pk_audio_panel_draw_pendant)
                mPKResultRight?.setImageResource(R.drawable.rif_business_pk_audio_panel_draw_pendant)
            }
        }
    }

    /**
     * PK进行中时显示倒计时控件
     */
    private fun updatePKTimerView(info: PKConnInfo?) {
        // Null info or a PK that is not running hides the timer, which also stops
        // mTimeStampObserver from forwarding values.
        mPKTimerView?.setVisibility(
            if (info != null && info.isPKRunning()) View.VISIBLE else View.GONE
        )
    }

    /**
     * 连线弱网状态回调
     */
    private val mAudioLinkPanelShowErrorObserver =
        object : Observer<Pair<Boolean, Boolean>> {
            override fun onChanged(value: Pair<Boolean, Boolean>) {
                Logger.info(
                    TAG,
                    "[mAudioLinkPanelShowErrorObserver] pair first: " + value.first +
                            " second:" + value.second
                )
                val showLeftErr = value.first
                val showRightErr = value.second
                showLeftNetWorkErrorUI(showLeftErr)
                showRightNetWorkErrorUI(showRightErr)

                // With no errors, the exception UI hides and, outside PK, the connected PAG
                // restarts from progress 0. With any error, the exception UI shows and the
                // connected PAG is hidden.
                if (!showLeftErr && !showRightErr) {
                    showLinkExceptionUI(false)
                    if (panelViewModel.isPKState) {
                        return
                    }
                    showAnimView(mLinkStateAnimView, animResLinkConnected)
                } else {
                    showLinkExceptionUI(true)
                    if (panelViewModel.isPKState) {
                        return
                    }
                    hideAnimView(mLinkStateAnimView)
                }
            }
        }

    // 背景图变化时更新模糊背景
    private val mLinkPanelBackgroundObserver: Observer<String?> = object : Observer<String?> {
        // The URL is stored so that a later isShowPanel(true) reapplies the same background. Until
        // the panel is inflated it is only stored: the helper would inflate (and show) the panel.
        override fun onChanged(backgroundUrl: String?) {
            this@AudioLinkPKPanelDelegate.backgroundUrl = backgroundUrl
            if (hasViewInflated) audioLinkEffectHelper.updateLinkPanelBlurBackground(backgroundUrl)
        }
    }
}
