/*
 * Offers free listening time in exchange for watching a rewarded video ad, with an optional
 * countdown that opens the ad on its own. The caller passes a factory through setRewardAdProvider,
 * and the ad it creates is kept in the view model. A click on tvOpenAd, whether by the user or by
 * the countdown through performClick, runs showRewardVideoAd. That method attaches one
 * InnerRewardAdListener and then either shows the ad at once or loads it first. The listener
 * callbacks update the shared flags adShowing, showCount, verifyContent and rewarded, and onReward
 * asks rewardFreeTime to grant the time. The countdown is cancelled on pause, on view destruction,
 * when the switch is turned off, on a VIP click and on a manual click.
 */
package dalsanex.ixrovik.listen.ad.dialogfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.withResumed
import dalsanex.ixrovik.analytic.tme.model.lr.page.LrPageInfo
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.advert.AdvertUtils
import dalsanex.ixrovik.commonlib.utils.ViewUtils
import dalsanex.ixrovik.commonlib.utils.VipReportParams
import dalsanex.ixrovik.listen.ad.aiaudio.TmeAiAudioAdHelper
import dalsanex.ixrovik.listen.ad.viewmodel.RewardVideoAdDialogViewModel
import dalsanex.ixrovik.listen.book.utils.VipSuiteManager
import dalsanex.ixrovik.listen.databinding.DialogAdPopupFreeTimeBinding
import dalsanex.ixrovik.listen.freemode.model.TaskInfo
import dalsanex.ixrovik.pro.R
import logging.LogConfig
import logging.LogFactory
import com.norratra.ad.adapter.common.stat.MadReportEvent
import com.norratra.ad.integration.error.AdError
import com.norratra.ad.integration.rewardvideo.RewardADListener
import com.norratra.ad.integration.rewardvideo.TMERewardVideoAD
import timer.CountdownTimer
import analytics.ExposureReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import json.JsonSerializer
import prefs.PrefsProvider
import config.SpHelper
import playback.PlayerManager
import router.RouterFacade
import kotlin.math.ceil

