/*
 * Shows a native ad dialog that offers free listening time for viewing an ad, with an optional
 * countdown that closes it when an AI audio ad's play time runs out. The ad asset comes from a
 * provider lambda and is kept in the view model; every bind method reads it from there.
 * onViewCreated fills the texts, wires the buttons, binds the asset to a container view, reports
 * exposures and then starts the countdown. Countdown state sits in the time fields; onPause and
 * onResume suspend and restart it, and both dismiss paths cancel it. A jump action with status 2
 * checks the stay time against the task duration before a reward is requested.
 */
package dalsanex.ixrovik.listen.ad.dialogfragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.withResumed
import dalsanex.ixrovik.analytic.tme.model.lr.page.LrPageInfo
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.advert.AdvertUtils
import dalsanex.ixrovik.commonlib.baseui.widget.payment.PriceFormatter
import dalsanex.ixrovik.commonlib.utils.VipReportParams
import dalsanex.ixrovik.listen.ad.aiaudio.TmeAiAudioAdHelper
import dalsanex.ixrovik.listen.ad.viewmodel.AppDirectAdDialogViewModel
import dalsanex.ixrovik.listen.book.utils.VipSuiteManager
import dalsanex.ixrovik.listen.databinding.DialogAdPopupNthBinding
import dalsanex.ixrovik.listen.freemode.model.TaskInfo
import dalsanex.ixrovik.pro.R
import cl.LogConfig
import cl.LogFactory
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.norratra.ad.adapter.common.stat.MadReportEvent
import com.norratra.ad.integration.error.AdError
import com.norratra.ad.integration.nativead.TMENativeAdAsset
import com.norratra.ad.integration.nativead.TMENativeAdContainer
import com.norratra.ad.integration.nativead.TMENativeAdEventListenerAdapter
import com.norratra.ad.integration.nativead.TMENativeAdTemplate
import com.norratra.ad.tmead.nativead.widget.AdJumpActionInfo
import f0.ExposureReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import o40.JsonSerializer
import wf.PlayerManager
import wl.RouterFacade

class AppNthDirectAdDialogFragment : FreeTimeAdDialogFragment<DialogAdPopupNthBinding>() {
    /**
     * Play length in ms from TmeAiAudioAdHelper; stays 0 until a positive value is fetched, and
     * onResume uses that to choose between ticking and fetching again.
     */
    private var audioDurationMs: Long = 0L
    /**
     * Wall-clock time at which the duration was obtained; the countdown measures from here.
     */
    private var startTimeMillis: Long = 0L
    /**
     * Sum of all pause spans since the duration was fetched; it is subtracted from elapsed time
     * and reset on each successful fetch.
     */
    private var pausedDurationMs: Long = 0L
    private var pauseStartMillis: Long = 0L
    private var paused = false
    /**
     * Kept so that onCreate can load the asset when the provider was set before the fragment was
     * created.
     */
    private var adProvider: (() -> TMENativeAdAsset?)? = null
    private val adViewModel: AppDirectAdDialogViewModel by viewModels()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The one pending callback, either a tick or a fetch retry; it is held so pause and dismiss
     * can remove it from the handler.
     */
    private var countdownRunnable: Runnable? = null
    private var retryCount = 0
    /**
     * Falls back to true when the argument is absent, although newInstance passes false unless
     * told otherwise.
     */
    private var needCountdown = true
    private var lastStatus = -1

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogAdPopupNthBinding = DialogAdPopupNthBinding.inflate(inflater, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one written in newInstance.
        arguments?.let {
            needCountdown = it.getBoolean("args_need_countdown", true)
        }
        adProvider?.let { provider ->
            adViewModel.setAsset(provider.invoke())
        }
    }

    override fun onPause() {
        super.onPause()
        // The !paused guard stops a second onPause from overwriting pauseStartMillis and losing
        // part of the pause.
        if (needCountdown && !paused) {
            paused = true
            pauseStartMillis = System.currentTimeMillis()
            countdownRunnable?.let { handler.removeCallbacks(it) }
            countdownRunnable = null
            LogFactory.create(LogConfig.PlayerModule)
                .i("AppNthDirectAdDialogFragment", "弹窗不可见，暂停倒计时")
        }
    }

    override fun onResume() {
        super.onResume()
        if (needCountdown && paused) {
            paused = false
            // Paused at 10,000 ms and resumed at 13,500 ms adds 3,500 ms, so the remaining time is
            // the same as when the pause began.
            pausedDurationMs += System.currentTimeMillis() - pauseStartMillis
            LogFactory.create(LogConfig.PlayerModule)
                .i("AppNthDirectAdDialogFragment", "弹窗恢复可见，继续倒计时，暂停累计=${pausedDurationMs}ms")
            // onPause removed the pending tick or retry, so the chain has to be restarted here.
            if (audioDurationMs > 0) {
                tickCountdown()
            } else if (retryCount < 10) {
                fetchAudioDuration()
            }
        }
    }

