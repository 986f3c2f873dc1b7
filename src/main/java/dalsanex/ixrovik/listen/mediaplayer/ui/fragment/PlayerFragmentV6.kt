/*
 * Drives the player screen: it hosts a cover page and a subtitle page in one container, the seek
 * bar, the play controls, the function bar, and a "full AI" layout that stretches the container
 * and swaps the bottom bar. Arguments are read in onCreateView. onViewCreated then wires EventBus,
 * four local broadcast receivers, the PlayerManager listener and the LiveData observers, and
 * onDestroyView undoes each of these. When the player service connects, onServiceConnected picks
 * one of three paths: play the controller's current item, keep the same chapter, or stop and
 * reload. Data from playerViewModel is then fanned out to the activity-scoped view models and the
 * views. Shared fields track the current parent and chapter and the page and subtitle state. The
 * cover and patch ad composes lock the page through isPageLocked, and their callbacks restore the
 * hidden views and restart the delayed switch to full AI mode.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import account.AccountHelper
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import broadcast.unregisterReceiverSafely
import dalsanex.ixrovik.ad.combination.platform.tme.OperationManager
import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.baseutil.utils.ActivityUtils
import dalsanex.ixrovik.baseutil.utils.AppUtils
import dalsanex.ixrovik.baseutil.utils.DateUtils
import dalsanex.ixrovik.baseutil.utils.PreferenceUtils
import dalsanex.ixrovik.baseutil.utils.StringUtils
import dalsanex.ixrovik.baseutil.utils.ToastUtils
import dalsanex.ixrovik.baseutil.utils.getGlobalScope
import dalsanex.ixrovik.baseutil.utils.launchSafely
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.home.utils.FragmentPagerAdapter6
import dalsanex.ixrovik.lib.hippy.util.HippyJumpHelper
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.detail.helper.DetailDrawerChapterHelper
import dalsanex.ixrovik.listen.book.event.FocusRefreshPlayerEvent
import dalsanex.ixrovik.listen.book.utils.ListenedChapterNumHelper
import dalsanex.ixrovik.listen.common.ListenDatabaseHelper
import dalsanex.ixrovik.listen.common.utils.FeedbackHelper
import dalsanex.ixrovik.listen.common.utils.LogUploader
import dalsanex.ixrovik.listen.common.utils.fadeIn
import dalsanex.ixrovik.listen.common.utils.showWithAlpha
import dalsanex.ixrovik.listen.common.utils.showWithAnim
import dalsanex.ixrovik.listen.databinding.FragmentPlayerV6Binding
import dalsanex.ixrovik.listen.freeglobal.isGlobalEnterVisible
import dalsanex.ixrovik.listen.freeglobal.isGlobalEnterVisibleForChapter
import dalsanex.ixrovik.listen.hippy.HippyPlayHelper
import dalsanex.ixrovik.listen.mediaplayer.CurrentMediaHolder
import dalsanex.ixrovik.listen.mediaplayer.MediaPlayerUtils
import dalsanex.ixrovik.listen.mediaplayer.model.MediaPlayerInfo
import dalsanex.ixrovik.listen.mediaplayer.ui.activity.MediaPlayerActivityV6
import dalsanex.ixrovik.listen.mediaplayer.utils.PatchExtraRewardAdHelper
import dalsanex.ixrovik.listen.mediaplayer.utils.PatchImmersiveHelp
import dalsanex.ixrovik.listen.mediaplayer.utils.PlayTimeUtils
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.MediaAIVideoViewModel6
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.MediaAIViewModel6
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.MediaCoverViewModel
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.MediaRecommendViewModel
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.MediaShareViewModel
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.PlayerActViewModel
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.PlayerViewModelV6
import dalsanex.ixrovik.listen.tmepush.FlyingPageShowUtil
import dalsanex.ixrovik.listen.usercenternew.data.FlyHippyPageParam
import dalsanex.ixrovik.mediaplayer.AudioBroadcastHelper
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.mediaplayer.exo.ExoPlayHelper
import dalsanex.ixrovik.mediaplayer.simplenew.receiver.PlayTiredAudioReceiver
import dalsanex.ixrovik.mediaplayer.utils.PlayerStateUtils
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.CustomPlayerSeekBar
import dalsanex.ixrovik.xlog.Xloger
import dalsanex.ixrovik.xlog.coreLogger
import dalsanex.ixrovik.xlog.logger
import convert.NumberUtils
import dialog.BaseDialog
import dialog.DialogHelper
import executor.TaskExecutor
import font.FontHelper
import gson.TrycatchGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mediaevent.BgSoundSwitchResultEvent
import mediaevent.RefreshWidgetEvent
import mediaevent.SoundQualityChangeEvent
import miniplayer.MiniPlayerEvent
import onlineparam.OnlineParamHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import payevent.NoPasswordPayEvent
import playevent.FreeGlobalHideEvent
import playevent.PlayerErrorEvent
import playevent.PlayerFunctionRefreshEvent
import playreceiver.PlayStateHelper
import playreceiver.PlayerBroadcastHelper
import unlockevent.UnlockCompleteEvent
import userevent.CollectChangeEvent
import userevent.VipPayCancelEvent
import userevent.VipPayRequestEvent
import userevent.VipPaySuccessEvent
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.math.ceil

/**
 * V6 播放器主界面 Fragment
 *
 * 负责：
 * - 管理封面页（PlayerCoverFragmentV6）和字幕页（PlayerAiFragmentV6）的切换
 * - 进度条拖动、底部按钮交互、全真AI模式的进入/退出动画
 * - 通过 ViewModel 观察封面、字幕、资源详情等数据变化
 * - 处理续听推荐、封面广告与补丁广告的展示状态
 */
