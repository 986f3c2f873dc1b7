/*
 * Decides whether to show a floating "flying page" banner on the current activity, and shows it by
 * adding a tagged view to the window's decor layout. Every add, lookup and removal finds the view
 * by the tag "lrts_push_screen_tag", so at most one such view is expected at a time. A banner
 * drops in with a 500 ms downward slide, is removed after its own 500 ms slide up and off screen,
 * and a native banner is also dismissed by a per-second timer job. Show limits are kept in
 * FlyingPageRecord objects, which are cached in memory and saved as JSON in KeyValueStore when a
 * page is marked shown.
 */
package dalsanex.ixrovik.listen.tmepush

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.model.FlyingPageRecord
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.KeyValueStore.SpKeys
import dalsanex.ixrovik.baseutil.utils.launchJob
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.book.data.PayRecall
import dalsanex.ixrovik.commonlib.book.data.SplashPageInfo
import dalsanex.ixrovik.listen.ad.dialogfragment.FreeTimeAdDialogFragment
import dalsanex.ixrovik.listen.common.ui.dialog.util.TrafficDeliveryDialogHelper
import dalsanex.ixrovik.listen.common.utils.FlyingPageEventHelper
import dalsanex.ixrovik.listen.common.utils.FlyingPageFactory
import dalsanex.ixrovik.listen.earning.OnlineEarningHelper
import dalsanex.ixrovik.listen.mediaplayer.ui.activity.MediaPlayerActivity
import dalsanex.ixrovik.listen.usercenternew.data.FlyHippyPageParam
import dalsanex.ixrovik.listen.usercenternew.ui.view.FlyingPageCustomView
import dalsanex.ixrovik.listen.usercenternew.ui.view.FlyingPageHippyView
import dalsanex.ixrovik.listen.usercenternew.ui.view.FlyingPendingOrderView

import log.LogConfig
import log.LogFactory

import com.google.gson.reflect.TypeToken
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.zhy.http.okhttp.OkHttpUtils

import config.AppConfig

import json.JsonSerializer

import java.util.TreeMap

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * A singleton, so the records, the dismissal job and the flags below are shared by every caller
 * and every activity.
 */
object FlyingPageShowUtil {

    private var flag: Boolean = false

    private val splashPageUrl = AppConfig.host + "/yyting/splash/splashPageInfo"

    private var factory = FlyingPageFactory()

    /**
     * Auto-dismiss timer for native banners. Any slide-up or removal cancels it, so a stale timer
     * cannot remove a view that has since been replaced.
     */
    private var addCustomViewJob: Job? = null

    /**
     * In-memory cache of show records. It is filled from storage on first use and written back
     * whole by markRecordShown.
     */
    private val records = mutableListOf<FlyingPageRecord>()

    interface FlyingPageCallback {
        fun onSlide(view: View)

        fun onClose()
    }

    /**
     * Only read in getAddToDecorView. When it equals 1, an existing banner is reused instead of
     * rebuilt.
     */
    private var pageListHeight = 0

    /**
     * Loads from storage only while the cache is empty. If storage holds nothing or an empty list,
     * the next call reads storage again.
     */
    private fun loadRecords() {
        if (records.isNotEmpty()) return
        val data = KeyValueStore.getInstance().getString(SpKeys.FLYING_PAGE_RECORDS, null)
        if (data.isNullOrEmpty()) return

        val localRecords = JsonSerializer().fromJson<List<FlyingPageRecord>>(
            data,
            object : TypeToken<List<FlyingPageRecord>>() {}.type,
        )

        if (!localRecords.isNullOrEmpty()) {
            records.addAll(localRecords)
        }
    }

    /**
     * Lazy, so the dp-to-pixel conversion runs once, on first access, when an application context
     * is available.
     */
    private val bottomOffsetValue by lazy {
        bottomOffsetDp()
    }

    private val topOffsetValue by lazy {
        topOffsetDp()
    }

    /**
     * Converts 80 dp to pixels. This is how far a banner slides down from its layout position when
     * shown.
     */
    private fun bottomOffsetDp(): Float = DensityUtil.dip2px(AppContextHolder.getContext(), 80.0).toFloat()

    private fun topOffsetDp(): Float = DensityUtil.dip2px(AppContextHolder.getContext(), 5.0).toFloat()

    private val bottomOffset: Float
        get() = bottomOffsetValue

