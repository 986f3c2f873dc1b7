/*
 * Shows a slide-up share panel for lyric video sharing and routes each tapped channel to its
 * target. onCreate builds the enter and exit slide animations, registers with EventBus,
 * initialises the share SDK and reports exposure. The base-class hooks onCreateViewed and
 * onInitData bind views and then fill the panel, header card, disabled state and guide popup from
 * a ClientContent. share sends channel 9 to ShareMomentActivity and channels 10 to 12 to the video
 * generation route, then passes the channel to the base class. Closing goes through
 * startExitAnimation, whose FinishOnAnimationEndListener finishes the activity only when asked to.
 */
package dalsanex.ixrovik.social.share.ui

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ClipboardUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.utils.CopyUrlDialogHelper
import dalsanex.ixrovik.social.R
import dalsanex.ixrovik.social.databinding.ActivityShareLyricVideoBinding
import dalsanex.ixrovik.social.share.model.ClientContent
import dalsanex.ixrovik.social.share.model.ClientExtra
import dalsanex.ixrovik.social.share.model.ShareGuideConfig
import dalsanex.ixrovik.social.share.model.ShareState
import dalsanex.ixrovik.social.share.widget.SharePanelAdapter
import dalsanex.ixrovik.social.share.widget.SharePanelItemDecoration
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import event.PlayNextEvent
import exposure.ExposureReporter
import json.JsonSerializer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import panel.SharePanelData
import remoteconfig.RemoteConfigUtils
import router.RouterFacade
import sdk.ShareSdkInitializer
import tip.GuideTipPopup
import tracker.PageTracker

class ShareLyricVideoActivity : BaseShareActivity() {

    /**
     * Must be bound before initAnimations reads binding.llShareContent, or the lateinit access
     * throws.
     */
    lateinit var binding: ActivityShareLyricVideoBinding
    /**
     * Both animations are created in initAnimations and cancelled in onDestroy.
     */
    var enterAnimation: TranslateAnimation? = null
    var exitAnimation: TranslateAnimation? = null
    /**
     * Set only by showVideoGuide; kept so a touch on the root or onDestroy can dismiss it.
     */
    var tipPopup: GuideTipPopup? = null

    /**
     * Filled by setupPanel; its item clicks are forwarded to share.
     */
    val panelAdapter = SharePanelAdapter()