class PlayerFragmentV6 : BaseFragment(), PlayerManager.Listener, MediaCoverAdCompose.Callback,
    (Int, Int, Boolean) -> Unit, PatchAdListener {

    /**
     * Packs the arguments under the keys that readArguments reads back; a fragment built without
     * this factory falls back to readArguments' defaults, where data_type is 1 and auto_play is
     * false.
     */
    companion object {
        /**
         * 创建 PlayerFragmentV6 实例
         *
         * @param parentId 资源 ID
         * @param parentType 资源类型
         * @param section 章节
         * @param dataType 数据类型标识
         * @param autoPlay 是否自动播放
         * @return 配置好参数的 Fragment 实例
         */
        fun getInstance(
            parentId: Long,
            parentType: Int,
            section: Long,
            dataType: Int,
            autoPlay: Boolean
        ): PlayerFragmentV6 {
            val fragment = PlayerFragmentV6()
            val bundle = Bundle().apply {
                putInt("parent_type", parentType)
                putLong("parent_id", parentId)
                putLong("section", section)
                putInt("data_type", dataType)      // 数据类型标识
                putBoolean("auto_play", autoPlay)  // 是否自动播放
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Log tag shared by every debug line in this class; the play-trace lines use their own fixed
     * tag instead.
     */
    private val tag = "PlayerFragmentV6"

    /**
     * Assigned in onCreateView and read by the broadcast receivers, the EventBus handlers and the
     * animators; hideAiPageViews checks isInitialized, so a call that arrives before inflation
     * does nothing.
     */
    private lateinit var viewBinding: FragmentPlayerV6Binding
    /**
     * Holds the cover page at index 0 and the subtitle page at index 1, as built in
     * initPagerAdapter; setPagerPosition depends on that order.
     */
    private var pagerAdapter: FragmentPagerAdapter6? = null // 内容容器包含2个fragment 封面页fragment和字幕页fragment

    var parentName = ""  // 专辑名称
    /**
     * Starts as the argument value, but setChapterItem and the FocusRefreshPlayerEvent handler
     * overwrite it, so after playback begins it follows the chapter actually playing.
     */
    var parentId = 0L  // 专辑ID
    private var dataType = 0
    private var parentType = 0  // 专辑类型
    /**
     * Only readArguments sets this, so it keeps the launch value even after a chapter change;
     * isSameChapter compares it with either a section number or a chapter id, depending on
     * parentType.
     */
    private var section: Long = 0  // 当前章节
    private var autoPlay = true // 是否自动播放
    /**
     * Written only by setFullAiMode; the state flips before the enter or exit animation starts, so
     * any check made during the animation already sees the new mode.
     */
    var isFullAi = false // 是否是全真AI模式
    /**
     * Makes the first drag report start the scale animation while later reports only refresh the
     * time labels; a release resets it.
     */
    var isSeekBarScaled = false // 进度条是否被放大了

    /**
     * Created on the first seek-bar drag and reused for later drags; onDestroyView cancels it.
     */
    private var fullScreenAnimator: ObjectAnimator? = null
    var isAiPage = false // 封面页还是文稿页
    var hasAiLrc = false  // 是否有字幕

    private var resourceDetail: ResourceDetail? = null
    private var chapterItem: ResourceChapterItem? = null // 当前播放的章节
    private var playerController: PlayerController? = null // 媒体播放控制
    /**
     * Computed the first time scheduleFullAiPage reads it and fixed after that; see
     * getFullAiDelayValue for how the online parameter turns into milliseconds.
     */
    private val delayToFullAiTime by lazy {
        getFullAiDelayValue() // 延迟进入全真AI时间
    }

    private val mediaShareViewModel: MediaShareViewModel by activityViewModels()
    private val mediaAIViewModel: MediaAIViewModel6 by activityViewModels()
    private val mediaCoverViewModel: MediaCoverViewModel by activityViewModels()
    private val playerActViewModel: PlayerActViewModel by activityViewModels()
    private val mediaAIVideoViewModel: MediaAIVideoViewModel6 by activityViewModels()
    private val mediaRecommendViewModel: MediaRecommendViewModel by activityViewModels() // 续听推荐viewModel
    /**
     * Scoped to this fragment, unlike the view models above, which are shared through the
     * activity; its LiveData feeds those shared models in observeViewModels.
     */
    private val playerViewModel: PlayerViewModelV6 by lazy {
        ViewModelProvider(this).get(PlayerViewModelV6::class.java) // 主要ViewModel
    }

    /**
     * Only scheduleFullAiPage posts to this handler, so clearing all of its callbacks in
     * cancelFullAiPage drops nothing but the pending switch to full AI mode.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Created on first use from the fragment's context; every use goes through a safe call, so a
     * null result just turns the screen-on handling into a no-op.
     */
    private val wakeLock by lazy {
        ActivityUtils.newWakeLock(context)
    }

    /** 防沉迷音频播放时禁用操作 */
    private val tiredAudioReceiver = object : BroadcastReceiver() {
        // While the tired-audio clip plays the controls are disabled, and they are enabled again
        // when the broadcast says it has stopped.
        override fun onReceive(context: Context?, intent: Intent?) {
            val isStart = PlayTiredAudioReceiver.isTiredAudioPlaying(intent)
            setViewsEnableFromEvent(!isStart)
        }
    }

    private val resourceChangeReceiver = object : BroadcastReceiver() {
        // Restarts the progress refresh and resets the subtitle model before anything else,
        // applies a pending background-sound result carried by the same intent, and then reloads
        // the player data if another resource has taken over playback.
        override fun onReceive(context: Context, intent: Intent) {
            viewBinding.progressView.restartRefresh()
            mediaAIViewModel.markReset()
            updateBgSoundByIntent(intent)
            updatePlayerByResChange()
        }
    }

    private val playStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Uses 1 when the extra is missing. State 3 shows the suspend image, hides the loading
            // animation and updates the progress view, then returns. States 1 and 4 show the
            // play-pause image. Any other state only updates the icon on the full AI bottom bar.
            val state = intent.getIntExtra("player_state", 1)
            viewBinding.viewFullAiBottom.setPlayerBtnIcon(state)
            if (state == 3) {
                viewBinding.controlsView.hideLoadingAnimation()
                viewBinding.controlsView.setPlayPauseImage(R.drawable.player_suspend_v2)
                viewBinding.progressView.setProgressViewPatchAdPlay()
                return
            }
            if (state == 1 || state == 4) {
                viewBinding.controlsView.setPlayPauseImage(R.drawable.player_play_pause_v2)
            }
        }
    }

    /**
     * 章节切换：当前播放资源切章时刷新标题、封面、顶部广告、字幕与视频
     * */
    private val chapterChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only handles a chapter change whose parent matches the chapter already stored; when
            // no chapter is stored yet, isSameParent is false and the broadcast is ignored. The
            // new chapter is saved only after the refresh steps, which read the chapter from the
            // intent and leave parentId and parentType untouched because the parent is the same.
            if (PlayerBroadcastHelper.ACTION_CHAPTER_CHANGE != intent.action) return
            val musicItem = intent.getSerializableExtra(PlayerBroadcastHelper.KEY_CHAPTER_ITEM) as? MusicItem<*>
            val chapterItem = musicItem?.data as? ResourceChapterItem
            // 当前播放资源切章
            if (chapterItem != null && isSameParent(chapterItem)) {
                Xloger.logger().d(tag, "chapterChangeReceiver:当前播放资源切章")
                viewBinding.viewFunction.setResourceData(parentType, parentId, resourceDetail, chapterItem)
                updateResourceInfo(resourceDetail, chapterItem.parentName, chapterItem.chapterName)
                playerViewModel.requestPlayerPageInfo(parentType, parentId)
                getProgramCoverMaskByChangeChapter(chapterItem)
                requestTopAdByChangeChapter()
                loadLrcDataByChangeChapter(chapterItem)
                loadVideoDataByChangeChapter(chapterItem)
                (activity as? MediaPlayerActivityV6)?.showNewRewardedMedalDialog()
                EventBus.getDefault().post(RefreshWidgetEvent())
                this@PlayerFragmentV6.chapterItem = chapterItem
            }
        }
    }

    /** 进入全真AI模式Runnable */
    private val enterFullAiRunnable = Runnable {
        // Checks again when the delay runs out, because playback, an ad or the page may have
        // changed since scheduleFullAiPage posted this runnable.
        if (canAutoToFullAiPage()) {
            Xloger.logger().d(tag, "自动进入全屏")
            setFullAiMode(true)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reads parent_id straight from the arguments because readArguments runs later, in
        // onCreateView; the patch ad compose needs the id at the moment it is created.
        val parentId = arguments?.getLong("parent_id", 0L) ?: 0L
        composeManager.addComposes(
            MediaCoverAdCompose(this).apply { setEnable(true) },
            // 补丁广告
            MediaPlayPatchAdCompose(this, parentId).apply { setEnable(true) }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the extra reward ad state once for each new fragment instance, before any compose
        // can use it.
        PatchExtraRewardAdHelper.reset()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // initViews runs before readArguments, so nothing in initViews can rely on parentId,
        // parentType or section; captionReport reads CurrentMediaHolder for that reason.
        viewBinding = FragmentPlayerV6Binding.inflate(inflater, container, false)
        // 视图初始化
        initViews()
        // 读取参数
        readArguments()
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindComposes sets this fragment as the callback of the two composes added in onAttach.
        // The receivers and the player listener registered after it are undone one by one in
        // onDestroyView. observeViewModels needs viewLifecycleOwner, which only exists from this
        // point on.
        bindComposes()
        EventBus.getDefault().register(this)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(resourceChangeReceiver, PlayerBroadcastHelper.resourceChangeFilter())
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(playStateReceiver, PlayStateHelper.playStateFilter())
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(chapterChangeReceiver, PlayerBroadcastHelper.chapterChangeFilter())
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(tiredAudioReceiver, PlayTiredAudioReceiver.createIntentFilter())
        PlayerManager.getInstance().bindListener(context, this)
        reportPageView()
        observeViewModels()
        requestFreeGlobal()
    }

    override fun onResume() {
        // Starts tracking only when a real parent id exists and the page is visible to the user;
        // otherwise it records tracking as off for the same id.
        if (parentId > 0 && userVisibleHint) {
            super.onRecordTrack(true, parentId)
        } else {
            super.onRecordTrack(false, parentId)
        }
        super.onResume()
    }

    override fun onDestroyView() {
        // Cancels the seek animator, releases the pager, turns the screen-on lock off and removes
        // the pending full AI switch, so no callback can reach the binding of a view that is gone.
        super.onDestroyView()
        playerController = null
        fullScreenAnimator?.cancel()
        pagerAdapter?.release()
        setWakeLock(false)
        EventBus.getDefault().unregister(this)
        cancelFullAiPage()
        PlayerManager.getInstance().unbindListener(context, this)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiverSafely(resourceChangeReceiver)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiverSafely(playStateReceiver)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiverSafely(chapterChangeReceiver)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiverSafely(tiredAudioReceiver)
        FlyingPageShowUtil.setPlayerPageShowing(false)
    }

    /**
     * 1 初始化子fragment(封面页和AI文稿页)
     * 2 根据屏幕比例适配视图
     * 3 适配顶部导航top
     * 4 全局会员入口显隐
     * 5 进度时间字体
     * 6 进度条与底部按钮交互
     * 7 字幕按钮上报
     * */
    private fun initViews() {
        // 初始化PagerAdapter
        initPagerAdapter()
        // 根据屏幕比例适配视图
        adjustLayoutByScreenRatio()
        // 顶部导航的适配
        adjustTopMargin()
        // 设置全局会员入口是否显示
        setGlobalEnterVisibility(FreeGlobalManager.isGlobalEnterVisible())
        // 进度时间的字体
        FontHelper.setNumberTypeface(context, viewBinding.tvSeekTime)
        FontHelper.setNumberTypeface(context, viewBinding.tvTotalTime)
        // 进度条触摸监听
        viewBinding.progressView.setSeekBarTouchListenerV6(this)
        viewBinding.controlsView.setOnPlayButtonClickCallback {
            composeManager.dispatchEvent("mediaPlayerButtonClick", it)
        }
        // 拦截点击，不向下层传递
        viewBinding.viewClickIntercept.setOnClickListener { }
        // 全真AI模式底部点击事件
        viewBinding.viewFullAiBottom.setBottomBtnClickListener {
            when (it) {
                2 -> viewBinding.resourceView.performCommentClick()
                3 -> viewBinding.controlsView.playPrevious() // 上一集
                4 -> viewBinding.controlsView.playNext() // 下一集
                6 -> mediaAIViewModel.onSettingClick()
                7 -> setFullAiMode(false) // 退出全真AI模式
            }
        }
        // 字幕页的全屏按钮
        viewBinding.tvMoreAi.setOnClickListener { setFullAiMode(true) }
        captionReport()
    }

    /**
     * 显示或隐藏AI页面(通过AI按钮点击)
     * 1 停止字幕相关弹层
     * 2 切换当前展示页面(封面和文稿)
     * 3 设置亮屏
     * 4 延迟进入全真AI模式
     * */
    fun switchAiMode() {
        // Ignored until the base view exists and while a cover or patch ad is showing, so the page
        // cannot switch under an ad.
        if (isBaseViewCreated && !isPageLocked()) {
            Xloger.logger().d(tag, "showOrHideAiPageByClickAiBtn:广告没在展示，切换封面或字幕页")
            hideAiPageViews()
            updateAiPageStyle()
            // The screen is kept on only while the subtitle page is shown in full AI mode; any
            // other result releases the lock.
            setWakeLock(isAiPage && isFullAi)
            scheduleFullAiPage()
        }
    }

    /**
     * 是否需要进入全真AI页面
     * 1. 当前页是文稿页 2. 当前资源有字幕
     * */
    private fun needToFullAiPage(): Boolean {
        // Both conditions must hold: on the cover page, or with no subtitles, the timer is never
        // started.
        val needToFullAiPage = isAiPage && hasAiLrc
        Xloger.logger().d(tag, "needToFullAiPage:isAiPage=$isAiPage,hasAiLrc=$hasAiLrc")
        return needToFullAiPage
    }

    /**
     * 正在播放、无广告且未处于全真AI时才自动进入全真AI
     * */
    private fun canAutoToFullAiPage(): Boolean {
        // Reads the play state from the PlayerManager controller instead of the playerController
        // field, because the field is null until the service connects and after it disconnects.
        val controller = PlayerManager.getInstance().getPlayerController()
        val isPlaying = controller?.isPlaying() ?: false
        return needToFullAiPage() && !isPageLocked() && !isFullAi && isPlaying
    }

    /**
     * 进入全真AI模式检查逻辑
     * */
    fun scheduleFullAiPage() {
        // Cancels first, so repeated calls such as one per screen touch restart the countdown
        // instead of stacking runnables; when the page does not qualify, the call only cancels.
        cancelFullAiPage()
        if (needToFullAiPage()) {
            Xloger.logger().d(tag, "toFullAIPage:${delayToFullAiTime}ms后进入全屏")
            mainHandler.postDelayed(enterFullAiRunnable, delayToFullAiTime)
        }
    }

    private fun cancelFullAiPage() {
        // Passing null removes every callback and message on this handler, which in this class is
        // only enterFullAiRunnable.
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun getFullAiDelayValue(): Long {
        // The online parameter holds seconds: "5" gives 5000 ms, while a missing, zero or negative
        // value falls back to 9000 ms.
        val interval = NumberUtils.parseInt(OnlineParamHelper.getParam(context, "auto_full_lyric_interval"))
        return if (interval > 0) interval * 1000L else 9000L
    }

    /**
     * 设置全真AI模式
     * */
    fun setFullAiMode(isFullAi: Boolean) {
        this.isFullAi = isFullAi
        // Both directions first dismiss the function popups and mark the subtitle model finished.
        // Entering hides the overlays, blocks swipe-back and plays the stretch animation. Leaving
        // hides the full AI bar at once and plays the shrink animation.
        hideAiPageViews()
        mediaAIViewModel.markFinished()
        if (isFullAi) {
            viewBinding.tvMoreAi.visibility = View.GONE
            viewBinding.resourceView.visibility = View.GONE
            viewBinding.viewGlobalEnter.visibility = View.GONE // 全局会员图标
            getMediaPlayerActivity()?.updateSwipeBackEnable(false)
            updateFullAiPageHeight()
        } else {
            viewBinding.viewFullAiBottom.visibility = View.GONE
            getMediaPlayerActivity()?.updateSwipeBackEnable(true)
            exitFullAiAnim()
        }
    }

    /**
     * 进入全真AI模式
     * 动画操作:播放器拉伸 + 底部按钮下移，完成后设置全真AI状态与亮屏
     * */
    private fun updateFullAiPageHeight() {
        // The container height runs from the normal to the full height, started late by
        // calcFullAiStartDelay, while the bottom bar slides down by its own height right away. The
        // full AI bar fades in when the height animation ends, and the subtitle model is paused
        // and the screen kept on when the whole set ends.
        val fullAiHeight = getFullAiPageHeight()
        val bottomViewHeight = viewBinding.viewBottomContainer.measuredHeight.toFloat() // 底部按钮高度
        val animDuration = 250L

        // 调节播放器高度(播放器拉伸效果)
        val heightAnim = ValueAnimator.ofInt(getNormalPageHeight(), fullAiHeight).apply {
            duration = animDuration
            // The delay lets the bottom bar slide partly away before the growing container reaches
            // it; see calcFullAiStartDelay for the numbers.
            startDelay = calcFullAiStartDelay(fullAiHeight, bottomViewHeight, animDuration)
            addUpdateListener { setPlayerHeightFromAnim(it) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    viewBinding.viewFullAiBottom.setGlobalEnterVisible(FreeGlobalManager.isGlobalEnterVisible())
                    viewBinding.viewFullAiBottom.fadeIn()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        // 播放器底部按钮动画
        val joinPlayerAnim = ObjectAnimator.ofFloat(viewBinding.viewBottomContainer, "translationY", 0f, bottomViewHeight).apply {
            duration = animDuration
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) { viewBinding.viewBottomContainer.visibility = View.GONE }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        AnimatorSet().apply {
            interpolator = LinearInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    mediaAIViewModel.setPaused(true)
                    setWakeLock(true)
                }
                override fun onAnimationCancel(p0: Animator) {}
                override fun onAnimationRepeat(p0: Animator) {}
            })
            playTogether(joinPlayerAnim, heightAnim)
        }.start()
    }

    /**
     * 退出全真AI模式
     * 动画操作:播放器收缩 + 底部按钮上移，完成后恢复各按钮的显示
     **/
    private fun exitFullAiAnim() {
        // Mirrors the enter animation: here the height shrinks at once and the bottom bar is
        // delayed and slides back up from its own height. The bar is made visible again at the
        // start of its animation.
        val fullAiHeight = getFullAiPageHeight()
        val dexHeight = viewBinding.viewBottomContainer.measuredHeight.toFloat()
        val animDuration = 250L

        val playerHeightAnim = ValueAnimator.ofInt(fullAiHeight, getNormalPageHeight())
        playerHeightAnim.duration = animDuration
        playerHeightAnim.addUpdateListener { animation ->
            setPlayerHeightFromAnim(animation)
        }
        val startDelay = calcFullAiStartDelay(fullAiHeight, dexHeight, animDuration)
        val dexAnim =
            ObjectAnimator.ofFloat(viewBinding.viewBottomContainer, "translationY", dexHeight, 0f).apply {
                this.startDelay = startDelay
                duration = animDuration
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        viewBinding.viewBottomContainer.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(p0: Animator) {}
                    override fun onAnimationCancel(p0: Animator) {}
                    override fun onAnimationRepeat(p0: Animator) {}
                })
            }

        AnimatorSet().apply {
            interpolator = LinearInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    mediaAIViewModel.setPaused(false)
                    setWakeLock(false)
                    // If an ad came up during the animation, the overlay views stay hidden so the
                    // ad keeps control of the page; otherwise they fade back in.
                    if (isPageLocked()) {
                        viewBinding.resourceView.visibility = View.GONE
                        viewBinding.tvMoreAi.visibility = View.GONE
                        viewBinding.viewGlobalEnter.visibility = View.GONE
                    } else {
                        viewBinding.resourceView.fadeIn()
                        viewBinding.tvMoreAi.showWithAlpha(0, alpha = 0.6f)
                        viewBinding.viewGlobalEnter.visibility =
                            if (FreeGlobalManager.isGlobalEnterVisible()) View.VISIBLE else View.GONE
                    }
                }

                override fun onAnimationCancel(p0: Animator) {}
                override fun onAnimationRepeat(p0: Animator) {}
            })
            playTogether(playerHeightAnim, dexAnim)
        }.start()
    }

    /**
     * 计算底部按钮与播放器高度动画的延迟
     * */
    private fun calcFullAiStartDelay(
        fullAiHeight: Int, bottomViewHeight: Float, animDuration: Long
    ): Long {
        // dexHeight is the part of the bottom bar that the full-height container overlaps.
        // Example: a 2400 px screen, a 300 px top margin and a full height of 1900 leave 200 px
        // below the container; a 500 px bar gives dexHeight 300, percent 300/1900 ≈ 0.158, and a
        // delay of ceil(250 × 0.158) = 40 ms.
        val screenHeight = ActivityUtils.getScreenHeight(AppUtils.getApp())
        val marginTop = (viewBinding.fragmentContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0  // 播放器上边距
        val dexHeight: Float = bottomViewHeight - (screenHeight - marginTop - fullAiHeight)
        val percent = dexHeight / fullAiHeight
        val startDelay = ceil(animDuration * percent * 1.0).toLong()
        Xloger.logger().d(tag, "toFullAiPageWithAnim:dexHeight=$dexHeight,percent=$percent,startDelay=$startDelay")
        return startDelay
    }

    /**
     * 开启或关闭屏幕常亮
     * */
    private fun setWakeLock(show: Boolean) {
        // Acquires every time it is asked to show, but releases only while the lock is held, so
        // repeated calls with false do no harm.
        if (show) {
            Xloger.logger().d(tag, "acquireOrReleaseWakeLock：开启亮屏")
            wakeLock?.acquire()
        } else if (wakeLock?.isHeld == true) {
            Xloger.logger().d(tag, "acquireOrReleaseWakeLock：关闭亮屏")
            wakeLock?.release()
        }
    }

    /**
     * 切换封面页和字幕页
     * */
    private fun updateAiPageStyle() {
        // Acts as a toggle that can only reach the subtitle page when subtitles exist. Without
        // them, every call lands on the cover page at normal height and leaves the AI button in
        // its no-subtitle state.
        if (hasAiLrc && !isAiPage) {
            Xloger.logger().d(tag, "updateAiPageStyle:展示字幕页,isFullAi=$isFullAi")
            isAiPage = true
            setPlayerHeight(isFullAi)// true:全真AI高度值
            setPagerPosition(true) // 切换为AI页
            // In full AI mode the full AI bar replaces the normal bottom bar, so the two are
            // switched together with the height.
            switchBottomViews(!isFullAi)
            getMediaPlayerActivity()?.let {
                it.changeAiBtnResource(true, true)  // 修改图标状态
                it.updateSwipeBackEnable(!isFullAi)
            }
        } else {
            Xloger.logger().d(tag, "updateAiPageStyle:展示封面页")
            isAiPage = false
            setPlayerHeight(false) // false:普通的高度值
            setPagerPosition(false) // 切换为封面页
            showNormalBottomViews()
            getMediaPlayerActivity()?.let {
                it.changeAiBtnResource(false, hasAiLrc) // 修改图标状态
                it.updateSwipeBackEnable(true)
            }
        }
    }

    private fun updateAiBtnResource(isVisible: Boolean, hasLrc: Boolean) {
        // Changes the AI button only while the cover page is shown and the visible flag is true;
        // in every other case the button stays as it is.
        if (isVisible && !hasLrc && !isAiPage) {
            getMediaPlayerActivity()?.changeAiBtnResource(false, false)
        } else if (isVisible && hasLrc && !isAiPage) {
            getMediaPlayerActivity()?.changeAiBtnResource(false, true)
        }
    }

    private fun checkUpdateAiPageStyle(skip: Boolean) {
        // The flag comes from the subtitle status LiveData; when it is true the page style is left
        // unchanged.
        if (!skip) {
            updateAiPageStyle()
        }
    }

    /**
     * 进度条的播放器回调：刷新播放按钮状态
     * */
    private fun hideFullAiPageViews() {
        // Passed to progressView.bind as its callback, so the normal play button and the full AI
        // bar's play icon show the same player state.
        viewBinding.controlsView.refreshPlayButton()
        viewBinding.viewFullAiBottom.setPlayerBtnIcon(viewBinding.controlsView.getPlayerStates())
    }

    /** Stops the subtitle page's popups, as a page change asks. */
    fun stopSubtitleScroll() = hideAiPageViews()

    private fun hideAiPageViews() {
        // Each page switch, seek-bar drag and full AI change passes through here to close the
        // function bar popups.
        if (::viewBinding.isInitialized) {
            viewBinding.viewFunction.dismissPopupWindow()
        }
    }

    /**
     * 根据屏幕比例适配视图
     * */
    private fun adjustLayoutByScreenRatio() {
        // Picks one of five layouts by the width/height ratio, e.g. 1080×2400 gives 0.45 and uses
        // the first branch, and 1080×1920 gives 0.5625 and uses the last, which also puts the
        // views into their small-screen modes.
        val radio = getScreenRatio()
        fun getMargin(dp: Double): Int {
            return ActivityUtils.dp2px(AppUtils.getApp(), dp)
        }

        val topMarginLoc = getMargin(44.00)
        val marginTop = ActivityUtils.getStatusBarHeight(AppUtils.getApp())
        val adapterMargin = getMargin(20.0)

        // 调整UI
        fun layoutViews(margin1: Int, margin2: Int, imageHeight: Int, iconSize: Int, imageWidth: Int, buttonSize: Int) {
            ActivityUtils.setTopMargin(viewBinding.fragmentContainer, margin1)
            ActivityUtils.setBottomMargin(viewBinding.resourceView, margin2)
            ActivityUtils.setBottomMargin(viewBinding.viewFunction, imageHeight)
            ActivityUtils.setBottomMargin(viewBinding.progressView, iconSize)
            ActivityUtils.setBottomMargin(viewBinding.controlsView, imageWidth)
            ActivityUtils.setBottomMargin(viewBinding.viewFullAiBottom, buttonSize)
        }
        when {
            radio <= 0.46 -> {
                val topMargin = getMargin(30.0)
                val coverWidth = getMargin(36.0)
                val buttonSize = getMargin(46.0)
                viewBinding.resourceView.setUiAdapter(20f, 15f)
                viewBinding.viewFunction.setUiAdapter(30.0, 11f)
                layoutViews(
                    topMarginLoc + marginTop + topMargin, adapterMargin * 2,
                    coverWidth, coverWidth, adapterMargin * 2, buttonSize
                )
            }

            radio > 0.46 && radio <= 0.48 -> {
                val coverWidth = getMargin(32.0)
                layoutViews(
                    topMarginLoc + marginTop + adapterMargin, adapterMargin * 2,
                    coverWidth, coverWidth, getMargin(42.0), getMargin(48.0))
            }

            radio > 0.48 && radio <= 0.50 -> {
                val coverWidth = getMargin(24.0)
                layoutViews(topMarginLoc + marginTop + adapterMargin, getMargin(30.0), coverWidth,
                    coverWidth, getMargin(36.0), getMargin(42.0))
            }

            radio > 0.50 && radio <= 0.53 -> {
                val coverWidth = getMargin(28.0)
                layoutViews(topMarginLoc + marginTop, coverWidth, adapterMargin, adapterMargin,
                    coverWidth, getMargin(34.0))
            }

            else -> {
                val coverWidth = getMargin(12.0)
                val topMargin = getMargin(25.0)
                val buttonSize = getMargin(30.0)
                viewBinding.resourceView.setUiAdapter(16f, 13f)
                viewBinding.viewFunction.setUiAdapter(26.0, 9f)
                viewBinding.viewGlobalEnter.setSmallScreenUiMode()
                viewBinding.viewFullAiBottom.setUiAdapter()
                layoutViews(topMarginLoc + marginTop, topMargin, coverWidth, coverWidth,
                    coverWidth * 2, buttonSize)
            }
        }
    }

    /**
     * 适配顶部导航top
     * */
    private fun adjustTopMargin() {
        // Uses the same 44 dp plus status bar height as the container's top offset in
        // adjustLayoutByScreenRatio; setting the layout params again makes the view lay out anew.
        val margin =
            ActivityUtils.dp2px(AppUtils.getApp(), 44.0) + ActivityUtils.getStatusBarHeight(AppUtils.getApp())
        (viewBinding.topContainer.layoutParams as ConstraintLayout.LayoutParams).topMargin = margin
        viewBinding.topContainer.layoutParams = viewBinding.topContainer.layoutParams
    }

    /**
     * 屏幕宽高比
     * */
    private fun getScreenRatio(): Float {
        val screenHeight = ActivityUtils.getScreenHeight(AppUtils.getApp()) // 长
        val screenWidth = ActivityUtils.getScreenWidth(AppUtils.getApp()) // 宽
        // Dividing by 1f first makes the division floating-point; with two Ints the ratio would
        // drop to 0 and always pick the first layout branch.
        return screenWidth / 1f / screenHeight
    }

    override fun getPageName(): String {
        return className
    }

    override fun getTrackId(): String {
        // Same page id that reportPageView sends in the exposure event.
        return "b1"
    }

    override fun invoke(p1: Int, p2: Int, p3: Boolean) {
        // This fragment is itself the function type handed to setSeekBarTouchListenerV6, so every
        // seek-bar touch report arrives here.
        onSeekBarChanged(p1, p2, p3)
    }

    override fun onServiceDisconnected() {
        playerController = null
    }

    override fun onServiceConnected(controller: PlayerController?) {
        // Stores the controller and hands it to the controls and progress views. With no parent id
        // it takes the controller's current item. With a parent id it either keeps the same
        // chapter or stops and reloads. The listened count then uses parentId, which the branches
        // may have just changed.
        playerController = controller
        viewBinding.controlsView.setPlayerController(controller)
        viewBinding.progressView.bind(controller) { hideFullAiPageViews() }
        if (parentId == 0L) {
            val item = controller?.getCurrentMusicItem()?.data as? ResourceChapterItem
            loadLrcDataByServiceConnected(true, item)
            playWithoutParent(item)
        } else {
            // Drops any load still running from an earlier connection before a new one may be
            // added in switchResourceOrChapter.
            playerActViewModel.clearDisposables()
            val item = CurrentMediaHolder.getCurrentChapter()
            if (isSameChapter(item)) {
                loadLrcDataByServiceConnected(false, item)
                playSameChapter(item, controller)
            } else {
                switchResourceOrChapter(controller)
            }
        }
        ListenedChapterNumHelper.loadListenedNum(parentId, parentType)
    }

    private fun playWithoutParent(item: ResourceChapterItem?) {
        // Setting the chapter first makes the info request below use that chapter's parent; a null
        // item resets parentId and parentType to 0.
        setChapterItem(item)
        playerViewModel.requestMediaPlayerInfo(1, parentId, parentType, section)
        if (needAutoPlay()) {
            Xloger.coreLogger().d("LrLog_Play_Trace", "[PlayerFragmentV6:onServiceConnected]:自动播放1 chapterName=${item?.chapterName}")
            playerController?.let { ExoPlayHelper.startPlay(it) }
        }
    }

    private fun switchResourceOrChapter(controller: PlayerController?) {
        Xloger.coreLogger().d("LrLog_Play_Trace", "[PlayerFragmentV6:onServiceConnected]:切资源或切章")
        // Stops the current playback before loading, and the subscription is kept in
        // playerActViewModel so the next service connection can dispose of it.
        controller?.stop(false)
        val observer = playerViewModel.loadMediaPlayerInfo(2, parentId, parentType, section, dataType)
        playerActViewModel.addDisposable(observer)
    }

    private fun playSameChapter(item: ResourceChapterItem?, controller: PlayerController?) {
        Xloger.coreLogger().d("LrLog_Play_Trace", "[PlayerFragmentV6:onServiceConnected]:播放的是同一本资源，同一章节")
        setChapterItem(item)
        playerViewModel.requestMediaPlayerInfo(1, parentId, parentType, section)
        if (needAutoPlay()) {
            Xloger.coreLogger().d("LrLog_Play_Trace", "[PlayerFragmentV6:onServiceConnected]:自动播放2 chapterName=${item?.chapterName}")
            controller?.let { ExoPlayHelper.startPlay(it) }
        }
    }

    private fun needAutoPlay(): Boolean {
        // True only when auto play was requested, no patch ad is playing and the controller is
        // idle or stopped; a missing controller gives false.
        if (autoPlay) {
            val playerManager = PlayerManager.getInstance()
            if (!PlayerStateUtils.isPatchAdPlaying(playerManager)) {
                if (playerController?.isIdle() == true) return true
                if (playerController?.isStopped() == true) return true
            }
        }
        return false
    }

    /**
     * 读取页面参数
     * */
    private fun readArguments() {
        parentId = arguments?.getLong("parent_id", 0) ?: 0L
        parentType = arguments?.getInt("parent_type", 0) ?: 0
        section = arguments?.getLong("section", 0) ?: 0L
        // The defaults here differ from the factory's own values; a missing data_type becomes 1
        // and a missing auto_play becomes false.
        dataType = arguments?.getInt("data_type", 1) ?: 1
        autoPlay = arguments?.getBoolean("auto_play", false) ?: false
        Xloger.coreLogger().d("LrLog_Play_Trace", "[PlayerFragmentV6:initData]:parentId=$parentId,parentType=$parentType,section=$section,dataType=$dataType,autoPlay=$autoPlay")
    }

    /***
     * 根据播放模式处理播放信息：1 正常播放，2 设置播放队列
     * */
    private fun onModeInfoChanged(mediaPlayerInfo: MediaPlayerInfo?) {
        // Mode 1 only logs. Mode 2 seeks first, then either plays the list or only queues it,
        // depending on autoPlay, and finally records the chapter at playIndex and checks for
        // subtitles.
        if (mediaPlayerInfo != null && mediaPlayerInfo.modeType == 1) {
            Xloger.coreLogger().d("LrLog_Play_Trace", "[PlayerFragmentV6:onViewCreated]:正常播放")
        } else if (mediaPlayerInfo != null && mediaPlayerInfo.modeType == 2) {
            val playIndex = mediaPlayerInfo.playIndex.toInt()
            val currentMusicItem = mediaPlayerInfo.musicItems?.get(playIndex)

            playerController?.seekTo(mediaPlayerInfo.seekTo, currentMusicItem)

            if (autoPlay) {
                Xloger.coreLogger().d("LrLog_Play_Trace", "[PlayerFragmentV6:onViewCreated]:切换资源自动播放")
                playerController?.playList(mediaPlayerInfo.musicItems, playIndex)
            } else {
                Xloger.coreLogger().d("LrLog_Play_Trace", "[PlayerFragmentV6:onViewCreated]:切换资源设置播放队列")
                playerController?.setPlayList(mediaPlayerInfo.musicItems, playIndex)
            }
            val data = currentMusicItem?.data
            val item = if (data is ResourceChapterItem) data else null
            setChapterItem(item)
            loadLrcDataByServiceConnected(false, item)
        }
    }

    /**
     * 当前章节和newChapterItem是否是同一章节
     * */
    fun isSameChapter(newChapterItem: ResourceChapterItem?): Boolean {
        // For parentType 0 the section holds a chapter number, so parentType 0 with section 12
        // matches chapterSection 12; for any other type the section is compared with chapterId. A
        // null item never matches.
        return if (parentType == 0) {
            newChapterItem != null && newChapterItem.parentId == parentId && newChapterItem.chapterSection.toLong() == section
        } else {
            newChapterItem != null && newChapterItem.parentId == parentId && newChapterItem.chapterId == section
        }
    }

    /**
     * 当前播放的是同一本资源
     * */
    private fun isSameParent(newChapterItem: ResourceChapterItem?): Boolean {
        val current = chapterItem
        // False when no chapter is stored yet, even if the new item is also null.
        return current != null && current.parentId == newChapterItem?.parentId
    }

    private fun requestTopAdByChangeChapter() {
        Xloger.logger().d(tag, "requestTopAdByChangeChapter:切章获取顶部广告")
        // The first argument is true for every parentType except 2.
        playerViewModel.requestTopAd(parentType != 2, resourceDetail)
    }

    private fun loadAiVideo(chapterItem: ResourceChapterItem?) {
        Xloger.logger().d(tag, "loadAiVideo:获取视频信息")
        if (chapterItem != null) {
            mediaAIVideoViewModel.updateUrl(chapterItem)
        }
    }

    private fun loadLrcData(chapterItem: ResourceChapterItem?, isChangeChapter: Boolean = false) {
        Xloger.logger().d(tag, "loadLrcData:获取字幕信息")
        if (chapterItem != null) {
            // Subtitle requests use type 2 for parentType 2 and type 1 otherwise, a different
            // mapping from the database lookup in hasAiLrcByDb.
            val type = if (chapterItem.parentType == 2) 2 else 1
            mediaAIViewModel.loadLrc(type, chapterItem.parentId, chapterItem, isChangeChapter)
        }
    }

    private fun loadLrcDataByChangeChapter(chapterItem: ResourceChapterItem?) {
        Xloger.logger().d(tag, "loadLrcDataByChangeChapter:切章获取字幕信息")
        loadLrcData(chapterItem, true)
    }

    private fun loadVideoDataByChangeChapter(chapterItem: ResourceChapterItem?) {
        Xloger.logger().d(tag, "loadVideoDataByChangeChapter:切章获取视频信息")
        loadAiVideo(chapterItem)
    }

    private fun loadLrcDataByServiceConnected(isParentIdZero: Boolean, chapterItem: ResourceChapterItem?) {
        // The database lookup runs off the main thread, and the result is applied on Main. With
        // subtitles the subtitle load is started; without them updateAiPageStyle runs at once with
        // hasAiLrc false, which puts the cover page back.
        getGlobalScope().launchSafely {
            val hasLrc = checkHasAiLrc(isParentIdZero, chapterItem)
            withContext(Dispatchers.Main) {
                hasAiLrc = hasLrc
                if (hasLrc) {
                    loadLrcData(chapterItem, true)
                } else {
                    updateAiPageStyle()
                }
            }
        }
    }

    private fun checkHasAiLrc(isParentIdZero: Boolean, chapterItem: ResourceChapterItem?): Boolean {
        var hasLrc: Boolean
        // With no parent id, the chapter's own flag is tried first and the database only when that
        // flag says no; with a parent id, only the database is asked.
        if (isParentIdZero) {
            hasLrc = hasAiLrcByChapter(chapterItem)
            Xloger.logger().d(tag, "章节获取字幕：hasAiLrc=$hasLrc,parentName=${chapterItem?.parentName},chapterName=${chapterItem?.chapterName}")
            if (!hasLrc) {
                hasLrc = hasAiLrcByDb(chapterItem)
                Xloger.logger().d(tag, "数据库获取字幕：hasAiLrc=$hasLrc,parentName=${chapterItem?.parentName},chapterName=${chapterItem?.chapterName}")
            }
        } else {
            hasLrc = hasAiLrcByDb(chapterItem)
            Xloger.logger().d(tag, "数据库获取字幕2：hasAiLrc=$hasLrc,parentName=${chapterItem?.parentName},chapterName=${chapterItem?.chapterName}")
        }
        return hasLrc
    }

    private fun hasAiLrcByChapter(chapterItem: ResourceChapterItem?): Boolean {
        // Returns false only for a non-null item whose flag is exactly 0; a null item or any other
        // flag value counts as having subtitles.
        return !(chapterItem != null && chapterItem.hasAiLrc == 0)
    }

    private fun hasAiLrcByDb(chapterItem: ResourceChapterItem?): Boolean {
        // Looks up the recent-listen record with type 2 for parentType 2 and 4 otherwise; a null
        // item queries parent id 0, and a missing record counts as no subtitles.
        val type = if (chapterItem?.parentType == 2) 2 else 4
        val listen = ListenDatabaseHelper.getInstance().queryRecentListen(chapterItem?.parentId ?: 0L, type)
        val hasLrc = (listen?.hasAiLrc ?: 0) == 1
        val parentName = listen?.name ?: ""
        val chapterName = listen?.resourceName
        Xloger.logger().d(tag, "hasAiLrcByDb:hasAiLrcFromDb=$hasLrc，parentName=$parentName,chapterName=$chapterName")
        return hasLrc
    }

    /**
     * 迷你播放器事件
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MiniPlayerEvent) {
        // Refreshes the download state only for code 10605 and only when the event type is not 5.
        if (event.type != 5 && event.code == 10605)
            viewBinding.viewFunction.refreshDownloadState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayerFunctionRefreshEvent) {
        viewBinding.viewFunction.refreshFunctionState()
    }

    /**
     * 登录状态变化，刷新会员入口、续听状态与收听章节数
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(loginEvent: LoginEvent) {
        // A VIP login hides both member entrances, but only if the entrance is currently meant to
        // show; the info request uses the current chapter's parent together with the launch
        // section.
        if (AccountHelper.isVip()) {
            if (FreeGlobalManager.isGlobalEnterVisible()) {
                viewBinding.viewGlobalEnter.visibility = View.GONE
                viewBinding.viewFullAiBottom.setGlobalEnterVisible(false)
            }
        }
        val item = CurrentMediaHolder.getCurrentChapter() ?: return
        playerViewModel.requestMediaPlayerInfo(1, item.parentId, item.parentType, section)

        // 修改收听章节数
        ListenedChapterNumHelper.refreshListenedNum(parentId, parentType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VipPayRequestEvent) {
        // Does nothing when no chapter is current; otherwise it reloads the player info and hides
        // the member entrance while the payment runs.
        val item = CurrentMediaHolder.getCurrentChapter() ?: return
        playerViewModel.requestMediaPlayerInfo(1, item.parentId, item.parentType, section)
        setGlobalEnterVisibility(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FreeGlobalHideEvent) {
        setGlobalEnterVisibility(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VipPaySuccessEvent) {
        setGlobalEnterVisibility(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VipPayCancelEvent) {
        setGlobalEnterVisibility(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NoPasswordPayEvent) {
        // Skipped while the fragment is not attached; otherwise the entrance follows
        // FreeGlobalManager again.
        if (isAdded) setGlobalEnterVisibility(FreeGlobalManager.isGlobalEnterVisible())
    }

    /**
     * 收藏状态变化
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CollectChangeEvent) {
        if (activity != null && null != CurrentMediaHolder.getCurrentChapter()) {
            // Action 0 opens the chapter drawer unless the feedback view is showing. The collect
            // state is updated only when the event's type and id match the current chapter, using
            // type 2 for parentType 2 and 0 otherwise.
            if (event.getAction() == 0 && !FeedbackHelper.isShowing(activity)) {
                DetailDrawerChapterHelper.showDrawer(activity, requireActivity().supportFragmentManager, resources, resourceDetail?.state)
            }
            val item = CurrentMediaHolder.getCurrentChapter() ?: return
            val type = if (item.parentType == 2) 2 else 0
            if (event.getType() == type && event.getId() == item.parentId) {
                playerViewModel.updateCollectState(item.parentId, type, true, resourceDetail?.collectionCount ?: 0L)
            }
        }
    }

    /**
     * 上传日志的按钮对话框
     * */
    private fun uploadLog(key: String, dialog: BaseDialog?) {
        LogUploader.upload(null)
        // Saving the time under the status key makes PlayerErrorEvent show just a toast for this
        // status afterwards, until DateUtils.isOverDays reports more than a day since.
        PreferenceUtils.getInstance().putLong(key, System.currentTimeMillis())
        ToastUtils.show("日志已上传")
        dialog?.dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SoundQualityChangeEvent) {
        viewBinding.controlsView
        throw NullPointerException()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayerErrorEvent) {
        // Only statuses 6001 and 6002 have a message, so other errors are ignored. The preference
        // key adds the status, e.g. "pref_key_player_error_tag6001". If DateUtils.isOverDays says
        // the saved upload time is not over a day old, only a toast appears; otherwise a dialog
        // offers to upload the log.
        if (activity == null || context == null) return
        val message = getPlayStatusMessage(event)
        if (StringUtils.isEmpty(message)) return
        val key = "pref_key_player_error_tag" + event.status
        if (!DateUtils.isOverDays(PreferenceUtils.getInstance().getLong(key, 0L), 1)) {
            ToastUtils.show(message)
            return
        }

        val context = context ?: return
        DialogHelper.builder(context).apply {
            setTitle(R.string.error_player)
            setMessage(message)
            addButton(R.string.upload_log) {
                uploadLog(key, it)
            }
            addButton("确定") {
                dismissDialog(it)
            }
            create().show()
        }
    }

    private fun dismissDialog(it: BaseDialog?) {
        it?.dismiss()
    }

    /**
     * 播放错误提示
     * */
    private fun getPlayStatusMessage(event: PlayerErrorEvent): String {
        // Any status other than 6001 or 6002 maps to an empty string, which makes the caller stop.
        return when (event.status) {
            6001 -> getString(R.string.res_error_player)
            6002 -> getString(R.string.res_file_error_player)
            else -> ""
        }
    }

    /**
     * 按当前播放的资源重新获取播放器信息
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FocusRefreshPlayerEvent) {
        val item = playerController?.getCurrentMusicItem()
        // Takes the parent from whatever the controller is playing, falling back to 0, but leaves
        // chapterItem and section as they were.
        val chapterItem = item?.data as? ResourceChapterItem
        parentId = chapterItem?.parentId ?: 0
        parentType = chapterItem?.parentType ?: 0
        playerViewModel.requestMediaPlayerInfo(1, parentId, parentType, section)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UnlockCompleteEvent) {
        Xloger.logger().d(tag, "onMessageEvent:解锁完成更新文稿")
        // After an unlock, subtitles and video are loaded again for the current chapter and the
        // full AI timer restarts.
        val item = CurrentMediaHolder.getCurrentChapter()
        loadLrcData(item, true)
        loadAiVideo(item)
        scheduleFullAiPage()
    }

    /**
     * 背景音切换结果：1 失败，2 成功
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BgSoundSwitchResultEvent) {
        // Result 1 shows the failure toast and re-enables the sound button. Result 2 saves and
        // shows the new setting. Both stop early when no current item exists and then remove the
        // two marker keys, so a later broadcast does not apply the same switch again.
        when (event.getResult()) {
            1 -> {
                ToastUtils.show(resources.getString(R.string.mediaplayer_switch_bg_sound_failed))
                viewBinding.viewFunction.setSoundViewEnable(true)
                val item = PlayerManager.getInstance().getPlayerController()?.getCurrentMusicItem() ?: return
                val extraMap = item.extraMap
                extraMap.remove("fromBgSoundClick")
                extraMap.remove("playbgsound")
            }

            2 -> {
                val controller = PlayerManager.getInstance().getPlayerController() ?: return
                val item = controller.getCurrentMusicItem()
                // A missing or non-Int value stays null, which the database step stores as 0 and
                // which the icon and toast treat as anything other than 1.
                val playBgSound = item.extraMap["playbgsound"] as? Int
                updateBgSoundInDb(item, playBgSound)
                updateSoundIcon(playBgSound)
                ToastUtils.show(getBgSoundToast(playBgSound))
                viewBinding.viewFunction.setSoundViewEnable(true)
                val extraMap = item.extraMap
                extraMap.remove("fromBgSoundClick")
                extraMap.remove("playbgsound")
            }
        }
    }

    private fun updateBgSoundByIntent(intent: Intent) {
        // Acts only when the broadcast item is the one playing and its play state extra is 3; it
        // then runs the same steps as a successful BgSoundSwitchResultEvent.
        val item = intent.getSerializableExtra(PlayerBroadcastHelper.KEY_MUSIC_ITEM) as? MusicItem<*> ?: return
        if (!MediaPlayerUtils.isCurrentPlayItem(item)) return
        if (3 == intent.getIntExtra(PlayerBroadcastHelper.KEY_PLAY_STATE, 1)) {
            val extraMap = item.extraMap
            val playBgSound = extraMap["playbgsound"] as? Int
            updateBgSoundInDb(item, playBgSound)
            updateSoundIcon(playBgSound)
            ToastUtils.show(getBgSoundToast(playBgSound))
            viewBinding.viewFunction.setSoundViewEnable(true)
            extraMap.remove("fromBgSoundClick")
            extraMap.remove("playbgsound")
        }
    }

    private fun updateBgSoundInDb(musicItem: MusicItem<*>?, playBgSound: Int?) {
        // The database write runs on the task executor; items whose data is not a chapter are
        // skipped.
        TaskExecutor.getInstance().execute {
            val item = musicItem?.data as? ResourceChapterItem ?: return@execute
            ListenDatabaseHelper.getInstance().updateChapterBgSound(item.parentId, item.chapterId, playBgSound ?: 0)
        }
    }

    private fun getBgSoundToast(playBgSound: Int?): String {
        // A value of 1 picks the close-sound message and the off icon in updateSoundIcon; any
        // other value, null included, picks the open-sound message and the on icon.
        return if (playBgSound == 1) {
            resources.getString(R.string.mediaplayer_close_bg_sound)
        } else {
            resources.getString(R.string.mediaplayer_open_bg_sound)
        }
    }

    /**
     * 正在播放其他资源时，切换播放器信息
     * */
    private fun updatePlayerByResChange() {
        // Acts only while something is playing and a chapter is already stored, and only when the
        // playing chapter has a different parent or is null. setChapterItem runs before the
        // request so it uses the new parent.
        val controller = PlayerManager.getInstance().getPlayerController()
        if (controller != null && controller.isPlaying()) {
            val item = CurrentMediaHolder.getCurrentChapter()
            val current = chapterItem
            if (current != null) {
                val isSameParent = item != null && current.parentId == item.parentId
                if (!isSameParent) {
                    Xloger.logger().d(tag, "updatePlayerByResChange:资源切换，更新播放器信息,parentName=" + item?.parentName)
                    setChapterItem(item)
                    playerViewModel.requestMediaPlayerInfo(1, parentId, parentType, section)
                    loadLrcData(item, true)
                }
            }
        }
    }

    private fun switchCoverOrAi(isPortrait: Boolean) {
        // In portrait the views come back at once; otherwise the container fades in over 300 ms
        // and the views come back when the fade ends.
        if (isPortrait) {
            showRegionViewByCoverAdClose()
        } else {
            showRegionViewByCoverAdCloseByAnim()
        }
    }

    private fun showRegionViewByCoverAdCloseByAnim() {
        // On the subtitle page the overlays come back only outside full AI mode; on the cover page
        // tvMoreAi stays hidden and the full AI bar's member entrance is turned off.
        if (isAiPage) {
            viewBinding.fragmentContainer.showWithAnim(0, 300L, onEnd = {
                mediaAIViewModel.setVisible(false)
                viewBinding.tvMoreAi.visibility = if (!isFullAi) View.VISIBLE else View.GONE
                viewBinding.resourceView.visibility = if (!isFullAi) View.VISIBLE else View.GONE
                viewBinding.viewGlobalEnter.visibility =
                    if (!isFullAi && FreeGlobalManager.isGlobalEnterVisible()) View.VISIBLE else View.GONE
                viewBinding.viewFullAiBottom.setGlobalEnterVisible(FreeGlobalManager.isGlobalEnterVisible())
            })
        } else {
            viewBinding.fragmentContainer.showWithAnim(0, 300L, onEnd = {
                mediaCoverViewModel.setAdShowing(false)
                viewBinding.tvMoreAi.visibility = View.GONE
                viewBinding.resourceView.visibility = View.VISIBLE
                viewBinding.viewGlobalEnter.visibility =
                    if (FreeGlobalManager.isGlobalEnterVisible()) View.VISIBLE else View.GONE
                viewBinding.viewFullAiBottom.setGlobalEnterVisible(false)
            })
        }
    }

    private fun showRegionViewByCoverAdClose() {
        // Same result as the animated variant, applied at once.
        if (isAiPage) {
            mediaAIViewModel.setVisible(false)
            viewBinding.tvMoreAi.visibility = if (!isFullAi) View.VISIBLE else View.GONE
            viewBinding.resourceView.visibility = if (!isFullAi) View.VISIBLE else View.GONE
            viewBinding.viewGlobalEnter.visibility =
                if (!isFullAi && FreeGlobalManager.isGlobalEnterVisible()) View.VISIBLE else View.GONE
            viewBinding.viewFullAiBottom.setGlobalEnterVisible(FreeGlobalManager.isGlobalEnterVisible())
        } else {
            mediaCoverViewModel.setAdShowing(false)
            viewBinding.tvMoreAi.visibility = View.GONE
            viewBinding.resourceView.visibility = View.VISIBLE
            viewBinding.viewGlobalEnter.visibility =
                if (FreeGlobalManager.isGlobalEnterVisible()) View.VISIBLE else View.GONE
            viewBinding.viewFullAiBottom.setGlobalEnterVisible(false)
        }
    }

    private fun showRegionViewByPatchClose() {
        // Applies the same rules after a patch ad closes.
        if (isAiPage) {
            mediaAIViewModel.setVisible(false)
            viewBinding.tvMoreAi.visibility = if (!isFullAi) View.VISIBLE else View.GONE
            viewBinding.resourceView.visibility = if (!isFullAi) View.VISIBLE else View.GONE
            viewBinding.viewGlobalEnter.visibility =
                if (!isFullAi && FreeGlobalManager.isGlobalEnterVisible()) View.VISIBLE else View.GONE
            viewBinding.viewFullAiBottom.setGlobalEnterVisible(FreeGlobalManager.isGlobalEnterVisible())
        } else {
            mediaCoverViewModel.setAdShowing(false)
            viewBinding.tvMoreAi.visibility = View.GONE
            viewBinding.resourceView.visibility = View.VISIBLE
            viewBinding.viewGlobalEnter.visibility =
                if (FreeGlobalManager.isGlobalEnterVisible()) View.VISIBLE else View.GONE
            viewBinding.viewFullAiBottom.setGlobalEnterVisible(false)
        }
    }

    override fun onPatchShow(isPortrait: Boolean) {
        // Hides the overlays for the ad and disables the controls, but only in immersive mode.
        Xloger.logger().d(tag, "onPatchShow:isPortrait=$isPortrait")
        updateAiPageVisibility()
        updatePatchState(false)
    }

    override fun onPatchClose(isPortrait: Boolean) {
        // Restores the views and controls, shows the flying page and restarts the full AI
        // countdown that the ad blocked.
        Xloger.logger().d(tag, "onPatchClose:isPortrait=$isPortrait")
        viewBinding.viewFunction.refreshAfterAdClose()
        showRegionViewByPatchClose()
        updatePatchState(true)
        FlyingPageShowUtil.showFlyingPage(3, FlyHippyPageParam(2).apply { setBizType(1) })
        scheduleFullAiPage()
    }

    override fun onCoverAdClose(isPortrait: Boolean) {
        Xloger.logger().d(tag, "onCoverAdClose:isPortrait=$isPortrait")
        // While a patch ad is still showing, closing the cover ad changes nothing, so the patch ad
        // stays in control of the page.
        if (!isPatchAdShowing()) {
            viewBinding.viewFunction.refreshAfterAdClose()
            switchCoverOrAi(isPortrait)
            FlyingPageShowUtil.showFlyingPage(3, FlyHippyPageParam(2).apply { setBizType(1) })
            scheduleFullAiPage()
        }
    }

    override fun onCoverAdShow(isPortrait: Boolean) {
        // Hides the overlays the same way as for a patch ad, but leaves the controls enabled.
        Xloger.logger().d(tag, "onCoverAdShow:isPortrait=$isPortrait")
        updateAiPageVisibility()
    }

    override fun onCoverNoAd() {
        // With no cover ad, the function bar is refreshed and the full AI countdown starts as it
        // would after an ad closes.
        Xloger.logger().d(tag, "onCoverNoAd")
        viewBinding.viewFunction.refreshAfterAdClose()
        scheduleFullAiPage()
    }

    private fun showNormalBottomViews() {
        // Resets the translation left behind by the full AI animation; the overlays return only
        // while no ad locks the page, and tvMoreAi only on the subtitle page.
        viewBinding.viewBottomContainer.translationY = 0f
        viewBinding.viewBottomContainer.visibility = View.VISIBLE
        viewBinding.viewFullAiBottom.visibility = View.GONE
        viewBinding.resourceView.visibility = if (!isPageLocked()) View.VISIBLE else View.GONE
        viewBinding.tvMoreAi.visibility =
            if (!isPageLocked() && isAiPage) View.VISIBLE else View.GONE
        viewBinding.viewGlobalEnter.visibility =
            if (FreeGlobalManager.isGlobalEnterVisible() && !isPageLocked()) View.VISIBLE else View.GONE
    }

    private fun showFullAiBottomViews() {
        viewBinding.viewFullAiBottom.setGlobalEnterVisible(FreeGlobalManager.isGlobalEnterVisible())
        viewBinding.viewFullAiBottom.visibility = View.VISIBLE
        viewBinding.viewBottomContainer.visibility = View.GONE
        viewBinding.resourceView.visibility = View.GONE
        viewBinding.viewGlobalEnter.visibility = View.GONE
        // Keeps the bar shifted down by its own height, the start value of the exit animation, so
        // a later exit slides in from the same place.
        viewBinding.viewBottomContainer.translationY = viewBinding.viewBottomContainer.measuredHeight.toFloat()
    }

    private fun switchBottomViews(isNormal: Boolean) {
        if (isNormal) {
            showNormalBottomViews()
        } else {
            showFullAiBottomViews()
        }
    }

    /**
     * 广告展示时隐藏相关视图
     * */
    private fun updateAiPageVisibility() {
        // Tells whichever page is showing that an ad covers it and hides every overlay, including
        // the full AI bar's member entrance.
        if (isAiPage) {
            mediaAIViewModel.setVisible(true)
        } else {
            mediaCoverViewModel.setAdShowing(true)
        }
        viewBinding.tvMoreAi.visibility = View.GONE
        viewBinding.viewGlobalEnter.visibility = View.GONE
        viewBinding.resourceView.visibility = View.GONE
        viewBinding.viewFullAiBottom.setGlobalEnterVisible(false)
    }

    private fun updatePatchState(enable: Boolean) {
        // The controls are only disabled and enabled around patch ads in immersive mode; otherwise
        // they stay as they are.
        if (PatchImmersiveHelp.isImmersive()) {
            setViewsEnableFromEvent(enable)
        }
    }

    private fun setPlayerHeight(isFullAi: Boolean) {
        // Sets the height at once without animation; used when pages switch, while the enter and
        // exit animations move the height step by step through setPlayerHeightFromAnim.
        val playerHeight = if (isFullAi) {
            getFullAiPageHeight() // 全真AI高度值
        } else {
            getNormalPageHeight() // 普通高度值
        }
        val layoutParams =
            viewBinding.fragmentContainer.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = playerHeight
        viewBinding.fragmentContainer.layoutParams = layoutParams
    }

    /**
     * 动画中调整播放器高度
     * */
    private fun setPlayerHeightFromAnim(animation: ValueAnimator) {
        val layoutParams =
            viewBinding.fragmentContainer.layoutParams as ConstraintLayout.LayoutParams
        // The cast to Int holds because the animators feeding this method are created with
        // ValueAnimator.ofInt.
        layoutParams.height = animation.animatedValue as Int
        viewBinding.fragmentContainer.layoutParams = layoutParams
    }

    private fun getNormalPageHeight(): Int {
        // Screen width minus 30 dp on each side, e.g. a 1080 px width at density 3 gives 1080 −
        // 180 = 900 px.
        val marginV = ActivityUtils.dp2px(AppUtils.getApp(), 30.0)
        val screenWidth = ActivityUtils.getScreenWidth(AppUtils.getApp())
        return screenWidth - marginV * 2
    }

    private fun getBottomViewsHeight(): Int {
        // 20 dp plus 36 dp plus the member entrance's last measured height; an entrance that has
        // never been measured adds 0.
        val bottomMargin = ActivityUtils.dp2px(AppUtils.getApp(), 20.0)
        val vipHeight = viewBinding.viewGlobalEnter.measuredHeight
        val playerCheckHeight = ActivityUtils.dp2px(AppUtils.getApp(), 36.0)
        return bottomMargin + playerCheckHeight + vipHeight
    }

    private fun getFullAiPageHeight(): Int {
        // Example at density 3: a 2400 px screen, a 300 px top margin, bottom views of 60 + 108 +
        // 0 = 168 and a 90 px full AI bar margin give 2400 − 300 − 168 − 90 + 90 = 1932 px.
        val fullAiTopMargin = ActivityUtils.dp2px(AppUtils.getApp(), 30.0) // 30dp
        val screenHeight = ActivityUtils.getScreenHeight(AppUtils.getApp())
        val bottomViewsHeight = getBottomViewsHeight()
        val fullAiBottom = (viewBinding.viewFullAiBottom.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

        val marginTop = (viewBinding.fragmentContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0

        return screenHeight - marginTop - bottomViewsHeight - fullAiBottom + fullAiTopMargin
    }

    private fun isPatchAdShowing(): Boolean {
        // False when the compose is missing or is not the patch ad type.
        return (composeManager.getCompose(MediaPlayPatchAdCompose.name) as? MediaPlayPatchAdCompose)?.isShowing() ?: false
    }

    private fun isCoverAdShowing(): Boolean {
        return (composeManager.getCompose(MediaCoverAdCompose.name) as? MediaCoverAdCompose)?.isShowing() ?: false
    }

    /**
     * 是否有广告在展示
     * */
    private fun isPageLocked(): Boolean {
        // Either ad counts as a lock; page switching, the automatic switch to full AI and the
        // return of the overlays all check this.
        return isPatchAdShowing() || isCoverAdShowing()
    }

    private fun setPagerPosition(isAiPage: Boolean) {
        if (isAiPage) {
            // Index 1 is the subtitle page and 0 the cover page, matching the order in
            // initPagerAdapter.
            pagerAdapter?.showFragment(1)
        } else {
            pagerAdapter?.showFragment(0)
        }
    }

    /**
     * 设置底部操作栏视图是否可用
     * */
    fun setViewsEnableFromEvent(enable: Boolean) {
        // The full AI bar is only changed while in full AI mode, so it keeps its earlier state if
        // the mode is entered later.
        viewBinding.viewFunction.setEnableAndAlpha(enable)
        viewBinding.progressView.setEnableAndAlpha(enable)
        viewBinding.controlsView.setEnableAndAlpha(enable)
        getMediaPlayerActivity()?.setEnableAndAlpha(enable)
        if (isFullAi) {
            viewBinding.viewFullAiBottom.setEnableAndAlpha(enable)
        }
    }

    /**
     * 设置全局会员入口是否显示
     * */
    private fun setGlobalEnterVisibility(isVisible: Boolean) {
        // In full AI mode the normal entrance stays hidden while the full AI bar's entrance is
        // turned on, so the member entrance shows in whichever bar is visible.
        if (isVisible) {
            viewBinding.viewGlobalEnter.visibility = if (isFullAi) View.GONE else View.VISIBLE
            viewBinding.viewGlobalEnter.refresh()
            viewBinding.viewFullAiBottom.setGlobalEnterVisible(true)
        } else {
            viewBinding.viewGlobalEnter.visibility = View.GONE
            viewBinding.viewFullAiBottom.setGlobalEnterVisible(false)
        }
    }

    private fun updateFullAiBottomLrcState(hasLrc: Boolean) {
        viewBinding.viewFullAiBottom.setHasAiLrc(hasLrc)
    }

    private fun setCommentCount(count: Long) {
        // Writes the count into the normal resource view and the full AI bar alike, so either
        // layout shows the same number.
        viewBinding.resourceView.setCommentCount(count)
        viewBinding.viewFullAiBottom.setCommentCount(count)
    }

    /**
     * 设置资源信息
     * */
    private fun setResourceInfo(parentId: Long, parentType: Int, parentName: String?, chapterName: String?, resourceDetail: ResourceDetail?) {
        viewBinding.resourceView.setResourceInfo(parentId, parentType, parentName, chapterName, resourceDetail)
    }

    private fun updateResourceInfo(resourceDetail: ResourceDetail?, parentName: String?, chapterName: String?) {
        val title = getDisplayTitle(parentName)
        setResourceInfo(parentId, parentType, title, chapterName, resourceDetail)
    }

    /**
     * 专辑名称只取“|”前的部分
     * */
    private fun getDisplayTitle(parentName: String?): String {
        // Keeps only the text before the first "|". For types other than 2, the detail name is
        // split first, e.g. "Title|Sub" gives "Title". Otherwise the detail name is preferred over
        // parentName, and a name without "|" is returned whole.
        if (parentType != 2) {
            val list = resourceDetail?.name?.split("|")
            if (list != null && list.isNotEmpty() && list.size > 1) {
                return list[0]
            }
        }
        val name = resourceDetail?.name ?: parentName.toString()
        val list = name.split("|")
        if (list.isNotEmpty() && list.size > 1) {
            return list[0]
        }
        return name
    }

    /**
     * 当前章节
     * */
    fun setChapterItem(chapterItem: ResourceChapterItem?) {
        // A null chapter resets parentId and parentType to 0 and parentName to an empty string.
        this.chapterItem = chapterItem
        parentId = chapterItem?.parentId ?: 0
        parentType = chapterItem?.parentType ?: 0
        parentName = chapterItem?.parentName ?: ""
    }

    /**
     * 进度条拖动
     */
    fun onSeekBarChanged(centerValue: Int, position: Int, enable: Boolean) {
        // The first drag report starts the scale animation and later ones only refresh the times.
        // A release resets the flag, so the next drag animates again.
        if (enable) {
            if (!isSeekBarScaled) {
                isSeekBarScaled = true
                val progressView = viewBinding.progressView.seekBarTouchView
                // 设置缩放中心点为进度条的中心
                progressView.pivotX = (progressView.width / 2f)
                progressView.pivotY = (progressView.height / 2f)
                startSeekBarScaleAnim(centerValue, position, progressView)
            } else {
                // 显示进度
                showSeekProgress(centerValue, position)
            }
        } else {
            isSeekBarScaled = false
            // 隐藏进度
            hideSeekProgress()
        }
    }

    private fun startSeekBarScaleAnim(centerValue: Int, position: Int, progressView: CustomPlayerSeekBar) {
        // Scales scaleY from 0 to 1 over 100 ms. At the start it shows the times, makes the
        // function bar INVISIBLE so the layout does not shift, and closes its popups;
        // hideSeekProgress shows the bar again.
        if (fullScreenAnimator == null) {
            fullScreenAnimator = ObjectAnimator.ofFloat(progressView, "scaleY", 0f, 1f).apply {
                duration = 100
                interpolator = LinearInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) {
                        showSeekProgress(centerValue, position)
                        viewBinding.viewFunction.visibility = View.INVISIBLE
                        hideAiPageViews()
                    }
                    override fun onAnimationCancel(p0: Animator) {}
                    override fun onAnimationEnd(p0: Animator) {}
                    override fun onAnimationRepeat(p0: Animator) {}
                })
            }
        }

        fullScreenAnimator?.start()
    }

    private fun showSeekProgress(centerValue: Int, position: Int) {
        viewBinding.tvSeekTime.visibility = View.VISIBLE
        viewBinding.tvTotalTime.visibility = View.VISIBLE
        viewBinding.tvSeekTime.text = PlayTimeUtils.formatTime(centerValue)
        // The two labels together read as the dragged time, then " / ", then the second value,
        // each formatted by PlayTimeUtils.
        viewBinding.tvTotalTime.text = " / " + PlayTimeUtils.formatTime(position)
    }

    private fun hideSeekProgress() {
        viewBinding.tvSeekTime.visibility = View.GONE
        viewBinding.tvTotalTime.visibility = View.GONE
        viewBinding.viewFunction.visibility = View.VISIBLE
    }

    /**
     * Must run after onAttach has added the composes; a missing compose is skipped and then sends
     * no callbacks.
     */
    private fun bindComposes() {
        (composeManager.getCompose(MediaCoverAdCompose.name) as? MediaCoverAdCompose)?.setCallback(this)
        (composeManager.getCompose(MediaPlayPatchAdCompose.name) as? MediaPlayPatchAdCompose)?.setListener(this)
    }

    private fun requestFreeGlobal() {
        // Preloads only when free mode is on and the fragment still has a context.
        if (FreeGlobalManager.isFreeModeEnabled()) {
            context?.let { OperationManager.preload(it) }
        }
    }

    /**
     * 创建封面页和字幕页
     * */
    private fun initPagerAdapter() {
        // The list order fixes the indexes used by setPagerPosition; the adapter uses the
        // activity's fragment manager and puts the pages in R.id.fragment_container.
        val fragmentList = ArrayList<Fragment>().apply {
            add(PlayerCoverFragmentV6.getInstance())
            add(PlayerAiFragmentV6.getInstance())
        }
        pagerAdapter =
            FragmentPagerAdapter6(
                requireActivity().supportFragmentManager,
                R.id.fragment_container,
                fragmentList
            )
    }

    private fun observeViewModels() {
        // 蒙层颜色
        playerViewModel.getMaskColorData().observe(viewLifecycleOwner) { pair ->
            mediaCoverViewModel.getMaskColorData().postValue(pair)
            mediaAIViewModel.getProgressLiveData().postValue(pair)
            (activity as? MediaPlayerActivityV6)?.setMaskColor(pair)
        }
        mediaShareViewModel.bindMaskColorData(playerViewModel.getMaskColorData())
        // 蒙层封面
        playerViewModel.getMaskCoverData().observe(viewLifecycleOwner) { cover ->
            (activity as? MediaPlayerActivityV6)?.setMaskCover(cover)
            mediaCoverViewModel.setMaskCover(cover)
        }

        playerViewModel.getMediaPlayerInfoData().observe(viewLifecycleOwner) { info ->
            if (info != null) {
                // resourceDetail is set first because the steps below, getDisplayTitle among them,
                // read it. onModeInfoChanged may change the stored chapter before the views are
                // refreshed from CurrentMediaHolder.
                resourceDetail = info.detailPageModel?.detail
                composeManager.dispatchEvent("mediaPlayerInfoChange", info)
                onModeInfoChanged(info)
                val item = CurrentMediaHolder.getCurrentChapter()
                updateResourceInfo(resourceDetail, item?.parentName, item?.chapterName)
                viewBinding.controlsView.setResourceData(parentType, resourceDetail)
                (activity as? MediaPlayerActivityV6)?.resourceDetail = resourceDetail
                viewBinding.viewFunction.setResourceData(parentType, parentId, resourceDetail, item)
                setCommentCount(info.playerPageInfo?.sectionCommentsCount ?: 0L)
                mediaCoverViewModel.setSameTimePlayUsers(info.playerPageInfo?.sameTimePlayUsers ?: 0L)
                mediaCoverViewModel.setResourceDetail(resourceDetail)
                mediaAIVideoViewModel.setUrls(info.playerPageInfo?.bgvList, item)
                mediaRecommendViewModel.setRecommend(true)
            }
        }

        // 续听推荐资源
        playerViewModel.getContinueRecommendData().observe(viewLifecycleOwner) { info ->
            val item = info.itemList?.getOrNull(0)
            if (item != null) {
                val broadcastType = if (info.srcType == 1) 8 else 9
                AudioBroadcastHelper.playTipAudio(broadcastType, false, object : AudioBroadcastHelper.PlayEndCallback {
                    override fun onPlayEnd(isCompleted: Boolean) {
                        if (isCompleted) {
                            val resourceType = if (item.type == 2) 2 else 0
                            val playSection = if (item.type == 2) item.continueSectionId.toInt() else item.continueSection
                            HippyPlayHelper.playResource(item.id, resourceType, playSection) { }
                        }
                    }
                })
                HippyJumpHelper.recommendPlayPopup(TrycatchGson().toJson(info))
            }
        }

        // 收藏状态
        playerViewModel.getCollectData().observe(viewLifecycleOwner) { pair ->
            val isUserAction = pair.first.second
            val isCollected = pair.first.first
            val collectionCount = pair.second
            if (isUserAction) {
                viewBinding.resourceView.setCollectViewByUserAction(isCollected)
                if (isCollected) {
                    (activity as? MediaPlayerActivityV6)?.showCollectTips()
                }
            } else {
                setCollectView(isCollected, collectionCount)
            }
        }

        // 切章
        playerViewModel.getChapterChangeData().observe(viewLifecycleOwner) { item ->
            setGlobalEnterVisibility(FreeGlobalManager.isGlobalEnterVisibleForChapter(item))
            loadAiVideo(item)
            updateResourceInfo(resourceDetail, item?.parentName, item?.chapterName)
            viewBinding.viewFunction.setResourceData(parentType, parentId, resourceDetail, item)
        }

        playerViewModel.getPlayerPageInfoData().observe(viewLifecycleOwner) { info ->
            mediaCoverViewModel.setSameTimePlayUsers(info?.sameTimePlayUsers ?: 0L, isPageLocked())
            setCommentCount(info?.sectionCommentsCount ?: 0L)
            mediaAIVideoViewModel.setUrls(info?.bgvList, CurrentMediaHolder.getCurrentChapter())
        }

        // 字幕加载状态
        mediaAIViewModel.getIndexLiveData().observe(viewLifecycleOwner) { state ->
            if (state == null || state != 0) {
                if (state == 5) {
                    val item = CurrentMediaHolder.getCurrentChapter()
                    loadLrcData(item)
                    loadAiVideo(item)
                }
                mediaAIViewModel.resetIndex()
            }
        }

        // 是否有字幕
        mediaAIViewModel.getStatusLiveData().observe(viewLifecycleOwner) { pair ->
            if (pair.first != -100) {
                val hasLrc = pair.first == 0 || pair.first == -102
                hasAiLrc = hasLrc
                checkUpdateAiPageStyle(pair.second)
                updateAiBtnResource(pair.second, hasLrc)
                updateFullAiBottomLrcState(hasLrc)
            }
        }

        mediaAIVideoViewModel.getUrlLiveData().observe(viewLifecycleOwner) { style ->
            getMediaPlayerActivity()?.updateAiBacStyle(style)
        }

        mediaAIViewModel.getModeLiveData().observe(viewLifecycleOwner) { fontPos ->
            viewBinding.viewFullAiBottom.setFontPos(fontPos)
        }

        // 顶部广告
        playerViewModel.getTopAdData().observe(viewLifecycleOwner) { advert ->
            getMediaPlayerActivity()?.updateTopAdView(advert)
        }

        // Lets the subtitle page ask for full AI mode to be entered or left, through the same path
        // as the buttons.
        mediaAIViewModel.getToggleLiveData().observe(viewLifecycleOwner) { toFullAi ->
            setFullAiMode(toFullAi)
        }

        // Each touch reported by the activity restarts the full AI countdown, so the switch
        // happens only after that long without a touch.
        getMediaPlayerActivity()?.mDispatchTouchEventLiveData?.observe(viewLifecycleOwner) {
            Xloger.logger().d(tag, "触摸屏幕，n秒后进入全屏")
            scheduleFullAiPage()
        }
    }

    /**
     * 背景音图标
     * */
    private fun updateSoundIcon(playBgSound: Int?) {
        val icon = if (playBgSound == 1) R.drawable.icon_player_background_music_off_v2 else R.drawable.icon_player_background_music_on_v2
        viewBinding.viewFunction.setSoundIcon(icon)
    }

    private fun getProgramCoverMaskByChangeChapter(chapterItem: ResourceChapterItem?) {
        // Only parentType 2 has a program cover mask, so other types skip the request.
        if (this.parentType == 2) {
            getGlobalScope().launchSafely {
                playerViewModel.requestProgramCoverMask(chapterItem)
            }
        }
    }

    private fun setCollectView(collected: Boolean, collectionCount: Long) {
        viewBinding.resourceView.setCollectView(collected, collectionCount)
    }

    private fun getMediaPlayerActivity(): MediaPlayerActivityV6? =
        ActivityUtils.findActivity(context) as? MediaPlayerActivityV6

    /**
     * 上报播放器页面曝光
     * */
    private fun reportPageView() {
        // Runs once in onViewCreated, so it reports the parent values that exist at that point,
        // using media type 1 for parentType 2 and 0 otherwise.
        val pageReporter = EventReport.pageReport()
        val rootView = viewBinding.root
        val params = LinkedHashMap<String, Any>()
        params["lr_media_id"] = parentId
        params["lr_media_name"] = parentName
        params["lr_is_new_player"] = 1
        params["lr_media_type"] = if (parentType != 2) 0 else 1
        pageReporter.setPageReport(rootView, "b1", "", params)
    }

    /**
     * 上报字幕按钮
     * */
    private fun captionReport() {
        // Runs from initViews and does nothing when no chapter is current; the media type is 1 for
        // parentType 2 and 0 otherwise, and the caption type is always 3.
        val currentItem = CurrentMediaHolder.getCurrentChapter() ?: return

        val eventMap = LinkedHashMap<String, Any?>()
        eventMap["lr_media_id"] = currentItem.parentId
        eventMap["lr_media_name"] = currentItem.parentName
        eventMap["lr_media_type"] = if (currentItem.parentType == 2) 1 else 0
        eventMap["lr_caption_type"] = 3

        EventReport.elementReport().reportElement(viewBinding.tvMoreAi, "caption_button", params = eventMap)
    }
}