    /**
     * Order matters: the texts and buttons are bound before bindAdView registers tvOpenAd with the
     * SDK, and trackExposure reads views that are already filled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindAdInfo()
        bindCloseButton()
        bindTaskInfo(taskInfo)
        bindVipPrice()
        bindAdView()
        trackExposure(view)
        if (needCountdown) {
            startCountdown()
        }
    }

    private fun startCountdown() {
        fetchAudioDuration()
    }

    /**
     * Polls every second until the duration is positive. The first failure sets retryCount to 1,
     * and the tenth failure stops polling, so at most ten attempts run per chain. On success, any
     * pause time from the retry phase is dropped because pausedDurationMs is reset.
     */
    private fun fetchAudioDuration() {
        val dur = TmeAiAudioAdHelper.getPlayDuration()
        if (dur > 0) {
            audioDurationMs = dur
            startTimeMillis = System.currentTimeMillis()
            pausedDurationMs = 0L
            retryCount = 0
            LogFactory.create(LogConfig.PlayerModule)
                .i("AppNthDirectAdDialogFragment", "获取到音频时长: ${audioDurationMs}ms")
            tickCountdown()
        } else {
            retryCount++
            LogFactory.create(LogConfig.PlayerModule)
                .i("AppNthDirectAdDialogFragment", "未获取到音频时长，第${retryCount}次重试")
            if (retryCount < 10) {
                countdownRunnable = Runnable { fetchAudioDuration() }
                handler.postDelayed(countdownRunnable!!, 1000)
            } else {
                LogFactory.create(LogConfig.PlayerModule)
                    .i("AppNthDirectAdDialogFragment", "重试次数已达上限，放弃倒计时")
            }
        }
    }

    private fun tickCountdown() {
        // A tick still queued after a pause does nothing; onResume starts a new one.
        if (paused) return
        // Time spent while the dialog was paused does not count towards the countdown
        val elapsed = System.currentTimeMillis() - startTimeMillis - pausedDurationMs
        val remainingMs = audioDurationMs - elapsed
        // Rounds up to whole seconds: 4,001 ms shows 5, 4,000 ms shows 4, 1 ms shows 1. Zero or
        // negative ms gives 0 or less and ends the countdown.
        val remainingSec = ((remainingMs + 999) / 1000).toInt()

        if (remainingSec <= 0) {
            LogFactory.create(LogConfig.PlayerModule)
                .i("AppNthDirectAdDialogFragment", "倒计时结束，关闭弹窗")
            // Dismissing a fragment that is no longer attached would fail, so it is checked first.
            if (isAdded) {
                dismissAllowingStateLoss()
            }
        } else {
            requireBinding.tvDownTime.visibility = View.VISIBLE
            requireBinding.tvDownTime.text = "${remainingSec}秒"
            // The label is worked out from the clock on each tick, so delays in the handler do not
            // build up in the shown seconds.
            countdownRunnable = Runnable { tickCountdown() }
            handler.postDelayed(countdownRunnable!!, 1000)
        }
    }

    override fun dismiss() {
        // Cancels the pending tick or retry first, so it cannot fire on a fragment that has been
        // dismissed.
        stopCountdown()
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        stopCountdown()
        super.dismissAllowingStateLoss()
    }

    private fun stopCountdown() {
        countdownRunnable?.let { handler.removeCallbacks(it) }
        countdownRunnable = null
        // Resetting this lets a later startCountdown use the full ten attempts again.
        retryCount = 0
        LogFactory.create(LogConfig.PlayerModule)
            .i("AppNthDirectAdDialogFragment", "取消倒计时")
    }

