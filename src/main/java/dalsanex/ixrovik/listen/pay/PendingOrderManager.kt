/*
 * Keeps the user's single pending-payment order, fetched from the server and cached as JSON in
 * shared preferences under one key, and answers questions about it such as whether it is still
 * valid or whether a price differs. getPendingOrder is the hub: a network fetch is compared with
 * the cache, overwrites it and restarts a global countdown. When the order expires, that countdown
 * fetches again and then notifies registered page callbacks on the main thread. Most readers parse
 * the cached string on every call instead of holding a parsed copy. A separate job drives the
 * timer view of the "mine" page.
 */
package dalsanex.ixrovik.listen.pay

import android.graphics.Color
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import api.PendingOrderApi
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.safeLaunch
import dalsanex.ixrovik.listen.common.utils.HoverBallHelper
import dalsanex.ixrovik.listen.kuikly.KuiklyContainerActivity
import dalsanex.ixrovik.listen.pay.data.PendingOrder
import dalsanex.ixrovik.listen.usercenternew.ui.view.MinePagePendingOrderEntranceViewV2
import com.google.gson.reflect.TypeToken
import json.JsonParser
import java.lang.ref.SoftReference
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import log.LogConfig
import log.LogFactory
import prefs.SpHelper

object PendingOrderManager {
    /**
     * Keyed by page hash code. Soft references let the collector reclaim a callback, so
     * notification skips cleared entries. The concurrent map lets the notify loop run while pages
     * register or unregister without throwing.
     */
    private val callbacks: MutableMap<Int, SoftReference<PendingOrderCallback>> = ConcurrentHashMap()
    /**
     * Scope of the global expiry countdown; it is replaced on each fetch and set to null when its
     * loop ends.
     */
    private var countDownScope: CoroutineScope? = null
    /**
     * Job for the "mine" page timer, kept apart from countDownScope so that cancelCountDown leaves
     * the global refresh running.
     */
    private var countDownJob: Job? = null

    fun isPendingCode(code: Int?, domainKey: String?): Boolean {
        return isPendingPageCode(code, domainKey) || isPendingDialogCode(code, domainKey)
    }

    /**
     * A code counts only with its matching domain key. For example, 300001 with
     * "xPendingPaymentDialog" fails both this check and the dialog check, and a null domainKey
     * always gives false.
     */
    fun isPendingPageCode(code: Int?, domainKey: String?): Boolean {
        return code == 300001 && domainKey?.contains("PendingPaymentPage") == true
    }

    fun isPendingDialogCode(code: Int?, domainKey: String?): Boolean {
        return code == 300002 && domainKey?.contains("PendingPaymentDialog") == true
    }

    interface PendingOrderCallback {
        fun callback()
    }

    private fun notifyCallbacks() {
        for (value in callbacks.values) {
            LogFactory.create(LogConfig.bridge)
                .d("LrLog_PendingOrder", "callback 通知=${value.get()}")
            // get() is called again here because the referent may have been cleared since the log
            // line, so the safe call is needed.
            value.get()?.callback()
        }
    }

    private fun startCountDown(
        result: DataResult<PendingOrder>?
    ) {
        // Cancelling first means at most one global countdown runs, even when the new result is
        // invalid and no new one starts.
        countDownScope?.cancel()
        if (isPendingOrderValid(result)
        ) {
            countDownScope = CoroutineScope(SupervisorJob().plus(Dispatchers.IO)).also {
                safeLaunch(it) {
                    while (true) {
                        val expireTime: Long = result?.data?.getExpireTime() ?: 0L
                        val countDownMs = expireTime - System.currentTimeMillis()
                        if (countDownMs <= 0) break
                        delay(
                            1000L
                        )
                    }
                    LogFactory.obtain(LogConfig.bridge)
                        .d("LrLog_PendingOrder", "全局-倒计时结束，准备更新待支付数据")
                    // Cleared before getPendingOrder, whose startCountDown cancels countDownScope.
                    // If the field still held this scope, the running coroutine would cancel
                    // itself and never reach notifyCallbacks.
                    countDownScope = null
                    // Passing false forces a network fetch whatever the network state.
                    getPendingOrder(false)
                    withContext(Dispatchers.Main) {
                        notifyCallbacks()
                    }
                }
            }
        }
    }


