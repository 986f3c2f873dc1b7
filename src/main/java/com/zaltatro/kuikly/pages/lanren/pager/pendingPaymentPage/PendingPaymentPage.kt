/*
 * Shows one pending VIP order with a live expiry countdown and lets the user pay for it or cancel
 * it. created() builds the view model and countdown, resolves a trace id, loads the order and
 * subscribes to purchase and cancel events. requestData() then fills the observable fields that
 * body() hands to PaymentView, and moves mPageStatus between the loading, content and error views.
 * orderStatus is the shared gate: 0 means payable, and any other value makes paying, cancelling
 * and opening the retain dialog refuse to act. Payment is routed by platform to a native bridge
 * method built from the loaded order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.getNavigator
import com.zaltatro.kuikly.pages.lanren.base.getPageContext
import com.zaltatro.kuikly.pages.lanren.common.observableState
import com.zaltatro.kuikly.pages.lanren.common.observableStateList
import com.zaltatro.kuikly.pages.lanren.common.openPage
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.data.vip.PendingOrderModel
import com.zaltatro.kuikly.pages.lanren.data.vip.ScrollInfo
import com.zaltatro.kuikly.pages.lanren.data.vip.VipGoodSuite
import com.zaltatro.kuikly.pages.lanren.module.onBridgeFailure
import com.zaltatro.kuikly.pages.lanren.module.onBridgeSuccess
import com.zaltatro.kuikly.pages.lanren.module.toBridgeResult
import com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage.viewmodel.PendingPayViewModel
import com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage.views.PaymentView
import com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage.views.PedingPayPurchasedSliderView
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayOption
import com.zaltatro.kuikly.pages.lanren.utils.CountFormatter
import com.zaltatro.kuikly.pages.lanren.utils.CountdownJob
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.utils.launchTask
import com.zaltatro.kuikly.pages.lanren.utils.trackEvent
import com.zaltatro.kuikly.pages.lanren.view.status.PageState
import com.zaltatro.kuikly.pages.lanren.view.status.PageStatus
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ColorStop
import com.tencent.kuikly.core.base.Direction
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.datetime.DateTime
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Refresh
import com.tencent.kuikly.core.views.RefreshView
import com.tencent.kuikly.core.views.View
import eventbus.EventBus
import network.NetworkMonitor

class PendingPaymentPage : BasePage() {

    /**
     * Decides which of the loading, content or error views body() and bodyStateUI() render. It
     * starts as IDLE and is changed only by requestData().
     */
    private var mPageStatus: Int by observable(ObservableThreadSafetyMode.NONE, PageState.IDLE.value)

    // The names the page's pieces read its state and actions by.
    internal val payStatus: Int get() = orderStatus
    internal fun payStatus(): Int = orderStatus
    internal fun startPay() = onPayAction()
    internal val pageState: Int get() = mPageStatus
    internal fun bindRefreshView(ref: ViewRef<RefreshView>) { refreshRef = ref }

    companion object {
        /**
         * Both static accessors return the same value as the instance pageState property.
         */
        internal fun stateOf(page: PendingPaymentPage): Int = page.mPageStatus
        internal fun pageState(page: PendingPaymentPage): Int = page.mPageStatus
    }

    //已购列表数据
    private var purchasedDataList by observableStateList<ScrollInfo>()

    //套餐名称
    private var productName by observableState("")

    //可用优惠券或VIP折扣后实际支付金额
    private var discountTotalFee by observableState("")

    //套餐原价（格式化数据）
    private var totalFee: String by observableState("")

    //营销活动文字描述
    private var marketActivity: String by observableState("")

    /* 订单状态
     * 0:待支付，非 0 时不可再支付
     * */
    private var orderStatus by observableState(0)

    //剩余时间
    private var remainTimeHour by observableState("00")
    private var remainTimeMinute by observableState("00")
    /**
     * The seconds part carries one decimal digit, so this initial value matches the format that
     * formatRemainTime writes.
     */
    private var remainTimeSecond by observableState("00.0")

    //自定义刷新组件
    private var refreshRef: ViewRef<RefreshView>? = null

    //轮播控件
    private var sliderRef: ViewRef<PedingPayPurchasedSliderView>? = null

    /**
     * Assigned in created(), so reading it before then throws because it is lateinit.
     */
    internal lateinit var viewModel: PendingPayViewModel

    /**
     * Holds the last response that had an order or a suite and stays null until one arrives;
     * requestData() uses this to tell a first-load failure from a failed refresh.
     */
    private var pendingOrder: PendingOrderModel? = null

    /**
     * Created in created() with a finish listener, stopped when the order is cancelled or expires,
     * and released in pageWillDestroy().
     */
    internal var countdownJob: CountdownJob? = null

    /**
     * Taken from the page params or generated in created(); it is sent with every payment unless a
     * purchase event supplies its own.
     */
    private var traceId: String = ""

    /**
     * Owned by this page: handlers are registered in registerEvents() and removed in
     * pageWillDestroy().
     */
    private val eventBus = EventBus()

    /**
     * 构建上报参数
     */
    private fun buildReportParams(): Map<String, Any> {
        // Scene id A27 is the same value that the iOS and Android payment attach objects carry.
        return mapOf(
            "lr_vip_scene_id" to "A27",
            "lr_trace_id" to traceId,
            "lr_vip_resource_intercept" to "0"
        )
    }

    /**
     * 构建套餐信息JSON
     */
    private fun buildSuiteInfo(): String {
        // Returns an empty string rather than partial JSON when the order or its suite is missing.
        // Optional fields fall back to empty strings, so the string fields always appear as keys.
        val order = pendingOrder ?: return ""
        val suit = order.suitsView ?: return ""
        val suiteInfo = JSONObject()
        suiteInfo.put("lr_vip_type", suit.productName)
        suiteInfo.put("lr_vip_val", suit.discountTotalFee)
        suiteInfo.put("lr_vip_origin_val", suit.totalFee)
        suiteInfo.put("lr_act_label", suit.marketActivity ?: "")
        suiteInfo.put("lr_vip_val_request_id", suit.point?.reqId ?: "")
        suiteInfo.put("lr_vip_val_log_id", suit.point?.logId ?: "")
        suiteInfo.put("lr_pkg_id", suit.packageId ?: "")
        suiteInfo.put("lr_act_id", suit.activityId)
        suiteInfo.put("lr_new_pkg_id", suit.suiteId ?: "")
        suiteInfo.put("lr_new_pkg_group_id", suit.suiteGroupId ?: "")
        return suiteInfo.toString()
    }

    /**
     * 页面来源参数 source 是否为 1
     */
    private fun isFromSource(): Boolean {
        // optInt yields its default when the param is absent, so only an explicit source of 1
        // counts.
        return pageData.params.optInt("source") == 1
    }

    /**
     * 取消按钮点击
     *
     * 仅待支付状态下打开待支付挽留弹窗。
     */
    private fun cancelOrderClick() {
        if (orderStatus != 0) {
            return
        }

        trackEvent("JumpPendingPaymentRetainDialog") {
            // 使用统一的路由跳转
            getNavigator().openPage("PendingPaymentRetainDialog")
        }
    }

    override fun created() {
        super.created()
        viewModel = PendingPayViewModel(getPageContext())
        countdownJob = CountdownJob(lifecycleScope)
        // The finish listener lets an expired countdown reload the order instead of leaving the
        // page in a payable state.
        countdownJob!!.setOnFinishListener {
            onCountdownEnd()
        }
        //获取或生成traceId
        this.traceId = pageData.params.optString("traceId")
        // An empty value and the literal strings null and undefined are all treated as missing. A
        // missing id is replaced by one from TraceIdManager, or by an empty string if that returns
        // null.
        if (this.traceId.isEmpty() || this.traceId == "null" || this.traceId == "undefined") {
            this.traceId = TraceIdManager(getPageContext()).syncGetTraceId() ?: ""
        }
        // requestData() only launches a task, so events can arrive before the order loads; the pay
        // methods return early while pendingOrder is null.
        requestData()
        registerEvents()
    }

    /**
     * The default argument lets UI clicks use the page's trace id while the purchase event can
     * pass its own. Platforms are checked iOS first, then Android, then HarmonyOS, and any other
     * platform gets an unsupported toast.
     */
    private fun onPayAction(traceId: String = this.traceId) {
        if (orderStatus != 0) {
            getPageContext().showToast("您的订单已过期")
            return
        }
        if (pageData.isIOS) {
            payForIos(traceId)
        } else if (pageData.isAndroid) {
            payForAndroid(traceId)
        } else if (pagerData.isOhOs) {
            payForOhos(traceId)
        } else {
            getPageContext().showToast("暂不支持")
        }
    }

    /**
     * 倒计时结束，将订单标记为失效并重新请求订单接口。
     */
    internal fun onCountdownEnd() {
        LogUtils.info("PendingPaymentPage", "订单倒计时结束,重新发起订单查询请求>>>")
        // Marking the order invalid before the reload blocks pay and cancel while the request is
        // in flight; the reload then sets whatever status the server returns.
        orderStatus = 1
        // Passing false keeps the current content on screen instead of switching to the loading
        // view.
        requestData(isFirstLoad = false)
    }

    /**
     * 购买（Android）
     *
     * 使用订单接口返回的 orderView 信息传给 Native 拉起 Android 支付
     */
    fun payForAndroid(traceId: String?) {
        // Does nothing until an order with an orderView has loaded.
        val order = pendingOrder ?: return
        val orderInfo = order.orderView ?: return

        // The attach object carries the trace id plus fixed scene and recallPay values alongside
        // the order fields.
        val attachJson = JSONObject()
        attachJson.put("traceId", traceId)
        attachJson.put("sceneId", "A27")
        attachJson.put("recallPay", 1)

        //先获取orderView信息
        val bridge = JSONObject()
        bridge.put("discountTotalFee", orderInfo.discountTotalFee)
        bridge.put("name", orderInfo.name)
        bridge.put("orderId", orderInfo.orderId)
        bridge.put("payType", orderInfo.payType)
        bridge.put("remark", orderInfo.remark)
        bridge.put("totalFee", orderInfo.totalFee)
        bridge.put("attach", attachJson)

        LogUtils.verbose("PendingPaymentPage", "[purchaseForAndroid]:start hanlde vip pay obj: $bridge")
        getPageContext().callNativeMethod("handleVipOrderPay", bridge) { resp ->
            LogUtils.verbose("PendingPaymentPage", "[purchaseForAndroid]:hanlde vip pay result: $resp")
            // A null response shows no toast, and a null from toBridgeResult skips both callbacks
            // through the safe calls.
            if (resp != null) {
                resp.toBridgeResult()
                    ?.onBridgeSuccess {
                        getPageContext().showToast("购买成功")
                    }?.onBridgeFailure {
                        getPageContext().showToast("购买失败")
                    }
            }
        }
    }

    /**
     * 购买（iOS）
     *
     * 将套餐信息传给 Native，通过 handleVipPay 拉起苹果支付
     */
    fun payForIos(traceId: String?) {
        val order = pendingOrder ?: return
        val suit = order.suitsView ?: return
        // iOS always uses the Apple Pay option, whatever the order's payType is.
        val payAction = PayOption.APPLE_PAY.value

        val attachJson = JSONObject()
        attachJson.put("traceId", traceId)
        attachJson.put("sceneId", "A27")
        attachJson.put("recallPay", 1)

        val bridge = JSONObject()
        // The suite is serialized by VipGoodSuite.toJson and parsed again, so it nests as an
        // object rather than as a string.
        bridge.put("goodsSuit", JSONObject(VipGoodSuite.toJson(suit)))
        bridge.put("payWay", payAction)
        bridge.put("attach", attachJson)


        LogUtils.verbose("PendingPaymentPage", "[purchaseForIos]:start hanlde vip pay obj: $bridge")
        getPageContext().callNativeMethod("handleVipPay", bridge) { resp ->
            LogUtils.verbose("PendingPaymentPage", "[purchaseForIos]:hanlde vip pay result: $resp")
            if (resp != null) {
                resp.toBridgeResult()
                    ?.onBridgeSuccess {
                        getPageContext().showToast("购买成功")
                    }?.onBridgeFailure {
                        getPageContext().showToast("购买失败")
                    }
            }
        }
    }

    /**
     * 购买（鸿蒙）
     *
     * 按订单的支付方式选择支付宝或微信支付
     */
    fun payForOhos(traceId: String?) {
        val order = pendingOrder ?: return
        val suit = order.suitsView ?: return
        val orderInfo = pendingOrder?.orderView ?: return
        val payType = orderInfo.payType
        // Example: payType 71 selects WeChat Pay, 1 selects Alipay, and any other code, such as 0,
        // also falls back to Alipay.
        var payAction = when (payType) {
            1 -> PayOption.ALIPAY.value
            71 -> PayOption.WXPAY.value
            else -> PayOption.ALIPAY.value
        }

        val bridge = JSONObject()
        bridge.put("goodsSuit", JSONObject(VipGoodSuite.toJson(suit)))
        bridge.put("payWay", payAction)
        // Unlike the iOS and Android bridges, this one sends the trace id at the top level and has
        // no attach object.
        bridge.put("traceId", traceId)

        getPageContext().callNativeMethod("handleVipPay", bridge) { resp ->
            LogUtils.verbose("PendingPaymentPage", "[purchaseForOhos]:hanlde vip pay result: $resp")
            if (resp != null) {
                // On this platform success shows no toast; only a failure does.
                resp.toBridgeResult()
                    ?.onBridgeSuccess {
                    }?.onBridgeFailure {
                        getPageContext().showToast("购买失败")
                    }
            }
        }
    }

    /**
     * 注册事件
     */
    private fun registerEvents() {
        // Both handlers act on this page; a non-empty traceId in the purchase event's data
        // overrides the page's own.
        eventBus.register(this, "PendingPaymentCancelEvent") {
            cancelOrder()
        }
        eventBus.register(this, "PendingPaymentPurchaseEvent") { data ->
            val traceId = data?.optString("traceId")
            // isNullOrEmpty covers both missing event data and a missing or empty key.
            if (traceId.isNullOrEmpty()) {
                onPayAction()
            } else {
                onPayAction(traceId)
            }
        }
    }

    internal fun cancelOrder() {
        if (orderStatus != 0) {
            getPageContext().showToast("您的订单已取消")
            return
        }
        // With no loaded order, the cancel request is sent with orderId 0.
        val orderId = pendingOrder?.orderView?.orderId ?: 0L
        lifecycleScope.launchTask {
            viewModel.cancelOrderRequest(orderId).also {
                // On success the order becomes non-payable and the countdown is stopped, so the
                // remaining-time display no longer changes.
                if (it) {
                    orderStatus = 1
                    countdownJob?.stop()
                    getPageContext().showToast("退款成功")
                } else {
                    getPageContext().showToast("退款失败，请稍后再试")
                }
            }
        }
    }

    /**
     * 更新整页数据
     * */
    internal fun requestData(isFirstLoad: Boolean = true) {
        if (isFirstLoad) {
            mPageStatus = PageState.LOADING.value
        }
        lifecycleScope.launchTask {
            try {
                val result = viewModel.requestPendingOrder()
                LogUtils.debug("PendingPaymentPage", "请求待支付订单成功: $result")

                // 更新数据
                if (result.orderView == null && result.suitsView == null) {
                    // An empty response means the order no longer exists. pendingOrder keeps its
                    // previous value, but orderStatus now blocks paying and cancelling.
                    orderStatus = 1;//订单已失效
                } else {
                    // An orderView without a status counts as payable (0).
                    orderStatus = result.orderView?.status ?: 0;
                    pendingOrder = result
                }

                //倒计时
                val expireTime = result.expireTime
                val currentTime = DateTime.currentTimestamp()
                // Example: an expireTime of 1,000,000 and a current time of 940,000 leave 60,000
                // ms, so the countdown starts; formatRemainTime renders that value as 00, 01,
                // 00.0.
                val remainTime = expireTime - currentTime
                if (remainTime > 0 && orderStatus == 0) {
                    //启动倒计时
                    countdownJob?.start(remainTime, 100) { time ->
                        formatRemainTime(time)
                    }
                } else {
                    //倒计时结束,不给点了
                    orderStatus = 1
                    // Stopping the countdown and zeroing the display covers both an expired order
                    // and one that the server already reports as non-payable.
                    countdownJob?.stop()
                    formatRemainTime(0L)
                }

                // 套餐信息
                result.suitsView?.let { suit ->
                    productName = suit.productName
                    // 订单有折后价时使用订单价格，否则回退到套餐价格
                    discountTotalFee = if (result.orderView?.discountTotalFee != null) {
                        result.orderView.formattedPrice
                    } else {
                        suit.formattedPrice
                    }

                    totalFee = suit.formattedTotalPrice
                    marketActivity = suit.marketActivity ?: ""
                }

                //更新轮播内容
                result.scrollInfos?.let { scrollInfos ->
                    purchasedDataList.diffUpdate(scrollInfos)
                    // The slider reloads after the list diff so it picks up the changed items; if
                    // its ref has not been set yet, nothing happens.
                    sliderRef?.view?.reload()
                }
                // 更新页面状态
                mPageStatus = PageState.SUCCESS.value
            } catch (error: Throwable) {
                LogUtils.error("PendingPaymentPage", "请求待支付订单失败 error: $error")
                //首次加载异常进入错误页，次级刷新toast提示
                if (pendingOrder == null) {
                    // The error view is chosen by current connectivity: with a network the generic
                    // error is shown, and without one the network error is shown.
                    if (NetworkMonitor.isNetworkAvailable())
                        mPageStatus = PageState.ERROR.value
                    else
                        mPageStatus = PageState.NETWORK_ERROR.value
                } else {
                    CountFormatter.showToast("获取数据失败，请稍后重试")
                }
            } finally {
                // Runs on both success and failure, so a pull-to-refresh spinner is always ended.
                refreshRef?.view?.endRefresh()
            }
        }
    }

    override fun pageDidAppear() {
        super.pageDidAppear()
        // Only logs the mismatch; changing orderStatus is left to the countdown listener and the
        // reload.
        if (orderStatus == 0) {
            val remainTime = countdownJob?.getRemainTime()
            if (remainTime == 0L) {
                LogUtils.error("PendingPaymentPage", "[pageDidAppear]:倒计时结束，但是订单状态没变更>>>>")
            }
        }
    }

    override fun pageWillDestroy() {
        super.pageWillDestroy()
        // Unregistering stops bus events from calling pay or cancel on a destroyed page.
        eventBus.unregister(this)
        countdownJob?.release()
    }

    /**
     * 格式化 (hh:mm:ss.S) 并更新剩余时间
     */
    private fun formatRemainTime(remainTime: Long) {
        // Example: 3,725,500 ms gives 3725.5 seconds, hours 1, minutes 125.5 / 60 = 2, sec 5.5,
        // intSec 5 and decimal 5, which displays as 01, 02 and 05.5.
        val seconds = remainTime / 1000.0
        val hours = (seconds / 3600).toInt()
        val minutes = (seconds % 3600 / 60).toInt()
        val sec = seconds % 60
        val intSec = sec.toInt()
        val decimal = ((sec * 10).toInt() % 10)

        val h = if (hours < 10) "0$hours" else "$hours"
        val m = if (minutes < 10) "0$minutes" else "$minutes"
        // Only the seconds get a decimal digit, and hours of 100 or more print all their digits.
        val s = if (intSec < 10) "0$intSec.$decimal" else "$intSec.$decimal"
        remainTimeHour = h
        remainTimeMinute = m
        remainTimeSecond = s
    }

    /**
     * 主体页面状态
     * */
    fun ViewContainer<*, *>.bodyStateUI() {
        val ctx = this@PendingPaymentPage
        View {
            attr {
                marginTop(48f)
                flex(1f)
            }
            // Only LOADING, SUCCESS and ERROR have branches here, and body() shows this container
            // only for SUCCESS or LOADING.
            vif({ ctx.mPageStatus == PageState.LOADING.value }) {
                PageStatus {
                    attr {
                        pageStatusType(PageState.LOADING.value)
                    }
                }
            }
            velseif({ ctx.mPageStatus == PageState.SUCCESS.value }) {
                Refresh {
                    ref {
                        // Captures the refresh view so that requestData() can end its refresh.
                        ctx.refreshRef = it
                    }
                }
            }
            velseif({ ctx.mPageStatus == PageState.ERROR.value }) {
                PageStatus {
                    attr {
                        pageStatusType(PageState.ERROR.value)
                    }
                }
            }

        }
    }

    /** 页面body */
    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                width(ctx.pagerData.pageViewWidth)
                height(ctx.pagerData.pageViewHeight)
                backgroundLinearGradient(
                    Direction.TO_BOTTOM,
                    ColorStop(Color(0xFFFFAB5C), 0f),
                    ColorStop(Color(0xFFFF9089), 1f)
                )
            }
            //背景图
            Image {
                attr {
                    positionAbsolute()
                    top(0f)
                    left(0f)
                    right(0f)
                    // The image spans the status bar plus 48 and 338, the same 48 + 338 offset
                    // that the error view uses as its top margin.
                    height(ctx.pagerData.statusBarHeight + 48f + 338f)
                    borderRadius(8f)
                }
            }

            //payment
            PaymentView {
                attr {
                    // The observable fields are read inside attr, so PaymentView updates when
                    // requestData() or the countdown changes them.
                    orderStatus(ctx.orderStatus)
                    statusBarHeight(ctx.pagerData.statusBarHeight)
                    remainTime(ctx.remainTimeHour, ctx.remainTimeMinute, ctx.remainTimeSecond)
                    purchasedDataList(ctx.purchasedDataList)
                    productName(ctx.productName)
                    discountTotalFee(ctx.discountTotalFee)
                    totalFee(ctx.totalFee)
                    marketActivity(ctx.marketActivity)
                    fromSource(ctx.isFromSource())
                }
                event {
                    onSliderRef { ctx.sliderRef = it }
                    onCancelClick { ctx.cancelOrderClick() }
                    onPayClick { ctx.onPayAction() }
                }
            }
            //状态视图
            vif(
                { ctx.mPageStatus == PageState.SUCCESS.value || ctx.mPageStatus == PageState.LOADING.value },
                {
                    bodyStateUI()
                }
            )
            // Every other state, including IDLE and NETWORK_ERROR, lands here, and the current
            // state is passed as the status type.
            velse {
                // 错误状态
                PageStatus {
                    attr {
                        marginTop(48f + 338f)
                        pageStatusType(ctx.mPageStatus)
                        borderRadius(8f)
                    }
                    event {
                        retry {
                            // Retry passes true so the loading view is shown again while the order
                            // reloads.
                            ctx.requestData(true)
                        }
                    }
                }
            }
        }
    }

}