    val topOffset: Float
        get() = topOffsetValue

    /**
     * Runs the GET request synchronously on the calling thread. The optional "pv" value goes in a
     * sorted TreeMap of query params. Returns null when the body is null or empty; otherwise the
     * body is parsed into a DataResult.
     */
    fun fetchSplashPageInfo(pageView: String?): DataResult<SplashPageInfo>? {
        val params = TreeMap<String, String>()
        if (pageView != null) {
            params["pv"] = pageView
        }
        val apiResult = OkHttpUtils.get().url(splashPageUrl)
            .params(params)
            .build()
            .execute()

        return if (!apiResult.isNullOrEmpty()) {
            val json = JsonSerializer()
            json.fromJson<DataResult<SplashPageInfo>>(
                apiResult,
                object : TypeToken<DataResult<SplashPageInfo>>() {}.type
            )
        } else {
            null
        }
    }

    /**
     * Returns the first cached record for pushType. For pushType 3 the match must also belong to
     * the current user, so each user has a separate record. A new record starts with count 0 and
     * time 0L and is added only to the cache; it is not saved until markRecordShown.
     */
    fun getOrCreateRecord(pushType: Int): FlyingPageRecord {
        loadRecords()
        val filtered = records.filter { it.pushType == pushType }
            .let { list ->
                if (pushType == 3) list.filter { it.userId == AccountManager.getUserId() } else list
            }
        return if (filtered.isEmpty()) {
            FlyingPageRecord(pushType, 0, 0L).also { record ->
                if (pushType == 3) record.userId = AccountManager.getUserId()
                records.add(record)
            }
        } else {
            filtered[0]
        }
    }

    /**
     * Allows at most one show per interval window. interval is in seconds and defaults to 86400,
     * giving 86,400,000 ms. With preShowTime 25 hours ago, the delta exceeds the window, so the
     * count resets to 0, the window restarts now, and the result is true. The reset is not saved
     * here.
     */
    fun shouldShowRecord(data: SplashPageInfo?, pushScreenRecord: FlyingPageRecord): Boolean {
        val intervalMillis = ((data?.interval) ?: 86400) * 1000
        val timeDelta = System.currentTimeMillis() - pushScreenRecord.preShowTime

        // The floor is compared in milliseconds. An interval of 2 s gives 2000 ms, which is raised
        // to 3600 ms.
        if (timeDelta >= intervalMillis.coerceAtLeast(3600)) {
            pushScreenRecord.showCount = 0
            pushScreenRecord.preShowTime = System.currentTimeMillis()
        }

        return pushScreenRecord.showCount < 1
    }
    
    // 判断是否已添加推送类型的view
    fun hasPushView(activity: Activity): Boolean {
        // The tag lookup searches the whole decor view tree, so it finds banners of any kind:
        // native, pending-order or hippy.
        return getDecorLayout(activity).findViewWithTag<View>("lrts_push_screen_tag") != null
    }

    private var manualClosed = false

    /** A flying page closed; once the user closed one by hand, the player's ad pages stay away. */
    fun onFlyingPageClosed(manualClose: Boolean) {
        if (manualClose) manualClosed = true
    }

    /**
     * Reports whether onFlyingPageClosed was ever called with true.
     */
    fun isManualClosed() = manualClosed

    fun updateFlag(flag: Boolean) {
        this.flag = flag
    }

    fun isFlagSet() = flag

    /** The player page tells when it leaves; kept as the util's [flag], which nothing reads yet. */
    fun setPlayerPageShowing(showing: Boolean) = updateFlag(showing)

    /**
     * Saves the whole cache, not just this record. The update is persisted only if this record is
     * an element of records, as those from getOrCreateRecord are.
     */
    fun markRecordShown(flyingPageRecord: FlyingPageRecord) {
        flyingPageRecord.showCount += 1
        flyingPageRecord.preShowTime = System.currentTimeMillis()
        val json = GsonUtils.toJson(records)
        KeyValueStore.getInstance().putString(SpKeys.FLYING_PAGE_RECORDS, json)
    }

    // pvType 为 1 以外的飞页，网赚悬浮球展示气泡条时不展示
    private fun isBlockedByOnlineEarning(activity: Activity, pvType: Int): Boolean {
        if (pvType == 1) {
            return false
        }
        if (OnlineEarningHelper.isEarningViewShown(activity)) {
            LogFactory.debugLogger(LogConfig)
                .d("FlyingPageShowUtil", "网赚悬浮球在展示气泡条，不展示飞页")
            return true
        }
        return false
    }