    /**
     * Valid means status 0, a non-null order view and an expire time strictly in the future. A
     * missing expire time is read as 0, and an expire time equal to now already counts as expired.
     */
    private fun isPendingOrderValid(result: DataResult<PendingOrder>?): Boolean {
        val expireTime: Long = result?.data?.getExpireTime() ?: 0L
        val isExpire = expireTime <= System.currentTimeMillis()
        return !(isExpire || result == null || result.status != 0 || result.data?.getOrderView() == null)
    }

    fun checkCacheChanged(new: DataResult<PendingOrder>?
    ) {
        val cacheS = getCachedOrderString()
        val old: DataResult<PendingOrder>? = JsonParser().fromJson(
            cacheS, object : TypeToken<DataResult<PendingOrder>?>() {}.type
        )
        LogFactory.create(LogConfig.bridge).d(
            "hoverBall",
            "新的数据：${new?.data?.getUniqueKey()} 缓存的数据：" +
                    "${old?.data?.getUniqueKey()}"
        )
        // Only the unique keys are compared, so changes to other fields with the same key do not
        // refresh the hover ball, and two null keys count as equal.
        if (new?.data?.getUniqueKey() != old?.data?.getUniqueKey()) {
            //内容发生了改变
            HoverBallHelper.refresh()
            return
        }
    }

    /** Opens the page of the pending order kept on the device, tagged with [traceId] for the report. */
    fun openPendingOrder(traceId: String) {
        // With no cached order, the page is opened with orderId 0.
        val old: DataResult<PendingOrder>? = JsonParser().fromJson(
            getCachedOrderString(), object : TypeToken<DataResult<PendingOrder>?>() {}.type
        )
        router.RouterFacade.getInstance().build("/listen/pay/pending_order")
            .withLong("orderId", old?.data?.orderView?.orderId ?: 0L)
            .withString("traceId", traceId)
            .navigation()
    }

    fun getCachedOrderString(): String? {
        // An empty string is the default when nothing has been saved, and it is also what a null
        // fetch result stores.
        return SpHelper.getString(
            "key_pending_order", ""
        )
    }

    @Throws(InterruptedException::class)
    fun getPendingOrderAndAutoCoroutine() {
        // Blocks the calling thread until the fetch and the callbacks finish. The inner switch to
        // Main waits for the main thread, so this must not be called from the main thread.
        runBlocking {
            getPendingOrder()
            withContext(Dispatchers.Main) {
                notifyCallbacks()
            }
        }
    }

    /**
     * Non-blocking counterpart of getPendingOrderAndAutoCoroutine: it runs on the app scope and
     * always fetches from the network.
     */
    fun asyncUpdatePendingOrder() {
        safeLaunch(
            appScope()
        ) {
            getPendingOrder(false)
            withContext(Dispatchers.Main) {
                notifyCallbacks()
            }
        }
    }

    /**
     * @param useCache 表示是否使用缓存
     */
    suspend fun getPendingOrder(useCache: Boolean = true): DataResult<PendingOrder>? {
        // The cache is read only when the network is unavailable and useCache is true; in every
        // other case the server is queried.
        if (NetWorkUtil.isNetworkAvailable() || !useCache) {
            val result: DataResult<PendingOrder>? = PendingOrderApi.fetchPendingOrder()
            // Must run before putString so that the comparison sees the previous cache rather than
            // the new data.
            checkCacheChanged(result)
            // A null result stores an empty string, which clears the cached order.
            val json: String = if (result == null) "" else GsonUtils.toJson(result) ?: ""
            SpHelper.putString("key_pending_order", json)
            startCountDown(result)
            LogFactory.obtain(LogConfig.bridge)
                .d("LrLog_PendingOrder", "useCache=$useCache 服务端获取待支付信息=${GsonUtils.toJson(result)}")
            return result
        } else {
            val result = getCachedOrderString()
            LogFactory.obtain(LogConfig.bridge)
                .d("LrLog_PendingOrder", "useCache=$useCache 取缓存的待支付信息=$result")
            return JsonParser().fromJson(
                result, object : TypeToken<DataResult<PendingOrder>?>() {}.type
            )
        }
    }