    override fun getLayoutResId(): Int = R.layout.activity_share_lyric_video

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateViewed() {
        // Binds to the first child of the window's content frame instead of inflating, so the
        // layout must already be in place.
        binding = ActivityShareLyricVideoBinding.bind(
            findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        )
        // Returns true for every event, so the root consumes all touches; only ACTION_UP closes
        // the panel with a finishing exit animation and notifies the share state.
        binding.shareRoot.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                this.tipPopup?.dismiss()
                this.startExitAnimation(true)
                this.notifyHippyShareState()
            }
            true
        }
        binding.cardLyricVideo.root.setOnClickListener(this::onGenerateClick)
        binding.sharePanel.setAdapter(panelAdapter)
        binding.sharePanel.addItemDecoration(
            SharePanelItemDecoration(
                resources.getDimensionPixelOffset(R.dimen.dimen_15),
                resources.getDimensionPixelOffset(R.dimen.dimen_15),
                resources.getDimensionPixelOffset(R.dimen.dimen_18),
            )
        )
        // Forwards the tapped channel number to share.
        panelAdapter.setOnItemClickListener(object : SharePanelAdapter.OnItemClickListener {
            override fun onItemClick(channelSdk: Int) {
                this@ShareLyricVideoActivity.share(channelSdk)
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // closeActivity sets this back to false before finishing.
        setStopped(true)
    }

    /**
     * Releases what onCreate and showVideoGuide set up; the isRegistered check mirrors the guarded
     * register in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        exitAnimation?.cancel()
        enterAnimation?.cancel()
        tipPopup?.dismiss()
        tipPopup = null

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Order: panel first, then header, then the card's disabled look, and the guide only when
     * video sharing is allowed.
     */
    override fun onInitData(mShareContent: ClientContent) {
        setupPanel(mShareContent)
        bindHeader(mShareContent)
        applyDisabledState(mShareContent)
        showVideoGuide(mShareContent)
    }

    override fun showShareView() {
        binding.shareRoot.visibility = View.VISIBLE
        super.showShareView()
    }

    override fun hideShareView() {
        binding.shareRoot.visibility = View.GONE
        super.hideShareView()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        this.startExitAnimation(true)
        this.notifyHippyShareState()
    }

    override fun closeActivity() {
        // Finishes only when both checks pass; otherwise the call does nothing.
        if (canClose() && hasShareResult()) {
            setStopped(false)
            finish()
        }
    }

    override fun finish() {
        super.finish()
        // Passing 0, 0 removes the default window transition, since the exit slide has already
        // hidden the panel.
        overridePendingTransition(0, 0)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayNextEvent) {
        // Any PlayNextEvent, delivered on the main thread, closes the share screen.
        finish()
    }

    override fun share(channelSdk: Int) {
        when (channelSdk) {
            // Passes the current share content as the "data" extra; with no content the activity
            // finishes and returns before reaching super.share.
            9 -> {
                if (getShareHelper().getShareContent() == null) {
                    finish()
                    return
                }

                startActivity(Intent(this, ShareMomentActivity::class.java).apply {
                    putExtra("data", getShareHelper().getShareContent())
                })
                finish()
            }

            10,
            11,
            12 -> {
                // When video sharing is blocked, for example isCanShareVideo false with
                // videoDisabledReason 5, the reason is toasted and the return skips super.share
                // and the exit animation.
                getShareDisabledReason()?.let {
                    ToastUtil.showMessage(it)
                    return
                }

                // 面板渠道转换为视频分享的目标平台
                val targetPlatform = when (channelSdk) {
                    10 -> 7
                    11 -> 8
                    12 -> 9
                    else -> -1
                }
                // The else branch is unreachable here because only 10 to 12 enter this case; for
                // example 11 maps to 8, so the route opens in "generate_directly" mode.
                navigateToGenerateVideoPage(targetPlatform)
            }
        }

        // Every channel except a blocked 10 to 12, or 9 with no content, reaches here, including
        // 9 and the video channels.
        super.share(channelSdk)
        // Decides whether the exit animation finishes the activity; it stays false when a share
        // client is present.
        var needAnim = false

        // Only when there is no share client are channels 5 and 7 handled locally.
        if (getShareClient() == null) {
            when (channelSdk) {
                5 -> {
                    startSystemShare(getShareHelper().createSystemShareIntent(this, channelSdk))
                    needAnim = true
                }

                // 复制链接
                7 -> {
                    // A confirmed copy stores the URL, toasts and finishes, and dismissing the
                    // dialog also finishes; a null or empty URL falls back to a finishing exit
                    // animation.
                    val url = getShareHelper().getShareContent()?.targetUrl
                    if (StringUtil.isNotEmpty(url)) {
                        CopyUrlDialogHelper.showCopyUrlDialog(this, null) { v: View ->
                            ClipboardUtil.copyText(this, url)
                            ToastUtil.showToast(R.string.copy_url_success)
                            finish()
                        }?.apply {
                            setOnDismissListener { finish() }
                        }
                    } else {
                        needAnim = true
                    }
                }

                else -> needAnim = true
            }
        }
        // Always runs; with needAnim false the panel slides out but the activity stays open, held
        // off-screen by fillAfter.
        startExitAnimation(needAnim)
    }

    fun initAnimations() {
        // Slides the content up from one full height of itself below to its resting place over 150
        // ms, starting at once; fillAfter keeps the end position.
        enterAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f
        ).apply {
            duration = 150
            fillAfter = true
        }.also {
            binding.llShareContent.startAnimation(it)
            binding.llShareContent.visibility = View.VISIBLE
        }

        // The reverse slide, resting place to one height below; it is only prepared here and
        // started by startExitAnimation.
        exitAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f
        ).apply {
            duration = 150
            fillAfter = true
        }
    }

    fun startExitAnimation(needFinish: Boolean) {
        // Clears the root's dim background before the content slides away.
        binding.shareRoot.setBackgroundColor(
            resources.getColor(R.color.color_00ffffff)
        )
        binding.llShareContent.startAnimation(exitAnimation)
        // Each call replaces the listener, so the latest needFinish wins. It is attached after
        // startAnimation, which is fine because the animation advances on later frames.
        exitAnimation?.setAnimationListener(
            FinishOnAnimationEndListener(needFinish, this)
        )
    }

    fun getMediaType(content: ClientContent): Int {
        // BOOK and BOOK_SECTION give 0, PROGRAM and PROGRAM_SECTION give 1, and any other type or
        // missing extraData gives -1.
        val type = content.extraData?.actionType
        return when (type) {
            ClientExtra.Type.BOOK,
            ClientExtra.Type.BOOK_SECTION -> 0

            ClientExtra.Type.PROGRAM,
            ClientExtra.Type.PROGRAM_SECTION -> 1

            else -> -1
        }
    }

    fun setupPanel(content: ClientContent) {
        // The !! below throws if this list is null.
        val panelList = SharePanelData.lyricVideoPanels

        val disabled = mutableSetOf<Int>()
        // When video sharing is blocked, channels 10, 11 and 12 are handed to the adapter as
        // disabled.
        if (getShareDisabledReason() != null) {
            disabled.add(10)
            disabled.add(11)
            disabled.add(12)
        }

        // Missing entity and chapter ids are sent as -1L, matching reportExposure.
        panelAdapter.setData(
            panelList!!,
            true,
            content.curPlayPos,
            content.traceId,
            content.mediaShareSrcId,
            getMediaType(content),
            content.extraData?.entityId ?: -1L,
            content.extraData?.chapterId ?: -1L,
            disabled
        )
    }

    fun bindHeader(content: ClientContent) {
        // The cover loads only for a non-null, non-empty icon URL; otherwise the image view keeps
        // its current content.
        content.iconUrl
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                ImageLoader.loadImage(
                    binding.cardLyricVideo.ivCover,
                    ImageLoader.convertImageUrl(it),
                    "_326x326"
                )
            }

        binding.cardLyricVideo.tvVoiceName.text = content.extraData?.voiceName
        binding.cardLyricVideo.tvEntityName.text = content.extraData?.entityName
    }

    fun applyDisabledState(content: ClientContent) {
        // Exits early when video sharing is allowed; otherwise the card stops taking clicks, shows
        // the reason text, dims its content to 0.2 alpha and shows the mask.
        if (content.isCanShareVideo) return

        binding.cardLyricVideo.root.isClickable = false
        binding.cardLyricVideo.tvDisabledTip.run {
            visibility = View.VISIBLE
            text = getDisabledText(content)
        }
        binding.cardLyricVideo.layoutContent.alpha = 0.2f
        binding.cardLyricVideo.viewDisabledMask.visibility = View.VISIBLE
    }

    fun showVideoGuide(content: ClientContent) {
        // Each missing piece ends silently: video not allowed, no or blank config, unparsable
        // JSON, blank tip text, or shouldShow returning false.
        if (!content.isCanShareVideo) return

        val guideText = RemoteConfigUtils.getConfig(
            this,
            "share_video_guide_config"
        ) ?: return
        if (guideText.isBlank()) return

        val guideConfig = JsonSerializer()
            .fromJson(guideText, ShareGuideConfig::class.java) ?: return
        val tip = guideConfig.text
        if (tip.isBlank()) return

        // Built from entityId, not chapterId; the string round trip yields the same Long, or null
        // when extraData or entityId is missing.
        val chapterId = content.extraData?.entityId?.toString()?.toLongOrNull()
        if (!guideConfig.shouldShow(chapterId)) return

        // Anchored to the card with a 3000L duration and kept in tipPopup for later dismissal.
        tipPopup = GuideTipPopup(this).apply {
            setTipText(tip)
            show(binding.cardLyricVideo.root, 3000L)
        }
    }

    fun getDisabledText(content: ClientContent): String {
        // Reasons 3 and 4 share one text, and 1 and every unknown value share the default text.
        return when (content.videoDisabledReason) {
            1 -> "本章暂不支持\n声动视频"
            2 -> "字幕加载失败\n请稍后重试"
            3, 4 -> "加载字幕后可使用"
            5 -> "请先播放再分享视频"
            else -> "本章暂不支持\n声动视频"
        }
    }

    fun getShareDisabledReason(): String? {
        // Null means sharing is allowed; that includes no content and a null isCanShareVideo,
        // because only an explicit false blocks.
        val content = getShareHelper().getShareContent()
        val reason = content?.videoDisabledReason
        return if (content?.isCanShareVideo == false) {
            if (reason == 5) "请先播放再分享视频"
            else "请先解锁播放本章的权限"
        } else {
            null
        }
    }

    fun navigateToGenerateVideoPage(targetPlatform: Int) {
        // -1 opens the route for choosing a platform first; any other value goes straight to
        // generating for that platform.
        val entryMode = if (targetPlatform == -1)
            "select_first"
        else
            "generate_directly"

        RouterFacade.getInstance()
            .build("/videoshare/main")
            .withSerializable("data", getShareHelper().getShareContent())
            .withInt("video_share_target_platform", targetPlatform)
            .withString("video_share_entry_mode", entryMode)
            .navigation(this)
    }

    fun reportExposure() {
        // Skipped without share content; lr_share_type is always 10, and the card's hashCode
        // serves as the element identifier.
        val content = getShareHelper().getShareContent() ?: return
        val map = mutableMapOf<String, Any>(
            "lr_media_type" to getMediaType(content),
            "lr_src_id" to content.mediaShareSrcId,
            "lr_media_id" to (content.extraData?.entityId ?: -1L),
            "lr_entity_son_id" to (content.extraData?.chapterId ?: -1L),
            "lr_search_id" to content.traceId,
            "lr_share_type" to 10,
        )
        ExposureReporter.getReporter().reportElementExposure(
            binding.cardLyricVideo.root,
            "share_thd_platform",
            binding.cardLyricVideo.root.hashCode(),
            map
        )
    }

    fun notifyHippyShareState() {
        val content = getShareHelper().getShareContent()
        // ShareState(2) is posted only for content marked isFromHippy.
        if (content != null && content.isFromHippy) {
            EventBus.getDefault().post(ShareState(2))
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Brackets the normal dispatch so the collector sees the event before and after, with the
        // real consumed result in the second call.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true)
        val consumed = super.dispatchTouchEvent(event)
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, consumed, false)
        return consumed
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needs binding, so the view binding must already exist once super.onCreate returns.
        initAnimations()

        PageTracker.getInstance().setPageId(this, "c12")

        // The guard avoids EventBus rejecting a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initShareSdk()
        reportExposure()
    }

    fun initShareSdk() {
        // The SDK is initialised with the application context from AppContextHolder, not with this
        // activity.
        val mAppContext: Application = AppContextHolder.provide()
        ShareSdkInitializer.initialize(mAppContext)
    }

    /**
     * Opens the video route in platform-selection mode and finishes at once, without the exit
     * animation; the collector calls bracket the navigation.
     */
    fun onGenerateClick(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        this.navigateToGenerateVideoPage(-1)  // -1 表示先选择平台
        finish()
        EventCollector.getInstance().onViewClicked(view)
    }
}