class RewardVideoAdDialogFragment:
    FreeTimeAdDialogFragment<DialogAdPopupFreeTimeBinding>() {

    companion object {
        @JvmStatic
        fun newInstance(taskInfo: TaskInfo, adPosId: String): RewardVideoAdDialogFragment {
            return RewardVideoAdDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("args_task_info", taskInfo)
                    putString("args_ad_pos_id", adPosId)
                }
            }
        }
    }

    /** 激励视频加载器 */
    private var rewardAdProvider: (() -> TMERewardVideoAD)? = null

    /** 倒计时 */
    private var countDownTimer: CountdownTimer? = null

    /** 激励视频验证数据 */
    private var verifyContent: String? = null

    /** 是否获得激励回调 */
    private var rewarded = false

    /** 监听器 */
    private var rewardAdListener: InnerRewardAdListener? = null

    /** 广告是否正在展示 */
    private var adShowing = false

    /** 是否已经尝试自动触发过一次（避免 onResume 多次触发） */
    private var autoOpenTriggered = false

    private val rewardViewModel by viewModels<RewardVideoAdDialogViewModel>()
    /**
     * Counts onADShow callbacks; once it reaches 1, every later click goes through loadAD instead
     * of showing directly.
     */
    private var showCount = 0

    /**
     * 重置激励状态（verifyContent 和 rewarded）
     * 在以下场景调用：
     * 1. 点击开屏广告按钮 (showRewardVideoAd)
     * 2. 广告关闭且未获得奖励 (onADClose + rewarded == false)
     * 3. 广告关闭且已获得奖励 (onADClose + rewarded == true)
     */
    private fun resetRewardState() {
        verifyContent = null
        // onReward refuses to grant anything while verifyContent is null or empty, so clearing it
        // here means each reward needs a fresh onADShow first.
        rewarded = false
    }

    override fun onPause() {
        super.onPause()
        // Passing 0 seconds makes updateOpenAdText fall back to the text without a countdown;
        // onResume does not restart the timer because autoOpenTriggered is already true.
        cancelCountdown()
        updateOpenAdText(rewardAmount, 0)
    }

    override fun onResume() {
        super.onResume()
        // 仅当未触发过且开启了自动开屏时触发
        if (!autoOpenTriggered) {
            // The countdown starts automatically at most once per fragment instance, so returning
            // from the VIP page or from the ad does not start it again; only the switch can
            // restart it.
            if (isAutoOpenEnabled && autoOpenSeconds > 0) {
                autoOpenTriggered = true
                startCountdown(autoOpenSeconds)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Covers the case where setRewardAdProvider ran before the fragment was added, when the
        // view model could not be reached yet; the ad is created here instead.
        rewardAdProvider?.let { rewardViewModel.rewardAd = it.invoke() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here because this makes the switch row visible, and setupAutoOpenSwitch
        // hides it again when there are no auto-open seconds; swapping the two calls would leave
        // the row visible.
        showAutoOpenLayout()
        bindCloseButton()
        setupAutoOpenSwitch()
        setupOpenAdButton()
        bindVipPrice()
        reportVipEntranceExposure(view)
    }

    override fun bindVipPrice() {
        super.bindVipPrice()
        // The countdown is stopped before navigating so the ad cannot launch on its own while the
        // user is on the VIP page.
        requireBinding.tvPurchaseVip.setOnClickListener {
            cancelCountdown()
            updateOpenAdText(rewardAmount, 0)
            RouterFacade.getInstance()
                .build("/account/vip")
                .navigation()
        }
    }

    private fun reportVipEntranceExposure(view: View) {
        ExposureReporter.getPageReporter().report(
            LrPageInfo(requireActivity(), "G39"),
        )

        // Called with the default isCheck = true when the view is created, so this exposure
        // carries click type 1.
        reportFreeModeClick()

        val suiteId = VipSuiteManager.getSuiteId()
        val suiteName = VipSuiteManager.getSuiteName()
        val suiteTypes = VipSuiteManager.getSuiteType()
        // The built parameters are serialized to JSON below and sent as lr_vip_respend with the
        // VIP entrance exposure.
        val params = VipReportParams.buildParams(
            1,
            suiteId,
            0L,
            0L,
            0,
            "",
            suiteName,
            suiteTypes
        )

        // The exposure is keyed by the button's hashCode, so the same view instance always reports
        // under the same id.
        ExposureReporter.getReporter().reportExposure(
            requireBinding.tvPurchaseVip,
            "vip_entrance",
            requireBinding.tvPurchaseVip.hashCode(),
            mutableMapOf<String, Any>(
                "lr_trace_id" to uuid,
                "lr_vip_resource_intercept" to 1,
                "lr_vip_scene_id" to "B91",
                "lr_vip_respend" to JsonSerializer().toJson(params)
            )
        )
    }

    /**
     * 是否开启自动开屏
     */
    private var isAutoOpenEnabled: Boolean
        get() = PrefsProvider.getPreferences(SpHelper)
            .getBoolean("auto_open_ad", true)
        set(value) {
            // The choice is saved in preferences under auto_open_ad, and reading it returns true
            // when the key has never been written.
            PrefsProvider.getPreferences(SpHelper)
                .putBoolean("auto_open_ad", value)
        }

    /**
     * 获取奖励时长（分钟）
     */
    private val rewardAmount: Int
        get() = taskInfo?.rewardConfig?.amount ?: -1

    /**
     * 获取自动触发秒数
     */
    private val autoOpenSeconds: Int
        get() = taskInfo?.extraParams?.get("autoEntrySeconds")?.toString()?.toIntOrNull() ?: -1

    private fun setupAutoOpenSwitch() {
        // autoOpenSeconds parses extraParams["autoEntrySeconds"] through toString, so "5" or 5
        // gives 5; a missing or non-numeric value gives -1 and hides the whole switch row.
        if (autoOpenSeconds <= 0) {
            requireBinding.llAutoOpenAdSwitch.visibility = View.GONE
            return
        }

        requireBinding.llAutoOpenAdSwitch.visibility = View.VISIBLE

        // The checked state is set before the listener is attached, so restoring the saved value
        // does not start or cancel a countdown.
        requireBinding.switchIv.isChecked = isAutoOpenEnabled
        requireBinding.switchIv.setOnCheckedChangeListener { _, isChecked ->
            isAutoOpenEnabled = isChecked
            LogFactory.createLog(LogConfig)
                .i("RewardVideoAdDialogFragment", "setAutoPlaySwitch -> isChecked=$isChecked")

            // Turning the switch on restarts the countdown from the full autoOpenSeconds, even
            // after the automatic start in onResume has already run.
            if (isChecked && autoOpenSeconds > 0) {
                startCountdown(autoOpenSeconds)
            } else {
                cancelCountdown()
                updateOpenAdText(rewardAmount, 0)
            }
        }
    }

    private fun setupOpenAdButton() {
        LogFactory.createLog(LogConfig)
            .i("RewardVideoAdDialogFragment", "奖励时长(min): $rewardAmount, 倒计时(s): $autoOpenSeconds")

        // The first text shows the full countdown; for example, an amount of 30 with 5 seconds
        // while enabled formats the with_time string using "5" and "30".
        updateOpenAdText(rewardAmount, autoOpenSeconds)

        // 设置点击事件
        ViewUtils.setClickListener(requireBinding.tvOpenAd) {
            LogFactory.createLog(LogConfig)
                .i("RewardVideoAdDialogFragment", "tvOpenAd clicked")
            // adShowing is true only between onADShow and onADClose, so clicks made while an ad is
            // on screen are dropped.
            if (adShowing) {
                LogFactory.createLog(LogConfig)
                    .i("RewardVideoAdDialogFragment", "tvOpenAd click ignored, ad is showing")
                return@setClickListener
            }
            updateOpenAdText(rewardAmount, 0)
            cancelCountdown()
            showRewardVideoAd()
        }
    }

    private fun updateOpenAdText(amount: Int, seconds: Int) {
        // An amount of zero or less, including -1 when the reward config is missing, always gets
        // the generic text whatever the seconds; a positive amount with 0 seconds or the switch
        // off gets the static _3 text.
        if (amount <= 0) {
            requireBinding.tvOpenAd.text = resources.getString(R.string.click_ad_to_get_free_time)
        } else if (isAutoOpenEnabled && seconds > 0) {
            requireBinding.tvOpenAd.text = resources.getString(
                R.string.click_ad_to_get_free_time_with_time,
                seconds.toString(),
                amount.toString()
            )
        } else {
            requireBinding.tvOpenAd.text = resources.getString(
                R.string.click_ad_to_get_free_time_with_time_3,
                amount.toString()
            )
        }
    }

    /**
     * 上报免费模式入口
     */
    private fun reportFreeModeClick(isCheck: Boolean = true) {
        // Reports against tvOpenAd with lr_click_type 1 for isCheck true and 2 for false;
        // lr_task_id becomes -1 when there is no task.
        val view = requireBinding.tvOpenAd
        ExposureReporter.getReporter().reportExposure(
            view,
            "free_mode_entrance",
            view.hashCode(),
            mutableMapOf<String, Any>(
                "lr_task_id" to (taskInfo?.taskId ?: -1L),
                "lr_ad_type" to 50,
                "lr_click_type" to (if (isCheck) 1 else 2)
            )
        )
    }

    /**
     * 设置激励视频加载器
     */
    fun setRewardAdProvider(provider: () -> TMERewardVideoAD) {
        // Each call invokes the factory again and replaces the view model's ad when the fragment
        // is already added; otherwise creation waits for onCreate.
        this.rewardAdProvider = provider
        if (isAdded) {
            rewardViewModel.rewardAd = provider.invoke()
        }
    }

    private fun showAutoOpenLayout() {
        // 隐藏原来的广告卡片布局
        requireBinding.adCardContainer.visibility = View.GONE
        // 隐藏底部提示
        requireBinding.tvBottomTip.visibility = View.GONE
        // 显示自动开屏布局
        requireBinding.llAutoOpenAdSwitch.visibility = View.VISIBLE
    }

    private fun showRewardVideoAd() {
        // Reset happens before the null checks, so a click that fails here still clears any stale
        // verification data.
        resetRewardState()

        val ad = rewardViewModel.rewardAd
        if (ad == null) {
            LogFactory.createLog(LogConfig)
                .i("RewardVideoAdDialogFragment", "showRewardVideoAd -> rewardAd is null")
            return
        }
        val context = context
        if (context == null) {
            LogFactory.createLog(LogConfig)
                .i("RewardVideoAdDialogFragment", "showRewardVideoAd -> context is null")
            return
        }

        // 设置上报透传参数
        val reportDataMap = mapOf(
            "lr_source_id" to 46
        )
        val reportData = JsonSerializer().toJson(reportDataMap)
        // The pass-through map is rebuilt and set on the ad each time it is shown or loaded.
        ad.reportPassThroughMap = hashMapOf<String, Any>(
            "report_passthrough" to reportData
        )

        // 首次创建监听器时设置给广告
        if (rewardAdListener == null) {
            val listener = InnerRewardAdListener()
            rewardAdListener = listener
            ad.rewardAdListener = listener
        }

        // 首次展示且无章节限制时直接展示，否则先加载（计曝光）
        if (TmeAiAudioAdHelper.getChapterCountLimit() != 0 || showCount >= 1) {
            LogFactory.createLog(LogConfig)
                .i("RewardVideoAdDialogFragment", "计曝光")
            ad.loadAD()
        } else {
            LogFactory.createLog(LogConfig)
                .i("RewardVideoAdDialogFragment", "不计曝光")
            ad.showAD(context)
        }
    }

    private fun startCountdown(delaySeconds: Int) {
        // Values of zero or less are ignored; cancelling first ensures that at most one timer
        // updates the text.
        if (delaySeconds <= 0) return
        cancelCountdown()
        LogFactory.createLog(LogConfig)
            .i("RewardVideoAdDialogFragment", "startCountdown -> delaySeconds=$delaySeconds")
        // 倒计时显示
        countDownTimer = object : CountdownTimer((delaySeconds * 1000).toLong(), 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounding up turns 4999 ms into 5. The floor of 1 matters because passing 0 to
                // updateOpenAdText would switch the text to the version without a countdown before
                // the timer finishes.
                val sec = ceil(millisUntilFinished / 1000.0)
                    .toInt()
                    .coerceAtLeast(1)

                updateOpenAdText(rewardAmount, sec)
            }

            override fun onFinish() {
                LogFactory.createLog(LogConfig)
                    .i("RewardVideoAdDialogFragment", "countdown finished, auto trigger showRewardVideoAd")
                // The switch is checked again because it may have been turned off since the
                // countdown started. performClick goes through the same handler as a tap,
                // including the adShowing guard, and is reported with click type 2 before and
                // click type 1 after.
                if (isAdded && isAutoOpenEnabled) {
                    reportFreeModeClick(false)
                    requireBinding.tvOpenAd.performClick()
                    reportFreeModeClick(true)
                }
            }
        }.start()
    }

    private fun cancelCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the timer so its ticks do not reach requireBinding after the view is gone.
        cancelCountdown()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogAdPopupFreeTimeBinding {
        return DialogAdPopupFreeTimeBinding.inflate(inflater, container, false)
    }

    /**
     * 激励视频监听器
     */
    inner class InnerRewardAdListener : RewardADListener {
        /**
         * 广告加载成功回调
         */
        override fun onADLoad() {
            LogFactory.createLog(LogConfig)
                .i("RewardVideoAdDialogFragment", "onADLoad")
            // This is reached only through the loadAD path in showRewardVideoAd, and here the
            // loaded ad is shown.
            val ad = rewardViewModel.rewardAd
            if (ad == null) {
                LogFactory.createLog(LogConfig)
                    .i("RewardVideoAdDialogFragment", "onADLoad -> rewardAd is null")
                return
            }
            val context = context
            if (context == null) {
                LogFactory.createLog(LogConfig)
                    .i("RewardVideoAdDialogFragment", "onADLoad -> context is null")
                return
            }
            ad.showAD(context)
        }

        /**
         * 广告展示回调
         */
        override fun onADShow() {
            // The verification data is captured at show time; if the ad has none it becomes "",
            // which makes onReward reject the reward.
            verifyContent = rewardViewModel.rewardAd?.verifyContent ?: ""
            LogFactory.createLog(LogConfig)
                .i("RewardVideoAdDialogFragment", "onADShow, verifyContent=$verifyContent")
            adShowing = true
            // Increasing this count sends every later click through loadAD.
            showCount += 1
            callback?.onADShow()
        }

        /**
         * 广告点击回调
         */
        override fun onADClick() {
            LogFactory.createLog(LogConfig)
                .i("RewardVideoAdDialogFragment", "onADClick")
            AdvertUtils.reportAdClick(
                false,
                "RewardVideoAdDialogFragment#onADClick"
            )
            callback?.onAdClicked()
        }

        /**
         * 广告曝光回调
         */
        override fun onADExpose() {
            // 无需处理
        }

        /**
         * 激励视频关闭回调
         */
        override fun onADClose() {
            LogFactory.createLog(LogConfig)
                .i("RewardVideoAdDialogFragment", "onADClose")
            // Clearing the flag lets the button open a new ad. The toast appears only when
            // onReward did not set rewarded during this showing, and then the state is reset for
            // the next attempt.
            adShowing = false
            callback?.onDismissed()

            // 如果还未拿到奖励，toast 提示
            if (!rewarded) {
                ToastUtil.showToast(R.string.reward_video_not_completed)
            }

            // 关闭后清理状态
            resetRewardState()
        }

        /**
         * 广告激励回调
         */
        override fun onReward() {
            LogFactory.createLog(LogConfig)
                .i("RewardVideoAdDialogFragment", "onReward")
            // The reward needs verification data captured by onADShow since the last reset.
            if (verifyContent.isNullOrEmpty()) {
                LogFactory.createLog(LogConfig)
                    .i("RewardVideoAdDialogFragment", "onReward -> verifyContent is null")
                return
            }

            val ad = rewardViewModel.rewardAd
            if (ad == null) {
                LogFactory.createLog(LogConfig)
                    .i("RewardVideoAdDialogFragment", "onReward -> rewardAd is null")
                return
            }
            // rewarded is set before the grant request completes, so closing the ad meanwhile does
            // not show the not-completed toast, even if the grant later fails.
            rewarded = true
            rewardFreeTime(
                verifyContent!!,
                adPosId,
                onSuccess = { reward ->
                    // 上报领取奖励事件
                    ad.reportEvent(MadReportEvent("reward_receive"))

                    // 等待页面处于 RESUMED 状态后再提示并关闭弹窗
                    lifecycle.coroutineScope.launch(Dispatchers.Main) {
                        lifecycle.withResumed {
                            ToastUtil.showToastWithContext(
                                AppContextHolder.getAppContext(),
                                AppContextHolder.getAppContext().resources.getString(
                                    R.string.get_free_time_minutes,
                                    reward.toString()
                                )
                            )
                            // dismissAllowingStateLoss avoids an exception if the state has
                            // already been saved, and then playback is resumed through the player
                            // controller.
                            dismissAllowingStateLoss()
                            PlayerManager.getInstance().controller?.play(1)
                        }
                    }
                },
                onFail = {
                    ToastUtil.showToast(R.string.do_task_failed)
                }
            )
        }

        /**
         * 激励视频缓存成功回调
         */
        override fun onVideoCached(isExpired: Boolean) {
            // 无需处理
        }

        /**
         * 激励视频跳过回调
         */
        override fun onADSkip() {
            // 无需处理
        }

        /**
         * 激励视频播放完成回调
         */
        override fun onVideoComplete() {
            // 无需处理
        }

        /**
         * 激励视频播放出错回调
         */
        override fun onVideoError() {
            // 无需处理
        }

        /**
         * 广告出错回调
         */
        override fun onError(adError: AdError) {
            // Errors are only logged; adShowing and the reward state are not changed here.
            LogFactory.createLog(LogConfig)
                .i("RewardVideoAdDialogFragment", "onError: $adError")
        }

        override fun onExtraReward() {
        }

        override fun onVideoVolumeChanged(isMute: Boolean) {
        }
    }
}