    suspend fun isCachedOrderValid(): Boolean {
        val cacheString = getCachedOrderString()
        val result: DataResult<PendingOrder>? = JsonParser().fromJson(
            cacheString, object : TypeToken<DataResult<PendingOrder>?>() {}.type
        )
        return result?.let { isPendingOrderValid(it) } ?: false
    }

    /**
     * Checks only that an order view exists; unlike isPendingOrderValid, it ignores status and
     * expiry.
     */
    suspend fun hasPendingOrderFromServer(): Boolean {
        val result = getPendingOrder()
        return result?.data?.getOrderView() != null
    }

    fun hasPendingOrder(): Boolean = hasCachedPendingOrder()

    fun hasCachedPendingOrder(): Boolean {
        val result = getCachedOrderString()
        val old: DataResult<PendingOrder>? = JsonParser().fromJson(
            result, object : TypeToken<DataResult<PendingOrder>?>() {}.type
        )
        return old?.let { isPendingOrderValid(it) } ?: false
    }

    fun isPriceChanged(price: Double): Boolean {
        val result = getCachedOrderString()
        val old: DataResult<PendingOrder>? = JsonParser().fromJson(
            result, object : TypeToken<DataResult<PendingOrder>?>() {}.type
        )
        if (old != null && isPendingOrderValid(old)) {
            // Compares whole units because the price is truncated. For example, 19.9 becomes 19,
            // so a cached fee of 19 counts as unchanged. Only a valid cached order can report a
            // change.
            val priceInCache: Int = old.data?.getOrderView()?.getDiscountTotalFee() ?: 0
            if (priceInCache != price.toInt()) {
                return true
            }
        }
        return false
    }


    fun showPendingPage(traceId: String?, source: Int = 0) {
        // Shows nothing when no valid activity is on top.
        val topActivity = ActivityStack.getValidTopActivity() ?: return
        val params: MutableMap<String, Any> = HashMap()
        // Passes the raw cached JSON of the whole result, while the dialog receives only the data
        // object, serialised again.
        params["data"] = getCachedOrderString() ?: ""
        params["traceId"] = traceId ?: ""
        params["source"] = source
        LogFactory.create(LogConfig.bridge)
            .d("LrLog_PendingOrder", "待支付页 参数traceId=$traceId")
        //走全局页
        KuiklyContainerActivity.launch(
            topActivity,
            "PendingPaymentPage",
            params
        )
    }

    fun showPendingDialog(traceId: String?) {
        val topActivity = ActivityStack.getValidTopActivity() ?: return
        val params: MutableMap<String, Any> = HashMap()
        val result: DataResult<PendingOrder>? = JsonParser().fromJson(
            getCachedOrderString(), object : TypeToken<DataResult<PendingOrder>?>() {}.type
        )
        params["data"] = result?.data?.let { GsonUtils.toJson(it) } ?: ""
        params["traceId"] = traceId ?: ""
        LogFactory.create(LogConfig.bridge)
            .d("LrLog_PendingOrder", "待支付弹窗 参数traceId=$traceId")
        params["pageType"] = "dialog"
        //走全局页
        KuiklyContainerActivity.launch(
            topActivity,
            "PendingPaymentDialog",
            params
        )
    }