    override fun bindVipPrice() {
        // An empty price string falls back to the label without a price.
        val priceText = PriceFormatter.format(VipSuiteManager.getSuiteId())
        requireBinding.tvPurchaseVip.text = if (priceText.isEmpty()) {
            resources.getString(R.string.purchase_vip_text)
        } else {
            resources.getString(R.string.purchase_vip_text_with_price, priceText)
        }
        requireBinding.tvPurchaseVip.setOnClickListener {
            // The before and after collector calls wrap the navigation, so the click report covers
            // it.
            EventCollector.getInstance().onViewClickedBefore(it)
            RouterFacade.getInstance().build("/account/vip").navigation()
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    override fun bindCloseButton() {
        requireBinding.llClose.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            dismissAllowingStateLoss()
            EventCollector.getInstance().onViewClicked(it)
        }
    }


    /**
     * Does nothing when there is no asset or the fragment has no context. Otherwise it tags
     * tvOpenAd as an action button, adds a fresh native container to the root, and binds the asset
     * with a listener that reports clicks and handles jump results.
     */
    private fun bindAdView() {
        val adAsset = adViewModel.getAsset() ?: return
        val context = context ?: return

        val actionButtons: List<View> = listOf(
            requireBinding.tvOpenAd
        )
        actionButtons.forEach { it.tag = 1000 }
        val nativeAdContainer = TMENativeAdContainer(context)
        requireBinding.root.addView(nativeAdContainer)
        val nativeAdTemplate = TMENativeAdTemplate.Builder()
            .actionButtons(actionButtons)
            .build()


        // Read once at bind time; this value is later passed to the reward request.
        val verifyContent = adViewModel.getAsset()?.verifyContent ?: ""

        val eventListener = object : TMENativeAdEventListenerAdapter() {
            override fun onADClick() {
                LogFactory.create(LogConfig.PlayerModule)
                    .i("AppNthDirectAdDialogFragment", "onADClick")
                AdvertUtils.reportAdClick(false, "AppNthDirectAdDialogFragment#onADClick")

                callback?.onAdClicked()
            }

            override fun onAdJumpActionCall(adJumpActionInfo: AdJumpActionInfo?) {
                LogFactory.create(LogConfig.PlayerModule)
                    .i("AppNthDirectAdDialogFragment", "onAdJumpActionCall -> status:  ${adJumpActionInfo?.status}, stayTime: ${adJumpActionInfo?.stayTime}")
                // Status 1 is reported as a click. Status 2 carries the time spent on the ad and
                // goes to the task check.
                if (adJumpActionInfo?.status == 1) {
                    AdvertUtils.reportAdClick(false, "AppNthDirectAdDialogFragment#onAdJumpActionCall(status=1)")
                }
                adJumpActionInfo?.let {
                    if (it.status == 2) {
                        handleStayTime(it.stayTime, verifyContent)
                    }
                }
            }

            override fun onCloseClick() {
                LogFactory.create(LogConfig.PlayerModule)
                    .i("AppNthDirectAdDialogFragment", "onCloseClick")

                callback?.onDismissed()
            }

            override fun onADError(adError: AdError) {
                LogFactory.create(LogConfig.PlayerModule)
                    .i("AppNthDirectAdDialogFragment", "onADError -> $adError")
            }
        }

        // The source id is serialised to JSON and placed under the "report_passthrough" key of the
        // map handed to the asset.
        @Suppress("SpellCheckingInspection")
        val reportPassThrough = JsonSerializer().toJson(
            mapOf(
                "lr_source_id" to 52
            )
        )

        adAsset.setReportPassThroughMap(
            hashMapOf<String, Any>(
                "report_passthrough" to reportPassThrough
            )
        )

        adAsset.bindViews(nativeAdContainer, nativeAdTemplate, null, eventListener)
    }

    /**
     * stayTime is in ms and the task duration is in seconds. With a duration of 15, a stay of
     * 12,000 ms is below 15,000, so a toast asks for the full time and no reward is requested.
     */
    private fun handleStayTime(stayTime: Long, verifyContent: String) {
        val taskTime = getTaskDurationSeconds()
        if (stayTime < getTaskDurationSeconds() * 1000) {
            LogFactory.create(LogConfig.PlayerModule)
                .i("AppNthDirectAdDialogFragment", "任务未完成. stayTime(ms): $stayTime, taskTime(s): $taskTime")
            ToastUtil.show(
                AppContextHolder.getContext().resources.getString(
                    R.string.click_ad_to_get_free_time_with_time_5,
                    taskTime.toString()
                )
            )
            return
        }
        // If the asset has gone since binding, no reward is requested.
        val adAsset = adViewModel.getAsset() ?: return
        rewardFreeTime(
            verifyContent = verifyContent,
            posId = adPosId,
            onSuccess = { rewardMinute ->
                reportRewardAndUnlock(adAsset, this, rewardMinute)
            },
            onFail = { message ->
                showTaskFailed(message)
            }
        )
    }

    /**
     * Reports the page, then three element exposures: the ad card, the overlay entrance and the
     * VIP button. The first two carry task id -1 when there is no task info.
     */
    private fun trackExposure(view: View) {
        val exposure = ExposureReporter
        exposure.pageReporter().report(LrPageInfo(requireActivity(), "G49"))
        exposure.elementReporter().reportExposure(
            requireBinding.adCardContainer,
            "advert",
            requireBinding.tvOpenAd.hashCode(),
            mutableMapOf<String, Any>(
                "lr_task_id" to (taskInfo?.taskId ?: -1L),
                "lr_ad_type" to 53
            )
        )
        exposure.elementReporter().reportExposure(
            requireBinding.tvOpenAdOverlay,
            "free_mode_entrance",
            requireBinding.tvOpenAdOverlay.hashCode(),
            mutableMapOf<String, Any>(
                "lr_task_id" to (taskInfo?.taskId ?: -1L),
                "lr_ad_type" to 53
            )
        )
        // Built from the current suite's id, name and type; it is sent as JSON with the VIP
        // entrance exposure.
        val vipRespend = VipReportParams.build(
            1,
            VipSuiteManager.getSuiteId(),
            0L,
            0L,
            0,
            "",
            VipSuiteManager.getSuiteName(),
            VipSuiteManager.getSuiteType()
        )
        exposure.elementReporter().reportExposure(
            requireBinding.tvPurchaseVip,
            "vip_entrance",
            requireBinding.tvPurchaseVip.hashCode(),
            mutableMapOf<String, Any>(
                "lr_trace_id" to uuid,
                "lr_vip_resource_intercept" to 1,
                "lr_vip_scene_id" to "B93",
                "lr_vip_respend" to JsonSerializer().toJson(vipRespend)
            )
        )
    }

    private fun bindAdInfo() {
        // Without an asset the views keep their layout defaults.
        val asset = adViewModel.getAsset() ?: return

        ImageLoader.load(
            requireBinding.ivAdIcon,
            asset.iconImage?.imageUrl
        )

        requireBinding.tvAdName.text = asset.title
        requireBinding.tvAdDesc.text = asset.description
        requireBinding.tvTitle.text = AppContextHolder.getContext().resources.getString(R.string.n_th_ad_title)
    }

    /**
     * Before the fragment is added, this only stores the provider for onCreate. Once added, it
     * loads the asset at once and refreshes the title, icon and texts, but does not bind the ad
     * view again.
     */
    fun setAdProvider(provider: () -> TMENativeAdAsset?) {
        adProvider = provider
        if (isAdded) {
            adViewModel.setAsset(provider.invoke())
            bindAdInfo()
        }
    }

    private fun bindTaskInfo(task: TaskInfo?) {
        // The extra param is converted with toString then toIntOrNull, so "15" gives 15, while a
        // missing or non-numeric value gives -1.
        val duration = task?.extraParams?.get("duration")?.toString()?.toIntOrNull() ?: -1
        val rewardTime = task?.rewardConfig?.amount ?: -1
        LogFactory.create(LogConfig.PlayerModule)
            .i("AppNthDirectAdDialogFragment", "任务时长(s): $duration, 奖励时长(min): $rewardTime")
        // The text with numbers is used only when both values are positive. Otherwise the generic
        // label is shown.
        requireBinding.tvOpenAd.text = if (duration > 0 && rewardTime > 0) {
            resources.getString(
                R.string.click_ad_to_get_free_time_with_time_4,
                duration.toString(),
                rewardTime.toString()
            )
        } else {
            resources.getString(R.string.click_ad_to_get_free_time)
        }

        // The overlay forwards its click to the asset, which then reaches the SDK listener set in
        // bindAdView.
        requireBinding.tvOpenAdOverlay.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            val asset = adViewModel.getAsset()
            asset?.callOnClick("")
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    /**
     * Parses the duration the same way as bindTaskInfo; the result is in seconds, or -1 when it is
     * absent.
     */
    fun getTaskDurationSeconds(): Int {
        return taskInfo?.extraParams?.get("duration")?.toString()?.toIntOrNull() ?: -1
    }

    private fun reportRewardAndUnlock(
        adAsset: TMENativeAdAsset,
        fragment: AppNthDirectAdDialogFragment,
        rewardMinute: Int?
    ) {
        // The reward event goes to the ad SDK at once, even if the fragment is not resumed.
        adAsset.onMadEvent(MadReportEvent("reward_receive"))
        // withResumed holds the toast, dismiss and playback until the lifecycle is resumed, so
        // dismissing does not happen while the fragment is stopped.
        fragment.lifecycle.coroutineScope.launch(Dispatchers.Main) {
            fragment.lifecycle.withResumed {
                ToastUtil.show(
                    AppContextHolder.get(), AppContextHolder.get()
                        .resources.getString(R.string.get_free_time_minutes, rewardMinute.toString())
                )
                fragment.dismissAllowingStateLoss()
                PlayerManager.getInstance()
                    .playerController
                    ?.play(1)
            }
        }
    }

    private fun showTaskFailed(message: String) {
        // Shows a fixed failure string no matter what the request returns.
        ToastUtil.show(
            R.string.do_task_failed
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(
            taskInfo: TaskInfo,
            adPosId: String,
            needCountdown: Boolean = false
        ): AppNthDirectAdDialogFragment {
            // These keys must match the ones read in onCreate and by the base class for the task
            // info and ad position.
            return AppNthDirectAdDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("args_task_info", taskInfo)
                    putString("args_ad_pos_id", adPosId)
                    putBoolean("args_need_countdown", needCountdown)
                }
            }
        }
    }
}
