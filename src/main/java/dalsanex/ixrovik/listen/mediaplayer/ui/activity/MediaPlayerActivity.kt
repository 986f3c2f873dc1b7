/*
 * Hosts the full-screen player page: it reads the resource identity from the Intent, or from saved
 * state when the activity is recreated, and then builds a one-page ViewPager of PlayerFragment
 * with a title navigator. Player-state broadcasts and EventBus events drive the popups, the
 * quality-effect reset, and two hover balls: an earning suspend view and a pending-payment
 * animation view, which replace each other. The pageVisible flag is set in onResume and cleared in
 * onPause, and it gates most popups through TrafficDeliveryDialogHelper callbacks. Sharing builds
 * a ClientExtra and a share URL in lifecycleScope and hands them to shareTask on Main. finish is
 * held back once when the listened-chapter dialog can be shown, and a ChapterDialogEvent then
 * completes the exit.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.activity

import android.animation.Animator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import animpath.AnimPathConfig
import appevent.AppForegroundEvent
import broadcast.BroadcastUtils
import dalsanex.ixrovik.analytic.tme.model.lr.element.AiCaptionReportInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.EarnFloatWindowCloseInfo
import dalsanex.ixrovik.analytic.tme.model.lr.page.LrPageInfo
import dalsanex.ixrovik.basedata.ClientAdvert
import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.basedata.report.DtReportInfo
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.AppForegroundUtil
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.DialogManager
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.launchSafely
import dalsanex.ixrovik.commonlib.baseui.BaseActivity
import dalsanex.ixrovik.commonlib.utils.LogTextFormatter
import dalsanex.ixrovik.home.impl.apm.PagePerfDelegate
import dalsanex.ixrovik.home.server.AppEntranceConfigHelper
import dalsanex.ixrovik.home.ui.dialog.SvipFreeLimitNoticeDialogFragment
import dalsanex.ixrovik.home.utils.ApplicationLifecycleObserver
import dalsanex.ixrovik.home.utils.FlyingPageHelper
import dalsanex.ixrovik.lib.hippy.ui.fragment.HippyCommonFragment
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.ui.widget.FixFocusCommonNavigator
import dalsanex.ixrovik.listen.book.ui.widget.PendingPagAnimationView
import dalsanex.ixrovik.listen.book.utils.ListenedChapterNumHelper
import dalsanex.ixrovik.listen.common.ui.dialog.util.CommonDialogHelper
import dalsanex.ixrovik.listen.common.ui.dialog.util.TrafficDeliveryDialogHelper
import dalsanex.ixrovik.listen.common.utils.HoverBallHelper
import dalsanex.ixrovik.listen.databinding.ActivityMediaplayerBinding
import dalsanex.ixrovik.listen.download.helper.DownloadHelper
import dalsanex.ixrovik.listen.earning.OnlineEarningHelper
import dalsanex.ixrovik.listen.earning.widget.BaseEarningSuspendView
import dalsanex.ixrovik.home.utils.MedalAwardDialogHelper
import dalsanex.ixrovik.listen.mediaplayer.PlayTimeStatisticsImpl
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.PlayerEffectManager
import dalsanex.ixrovik.listen.mediaplayer.model.PlayerPageSaveStateData
import dalsanex.ixrovik.listen.mediaplayer.ui.adapter.MediaPlayerDeletePagerAdapter
import dalsanex.ixrovik.listen.mediaplayer.ui.adapter.MediaPlayerTitleAdapter
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.PlayerAiFragment
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.PlayerCoverFragment
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.PlayerFragment
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.RecommendationDialog
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.applyTintColor
import dalsanex.ixrovik.listen.mediaplayer.utils.CoverUrlHelper
import dalsanex.ixrovik.listen.mediaplayer.utils.PlayerPopupChecker
import dalsanex.ixrovik.listen.mediaplayer.utils.QualityEffectUtils
import dalsanex.ixrovik.listen.mediaplayer.utils.SvipPopupPolicy
import dalsanex.ixrovik.listen.mediaplayer.utils.savestate.PlayerPageSaveStateHelper
import dalsanex.ixrovik.listen.mediaplayer.utils.savestate.SaveStateFragmentHelper
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.MediaAIViewModel
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.MediaShareViewModel
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.PlayerSkinViewModel
import dalsanex.ixrovik.listen.oillingpush.model.OilingPushEntranceInfo
import dalsanex.ixrovik.listen.pay.PendingOrderManager
import dalsanex.ixrovik.listen.tmepush.FlyingPageShowUtil
import dalsanex.ixrovik.listen.usercenter.server.DownloadTaskService
import dalsanex.ixrovik.listen.usercenternew.data.FlyHippyPageParam
import dalsanex.ixrovik.listen.vip.utils.VipUnbindRetentionHelper
import dalsanex.ixrovik.listen.youngmode.util.YoungModeUtils
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.utils.AppLogger
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.social.share.model.ClientExtra
import chapterevent.ChapterDialogEvent
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import ekey.EKeyHelper
import exitreport.ReportBuilder
import hoverevent.HoverBallEvent
import json.JsonSerializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logkit.LogConfig
import logkit.LogFactory
import magicbind.ViewPagerBinder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pageevent.PlayerPageOpenEvent
import player.PlayerManager
import playeraction.PlayerActions
import playerevent.AiShareEvent
import playerevent.CloseFlyingPageEvent
import playreport.PlayStateNotifier
import report.ExposureReporter
import resultevent.ActivityResultEvent
import shareconfig.ShareUrls
import sp.SpHelper
import youngevent.YoungModeChangeEvent

@Route(path = "/listen/media_player")
class MediaPlayerActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    companion object {
        /**
         * Any code can read this flag, but only this class can write it: it is set true at the end
         * of onCreate and set false in onDestroy.
         */
        var active = false
            private set
    }

    private val TAG = "MediaPlayerActivity"

    /**
     * These values identify the resource being played. readIntentExtras fills them from the
     * Intent, restoreResourceInfo overwrites them when saved state exists, and each PlayerFragment
     * is created with them.
     */
    var parentId: Long = 0
    var parentType = 0
    var dataType = 0
    var section: Long = 0
    private var skinIds: String? = null
    var chapterNumShown = false // 是否已展示收听章节数弹窗
    /**
     * When set, this flag stops reportPlayPageExit from sending the exit report.
     */
    private var finishedBefore = false // 是否已提前调用 finishBefore
    /**
     * Set only through setResourceDetail. It is null until the detail has loaded, and while it is
     * null, sharing returns early and a download dialog is deferred through pendingSaveDialog.
     */
    var resourceDetail: ResourceDetail? = null
    var detailFlag: Boolean? = null
    /**
     * Records that play state 3 arrived while the page was visible but before the detail had
     * loaded; setResourceDetail consumes it later.
     */
    private var pendingSaveDialog = false
    /**
     * Set by the app-foreground event and cleared by the next onResume, so the earning refresh and
     * the delayed dialog run once for each return.
     */
    private var returnedFromBackground = false
    /**
     * True between onResume and onPause. The broadcast receiver, the popup gates and every
     * isActive() callback registered here read it.
     */
    var pageVisible = false
    var hasAiLrc = false
    var isAiPage = false
    private var autoPlay = true
    private var playPos = -1
    var currentFragment: PlayerFragment? = null
    private var pagerAdapter: MediaPlayerDeletePagerAdapter? = null
    private var titleAdapter: MediaPlayerTitleAdapter? = null
    private var navigator: FixFocusCommonNavigator? = null
    /**
     * Receives only ACTION_UP actions, and only while isAiPage is true, because dispatchTouchEvent
     * filters them.
     */
    val mDispatchTouchEventLiveData = MutableLiveData<Int>()
    private val shareViewModel by viewModels<MediaShareViewModel>()
    private val aiViewModel by viewModels<MediaAIViewModel>()
    lateinit var viewBinding: ActivityMediaplayerBinding
    private var earningView: BaseEarningSuspendView? = null
    private var pendingAnimView: PendingPagAnimationView? = null
    /**
     * Guards onShare against a second tap while the coroutine from the first one is still running;
     * the finally block resets it.
     */
    private var isSharing = false
    /**
     * An absolute time in milliseconds until which the medal dialog yields to the SVIP receive
     * popup; 0 means no such window.
     */
    private var svipPopupUntil = 0L
    private var perfDelegate: PagePerfDelegate? = null

    /**
     * The size of this array sets how many PlayerFragment pages are created, the pager's offscreen
     * limit and the navigator's tab list.
     */
    private val titles = arrayOf("播放")
    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Runs delayed work on the main thread (the share-icon swap, the deferred finish and the medal
     * retries); onDestroy drops everything pending on it.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val playerStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing state extra reads as 1, so neither state-3 branch below runs.
            val playState = intent.getIntExtra(PlayerActions.EXTRA_PLAY_STATE, 1)
            // State 3 reports playback and may show the VIP unbind retention. This runs when the
            // page is visible, or when the whole app is in the background, but not when another
            // screen of the app is in front.
            if (3 == playState &&
                (pageVisible || !AppForegroundUtil.isForeground())
            ) {
                PlayStateNotifier.onPlaying()
                if (canShowPlayerCommonPopup()) VipUnbindRetentionHelper.checkShowRetention()
            }
            // The download dialog needs resourceDetail. If the detail has not loaded yet, the
            // request is parked in pendingSaveDialog and replayed by setResourceDetail.
            if (3 == playState && pageVisible) {
                if (resourceDetail == null) {
                    pendingSaveDialog = true
                } else {
                    showDownloadHelperDialog()
                }
            }
            val musicItem = getMusicItemFromIntent(intent)
            // This runs for every broadcast, whatever the state; handleQualityEffectState itself
            // returns early unless the state is 3 and the item is present.
            handleQualityEffectState(playState, musicItem)
        }
    }

    /**
     * Posted to rootContainer in scheduleLayoutRefresh and removed again in onDestroy, so a
     * pending hover-ball request cannot run after destruction.
     */
    private val trackRunnable = Runnable { recordTrackPage() }

    // 待支付监听，控制播放页的漂浮球
    private val pendingListener: HoverBallHelper.Callback = object : HoverBallHelper.Callback {
        // The earning ball and the pending ball never show together: each callback first dismisses
        // the other one. A new earning view is created only when none exists and the resource is
        // not downloaded, and none is shown while SVIP playback is active.
        override fun onEarningShow() {
            dismissPendingPagView()
            if (isSvipPlaying()) {
                HoverBallHelper.log("播放器页 当前为尊享听且用户是 VIP/SVIP，不展示网赚悬浮球")
                removeOnlineEarningView()
                return
            }

            val isDownloaded = DownloadTaskService.isResourceDownloaded(PlayingChapterHolder.getCurrentChapter(), resourceDetail, detailFlag)

            if (earningView == null && !isDownloaded) {
                HoverBallHelper.log("播放器页 展示网赚悬浮球 pendingPagAnimationView:$pendingAnimView onlineEarningView:$earningView")
                showOnlineEarningView()
            }
        }

        // This mirrors onEarningShow. The view it creates is kept in pendingAnimView so that
        // repeated callbacks do not stack views, and observePendingOrder later refreshes or
        // removes it.
        override fun onPendingShow() {
            removeOnlineEarningView()
            if (isSvipPlaying()) {
                HoverBallHelper.log("播放器页 当前为尊享听且用户是 VIP/SVIP，不展示待支付悬浮球")
                dismissPendingPagView()
                return
            }

            val isDownloaded = DownloadTaskService.isResourceDownloaded(PlayingChapterHolder.getCurrentChapter(), resourceDetail, detailFlag)
            if (pendingAnimView == null && !isDownloaded) {
                HoverBallHelper.log("播放器页 展示待支付悬浮球 pendingPagAnimationView:$pendingAnimView")
                pendingAnimView = HoverBallHelper.createView(viewBinding.rootContainer, trackId, pendingListener)
            }
        }
    }

    fun getTitles(): Array<String> {
        return titles
    }

    /**
     * 获取Intent数据，恢复状态后回调
     */
    private fun readIntentExtras(savedInstanceState: Bundle?, onAuthPass: (() -> Unit)?) {
        // Reads all extras first, then lets restoreState override the identity fields and call
        // onAuthPass, which onCreate uses to build the pages.
        parentId = intent.getLongExtra("id", 0L)
        parentType = resolvePublishType()
        section = intent.getLongExtra("section", 0L)
        dataType = intent.getIntExtra("data_type", 1)
        autoPlay = intent.getBooleanExtra("auto_play", false)
        // The position is copied and then reset to -1 in the Intent itself, so any later read of
        // this same Intent gets -1 instead of replaying the initial position.
        val tmpPlayPos = intent.getIntExtra("playPos", -1)
        intent.putExtra("playPos", -1)
        playPos = tmpPlayPos
        skinIds = intent.getStringExtra("skin_ids")

        restoreState(savedInstanceState, onAuthPass)
    }


    private fun createFragments(): List<Fragment> {
        // The list is cleared first, so calling this again does not add pages. With one title
        // there is one fragment, and currentFragment points at the last one created.
        fragments.clear()
        for (i in titles.indices) {
            val fragment = PlayerFragment.newInstance(parentId, parentType, section, dataType, autoPlay, playPos, skinIds)
            currentFragment = fragment
            fragments.add(fragment)
        }
        return fragments
    }

    private fun setupNavigator() {
        // The navigator and title adapter are built only once and bound to the pager; later calls
        // only push the titles again. In every case the pager is then moved to the initial page.
        if (null == navigator) {
            navigator = FixFocusCommonNavigator(this).apply {
                scrollPivotX = 0.65f
                isAdjustMode = false
            }
            // The tab click callback ignores all of its arguments.
            titleAdapter = MediaPlayerTitleAdapter(titles, viewBinding.viewpager) { _, _, _, _ -> }.also {
                navigator?.setAdapter(it)
            }
            viewBinding.indicator.navigator = navigator
            ViewPagerBinder.bind(viewBinding.indicator, viewBinding.viewpager)
        } else {
            titleAdapter?.setDataList(titles)
        }
        viewBinding.viewpager.currentItem = getInitialPageIndex()
    }

    /**
     * 获取初始页面索引
     */
    private fun getInitialPageIndex(): Int {
        return 0
    }

    /**
     * 恢复状态，完成后回调
     */
    private fun restoreState(savedInstanceState: Bundle?, onRestored: (() -> Unit)?) {
        // info starts from the values read from the Intent. When no Bundle exists, the callback
        // runs synchronously inside onCreate; otherwise the helper decides when it runs, and
        // restoreResourceInfo copies info back into the fields first.
        val info = PlayerPageSaveStateData(parentId, parentType, section)
        if (savedInstanceState != null) {
            PlayerPageSaveStateHelper.restoreState(lifecycleScope, savedInstanceState, info, "1") {
                restoreResourceInfo(info, onRestored)
            }
        } else onRestored?.invoke()
    }

    private fun restoreResourceInfo(info: PlayerPageSaveStateData, onRestored: (() -> Unit)?) {
        // Copies the possibly restored values back, so the fragments created afterwards use the
        // saved identity rather than the Intent's.
        section = info.section
        parentId = info.parentId
        parentType = info.parentType
        AppLogger.info(
            "LrLog_Save_State",
            "$className restoreResourceInfo mParentId=$parentId mParentType=$parentType mSection=$section"
        )
        onRestored?.invoke()
    }

    private fun captureScreenshot() {
        // Renders the mask background into a bitmap and saves it to the path from AnimPathConfig;
        // if rendering yields null, nothing is written.
        val pageScreenShot: Bitmap? = DensityUtil.viewToBitmap(viewBinding.playerMaskBg)
        if (null == pageScreenShot) {
            return
        }
        val pageScreenShotPath = AnimPathConfig.getScreenshotPath()
        DensityUtil.saveBitmap(pageScreenShot, pageScreenShotPath)
    }

    private fun adjustHeaderHeight() {
        // Example: with a 72 px status bar and 44 dp equal to 132 px, the indicator becomes 204 px
        // tall with 72 px of top padding, so the tabs keep 132 px below the status bar.
        val statusBarHeight = DensityUtil.getStatusBarHeight(AppContextHolder.getContext())
        val originalIndicatorHeight = DensityUtil.dip2px(AppContextHolder.getContext(), 44.0)
        val indicator = viewBinding.indicator
        val params = indicator.layoutParams as ConstraintLayout.LayoutParams
        params.height = originalIndicatorHeight + statusBarHeight
        indicator.layoutParams = params
        indicator.setPadding(indicator.paddingLeft, statusBarHeight, indicator.paddingRight, indicator.paddingBottom)
    }

    private fun setupPagerAdapter() {
        // Only the first call creates fragments. It clears the fragments the manager holds before
        // attaching the new list, and it sets the offscreen limit to the page count so that no
        // page is destroyed while the user swipes. Later calls hand the existing list to the
        // adapter again.
        if (pagerAdapter == null) {
            val frags = createFragments()
            SaveStateFragmentHelper.clearFragments(supportFragmentManager)
            pagerAdapter = MediaPlayerDeletePagerAdapter(supportFragmentManager, frags)
            viewBinding.viewpager.offscreenPageLimit = titles.size
            viewBinding.viewpager.adapter = pagerAdapter
            viewBinding.viewpager.addOnPageChangeListener(this)
        } else {
            pagerAdapter?.updateFragments(fragments)
        }
    }

    private fun showOnlineEarnAutoDialog(isLogin: Boolean) {
        // There are three gates: the app is in the foreground, the page is visible, and no foreign
        // fragment is on screen. Each failed gate logs its reason and returns.
        if (!ApplicationLifecycleObserver.isAppOnForeground()) {
            LogFactory.getLogger(LogConfig).d("LrLog_Save_State", "showOnlineEarnAutoDialog:不在前台，不自动展示弹窗")
            return
        }
        if (!pageVisible) {
            LogFactory.getLogger(LogConfig).d("LrLog_Save_State", "showOnlineEarnAutoDialog:页面不可见，不自动展示弹窗")
            return
        }
        if (isActivityDialogConflict()) {
            LogFactory.getLogger(LogConfig).d("LrLog_Save_State", "showOnlineEarnAutoDialog:存在弹窗冲突，不自动展示弹窗")
            return
        }
        AppEntranceConfigHelper.showTrafficDeliveryDialog(lifecycle, isLogin, true, 0, 1, supportFragmentManager)
    }

    private fun showOnlineEarnDialogDelayed(isLogin: Boolean) {
        // A throwaway object's hash serves as the registration key. The dialog opens only when the
        // helper's result is not intercepted, and isActive follows pageVisible. It is called after
        // a return from the background and when the earning view asks for the automatic dialog.
        val delegate = TrafficDeliveryDialogHelper.CallbackParam(lifecycle, Any().hashCode())
        TrafficDeliveryDialogHelper.registerCallback(delegate, object : TrafficDeliveryDialogHelper.Callback {
            override fun onResult(callbackResult: TrafficDeliveryDialogHelper.CallbackResult) {
                if (callbackResult.isIntercepted()) return
                showOnlineEarnAutoDialog(isLogin)
            }

            override fun isActive(): Boolean = pageVisible
        })
    }

    /**
     * Tints the back, share and AI toggle icons and the oiling-push entrance with the same colour;
     * clearSkinBgColor undoes each of these.
     */
    fun applySkinBgColor(color: String, isLightIcon: Boolean = false) {
        viewBinding.ivBack.applyTintColor(color)
        viewBinding.ivShare.applyTintColor(color)
        viewBinding.ivAiChange.applyTintColor(color)
        viewBinding.topOilingPush.setThemeColor(color)
    }

    fun clearSkinBgColor() {
        viewBinding.ivBack.clearColorFilter()
        viewBinding.ivShare.clearColorFilter()
        viewBinding.ivAiChange.clearColorFilter()
        viewBinding.topOilingPush.resetThemeColor()
    }

    fun changeAiBtnResource(isResourceBac: Boolean, hasLrc: Boolean) {
        // Stores both flags for the rest of the page to read. The toggle shows only when AI lyrics
        // exist, its icon follows isResourceBac, and an exposure is reported each time it is
        // shown.
        LogFactory.getLogger(LogConfig).d(TAG, "changeAiBtnResource:isAiPage=$isResourceBac,hasAiLrc=$hasLrc")
        hasAiLrc = hasLrc
        isAiPage = isResourceBac
        if (hasLrc) {
            viewBinding.ivAiChange.visibility = View.VISIBLE
            val realCurrentResId =
                if (isResourceBac) R.drawable.text_retract_v2 else R.drawable.text_expand_v2
            viewBinding.ivAiChange.setImageResource(realCurrentResId)
            reportAiCaption(isResourceBac)
        } else {
            viewBinding.ivAiChange.visibility = View.GONE
        }
    }

    private fun reportAiCaption(isResourceBac: Boolean) {
        // The chapter and page ids come from the player controller's current item and stay null
        // when there is no controller or item. The report is sent only when PlayingChapterHolder
        // has a chapter.
        val getController = PlayerManager.getInstance().getPlayerController()
        var chapterId: String? = null
        var lr: String? = null
        if (getController != null) {
            val item = getController.getCurrentMusicItem()
            if (item != null) {
                chapterId = PlayTimeStatisticsImpl.getItemContentId(item)
                lr = PlayTimeStatisticsImpl.getItemPageId(item)
            }
        }
        val item = PlayingChapterHolder.getCurrentChapter()
        if (item != null) {
            val isListenBooks = item.parentType == 2

            // The state is 2 when isResourceBac is true and 1 otherwise; the flag before it is 1
            // only when parentType is 2.
            val currentState = if (isResourceBac) 2 else 1

            val reportInfo = AiCaptionReportInfo(
                viewBinding.ivAiChange,
                if (isListenBooks) 1 else 0,
                item.parentId.toString(),
                item.parentName,
                currentState,
                chapterId,
                lr
            )
            ExposureReporter.getElementReporter().reportAiCaption(reportInfo)
        }
    }

    private fun scheduleLayoutRefresh() {
        // Registers the pending-order observer first, then posts the first hover-ball request,
        // which runs on a later main-loop pass after the pages just set up.
        observePendingOrder()
        viewBinding.rootContainer.post(trackRunnable)
    }

    private fun getMusicItemFromIntent(intent: Intent): MusicItem<*>? {
        var musicItem: MusicItem<*>? = null
        try {
            // A missing or differently typed extra makes this cast throw; the exception is caught
            // and the result stays null.
            musicItem = intent.getSerializableExtra(PlayerActions.EXTRA_MUSIC_ITEM) as MusicItem<*>
        } catch (e: Exception) {
        }
        return musicItem
    }

    private fun handleQualityEffectState(playState: Int, musicItem: MusicItem<*>?) {
        // Example: if the stored selection parses to a VIP effect, or the current effect is VIP or
        // SVIP, state 3 arrives and the chapter is not downloaded, then the effect is reset. A
        // downloaded chapter or a null item keeps the effect.
        if (!canShowPlayerCommonPopup()) return
        if (playState != 3) return
        val qualityPre = SpHelper.getString("selected_effect_item", "")
        val item = JsonSerializer().fromJson(qualityPre, QualityEffectItem::class.java)
        // A null parse result counts as not VIP.
        val prevIsVipEffect = (item != null && item.isVipQualityEffect()) || (item != null && item.isSVipQualityEffect())
        val currentQuality = PlayerEffectManager.getCurrentEffect()
        val isSVipEffect = QualityEffectItem.isVipQualityEffect(currentQuality)
            || QualityEffectItem.isSVipQualityEffect(currentQuality)
        val musicChapter = musicItem?.data
        if (musicChapter !is ResourceChapterItem) return
        if (DownloadTaskService.isChapterDownloaded(musicChapter)) return
        if (prevIsVipEffect || isSVipEffect) {
            QualityEffectUtils.resetEffect(false, null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only request 2001 returning RESULT_OK is forwarded, as an ActivityResultEvent on
        // EventBus.
        if (requestCode == 2001 && resultCode == RESULT_OK){
            EventBus.getDefault().post(ActivityResultEvent())
        }
    }

    override fun onAppOnForegroundEvent(event: AppForegroundEvent?) {
        super.onAppOnForegroundEvent(event)
        LogFactory.getPersistLogger(LogConfig).d("LrLog_Save_State", "onAppOnForegroundEvent:app返回前台")
        // This flag is consumed by the next onResume.
        returnedFromBackground = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate. The binding is inflated before EventBus
        // registration and before the receiver is registered, because their callbacks access
        // viewBinding, and touching a lateinit property before it is set throws.
        setTheme(R.style.style_media_player_new)
        super.onCreate(savedInstanceState)
        perfDelegate = PagePerfDelegate("b1").also { it.startTracking(200L) }
        DensityUtil.setImmersiveStatusBar(this, false)
        viewBinding = ActivityMediaplayerBinding.inflate(LayoutInflater.from(this))
        setContentView(viewBinding.root)
        EventBus.getDefault().register(this)
        ExposureReporter.getPageReporter().reportPage(LrPageInfo(this, "b0"))
        EventBus.getDefault().post(PlayerPageOpenEvent())
        initView()

        // 注册播放状态广播
        LocalBroadcastManager.getInstance(this).registerReceiver(
            playerStateReceiver,
            PlayerActions.getIntentFilter()
        )
        // Pages are built in the callback, so when saved state is restored they use the restored
        // parentId, parentType and section.
        readIntentExtras(savedInstanceState) { setupPlayerPages() }
        // 推荐弹窗未展示时，展示公共播放页弹窗
        if (canShowPlayerCommonPopup() && !RecommendationDialog.showIfNeeded(this)) {
            showPlayerCommonPopup()
        }
        active = true

        perfDelegate?.firstAtTime()
    }

    private fun setupPlayerPages() {
        // The adapter must exist before setupNavigator binds the indicator to the pager and sets
        // its current item.
        setupPagerAdapter()
        setupNavigator()
        scheduleLayoutRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        perfDelegate?.release()
        perfDelegate = null
        earningView?.release()
        earningView = null
        pendingAnimView?.close(false)
        pendingAnimView = null
        // Stops the AI background video and releases both skin layers. Once the posted runnable,
        // the EventBus subscriptions, the receiver and the handler messages are removed, no
        // callback can touch the binding after destruction.
        viewBinding.aiBacVideo.stop()
        viewBinding.playerSkinBg.releaseAll()
        viewBinding.playerSkinCover.releaseAll()
        viewBinding.rootContainer.removeCallbacks(trackRunnable)
        EventBus.getDefault().unregister(this)
        BroadcastUtils.unregisterSafely(LocalBroadcastManager.getInstance(this), playerStateReceiver)
        active = false
        handler.removeCallbacksAndMessages(null)
    }

    fun initView() {
        adjustHeaderHeight()
        // The swipe-back listener returns the result of tryShowChapterNumHelper, which is true
        // only when the listened-chapter dialog was just shown.
        viewBinding.swipeBack.setDirectionMode(4)
        viewBinding.swipeBack.setOnLinkageSwipeBackListener { canSwipeBack() }

        viewBinding.ivAiChange.setOnClickListener { onAiChangeClick(it) }
        viewBinding.ivBack.setOnClickListener { onBackClick(it) }
        viewBinding.ivShare.setOnClickListener { onShareClick(it) }
        viewBinding.lvShare.setOnClickListener { onShareMenuClick(it) }
        viewBinding.lvShare.playAnimation()
        viewBinding.lvShare.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // 7.5 s after the animation starts, the static icon replaces the animated one even
                // if the animation is still running; the end callback makes the same swap.
                handler.postDelayed({
                    viewBinding.lvShare.visibility = View.INVISIBLE
                    viewBinding.ivShare.visibility = View.VISIBLE
                }, 7500)
            }
            override fun onAnimationEnd(animation: Animator) {
                viewBinding.lvShare.visibility = View.INVISIBLE
                viewBinding.ivShare.visibility = View.VISIBLE
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onShareClick(view: View) {
        onShare()
    }

    private fun onShareMenuClick(view: View) {
        onShare()
    }

    private fun onAiChangeClick(view: View) {
        // Taps closer together than 500 ms are ignored, so the AI page is not toggled twice.
        if (!DensityUtil.isFastClick(500L)) {
            currentFragment?.toggleAiPage()
        }
    }

    private fun captureBlurBackground() {
        // Captures the swipe-back container, blurs it with factor 0.8f and saves it to the
        // blur-background path.
        val pageScreenShot: Bitmap? = DensityUtil.viewToBitmap(viewBinding.swipeBack)
        DensityUtil.blurBitmap(pageScreenShot, 0.8f)
        DensityUtil.saveBitmap(pageScreenShot, AnimPathConfig.getBlurBackgroundPath())
    }

    fun showCollectTips() {
        // The tip is skipped while a push view is on screen, and nothing is recorded then, so a
        // later call can still show it.
        if (FlyingPageShowUtil.hasPushView(this)) return
        // Example: stored version 0 and current version 120 reset the record, show the tip after 3
        // s and store 120. Any later call in version 120 finds no version change and shows
        // nothing.
        val savedVersion = KeyValueStore.getInstance().getLong("share_anim_version", 0L)
        val isNewVersion = DensityUtil.getVersionCode(1) != savedVersion
        if (isNewVersion) {
            KeyValueStore.getInstance().putBoolean("share_anim_record", false)
        }
        if (!KeyValueStore.getInstance().getBoolean("share_anim_record", false) && isNewVersion) {
            KeyValueStore.getInstance().putBoolean("share_anim_record", true)
            KeyValueStore.getInstance().putLong("share_anim_version", DensityUtil.getVersionCode(1))
            viewBinding.viewCollectTips.postDelayed({ startCollectTipsAnim() }, 3000L)
        }
    }

    private fun startCollectTipsAnim() {
        viewBinding.viewCollectTips.playTipsAnim()
    }

    private fun showPlayerCommonPopup() {
        if (!canShowPlayerCommonPopup()) return
        // When the Intent has no publish_type, 84 is used as the default. The popup waits on the
        // delivery helper's result and is skipped if the result is intercepted or the page is no
        // longer visible.
        val publishType = intent.getIntExtra("publish_type", 84)
        val delegate = TrafficDeliveryDialogHelper.CallbackParam(lifecycle, Any().hashCode())
        TrafficDeliveryDialogHelper.registerCallback(delegate, object : TrafficDeliveryDialogHelper.Callback {
            override fun onResult(callbackResult: TrafficDeliveryDialogHelper.CallbackResult) {
                if (callbackResult.isIntercepted()) return
                CommonDialogHelper.showPlayerPageDialog(this@MediaPlayerActivity, publishType)
            }

            override fun isActive(): Boolean {
                return pageVisible
            }
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new Intent replaces the old one, so showPlayerCommonPopup reads the new
        // publish_type. The recommendation dialog is dismissed first.
        setIntent(intent)
        RecommendationDialog.dismissIfShowing(this)
        showPlayerCommonPopup()
    }

    override fun onPause() {
        super.onPause()
        // Clearing this first makes the pending isActive() checks and the broadcast branches treat
        // the page as hidden, and then the fragment and both skin layers are paused.
        pageVisible = false
        currentFragment?.onHostPause()
        viewBinding.playerSkinBg.pausePlayback()
        viewBinding.playerSkinCover.pausePlayback()
    }

    override fun onResume() {
        // The track is recorded with parentId before super.onResume.
        super.onRecordTrack(true, parentId)
        super.onResume()
        pageVisible = true
        // Runs once after each return from the background: the earning view is refreshed and the
        // automatic dialog is requested for a logged-in state.
        if (returnedFromBackground) {
            returnedFromBackground = false
            earningView?.refreshUi()
            showOnlineEarnDialogDelayed(true)
        }
        currentFragment?.onHostResume()
        currentFragment?.refreshOnResume()
        viewBinding.playerSkinBg.resumePlayback()
        viewBinding.playerSkinCover.resumePlayback()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The current chapter wins over the fields. Example: a chapter with parentType 2 and
        // chapterId 5001 saves section 5001; another type with chapterSection 12 saves 12; with no
        // current item, parentId, parentType and section are saved.
        SaveStateFragmentHelper.saveState(outState, trackId)

        val controller = PlayerManager.getInstance().getPlayerController()
        val item: MusicItem<*>? = controller?.getCurrentMusicItem()
        val localMusicChapterItem: ResourceChapterItem? = item?.data as? ResourceChapterItem
        val currentItemParentId: Long? = localMusicChapterItem?.parentId
        val currentItemParentType: Int? = localMusicChapterItem?.parentType
        var currentItemSection: Long? = null

        if (localMusicChapterItem?.parentType == 2) {
            currentItemSection = localMusicChapterItem.chapterId
        } else if (localMusicChapterItem != null) {
            currentItemSection = localMusicChapterItem.chapterSection.toLong()
        }

        outState.putLong("id", currentItemParentId ?: parentId)
        outState.putInt("publish_type", currentItemParentType ?: parentType)
        outState.putLong("section", currentItemSection ?: section)

        val tempParentId = currentItemParentId
        val tempParentType = currentItemParentType
        val tempSection = currentItemSection

        val saveInfo = "播放器页面销毁&保存页面数据 parentId=${tempParentId} parentType=${tempParentType} " +
                "curItemSection=${tempSection} mParentId=${tempParentId} mParentType=${tempParentType} mSection=${section}"

        AppLogger.info(
            "LrLog_Save_State",
            LogTextFormatter.format(saveInfo)
        )
    }

    /**
     * 获取SVIP皮肤标识和类型
     */
    private fun getSvipSkinState(): Pair<Boolean, Int> {
        // Reads the first member of the SVIP skin LiveData pair, defaults to 0 when it is unset or
        // of another type, and lets SvipPopupPolicy map it to the pair this method returns.
        val svipType = (
                aiViewModel.getSvipSkinData().value as? Pair<Int, Boolean>)?.first ?: 0
        return SvipPopupPolicy.getSkinState(svipType)
    }

    private fun onShare() {
        // Returns early when the detail or the chapter is missing, or when a share is already
        // running.
        val currentItem = PlayingChapterHolder.getCurrentChapter()
        if (resourceDetail == null || currentItem == null) return
        if (isSharing) return
        isSharing = true

        lifecycleScope.launchSafely {
            try {
                val coverUrl = CoverUrlHelper.getCoverUrl(resourceDetail)
                // Both images are written to their AnimPathConfig paths before shareTask is
                // called.
                captureBlurBackground()
                captureScreenshot()
                val currentItemChapterId = CoverUrlHelper.getChapterId(parentType)
                val coverUrlV2 = CoverUrlHelper.getChapterIndex(currentItemChapterId, parentType)
                val parentTypeInt = CoverUrlHelper.getShareType(parentType)

                val currentItemChapterName = CoverUrlHelper.getChapterName(parentType)
                val currentItemChapterIdV2 = CoverUrlHelper.getChapterTitle(coverUrlV2, currentItemChapterId, parentType)
                val currentItemParentId = CoverUrlHelper.getParentId(resourceDetail)
                val currentItemParentName = CoverUrlHelper.getParentName(parentType, resourceDetail)
                // Example: share type 1, parent id 123 and chapter id 456 append
                // "&type=1&book=123&sonId=456" to the base URL.
                val directShareUrl = ShareUrls.PLAYER_SHARE_URL +
                        "&type=" + parentTypeInt + "&book=" +
                        currentItemParentId + "&sonId=" + currentItemChapterId

                val clientExtra =
                    CoverUrlHelper.createClientExtra(coverUrl, parentType, resourceDetail)
                clientExtra.entityId = currentItemParentId
                clientExtra.chapterId = currentItemChapterId
                clientExtra.setChapterItem(currentItem)
                val eKey = EKeyHelper.getEKey(PlayingChapterHolder.getPlayingData())
                // A missing key is sent as an empty string.
                clientExtra.setEKey(eKey ?: "")

                clientExtra.setEntityNameShort(resourceDetail?.shortName)
                val entityLabels = resourceDetail?.labels?.map { it.name }
                clientExtra.setLabels(entityLabels)

                val currentPalette = CoverUrlHelper.getPalette().second
                val paletteList = aiViewModel.getPaletteList().value?.let { ArrayList(it) }

                // 获取SVIP皮肤标识
                val (isSvipSkin, svipType) = getSvipSkinState()

                // The values are built in the coroutine, and shareTask is switched to Main. Any
                // Throwable is logged, and finally clears isSharing in every case.
                withContext(Dispatchers.Main) {
                    shareTask(
                        currentItemParentId,
                        currentItemChapterName,
                        currentItemChapterIdV2,
                        directShareUrl,
                        currentItemParentName,
                        currentPalette,
                        clientExtra,
                        this@MediaPlayerActivity,
                        paletteList,
                        isSvipSkin,
                        svipType
                    )
                }
            } catch (e: Throwable) {
                LogFactory.getPersistLogger(LogConfig).e(TAG, "onShare:error=${e.message}")
            } finally {
                isSharing = false
            }
        }

    }

    fun setEnableAndAlpha(enable: Boolean) {
        viewBinding.lvShare.setEnabled(enable)
        viewBinding.ivShare.setEnabled(enable)
        viewBinding.ivAiChange.setEnabled(enable)
        titleAdapter?.setItemEnabled(enable)
        viewBinding.vTopIconAd.setAdEnabled(enable)
        viewBinding.viewpager.setPagerEnabled(enable)
        // Disabled controls are drawn at 0.3 alpha and enabled ones at full alpha; the navigator
        // tabs, the top ad and the pager only change their enabled state.
        val mAlpha = if (enable) 1.0f else 0.3f
        viewBinding.lvShare.setAlpha(mAlpha)
        viewBinding.ivShare.setAlpha(mAlpha)
        viewBinding.ivAiChange.setAlpha(mAlpha)
    }

    fun setResourceDetail(detail: ResourceDetail?, flag: Boolean? = null) {
        // The detail and flag are stored before the download check, and showAd reads both. A
        // downloaded resource removes the earning ball.
        this.resourceDetail = detail
        this.detailFlag = flag
        bindPerfRoot()
        if (!showAd()) {
            removeOnlineEarningView()
        }
        // The parked dialog opens only if the player is still in state 3 and the page is visible;
        // otherwise the flag stays set for a later call.
        if (pendingSaveDialog && detail != null) {
            val controller = PlayerManager.getInstance().getPlayerController()
            val playState: Int? = controller?.getPlayState()
            if (playState != null && 3 == playState && pageVisible) {
                showDownloadHelperDialog()
                pendingSaveDialog = false
            }
        }
    }

    fun isActivityDialogConflict(): Boolean {
        // Every fragment is logged. Glide's request-manager fragment, the three player page
        // fragments and the Hippy fragment named "flyingPage" are ignored, so any other fragment,
        // such as an open dialog fragment, counts as a conflict.
        val existFragment = (supportFragmentManager.fragments as List<Fragment>).filter {
            LogFactory.getLogger(LogConfig).d(TAG, "isActivityDialogConflict:fragment =${it.javaClass.simpleName}")
            val isSystemFragment = it is SupportRequestManagerFragment
            val isPlayerPageFragment = it is PlayerFragment ||
                    it is PlayerAiFragment ||
                    it is PlayerCoverFragment ||
                    (it is HippyCommonFragment && it.curPageName == "flyingPage")
            !(isSystemFragment || isPlayerPageFragment)
        }.toMutableList()
        return existFragment.isNotEmpty()
    }

    private fun isSvipPlaying(): Boolean {
        // 当前为尊享听且用户是 VIP/SVIP
        return PlayerPopupChecker.isSvipPlaying(isPlayerPageData())
    }

    fun showAd(): Boolean {
        // True when the resource is not downloaded; an ad, the earning ball and the flying page
        // all depend on this.
        val musicChapterItem = PlayingChapterHolder.getCurrentChapter()
        return !DownloadTaskService.isResourceDownloaded(musicChapterItem, resourceDetail, detailFlag)
    }

    fun canShowPlayerCommonPopup(): Boolean =
        PlayerPopupChecker.canShowCommonPopup(isPlayerPageData())

    fun canShowPlayerSvipReceivePopup(): Boolean =
        PlayerPopupChecker.canShowSvipReceivePopup(isPlayerPageData())

    private fun isPlayerPageData(): Boolean {
        // The fragment's answer is preferred. Before the pages exist, the identity fields decide.
        return currentFragment?.isPlayerPageData()
            ?: PlayerPopupChecker.isPlayerPageData(parentId, parentType)
    }

    fun syncOnlineEarningHoverBallVisibility() {
        // Only hides the balls: when SVIP playback is not active, this does not bring them back.
        if (isSvipPlaying()) {
            dismissPendingPagView()
            removeOnlineEarningView()
        }
    }

    private fun canSwipeBack(): Boolean {
        return tryShowChapterNumHelper()
    }

    private fun updateEarningViewVisibility() {
        // Young mode hides the earning view and every other state shows it; a missing view is
        // skipped.
        earningView?.visibility = if (YoungModeUtils.isYoungMode()) View.GONE else View.VISIBLE
    }

    fun isOilingPushViewVisible(): Boolean {
        return viewBinding.topOilingPush.visibility == View.VISIBLE
    }

    fun updateAiBacStyle(url: String?) {
        // A null or empty URL hides and stops the video, and any other URL plays.
        val shouldHideView = url.isNullOrEmpty()
        if (shouldHideView) {
            viewBinding.aiBacVideo.visibility = View.INVISIBLE
            viewBinding.aiBacVideo.stop()
        } else {
            viewBinding.aiBacVideo.visibility = View.VISIBLE
            viewBinding.aiBacVideo.play(url)
        }
    }

    fun updateOilingPushView(info: OilingPushEntranceInfo?) {
        if (info == null) {
            viewBinding.topOilingPush.visibility = View.GONE
            return
        }
        viewBinding.topOilingPush.visibility = View.VISIBLE
        viewBinding.topOilingPush.setData(info)
    }

    fun updateTopAdView(advert: ClientAdvert?) {
        // The oiling-push entrance takes the slot first, so the ad hides whenever that entrance is
        // visible, which depends on updateOilingPushView having run before.
        if (advert == null || isOilingPushViewVisible()) {
            viewBinding.vTopIconAd.visibility = View.GONE
            return
        }
        viewBinding.vTopIconAd.visibility = View.VISIBLE
        viewBinding.vTopIconAd.setData(advert)
    }

    private fun resolvePublishType(): Int {
        // Example: no extra and a current chapter with parentType 2 give 2; no extra and no such
        // chapter give 0; 84 or 176 give 0; any other value, such as 5, gives 2.
        val resolvedType = intent.getIntExtra("publish_type", -1)
        if (resolvedType == -1) {
            val controller = PlayerManager.getInstance().getPlayerController()
            val musicItem: MusicItem<*>? = controller?.getCurrentMusicItem()
            val chapter: ResourceChapterItem? = musicItem?.data as? ResourceChapterItem
            if (chapter != null && chapter.parentType == 2) {
                return 2
            }
        } else if (resolvedType != 84 && resolvedType != 176) {
            return 2
        }
        return 0
    }

    private fun showDownloadHelperDialog() {
        // Shown only when the detail has loaded and no foreign fragment is on screen.
        resourceDetail?.takeIf { !isActivityDialogConflict() }
            ?.let { DownloadHelper.showDownloadDialog(this, it) }
    }

    private fun showOnlineEarningView() {
        // Nothing is created while the helper declines or SVIP playback is active. The view is
        // sized from the root container's current height and attached to it.
        if (!OnlineEarningHelper.shouldShowEarningWindow() || isSvipPlaying()) return

        earningView = OnlineEarningHelper.createSuspendView(viewBinding.rootContainer.context, trackId)
            .bind(this, viewBinding.rootContainer.height, 0)
            .withScene(1, supportFragmentManager)
            .apply {
                attachTo(
                    viewBinding.rootContainer, -2, -2,
                    object : BaseEarningSuspendView.Callback {
                        fun rootView(): View = viewBinding.rootContainer
                        // The page report is copied from the root container onto the close view,
                        // and two close reports with types 5 and 0 are sent.
                        override fun onClose(closeView: View) {
                            val info: DtReportInfo = ExposureReporter.getPageReporter().getReportInfo(rootView())
                            val pageId = info.pageId ?: ""
                            ExposureReporter.getPageReporter()
                                .setPageReport(
                                    closeView,
                                    pageId,
                                    info.contentId,
                                    info.params?.toMutableMap()
                                )
                            val closeInfo =
                                EarnFloatWindowCloseInfo(closeView, 5)
                            ExposureReporter.getElementReporter().reportEarnFloatClose(closeInfo)
                            val hideInfo =
                                EarnFloatWindowCloseInfo(closeView, 0)
                            ExposureReporter.getElementReporter().reportEarnFloatClose(hideInfo)
                        }

                        override fun onShow(view: View) {
                            updateEarningViewVisibility()
                        }

                        override fun onRequestAutoDialog() {
                            showOnlineEarnDialogDelayed(false)
                        }
                    })
            }
        updateEarningViewVisibility()
    }

    private fun tryShowChapterNumHelper(): Boolean {
        // Because of short-circuit evaluation, the helper is not called again once the dialog has
        // been shown; the result is true only if this call showed it.
        val result: Boolean = !chapterNumShown &&
                ListenedChapterNumHelper.showListenedChapterDialog(
                    this,
                    resourceDetail,
                    parentType,
                    "",
                    shareViewModel.mAiState.value
                )
        if (result) {
            chapterNumShown = true
        }
        return result
    }

    override fun finish() {
        // Trace: the first back press shows the dialog and does nothing else. A ChapterDialogEvent
        // then calls finish 100 ms later, the guard returns false because chapterNumShown is set,
        // and the exit proceeds with the flag reset.
        if (!tryShowChapterNumHelper()) {
            chapterNumShown = false
            reportPlayPageExit()
            super.finish()
            // A page that was swiped out gets no exit animation; otherwise it slides down.
            overridePendingTransition(
                0,
                if (viewBinding.swipeBack.isSwipedOut()) 0 else R.anim.slide_buttom_out
            )
        }
    }

    private fun reportPlayPageExit() {
        // The exit report is skipped once finishBefore has been called or when the helper declines
        // it.
        if (!finishedBefore && TrafficDeliveryDialogHelper.shouldReportPageExit()) {
            ReportBuilder.newBuilder().setType(parentType).putParam("id", parentId).report()
        }
    }

    private fun removeOnlineEarningView() {
        // The view is released and the field is cleared at once, so that a new view can be
        // created; its removal from the container is posted to a later main-loop pass.
        earningView?.let { view ->
            view.release()
            earningView = null
            viewBinding.rootContainer.post { removeEarningViewOnMain(view) }
        }
    }

    private fun dismissPendingPagView() {
        // Closes the pending view without animation, clears the field and removes the view from
        // the container on a later main-loop pass, like the earning view.
        pendingAnimView?.let { view ->
            view.close(false)
            pendingAnimView = null
            viewBinding.rootContainer.post { removePendingViewOnMain(view) }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AiShareEvent) {
        // This follows onShare but has no isSharing guard and no screenshot. The URL adds
        // shareType=1 and the play position divided by 1000, for example 95000 becomes 95.
        val currentItem = PlayingChapterHolder.getCurrentChapter()
        if (resourceDetail == null || currentItem == null) return
        lifecycleScope.launchSafely {
            try {
                val coverUrl = CoverUrlHelper.getCoverUrl(resourceDetail)
                captureBlurBackground()
                val currentItemChapterId = CoverUrlHelper.getChapterId(parentType)
                val coverUrlV2 = CoverUrlHelper.getChapterIndex(currentItemChapterId, parentType)
                val parentTypeInt = CoverUrlHelper.getShareType(parentType)
                val currentItemParentName = CoverUrlHelper.getParentName(parentType, resourceDetail)

                val currentItemParentId = CoverUrlHelper.getParentId(resourceDetail)
                val currentItemChapterName = CoverUrlHelper.getChapterName(parentType)
                val currentItemChapterIdV2 = CoverUrlHelper.getChapterTitle(coverUrlV2, currentItemChapterId, parentType)

                val clientExtra = CoverUrlHelper.createClientExtra(coverUrl, parentType, resourceDetail)
                clientExtra.entityId = currentItemParentId
                clientExtra.chapterId = currentItemChapterId
                clientExtra.setChapterItem(currentItem)
                clientExtra.actionType = ClientExtra.Type.SHARE_MOMENT

                val directShareUrl = ShareUrls.PLAYER_SHARE_URL +
                        "&type=" + parentTypeInt + "&book=" +
                        currentItemParentId + "&sonId=" + currentItemChapterId +
                        "&shareType=1&playpos=" + (event.getPlayPosition() / 1000)

                withContext(Dispatchers.Main) {
                    shareMomentTask(
                        currentItemParentId,
                        currentItemChapterName,
                        currentItemChapterIdV2,
                        directShareUrl,
                        currentItemParentName,
                        event,
                        clientExtra,
                        this@MediaPlayerActivity
                    )
                }
            } catch (e: Exception) {
                LogFactory.getPersistLogger(LogConfig).e(TAG, "onMessageEvent(AiShareEvent):error=${e.message}")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: FlyingPageHelper.FlyingPageEvent) {
        // The flying page is queued under this class name, and showAd is checked when the queue
        // shows it, not when the event arrives.
        if (FlyingPageHelper.isFlyingPageEnabled()) {
            DialogManager.enqueue(className, object : DialogManager.ShowCallback {
                override fun show() {
                    if (showAd()) {
                        val param = FlyHippyPageParam(2)
                        param.setBizType(1)
                        FlyingPageShowUtil.showFlyingPage(3, param)
                    }
                }
            })
        }
    }

    fun markSvipReceivePopupAsHigherPriority() {
        // Example: a mark at time t and a medal request at t+1000 defer the medal by 1.6 s and
        // clear the window, so the retry at t+2600 proceeds unless the SVIP notice fragment is
        // still present.
        svipPopupUntil = System.currentTimeMillis() + 1_500L
    }

    private fun shouldDeferMedalDialog(): Boolean {
        // The medal dialog is deferred while the SVIP notice fragment exists or the priority
        // window is open. An open window is cleared here, so it defers at most once.
        val hasSvipDialog = supportFragmentManager.findFragmentByTag(SvipFreeLimitNoticeDialogFragment::class.java.simpleName) != null
        val deferredSvipDialog = svipPopupUntil > System.currentTimeMillis()
        if (!hasSvipDialog && !deferredSvipDialog) return false
        if (deferredSvipDialog) svipPopupUntil = 0L
        LogFactory.getLogger(LogConfig).d("MedalAwardDialogHelper", "showNewRewardedMedalDialog:限时畅听弹窗优先，当前章延后勋章")
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: HoverBallEvent) {
        // Showing asks HoverBallHelper, which answers through pendingListener; hiding removes only
        // the earning ball.
        if (event.show) {
            HoverBallHelper.requestHoverBall(pendingListener, trackId)
        } else {
            removeOnlineEarningView()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent) {
        // The helper is told the new login state, and then SVIP playback may hide both balls.
        OnlineEarningHelper.onLoginStatusChanged(event.loginState)
        syncOnlineEarningHoverBallVisibility()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: YoungModeChangeEvent) {
        updateEarningViewVisibility()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChapterDialogEvent) {
        // The event completes an exit only after this page has shown the chapter dialog; the 100
        // ms delay goes through the handler, so onDestroy can cancel it.
        if (chapterNumShown) {
            handler.postDelayed({ finishFromMessage() }, 100)
        }
    }

    /**
     * 关闭飞页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CloseFlyingPageEvent) {
        // Dismisses the flying page shown on this activity.
        LogFactory.getLogger(LogConfig).d(TAG, "关闭飞页")
        FlyingPageShowUtil.dismissFlyPage(this)
    }

    private fun finishFromMessage() {
        finish()
    }

    private fun showRewardedMedalDialogOnMain() {
        // A deferral posts showRewardedMedalDialogFromHandler, which goes back through
        // showNewRewardedMedalDialog, so the check repeats every 1.6 s while the page stays
        // visible and deferral still applies.
        if (!pageVisible) return
        if (shouldDeferMedalDialog()) {
            handler.postDelayed({ showRewardedMedalDialogFromHandler() }, 1_600)
            return
        }
        val taskDelegate = TrafficDeliveryDialogHelper.CallbackParam(lifecycle, Any().hashCode())
        TrafficDeliveryDialogHelper.registerCallback(taskDelegate, object : TrafficDeliveryDialogHelper.Callback {
            override fun onResult(callbackResult: TrafficDeliveryDialogHelper.CallbackResult) {
                if (callbackResult.isIntercepted()) return
                MedalAwardDialogHelper.showNewMedalDialog()
            }

            override fun isActive(): Boolean {
                return pageVisible
            }
        })
    }

    private fun showRewardedMedalDialogFromHandler() {
        showNewRewardedMedalDialog()
    }

    fun showNewRewardedMedalDialog() {
        // Always posts, so callers on any thread reach showRewardedMedalDialogOnMain on the main
        // looper.
        handler.post { showRewardedMedalDialogOnMain() }
    }

    fun onDetailLoadFailed(exception: Throwable? = null) {
        // Reports the optional failure to the page performance tracker, if one exists.
        perfDelegate?.reportException(exception)
    }

    private fun recordTrackPage() {
        // The first hover-ball request, run from trackRunnable after the pages are set up.
        HoverBallHelper.requestHoverBall(pendingListener, trackId)
    }

    /**
     * 注册待支付状态监听
     */
    private fun observePendingOrder() {
        // The registration is keyed by this activity's hash and bound to its lifecycle. An
        // existing pending view is refreshed while orders remain and is detached once none remain;
        // with no view, the ball is requested again.
        PendingOrderManager.registerCallback(hashCode(), lifecycle, object : PendingOrderManager.PendingOrderCallback {
            override fun callback() {
                if (pendingAnimView != null) {
                    if (PendingOrderManager.hasPendingOrder()) {
                        pendingAnimView?.notifyPendingData()
                    } else {
                        val toRemove = pendingAnimView
                        pendingAnimView = null
                        viewBinding.rootContainer.post { removePendingViewAndRefresh(toRemove) }
                    }
                } else {
                    HoverBallHelper.requestHoverBall(pendingListener, trackId)
                }
            }
        })
    }

    private fun removePendingViewAndRefresh(view: PendingPagAnimationView?) {
        // Removes the detached view through HoverBallHelper and then asks again, so the earning
        // ball can take the slot.
        if (view != null) {
            HoverBallHelper.removePendingView(viewBinding.rootContainer, view)
        }
        HoverBallHelper.requestHoverBall(pendingListener, trackId)
    }

    private fun removePendingViewOnMain(view: PendingPagAnimationView?) {
        // The view was already closed by the caller; this only detaches it.
        view?.let { viewBinding.rootContainer.removeView(it) }
    }

    private fun removeEarningViewOnMain(view: BaseEarningSuspendView?) {
        view?.let { viewBinding.rootContainer.removeView(it) }
    }

    /**
     * The swipe-back container is returned as the view the base activity animates.
     */
    override fun getAnimationView(): View = viewBinding.swipeBack

    override fun setBackgroundTransparent(viewGroup: ViewGroup) {
        viewGroup.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun needScaleAnimation(): Boolean = true

    /**
     * This id is the page key passed to HoverBallHelper, the earning view and
     * SaveStateFragmentHelper.
     */
    override fun getTrackId(): String = "b0"

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The collector sees each event twice, before dispatch and afterwards with its consumed
        // result. ACTION_UP on the AI page is posted to the LiveData, so observers receive it on a
        // later main-loop pass.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true)
        if (ev?.action == MotionEvent.ACTION_UP && isAiPage) {
            mDispatchTouchEventLiveData.postValue(ev.action)
        }
        val isConsume = super.dispatchTouchEvent(ev)
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, isConsume, false)

        return isConsume
    }

    private fun bindPerfRoot() {
        // Called from setResourceDetail, so the exposure is reported once the detail arrives.
        perfDelegate?.reportExposure(viewBinding.rootContainer)
    }

    fun setMaskColor(maskColor: Pair<Int, Int>) {
        viewBinding.playerMaskBg.setMaskColor(maskColor)
    }

    fun setMaskCover(coverUrl: String?) {
        viewBinding.playerMaskBg.setMaskCover(coverUrl)
    }

    /**
     * The skin background and the cover layer are separate views; show, clearState and translation
     * act on one layer only.
     */
    fun showSkinBg(media: PlayerSkinViewModel.SkinBackground) {
        viewBinding.playerSkinBg.show(media)
    }

    fun showSkinCover(media: PlayerSkinViewModel.SkinBackground) {
        viewBinding.playerSkinCover.show(media)
    }

    fun hideSkinBg() {
        viewBinding.playerSkinBg.clearState()
    }

    fun hideSkinCover() {
        viewBinding.playerSkinCover.clearState()
    }

    fun updateSkinCoverTranslation(translationY: Float) {
        viewBinding.playerSkinCover.setTranslationY(translationY)
    }

    fun isAiStyle(): Boolean {
        // Returns false while no fragment exists; the next two queries behave the same way.
        return currentFragment?.isAiStyle() == true
    }

    fun isCoverAdShow(): Boolean {
        return currentFragment?.isCoverAdShow() == true
    }

    fun isTaskGuideViewVisible(): Boolean {
        return currentFragment?.isTaskGuideViewVisible() == true
    }

    fun isPageVisibility(): Boolean {
        return pageVisible
    }

    fun updateSwipeBackEnable(enable: Boolean) {
        viewBinding.swipeBack.setEnable(enable)
    }

    fun finishBefore() {
        // After this, finish closes the page without sending the exit report.
        finishedBefore = true
    }
}
