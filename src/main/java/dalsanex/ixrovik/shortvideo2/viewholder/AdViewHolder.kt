/*
 * Shows one ad item in a RecyclerView feed and controls its playback, countdown and info card.
 * bind resets the views and starts loadAd on the main thread, which stores its outcome in
 * loadResult. startPlay waits for that load and for the item to be at least 90% visible, then
 * either runs the skip countdown and schedules the card, or shows the swipe tip at once. A
 * fallback runnable posted from startPlay brings back the swipe tip if nothing else does. The
 * hasShown and hasShownCard flags on AdItem outlive rebinds, so later plays of the same item skip
 * the countdown.
 */
package dalsanex.ixrovik.shortvideo2.viewholder

import adcallback.AdResultCallback
import adreport.ServiceLocator
import adsdk.AdBinder
import adsdk.AdTargetParam
import android.graphics.Rect
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.ad.combination.model.AdTransInfo
import dalsanex.ixrovik.ad.tme.TmeAdHelperImpl
import dalsanex.ixrovik.baseutil.utils.ContextUtils
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.shortvideo2.R
import dalsanex.ixrovik.shortvideo2.databinding.VhAdBinding
import dalsanex.ixrovik.shortvideo2.model.AdItem
import dalsanex.ixrovik.shortvideo2.utils.AdActionHandler
import dalsanex.ixrovik.shortvideo2.utils.AndroidUtils
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import dalsanex.ixrovik.shortvideo2.utils.SeriesAdManager
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.norratra.ad.integration.nativead.NativeAdType
import exposure.ExposureReporter
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class AdViewHolder(
    val binding: VhAdBinding,
    val actionHandler: AdActionHandler
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        private const val TAG = "LrVideoAd"

        /**
         * The binding is inflated with attachToParent false because RecyclerView attaches the item
         * view itself.
         */
        fun create(
            parent: ViewGroup,
            actionHandler: AdActionHandler
        ): AdViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = VhAdBinding.inflate(inflater, parent, false)
            return AdViewHolder(binding, actionHandler)
        }
    }
    /**
     * Holds the ad's binder and its shown flags, so they survive when this holder is bound to the
     * item again.
     */
    private var adItem : AdItem? = null

    private var chapterId : Long? = null

    /**
     * Set only by the ad SDK's video callbacks; the click toggle reads it to choose between pause
     * and resume.
     */
    private var isPlaying = false

    private var playJob: Job? = null

    private var loadJob: Job? = null

    /**
     * Stays null until loadAd resumes; cancelJobs also clears it, and startPlay then treats null
     * as a failure.
     */
    private var loadResult: LoadResult? = null

    /**
     * Records the pending visibility listener so startPlay, removeLayoutListener and onRecycled
     * can unregister it.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Makes sure at most one restoreRunnable is pending; cancelFallback checks it before it
     * removes the callback.
     */
    private var fallbackScheduled: Boolean = false

    private var showCardRunnable = Runnable { showCardAfterDelay() }
    private val restoreRunnable = Runnable { restoreSwipeFallback() }

    private var countDownTimer: CountDownTimer? = null

    /**
     * The UI is reset and old jobs are cancelled before the new load starts, so a stale load
     * cannot write loadResult for this item.
     */
    fun bind(data: AdItem, chapterId: Long?) {
        adItem = data
        this.chapterId = chapterId
        hidePlayAndSwipeTip()
        hideAdCard()
        bindAdInfo(null)

        // 初始化播放控制按钮点击事件
        setupPlayToggle()

        // 取消上一次广告任务
        cancelJobs()

        // 每次绑定加载一次
        loadJob = appScope().launch(Dispatchers.Main) {
            // The assignment runs only if loadAd resumes; a cancelled load leaves loadResult null.
            loadResult = loadAd()
        }
        reportAdPage()
        reportAdEvent()
    }

    /**
     * The flag is cleared first, so the cancelFallback inside showSwipeTip does nothing.
     */
    private fun restoreSwipeFallback() {
        Logger2.log(TAG, "兜底恢复滑动")
        fallbackScheduled = false
        showSwipeTip()
    }

    private fun showCardAfterDelay() {
        showAdCard()
        adItem?.hasShownCard = true
    }

    private fun cancelFallback() {
        if (!fallbackScheduled) return
        fallbackScheduled = false
        itemView.removeCallbacks(restoreRunnable)
    }

    /**
     * Whichever path shows the tip also cancels the pending fallback and the running countdown, so
     * neither fires later.
     */
    fun showSwipeTip() {
        binding.tvSwipeTip.visibility = View.VISIBLE
        binding.tvSwipeTip.setText(R.string.swipe_up_for_more)
        cancelFallback()
        actionHandler.onSwipeTipShown()
        // 取消倒计时
        cancelCountdown()
    }

    /**
     * Pauses the current player and drops any earlier play job and visibility listener before a
     * new attempt starts.
     */
    fun startPlay() {
        Logger2.log(TAG, "startPlay")
        PlayerManager.currentController()?.pause()
        playJob?.cancel()
        AndroidUtils.removeLayoutListener(itemView.viewTreeObserver, layoutListener)
        layoutListener = null

        playJob = appScope().launch(Dispatchers.Main) {
            try {
                // 通知外部准备播放广告
                actionHandler.onPlayPrepare()

                // 超过预期时间开始兜底，防止广告卡死导致无法滑动
                scheduleFallback()

                // loadJob is null after cancelJobs, for example after the countdown finishes or
                // removeLayoutListener runs, so the ad is loaded again here.
                if (loadJob == null) {
                    // 避免出现为空的情况下，这儿重新加载一次
                    loadJob = appScope().launch(Dispatchers.Main) {
                        loadResult = loadAd()
                    }
                }

                // join returns when the load finishes or is cancelled; in both cases loadResult is
                // read only afterwards.
                loadJob?.join()
                awaitFullyVisible()

                when (val result = loadResult ?: LoadResult.Fail(-1, "no ad result")) {
                    is LoadResult.Success -> {
                        // hasShown is set only by the countdown's onFinish, so an ad that already
                        // ran its full countdown goes straight to the swipe tip.
                        if (adItem?.hasShown == true) {
                            // 已经展示过，直接展示下滑提示按钮
                            Logger2.log(TAG, "ad has shown, ignore countdown")
                            showSwipeTip()
                            if (adItem?.hasShownCard == true) {
                                showAdCard()
                            }
                        } else {
                            // 还没有展示过，开始倒计时和卡片展示
                            cancelFallback()
                            startCountdown()
                            scheduleCardShow()
                        }

                        // The binder is told the item is visible and video resumes whether or not
                        // the countdown was skipped.
                        result.binder?.callMethod("notifyVisibilityChanged", true)
                        result.binder?.callMethod("resumeVideo")
                    }

                    is LoadResult.Fail -> {
                        Logger2.log(TAG, "loadAd failed: ${result.code}, ${result.message}")
                        showSwipeTip()
                    }
                }
            } catch (e: CancellationException) {
                Logger2.log(TAG, "startPlay cancelled")
                showSwipeTip()
            }
        }
    }

    /**
     * cardDelay is in seconds and negatives are clamped to 0; for example, cardDelay 3 posts the
     * card after 3000 ms, and any earlier post is removed first.
     */
    fun scheduleCardShow() {
        val delaySeconds = (getSeriesAdManager()?.cardDelay ?: 0).coerceAtLeast(0)
        itemView.removeCallbacks(showCardRunnable)
        itemView.postDelayed(showCardRunnable, delaySeconds * 1000L)
    }

    /**
     * 开始倒计时
     */
    private fun startCountdown() {
        // 开始倒计时前，取消倒计时
        cancelCountdown()

        val countDown = getSeriesAdManager()?.skipDelay ?: 0

        // 开始倒计时逻辑
        countDownTimer = object : CountDownTimer((countDown * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // 更新倒计时提示
                val tip = ceil(millisUntilFinished / 1000.0).toInt().coerceAtLeast(1)
                binding.tvSwipeTip.visibility = View.VISIBLE
                binding.tvSwipeTip.text = itemView.context.getString(R.string.ad_countdown_tip, tip.toString())
            }
            override fun onFinish() {
                Logger2.log(TAG, "countDown onFinish")
                adItem?.hasShown = true
                showSwipeTip()
                // cancelJobs clears loadJob and loadResult, so the next startPlay reloads, now
                // through the existing-binder path.
                cancelJobs()
            }
        }.start()
    }

    /**
     * Resumes at once if the item is already visible enough. Otherwise it resumes on the first
     * global layout that finds it visible. The listener is removed on resume or cancellation, and
     * the field is cleared only if it still points to this listener, so a newer one is not lost.
     */
    private suspend fun awaitFullyVisible() = suspendCancellableCoroutine<Unit> { cont ->
        if (isViewFullyVisible()) {
            cont.resume(Unit) { }
        } else {
            val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (isViewFullyVisible()) {
                        Logger2.log(TAG, "startPlay, isViewFullyVisible")
                        AndroidUtils.removeLayoutListener(itemView.viewTreeObserver, this)
                        if (layoutListener === this) {
                            layoutListener = null
                        }
                        if (cont.isActive) {
                            cont.resume(Unit) { }
                        }
                    } else {
                        Logger2.log(TAG, "startPlay, !isViewFullyVisible")
                    }
                }
            }

            layoutListener = listener
            itemView.viewTreeObserver.addOnGlobalLayoutListener(listener)

            cont.invokeOnCancellation {
                AndroidUtils.removeLayoutListener(itemView.viewTreeObserver, listener)
                if (layoutListener === listener) {
                    layoutListener = null
                }
            }
        }
    }

    /**
     * 广告是否完全展示，完全展示的定义为：
     * 内容可视区域（RecyclerView 的可见区域）与广告区域相交，并且相交区域不低于 90%
     */
    private fun isViewFullyVisible(): Boolean {
        // An item that is not attached to a RecyclerView never counts as visible.
        val recyclerView = itemView.parent as? RecyclerView
                ?: return false
        val itemRect = Rect()
        val parentRect = Rect()
        itemView.getGlobalVisibleRect(itemRect)
        recyclerView.getGlobalVisibleRect(parentRect)

        val intersect = Rect()
        // If the rectangles do not overlap, setIntersect leaves intersect empty, so the overlap
        // area is 0.
        intersect.setIntersect(itemRect, parentRect)

        val overlapArea = intersect.width().toFloat() * intersect.height().toFloat()

        val totalArea = itemView.width.toFloat() * itemView.height.toFloat()
        val ratio = overlapArea / totalArea
        return ratio >= 0.9
    }

    private fun hidePlayAndSwipeTip() {
        binding.ivPlay.visibility = View.GONE
        binding.tvSwipeTip.visibility = View.GONE
    }

    sealed class LoadResult {
        /**
         * Through loadAd's resumeIfReady a Success is created only with a non-null binder.
         */
        data class Success(val binder: AdBinder?) : LoadResult()
        data class Fail(val code: Int, val message: String?) : LoadResult()
    }

    fun getSeriesAdManager() : SeriesAdManager? {
        return actionHandler.seriesAdManager()
    }

    /**
     * Succeeds only when both conditions hold: the ad counts as shown (onAdShow, or bindView
     * returning true) and a binder is known (responseAdParam, or the stored one). They may arrive
     * in either order. The resumed flag lets exactly one Success or Fail through; callbacks that
     * arrive later are ignored.
     */
    private suspend fun loadAd(): LoadResult = suspendCancellableCoroutine { cont ->
        var adBinder: AdBinder? = null
        var hadShown = false
        var resumed = false
        fun resumeIfReady() {
            if (!resumed && cont.isActive && hadShown && adBinder != null) {
                resumed = true
                cont.resume(LoadResult.Success(adBinder)) { }
            }
        }
        // 清空播放器容器
        binding.flAdContainer.removeAllViews()
        // 设置按钮tag
        listOf(binding.tvBtn, binding.tvBtnDefault).forEach {
            it.tag = 1000
        }
        // 广告容器
        val adContainer = binding.flAdContainer
        // 可点击的广告按钮
        val clickViews = arrayOf(binding.tvBtn, binding.tvBtnDefault)
        // 广告参数
        val targetParam = AdTargetParam(false, false, -1L, -1L)
        targetParam.setFlag(false)
        targetParam.put("isAutoPlay", false)
        targetParam.put("CoverBeforePlay", true)
        targetParam.put("ShowLoadingBeforePlay", true)
        targetParam.put("isAdShowPlayVideo", true)
        targetParam.put("scaleType", 3)
        val seriesId = adItem?.seriesInfo?.info?.id
        // entity_id is null when the item has no series info.
        targetParam.put("entity_id", seriesId)
        targetParam.put("entity_type", 63)

        // 广告回调
        val callback = object : AdResultCallback() {
            /**
             * 当广告加载失败时回调。
             *
             * @param code 错误码，用于标识具体的错误类型。
             * @param msg 错误消息，描述广告加载失败的详细信息。
             */
            override fun onAdFailed(code: Int, msg: String?) {
                if (!resumed && cont.isActive) {
                    Logger2.log(TAG, "onAdFailed: $code, $msg")
                    // A missing series id is reported as an empty string; the failure is reported
                    // once, because of the resumed guard.
                    ServiceLocator.appStateService()?.reportAdFail(SeriesAdManager.currentSeriesId() ?: "", 2, msg)
                    resumed = true
                    cont.resume(LoadResult.Fail(code, msg)) { }
                }
            }

            /**
             * 当广告展示时回调。
             */
            override fun onAdShow() {
                // Marks the ad shown and lets the manager preload, then tries to complete the load
                // if the binder is already known.
                if (resumed) return
                Logger2.log(TAG, "onAdShow")
                getSeriesAdManager()?.markAdShownAndPreload()
                hadShown = true
                ServiceLocator.appStateService()?.reportAdShow(SeriesAdManager.currentSeriesId() ?: "")
                resumeIfReady()
            }

            /**
             * 广告参数回调。
             */
            override fun responseAdParam(
                autoplay: Boolean,
                videoView: View?,
                advertLogoUrl: String?,
                title: String?,
                desc: String?,
                btnTxt: String?,
                videoWidth: Int,
                videoHeight: Int,
                adInfo: AdBinder?
            ) {
                // The binder is stored on the AdItem so a later bind of this item reuses it
                // instead of requesting a new ad.
                if (resumed || !cont.isActive) return
                Logger2.log(TAG, "responseAdParam, adBinder@${adInfo?.hashCode() ?: 0}")
                adItem?.adBinder = adInfo
                adBinder = adInfo
                bindAdInfo(adInfo)
                resumeIfReady()
            }

            /**
             * 当广告视频播放暂停时回调。
             */
            override fun onVideoAdPaused() {
                isPlaying = false
            }

            /**
             * 当广告视频播放结束时回调。
             */
            override fun onVideoAdComplete() {
                isPlaying = false
            }

            /**
             * 当广告视频开始播放时回调。
             */
            override fun onVideoAdStartPlay() {
                isPlaying = true
                // 开始播放时，隐藏播放图标按钮
                binding.ivPlay.visibility = View.GONE
            }

            /**
             * 当广告视频恢复播放时回调。
             */
            override fun onVideoResume() {
                isPlaying = true
                // 恢复播放时，隐藏播放图标按钮
                binding.ivPlay.visibility = View.GONE
            }

            /**
             * 当广告被点击时回调。
             */
            override fun onAdClicked() {
                // Clicks are reported even after the load has resumed, because this callback has
                // no resumed guard.
                ServiceLocator.appStateService()?.reportAdClick(SeriesAdManager.currentSeriesId() ?: "")
            }
        }

        // Reuse path: a bindView result that is not a Boolean counts as false, and the failure
        // goes through onAdFailed, which resumes with Fail.
        val existing = adItem?.adBinder
        if (existing != null) {
            Logger2.log(TAG, "loadAd: use existing adBinder")
            adBinder = existing
            bindAdInfo(existing)
            val ok = existing.callMethod(
                "bindView",
                itemView.context,
                adContainer,
                clickViews,
                callback,
                targetParam
            ) as? Boolean ?: false
            if (ok) {
                // The binder is already set, so a successful bindView resumes Success at once.
                hadShown = true
                resumeIfReady()
            } else {
                Logger2.log(TAG, "bindView failed")
                callback.onAdFailed(-1, "bindView failed")
            }
        } else {
            val param = AdTransInfo(
                SeriesAdManager.currentSeriesId() ?: "",
                targetParam,
                adContainer,
                clickViews.toList(),
                callback
            )
            getSeriesAdManager()?.bindAd(itemView.context, param)

            // The cancellation hook is registered only on the new-request path, and only logs.
            cont.invokeOnCancellation {
                if (!resumed) {
                    Logger2.log(TAG, "loadAd cancelled")
                }
            }
        }
    }

    fun onAttachedToWindow() {
        Logger2.log(TAG, "onViewAttachedToWindow. pos ${bindingAdapterPosition}")
    }

    /**
     * Besides unregistering the listener, this cancels the load and play jobs, so the next
     * startPlay reloads.
     */
    fun removeLayoutListener() {
        AndroidUtils.removeLayoutListener(itemView.viewTreeObserver, layoutListener)
        layoutListener = null
        cancelJobs()
    }

    /**
     * Stops every timer and job this holder owns, so none can change views after the holder is
     * reused.
     */
    fun onRecycled() {
        Logger2.log(TAG, "onViewRecycled. pos ${bindingAdapterPosition}")
        AndroidUtils.removeLayoutListener(itemView.viewTreeObserver, layoutListener)
        layoutListener = null
        cancelFallback()
        cancelCountdown()
        cancelJobs()
    }

    /**
     * Removes the pending card post, so a card scheduled for the earlier binding cannot appear.
     */
    fun hideAdCard() {
        itemView.removeCallbacks(showCardRunnable)
        binding.clAdCard.visibility = View.GONE
        binding.clAdCardDefault.visibility = View.VISIBLE
    }

    /**
     * loadResult is cleared together with the jobs, so a later startPlay cannot act on a result
     * from an earlier load.
     */
    fun cancelJobs() {
        playJob?.cancel()
        playJob = null
        loadJob?.cancel()
        loadJob = null
        loadResult = null
    }

    /**
     * The fallback fires 5 s after the skip delay; for example, skipDelay 5 posts restoreRunnable
     * after 10000 ms.
     */
    private fun scheduleFallback() {
        if (fallbackScheduled) return
        fallbackScheduled = true

        itemView.removeCallbacks(restoreRunnable)

        val adShowSeconds = getSeriesAdManager()?.skipDelay ?: 0
        val waitShowSeconds = 5
        val fallbackSeconds = adShowSeconds + waitShowSeconds
        itemView.postDelayed(restoreRunnable, fallbackSeconds * 1000L)
    }

    private fun showAdCard() {
        binding.clAdCardDefault.visibility = View.GONE
        binding.clAdCard.visibility = View.VISIBLE
    }

    /**
     * 取消倒计时
     */
    private fun cancelCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * 绑定广告信息
     */
    private fun bindAdInfo(adInfo: AdBinder?) {
        val adLogoUrl = adInfo?.callMethod("getAdIconImageUrl")?.toString().orEmpty()
        val title = adInfo?.callMethod("getTitle")?.toString().orEmpty()
        val desc = adInfo?.callMethod("getDescription")?.toString().orEmpty()
        val btnTxt = adInfo?.callMethod("getButtonText")?.toString().orEmpty()

        ImageLoader.loadImage(binding.ivLogo, adLogoUrl)
        binding.tvTitle.text = title
        binding.tvDesc.text = desc
        binding.tvBtn.text = btnTxt

        ImageLoader.loadImage(binding.ivLogoDefault, adLogoUrl)
        binding.tvTitleDefault.text = title
        binding.tvDescDefault.text = desc
    }

    /**
     * 上报广告曝光事件
     */
    private fun reportAdEvent() {
        val params = mutableMapOf<String, Any?>().apply {
            put("tme_media_type", 63)
            put("lr_media_id", adItem?.seriesInfo?.info?.id)
            put("lr_trace_id", UUID.randomUUID().toString())
            put("chapter_id", chapterId)
            put("advert_id", SeriesAdManager.currentAdvertId())
        }
        ExposureReporter.tracker().reportExposure(binding.flAdController, "advert", params.hashCode(), params)
    }

    /**
     * 广告页曝光
     */
    private fun reportAdPage() {
        // Without an Activity the page exposure is skipped; otherwise the previous page logic is
        // ended before the new page is reported.
        val pageActivity = ContextUtils.getActivity(binding.root.context) ?: return

        val params = mutableMapOf<String, Any?>().apply {
            put("tme_media_type", 63)
            put("lr_media_id", adItem?.seriesInfo?.info?.id)
            put("lr_trace_id", UUID.randomUUID().toString())
            put("chapter_id", chapterId)
            put("advert_id", SeriesAdManager.currentAdvertId())
        }
        val pageReporter = ExposureReporter.pageReporter()
        // 先销毁之前的页面逻辑
        pageReporter.pageLogicDestroy(pageActivity)
        // 开始进入新页面
        pageReporter.reportPage(pageActivity, "b22", "", params)
    }

    /**
     * 设置播放暂停控制
     */
    private fun setupPlayToggle() {
        // 点击外层容器时切换播放/暂停状态
        binding.flAdController.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)

            val adType = adItem?.adBinder?.callMethod("getADType") as? NativeAdType
            if (TmeAdHelperImpl.isImageAd(adType ?: NativeAdType.VIDEO_PORTRAIT)) {
                Logger2.log(TAG, "is image ad, ignore click event")
            } else {
                Logger2.log(TAG, "adBinder@${adItem?.adBinder?.hashCode() ?: 0}, isPlaying: $isPlaying")
                if (isPlaying) {
                    binding.ivPlay.visibility = View.VISIBLE
                    adItem?.adBinder?.callMethod("pauseVideo")
                } else {
                    binding.ivPlay.visibility = View.GONE
                    adItem?.adBinder?.callMethod("resumeVideo")
                }
            }

            EventCollector.getInstance().onViewClicked(view)
        }
    }
}
