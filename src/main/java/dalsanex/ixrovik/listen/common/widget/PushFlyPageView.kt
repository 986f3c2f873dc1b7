/*
 * Queues a pushed fly page with DialogManager. When its turn comes, it optionally waits, re-checks
 * the top page, and polls until TrafficDeliveryDialogHelper reports no blocked page. It then
 * fetches server parameters and shows the page. handle casts its argument to FlyPagePushData and
 * ignores anything else; the constructor property pushData is not read here.
 * showIndependentFlyingPageView fetches on the app scope, then on Main checks the show record and
 * the pending-order rule before attaching a native or hippy view to the top activity and recording
 * the show.
 */
package dalsanex.ixrovik.listen.common.widget

import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.AppForegroundUtil
import dalsanex.ixrovik.baseutil.utils.DialogManager
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launchIn
import dalsanex.ixrovik.home.ui.HomeActivity
import dalsanex.ixrovik.listen.book.detail.activity.DetailActivity
import dalsanex.ixrovik.listen.common.data.FlyPagePushData
import dalsanex.ixrovik.listen.common.ui.dialog.util.TrafficDeliveryDialogHelper
import dalsanex.ixrovik.listen.mediaplayer.ui.activity.MediaPlayerActivity
import dalsanex.ixrovik.listen.pay.PendingOrderManager
import dalsanex.ixrovik.listen.tmepush.FlyingPageShowUtil
import dalsanex.ixrovik.listen.usercenternew.data.FlyHippyPageParam
import log.LogConfig
import log.LogFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class PushFlyPageView(val pushData: FlyPagePushData?) : BaseAdFlyPageView() {
    override fun handle(data: Any?) {
        val pushData = data as? FlyPagePushData ?: return
        val pushType = pushData.pushType
        val pushPv = pushData.pv
        LogFactory.getLogger(LogConfig).d("FlyingPageShowUtil", "handPush")
        val isForeground =  AppForegroundUtil.isAppForeground()
        // In the background the show waits 10 seconds (delaySec 10 gives delay(10000L)); in the
        // foreground it starts at once.
        val delaySec = if (isForeground) 0 else 10

        val dialogName = PushFlyPageView::class.java.simpleName
        DialogManager.enqueue(dialogName, object : DialogManager.ShowCallback {
            override fun show() {
                LogFactory.getLogger(LogConfig).d("FlyingPageShowUtil", "handPush delaySec=$delaySec")

                launchIn(appScope()) {
                    if (delaySec > 0) delay(delaySec * 1000L)

                    //再次获取当前页面判断并发送
                    if (!isShowAllowed(pushType)) {
                        return@launchIn
                    }
                    // Polls every 2 seconds with no limit, so the coroutine stays alive for as
                    // long as a blocked page is reported.
                    while (TrafficDeliveryDialogHelper.isOnBlockedPage()) {
                        delay(2000L)
                    }
                    LogFactory.getLogger(LogConfig).d("FlyingPageShowUtil", "准备展示飞页")
                    withContext(Dispatchers.Main) { showIndependentFlyingPageView(pushType, pushPv) }
                }
            }
        })
    }

    /**
     * 当前页面是否允许显示
     */
    private fun isShowAllowed(pushType: Int): Boolean {
        // Only type 1 is limited to HomeActivity, DetailActivity or MediaPlayerActivity on top,
        // and a missing top activity refuses; every other type is allowed.
        if (pushType == 1) {
            val visibility =
                ActivityStack.getTopActivity() ?: return false
            val visibilityOk =
                visibility is HomeActivity || visibility is DetailActivity || visibility is MediaPlayerActivity
            LogFactory.getLogger(LogConfig).d(
                "FlyingPageShowUtil", "当前页面是" + visibility.javaClass.simpleName + ", 允许展示=" + visibilityOk
            )
            return visibilityOk
        }
        return true
    }

    /**
     * 当前是否有待支付订单
     */
    suspend fun isPendingAllowed(pushType: Int): Boolean {
        // For type 1 the server's pending-order answer is returned directly as the allow flag;
        // other types always pass.
        if (pushType == 1) {
            return PendingOrderManager.hasPendingOrderFromServer()
        }
        return true
    }


    /**
     * 展示独立自有飞页
     * @param pushType 消息类型 1：原生 2：hippy
     * @param pushPv 请求pv
     */
    private fun showIndependentFlyingPageView(pushType: Int, pushPv: String?) {
        launchIn(appScope()) {
            val splashPageInfoResult = FlyingPageShowUtil.fetchSplashPageInfo(pushPv)

            if (splashPageInfoResult?.data == null) {
                LogFactory.getLogger(LogConfig).d("FlyingPageShowUtil", "获取服务端下发参数失败")
                return@launchIn
            }

            // Data without payRecall is treated as the same failure, and nothing is shown.
            if (splashPageInfoResult.data?.payRecall == null) {
                LogFactory.getLogger(LogConfig).d("FlyingPageShowUtil", "获取服务端下发参数失败")
                return@launchIn
            }
            withContext(Dispatchers.Main) {

                val info = splashPageInfoResult.data
                // The record fetched for this push type is checked by shouldShowRecord and, after
                // a show, passed to markRecordShown.
                val globalType = FlyingPageShowUtil.getOrCreateRecord(pushType)

                // 判断是否可以请求
                if (!FlyingPageShowUtil.shouldShowRecord(info, globalType))
                    return@withContext

                // 判断是否有未支付
                var canShow = true
                // The suspend pending-order check runs on IO, and canShow is set before the Main
                // block continues.
                withContext(Dispatchers.IO) {
                    canShow = isPendingAllowed(pushType)
                }

                if (!canShow)
                    return@withContext

                val activity = ActivityStack.getTopActivity()

                // With no top activity nothing is attached and the record is not marked, so the
                // attempt does not count as shown.
                if (activity != null) {
                    if (pushType == 1) {
                        FlyingPageShowUtil.addCustomView(activity, info!!, pushType)
                    } else {
                        // Other types are serialized to JSON for the hippy view, with
                        // FlyHippyPageParam(1) and a final argument of 1.
                        val flyJson = GsonUtils.toJson(info!!)!!
                        val param = FlyHippyPageParam(1)
                        FlyingPageShowUtil.addPushHippyView(activity, flyJson, param, 1)
                    }

                    FlyingPageShowUtil.markRecordShown(globalType)
                }
            }
        }
    }
}