    /**
     * 判断并展示飞页
     */
    fun showFlyingPage(pvType: Int, data: Any?) {

        if (PushScreenPolicy.isTrafficDialogCheckEnabled() && TrafficDeliveryDialogHelper.hasShowingOtherPopup()) {
            return
        }
        val activity = ActivityStack.getCurrentActivity()
        if (activity == null) {
            LogFactory.debugLogger(LogConfig).d("FlyingPageShowUtil", "activity栈为空，不展示飞页")
            return
        }

        if (activity is MediaPlayerActivity && activity.isCoverAdShow()) {
            LogFactory.debugLogger(LogConfig)
                .d("FlyingPageShowUtil", "播放器页正在展示封面广告，不展示飞页广告")
            return
        }

        if (isBlockedByOnlineEarning(activity, pvType)) {
            return
        }

        if (hasPushView(activity)) {
            return
        }

        // 如果时长耗尽弹窗正在展示，则不展示飞页广告
        if (FreeTimeAdDialogFragment.isShowing()) {
            LogFactory.debugLogger(LogConfig)
                .d("FlyingPageShowUtil", "时长耗尽弹窗正在展示，不展示飞页")
            return
        }

        val view = factory.create(pvType, data)
        view?.show(data)
    }

    // 向下平移的动画
    private fun animateDown(view: View) {
        // Slides from the layout position to 80 dp below it over 500 ms. The view then rests
        // offset by bottomOffset, which endAnimatorAndRemoveView takes as its start.
        val animator = ObjectAnimator.ofFloat(view, "translationY", 0f, bottomOffset)
        animator.duration = 500
        animator.start()
    }