    /**
     * Only the first callback per hash code is kept; later ones are ignored until ON_DESTROY
     * removes the entry. With a null lifecycle the entry is never removed automatically.
     */
    fun registerCallback(pageHashCode: Int, lifecycle: Lifecycle?, callback: PendingOrderCallback?) {
        if (callback == null) {
            return
        }
        val hasCallback = callbacks.containsKey(pageHashCode)
        LogFactory.obtain(LogConfig.bridge)
            .d("LrLog_PendingOrder", "注册回调 已注册=$hasCallback lifecycle=$lifecycle")
        if (hasCallback) {
            return
        }
        callbacks[pageHashCode] = SoftReference(callback)
        lifecycle?.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LogFactory.obtain(LogConfig.bridge)
                    .d(
                        "LrLog_PendingOrder", "反注册回调 pageHashCode=$pageHashCode"
                    )
                callbacks.remove(pageHashCode)
            }
        })
    }

    /**
     * Stops only the "mine" page timer; the global countdown scope is untouched.
     */
    fun cancelCountDown() {
        countDownJob?.cancel()
        countDownJob = null
    }

    /**
     * @param rechargeVip 如果有待支付就显示充值vip倒计时，否则显示vip卡片
     */
    fun startMsCountDown(
        timeView: MinePagePendingOrderEntranceViewV2,
        rechargeVip: View
    ) {
        LogFactory.obtain(LogConfig.bridge)
            .d("LrLog_PendingOrder", "我的页-倒计时")
        // Cancelling the previous job keeps two loops from writing to the same views.
        countDownJob?.cancel()
        countDownJob = safeLaunch(
            appScope()
        ) {
            val result = getPendingOrder()
            val isValid = isPendingOrderValid(result)
            if (!isValid) {
                // The field is cleared only if it still refers to this coroutine, so a newer job
                // started in the meantime keeps its handle.
                if (countDownJob === currentCoroutineContext()[Job]) countDownJob = null
                //不显示倒计时
                LogFactory.obtain(LogConfig.bridge)
                    .d("LrLog_PendingOrder", "我的页-倒计时-没有有待支付信息")
                withContext(Dispatchers.Main) {
                    timeView.visibility = View.GONE
                    rechargeVip.visibility = View.VISIBLE
                }
                return@safeLaunch
            } else {
                LogFactory.obtain(LogConfig.bridge)
                    .d("LrLog_PendingOrder", "我的页-倒计时-有待支付信息")
            }
            val expireTime: Long = result?.data?.getExpireTime() ?: 0L
            withContext(Dispatchers.Main) {
                timeView.visibility = View.VISIBLE
                rechargeVip.visibility = View.GONE
            }
            // the end state is only shown once the countdown has been displayed at least once
            var hasCountedDown = false
            while (true) {
                if (expireTime <= System.currentTimeMillis()) break
                val countDownMs = expireTime - System.currentTimeMillis()
                withContext(Dispatchers.Main) {

                    // Splits the remaining time into minutes, seconds and tenths. For example,
                    // 125,430 ms gives 125430/60000 = 2 minutes, 5430/1000 = 5 seconds and 430/100
                    // = 4 tenths.
                    timeView.setData(
                        countDownMs / 60000,
                        countDownMs % 60000 / 1000,
                        countDownMs % 1000 / 100
                    )
                }
                hasCountedDown = true
                // A 10 ms period keeps the tenths digit updating smoothly, at the cost of many
                // main-thread switches.
                delay(10L)

            }

            if (countDownJob === currentCoroutineContext()[Job]) countDownJob = null
            // If the order expired between the validity check and the first pass of the loop,
            // nothing is swapped back and the timer view stays visible.
            if (hasCountedDown) {
                withContext(Dispatchers.Main) {
                    timeView.visibility = View.GONE
                    rechargeVip.visibility = View.VISIBLE
                    LogFactory.obtain(LogConfig.bridge)
                        .d("LrLog_PendingOrder", "我的页-倒计时结束，准备更新待支付数据")
                }
            }
        }
    }

    /**
     * Returns 0 when Color.parseColor rejects the string, which cannot be told apart from a parsed
     * fully transparent black.
     */
    fun parseColor(color: String): Int {
        var colorInt = 0
        try {
            colorInt = Color.parseColor(color)
        } catch (e: Exception) {
        }
        return colorInt
    }

}