    // 向上平移的动画，挂起直到动画结束
    private suspend fun slideUpAndAwait(view: View, onEnd: (() -> Unit)? = null) =
        suspendCancellableCoroutine<Unit> { cont ->
            addCustomViewJob?.cancel()
            val animator = ObjectAnimator.ofFloat(view, "translationY", bottomOffset, 0f).apply {
                duration = 500
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) = Unit

                    override fun onAnimationEnd(animation: Animator) {
                        onEnd?.invoke()
                        cont.resume(Unit)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        cont.cancel()
                    }

                    override fun onAnimationStart(animation: Animator) = Unit
                })
            }
            animator.start()
            cont.invokeOnCancellation { animator.cancel() }
        }


    /**
     * The page is attached through the given FragmentManager. moduleType 2 gets no drop-down
     * slide, and neither does a null param.
     */
    private fun addHippyView(
        pushScreenView: FlyingPageHippyView,
        fragmentManager: FragmentManager,
        data: String,
        param: FlyHippyPageParam?,
    ) {
        pushScreenView.addHippyPage(fragmentManager, data, param)
        if (param?.moduleType != 2) {
            animateDown(pushScreenView)
        }
    }

    /**
     * Needs payRecall; without it, nothing is shown. showTime is in seconds, so the default 5
     * means five 1-second delays and about 5 s on screen before the banner slides away. Any
     * earlier timer is cancelled, so only the latest banner's countdown runs.
     */
    suspend fun addCustomView(activity: Activity, data: SplashPageInfo, pvType: Int) {
        val payRecall = data.payRecall ?: return
        val showTime: Int = data.showTime ?: 5 // 展示时间 默认5s
        LogFactory.debugLogger(LogConfig).d(
            "FlyingPageShowUtil",
            "addCustomView showSeconds=$showTime"
        )

        val decorLayout = getDecorLayout(activity)
        // This may suspend while an existing banner slides up, so the timer below starts only
        // after the new view is in place.
        val addToDecorView = getAddToDecorView(activity, decorLayout, payRecall, pvType)

        addCustomViewJob?.cancel()
        addCustomViewJob = CoroutineScope(Dispatchers.Main).launchJob {
            repeat(showTime) {
                delay(1000)
            }
            withContext(Dispatchers.Main) {
                endAnimatorAndRemoveView(addToDecorView, activity)
            }
        }
    }
    
    /**
     * Skips on the free-time dialog or the online-earning bubble. Otherwise it slides up and
     * removes any existing banner, then adds a FlyingPageHippyView and loads the hippy page into
     * it once the view is attached to the window.
     */
    suspend fun addPushHippyView(
        activity: Activity,
        jsonInfo: String,
        param: FlyHippyPageParam?,
        pvType: Int,
    ) {
        LogFactory.debugLogger(LogConfig).d("FlyingPageShowUtil", "addPushHippyView")
        // 如果时长耗尽弹窗正在展示，则不展示飞页广告
        if (FreeTimeAdDialogFragment.isShowing()) {
            LogFactory.debugLogger(LogConfig)
                .d("FlyingPageShowUtil", "addPushHippyView -> 时长耗尽弹窗正在展示，不展示飞页")
            return
        }

        if (isBlockedByOnlineEarning(activity, pvType)) {
            return
        }

        // 已有飞页在展示时，先收起再展示新的
        val decorLayout = getDecorLayout(activity)
        val pushViewV =
            decorLayout.findViewWithTag<View>("lrts_push_screen_tag")
        if (pushViewV != null) {
            slideUpAndAwait(pushViewV)
            removePushView(activity)
        }
        try {
            // A non-FragmentActivity returns here after any old banner was already removed, so
            // nothing is left showing.
            val fragmentActivity = activity as? FragmentActivity ?: return
            val fragmentManager = fragmentActivity.supportFragmentManager
            val customView = FlyingPageHippyView(activity)
            customView.flyingPageEventHelper = createEventHelper(customView, activity)
            customView.setOnClickListener { view ->
                EventCollector.getInstance().onViewClickedBefore(view)
                EventCollector.getInstance().onViewClicked(view)
            }
            customView.tag = "lrts_push_screen_tag"
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the
            // content.
            decorLayout.addView(customView, ViewGroup.LayoutParams(-1, -2))
            // When the view's page container is missing, the view is removed again so no empty
            // tagged view blocks later banners.
            if (!customView.isContainerExist()) {
                LogFactory.debugLogger(LogConfig).d("FlyingPageShowUtil", "addPushHippyView id不存在")
                decorLayout.removeView(customView)
                return
            }
            LogFactory.debugLogger(LogConfig).d(
                "FlyingPageShowUtil",
                "addPushHippyView isAttachedToWindow=${customView.isAttachedToWindow} 父view=${customView.parent}"
            )
            if (customView.isAttachedToWindow) {
                addHippyView(customView, fragmentManager, jsonInfo, param)
            } else {
                // Not yet attached: the page is loaded on the view's next message-queue turn, and
                // only if the view is attached by then.
                customView.post {
                    if (customView.isAttachedToWindow)
                        addHippyView(customView, fragmentManager, jsonInfo, param)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * 添加 push hippy 类型的 view，并保存展示记录
     */
    suspend fun addPushHippyViewAndSaveRecord(
        data: SplashPageInfo,
        record: FlyingPageRecord,
    ) {
        val activity = ActivityStack.getCurrentActivity() ?: return
        val data1 = GsonUtils.toJson(data)!!
        val be1 = FlyHippyPageParam(1)
        addPushHippyView(activity, data1, be1, 2)
        markRecordShown(record)
    }

    /**
     * The helper gets the top offset in pixels. Its callbacks tie gestures back here: a slide runs
     * the drop-down animation, and a close runs the slide-out and removal for this view.
     */
    private fun createEventHelper(
        customView: View,
        activity: Activity,
    ): FlyingPageEventHelper =
        FlyingPageEventHelper().apply {
            setTopOffset(this@FlyingPageShowUtil.topOffset.toInt())
            setFlyingPageCallback(object : FlyingPageCallback {
                override fun onSlide(view: View) = animateDown(view)

                override fun onClose() = endAnimatorAndRemoveView(customView, activity)
            })
        }

    /**
     * An ad dialog is about to show over [activity]: a flying page on it is put away first, as no
     * flying page shows while the dialog does.
     */
    fun beforeDialogShow(activity: Activity) {
        // Does nothing when no tagged banner is present.
        val pushView = getDecorLayout(activity).findViewWithTag<View>("lrts_push_screen_tag") ?: return
        endAnimatorAndRemoveView(pushView, activity)
    }

    /**
     * Acts only on the player activity, and only when it has a banner.
     */
    fun dismissFlyPage(activity: Activity?) {
        if (activity == null) {
            return
        }

        if (!PushScreenPolicy.isPlayerActivity(activity)) {
            LogFactory.logger(LogConfig).d("FlyingPageShowUtil", "dismissFlyPage: activity is not PlayerActivity")
            return
        }

        if (!hasPushView(activity)) {
            return
        }
        
        LogFactory.logger(LogConfig).d("FlyingPageShowUtil", "飞页收起 MediaPlayerActivity")

        val decorView = getDecorLayout(activity)
        val pushView = decorView.findViewWithTag<View>("lrts_push_screen_tag") ?: return

        endAnimatorAndRemoveView(pushView, activity)
    }

    /**
     * Cancels the timer, then slides from bottomOffset plus top to minus height, which is fully
     * above the top edge. For example, top 0, height 300 px and bottomOffset 240 px animate from
     * 240 to -300. Removal happens only on end; a cancelled slide leaves the view in place.
     */
    private fun endAnimatorAndRemoveView(addView: View, activity: Activity) {
        addCustomViewJob?.cancel()
        val startPos = bottomOffset + addView.top
        val endPos = 0f - addView.height
        LogFactory.logger(LogConfig).d(
            "FlyingPageShowUtil",
            " endAnimatorAndRemoveView height=${addView.height} startPos=${startPos}" +
                " endPos=${endPos} top=${addView.top} viewHeight2=${bottomOffset}"
        )
        val animator =
            ObjectAnimator.ofFloat(addView, "translationY", startPos, endPos).apply {
                duration = 500
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) = Unit

                    // removePushView looks the view up by tag when the slide ends, so it removes
                    // whichever tagged view is attached at that moment.
                    override fun onAnimationEnd(animation: Animator) = removePushView(activity)

                    override fun onAnimationCancel(animation: Animator) = Unit

                    override fun onAnimationRepeat(animation: Animator) = Unit
                })
            }
        animator.start()
    }

    /**
     * Slides any existing banner up and waits for it. The banner is reused only when
     * pageListHeight is 1; otherwise it is removed and a new one is built. The result is tagged,
     * slid down, added to the layout if new, and given the payRecall content.
     */
    private suspend fun getAddToDecorView(
        activity: Activity,
        decorLayout: FrameLayout,
        payRecall: PayRecall,
        pvType: Int,
    ): View {
        val customViewV =
            decorLayout.findViewWithTag<View>("lrts_push_screen_tag")

        // 1. 确定要使用的 View（复用或新建）
        val targetView = customViewV?.let { existingView ->
            // 1.1 收缩动画
            slideUpAndAwait(existingView)

            // 1.2 复用已存在的 View
            if (pageListHeight == 1) {
                existingView
            } else {
                // 1.3 移除旧的View，新建一个
                removePushView(activity)
                createCustomView(activity, pvType).apply {
                    flyingPageEventHelper = createEventHelper(this, activity)
                }
            }
        } ?: run {
            // 1.4 没有已存在的view，创建新的
            createCustomView(activity, pvType).apply {
                flyingPageEventHelper = createEventHelper(this, activity)
            }
        }

        // 2. 添加标签和动画
        targetView.tag = "lrts_push_screen_tag"
        animateDown(targetView)

        // 3. 添加到视图树
        if (targetView != customViewV) {
            decorLayout.addView(targetView, ViewGroup.LayoutParams(-1, -2))
        }

        (targetView as? FlyingPageCustomView)?.addFlyingPage(payRecall)
        return targetView
    }

    private fun createCustomView(activity: Activity, pvType: Int): FlyingPageCustomView {
        // pvType 1 gets the pending-order subtype; every other type gets the plain native banner.
        return if (pvType == 1) {
            FlyingPendingOrderView(activity)
        } else {
            FlyingPageCustomView(activity)
        }
    }

    private fun removePushView(activity: Activity) {
        val decorView = getDecorLayout(activity)
        val pushView = decorView.findViewWithTag<View>("lrts_push_screen_tag")
        if (pushView != null) {
            // A hippy banner is released before its view leaves the tree. Other banner types are
            // just removed.
            val hippyView = pushView as? FlyingPageHippyView
            hippyView?.release()
            decorView.removeView(pushView)
        }
    }

    /**
     * The cast assumes the window's decor view is a FrameLayout; any other type throws
     * ClassCastException.
     */
    private fun getDecorLayout(activity: Activity) = (activity.window.decorView as FrameLayout)
}
