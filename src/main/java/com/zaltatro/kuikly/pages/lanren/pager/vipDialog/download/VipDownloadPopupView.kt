/*
 * Runs a VIP purchase popup: on creation it asks a view model for a VIP suite and its pay types,
 * narrows the pay types for auto-renewal suites, and then shows either a loading view or the
 * purchase card. A purchase is sent to native code through the bridge call "handleVipPay", but
 * only once isAgreeAgreement is true; otherwise a confirmation dialog opens, and its
 * LR_EVENT_CONFIRM_AUTO_RENEW notification sets the flag and retries the purchase. Notification
 * observers are registered in created and removed in viewDestroyed, and the button-animation timer
 * is cleared in viewDidUnload. Companion and instance accessors expose the popup's state and
 * actions to the body pieces that draw the card.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.bridgeModule
import com.zaltatro.kuikly.pages.lanren.base.notifyModule
import com.zaltatro.kuikly.pages.lanren.base.pageContext
import com.zaltatro.kuikly.pages.lanren.common.observable
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.common.showDialog
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.data.vip.VipGoodSuite
import com.zaltatro.kuikly.pages.lanren.module.onFailure
import com.zaltatro.kuikly.pages.lanren.module.onSuccess
import com.zaltatro.kuikly.pages.lanren.module.parseResult
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LRAlertDialog
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayOption
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayType
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.base.event.click
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.timer.clearTimeout
import com.tencent.kuikly.core.timer.setTimeout
import pagedata.getPageWidth
import params.PageParams

internal class VipDownloadPopupView : BasePage() {
    private var viewModel: VipDownloadPopupViewModel? = null
    /**
     * Set to true in requestSuite only when more than one pay type survives filtering;
     * updatePayTypes sets it back to false.
     */
    private var hasMultiplePayTypes: Boolean = false
    /**
     * Holds the IDs returned by addNotify, so unregisterObservers can remove exactly these
     * observers.
     */
    private var autoRenewNotifyId: String? = null
    private var installmentRewardNotifyId: String? = null
    internal var suite: VipGoodSuite? by observable(null)
    /**
     * Starts with just the first pay type; updatePayTypes later replaces it with the view model's
     * full list.
     */
    private var payTypes by observableList<PayType>(ObservableThreadSafetyMode.NONE)
    internal var isAgreeAgreement: Boolean by observable(false)
    private var isShowAgreementTipDialog: Boolean by observable(false)
    /**
     * Non-null while the animation timeout is pending, which keeps startDelayBtnAnimate from
     * scheduling a second timer.
     */
    private var delayTimerId: String? = null
    private var btnTranslateAnimationFlag by observable(false)
    /**
     * Falls back to an empty string when the trace manager returns null; it is sent in both the
     * report params and the pay attach.
     */
    private var traceId: String = ""
    internal var pageParams: PageParams = PageParams(JSONObject())

    // 页面是否加载中
    internal var isLoading by observable(true)

    override fun created() {
        super.created()
        LogUtils.info(TAG, "created:page data: ${pageData.params}, ${pageData.getPageWidth()}")
        // The view model must exist before requestSuite runs, because that coroutine reads it for
        // the suite, the pay types and the selected option.
        viewModel = VipDownloadPopupViewModel(this.bridgeModule())
        viewModel?.setApplePayOnly(pageData.isIOS())
        traceId = TraceIdManager(this.bridgeModule()).syncGetTraceId() ?: ""
        pageParams = PageParams(pageData.params)

        // 请求套餐
        requestSuite()

        registerObserve()
    }

    override fun viewDestroyed() {
        super.viewDestroyed()
        unregisterObservers()
    }

    /**
     * Each ID is null if its observer was never added, and then that removal is skipped.
     */
    private fun unregisterObservers() {
        autoRenewNotifyId?.let {
            this.notifyModule().removeNotify("LR_EVENT_CONFIRM_AUTO_RENEW", it)
        }
        installmentRewardNotifyId?.let {
            this.notifyModule().removeNotify("LR_EVENT_VIP_INSTALLMENT_REWARD_BUY", it)
        }
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        clearDelayBtnAnimate()
    }

    /**
     * One-shot 2000 ms delay that turns on the button translate flag; the ID is cleared when it
     * fires, so a later call can schedule it again.
     */
    internal fun startDelayBtnAnimate() {
        if (delayTimerId == null) {
            delayTimerId = setTimeout(
                2000,
            ) {
                delayTimerId = null
                btnTranslateAnimationFlag = true
            }
        }
    }

    private fun clearDelayBtnAnimate() {
        delayTimerId?.let {
            clearTimeout(it)
        }
        delayTimerId = null
    }

    /**
     * Adds up count() over every VIP bonus, for example counts 3 and 2 give 5; it returns 0 when
     * the suite, the bonus group or the list is null.
     */
    private fun getTotalBonusCount(): Int {
        return suite?.subscriptionVipBonus?.vipBonuses?.sumOf { bonus ->
            bonus.count()
        } ?: 0
    }

    /**
     * A null suite, or any exception, shows a toast and closes the popup. If requestPayTypes
     * yields null, the inner block is skipped and isLoading stays true.
     */
    private fun requestSuite() {
        lifecycleScope.launch {
            try {
                val result = viewModel?.requestSuite()
                if (result == null) {
                    this@VipDownloadPopupView.bridgeModule().showToast("请求套餐信息失败")
                    closePageWithDialog()
                    return@launch
                }

                viewModel?.requestPayTypes()?.let { paysList ->
                    var filterList = paysList
                    // 刷新酷币数量
                    viewModel?.refreshCoin()
                    // For auto-renewal suites, iOS gets an empty list and other platforms drop
                    // coin payment, so [ALIPAY, COIN] becomes [ALIPAY].
                    if (result.isAutoRenewal()) {
                        filterList = when {
                            pageData.isIOS() -> {
                                emptyList()
                            }

                            else -> {
                                filterList.filterNot { it.payOption == PayOption.COIN }
                            }
                        }
                    }
                    viewModel?.payTypes = filterList
                    // Agreement counts as given unless the page asks for an agreement button and
                    // the suite auto-renews; with both true the flag is false, so the first
                    // purchase opens a confirm dialog.
                    isAgreeAgreement = !(pageParams.showAgreementButton() && result.isAutoRenewal())
                    suite = result
                    // 选中第一项支付方式并加入列表
                    if (filterList.isNotEmpty()) {
                        val firstOption = filterList[0]
                        hasMultiplePayTypes = filterList.size > 1
                        viewModel?.selectedPayOption = firstOption.payOption
                        payTypes.add(firstOption)
                    }
                    // 启动按钮延迟动画
                    startDelayBtnAnimate()

                    isLoading = false
                    LogUtils.info(TAG, "requestSuite result: $result, $filterList")
                }
            } catch (e: Exception) {
                LogUtils.error(TAG, "requestUserData error:${e}")
                this@VipDownloadPopupView.bridgeModule().showToast("请求套餐信息失败")
                closePageWithDialog()
            }
        }
    }

    companion object {
        const val TAG = "VipDownloadPopupView"

        // The popup's state and actions under the names its body pieces call them by.
        internal fun getSuiteOf(view: VipDownloadPopupView) = view.suite
        internal fun getPageParamsOf(view: VipDownloadPopupView) = view.pageParams
        internal fun isShowAgreementTipOf(view: VipDownloadPopupView) = view.isShowAgreementTipDialog
        internal fun updateShowAgreementTip(view: VipDownloadPopupView, show: Boolean) = view.updateShowAgreementTip(show)
        internal fun buildBuyButtonParamsOf(view: VipDownloadPopupView, suite: VipGoodSuite) = view.buildBuyButtonParams(suite)
        internal fun rewardAdAndCloseOf(view: VipDownloadPopupView) = view.rewardAdAndClose()
        internal fun showInstallmentRewardOf(view: VipDownloadPopupView) = view.showInstallmentRewardDialog()
    }

    internal fun getSuiteOf() = suite
    internal fun getPayTypesOf() = payTypes
    internal fun hasMultiplePayTypesOf() = hasMultiplePayTypes
    internal fun getViewModelOf() = viewModel
    internal fun updatePayTypesOf() = updatePayTypes()
    internal fun updateShowAgreementTip(show: Boolean) { isShowAgreementTipDialog = show }
    /**
     * Delegates to btnTranslateAnimationFlag, so reads and writes go to the same observable that
     * the timer sets.
     */
    internal var btnTranslateFlag by this::btnTranslateAnimationFlag

    /*******************************************************************
     * 监听处理
     ******************************************************************/
    fun registerObserve() {
        // 监听自动续费确认后回调
        autoRenewNotifyId = this.notifyModule().addNotify("LR_EVENT_CONFIRM_AUTO_RENEW") {
            LogUtils.info(TAG, "didPurchaseFromAutoRenewConfirmDialogRef: $it")
            // The flag is set before purchase so that the agreement check passes instead of
            // reopening the confirmation dialog.
            isAgreeAgreement = true
            // 发起支付
            purchase()
        }

        // 分期购买点击监听
        installmentRewardNotifyId = this.notifyModule().addNotify("LR_EVENT_VIP_INSTALLMENT_REWARD_BUY") {
            // This purchase still goes through the agreement check, so it only proceeds if
            // agreement is already given.
            purchase()
        }
    }

    /**
     * Does nothing without a suite. A monthly auto-renewal suite with a positive saving fee gets
     * the auto-renew dialog with the suite as JSON; every other suite gets the plain agreement
     * dialog.
     */
    private fun showRenewConfirmDialog() {
        val suite = suite ?: return
        if (suite.isMonthAutoSub() && suite.savingFee > 0) {
            // 打开自动续费协议提示弹窗
            pageContext.showDialog(
                dialogName = "AutoRenewConfirmDialog",
                argument = mapOf(
                    "VipGoodSuite" to VipGoodSuite.toJson(suite),
                ),
            )
        } else {
            // 打开协议提示弹窗
            pageContext.showDialog(
                dialogName = "VipAgreementConfirmDialog",
            )
        }
    }

    /**
     * The reported suite fields come from the currently shown suite, while the suite argument only
     * decides is_svip; lr_vip_respend becomes an empty string when no suite is shown.
     */
    private fun buildBuyButtonParams(suite: VipGoodSuite): Map<String, Any> {
        // 上报的套餐信息取自当前展示的套餐
        val vipRespend = this.suite?.let { current ->
            JSONObject().apply {
                put("lr_vip_type", current.productName)
                put("lr_vip_val", current.discountTotalFee)
                put("lr_vip_origin_val", current.totalFee)
                put("lr_act_label", current.marketActivity ?: "")
                put("lr_vip_val_request_id", current.point?.reqId ?: "")
                put("lr_vip_val_log_id", current.point?.logId ?: "")
                put("lr_pkg_id", current.packageId ?: "")
                put("lr_act_id", current.activityId)
                put("lr_new_pkg_id", current.suiteId ?: "")
                put("lr_new_pkg_group_id", current.suiteGroupId ?: "")
            }
        }
        val buyButtonParams = buildMap<String, Any> {
            put("lr_vip_scene_id", "A25")
            put("lr_trace_id", traceId)
            put("is_svip", if (suite.isSVipSuit()) 1 else 0)
            put("lr_src_order", 1)
            val mediaId = pageParams.mediaId()
            // A media ID of 0 means no media target, so intercept is "0" and the media type and ID
            // are left out.
            if (mediaId != 0) {
                val mediaType = pageParams.mediaType()
                put("lr_vip_resource_intercept", "1")
                put("lr_media_type", mediaType)
                put("lr_media_id", mediaId)
            } else {
                put("lr_vip_resource_intercept", "0")
            }
            put("lr_vip_respend", vipRespend?.toString() ?: "")
        }
        LogUtils.info(TAG, "buyButtonParams: $buyButtonParams")
        return buyButtonParams
    }

    /**
     * Returns quietly without a suite and routes to a dialog without agreement. The pay way falls
     * back to Apple Pay on iOS or Alipay elsewhere when nothing is selected.
     */
    internal fun purchase() {
        val suite = this.suite ?: return
        if (!isAgreeAgreement) {
            showRenewConfirmDialog()
            return
        }

        // 通知购买逻辑
        val selectedPayWay =
            viewModel?.selectedPayOption?.value ?: if (pageData.isIOS()) PayOption.APPLE_PAY.value else PayOption.ALIPAY.value
        val attach = JSONObject().apply {
            put("traceId", traceId)
            put("trackId", "")
            put("sceneId", "A25")
        }
        val obj = JSONObject().apply {
            put("goodsSuit", JSONObject(VipGoodSuite.toJson(suite)))
            put("payWay", selectedPayWay)
            put("attach", attach)
        }
        LogUtils.info(TAG, "start hanlde vip pay obj: $obj")
        this.bridgeModule().invokeNative("handleVipPay", obj) {
            LogUtils.info(TAG, "hanlde vip pay result: $it")
            // A null native result is ignored; a success closes the popup, and a failure is only
            // logged.
            it?.let { result ->
                val vipResult = parseResult(result)
                vipResult?.let {
                    it.onSuccess {
                        // 支付成功
                        closePageWithDialog()
                    }?.onFailure {
                        // 支付失败
                        LogUtils.error(TAG, "hanlde vip pay failed")
                    }
                }
            }
        }

    }

    /**
     * Turning the flag off and diff-updating the observable list to the full view-model list
     * expands the single shown option to all options.
     */
    private fun updatePayTypes() {
        this.hasMultiplePayTypes = false
        val newPayTypes = viewModel?.payTypes ?: emptyList<PayType>()
        payTypes.diffUpdate(newPayTypes)
    }

    /**
     * The media entity is passed only for a non-zero media ID; the popup closes right away without
     * waiting for the native call, whose callback is null.
     */
    private fun rewardAdAndClose() {
        val paramsObj = JSONObject().apply {
            val mediaId = pageParams.mediaId()
            if (mediaId != 0) {
                put("entityType", pageParams.mediaType())
                put("entityId", mediaId)
            }
        }
        this.bridgeModule().invokeNative("rewardAdForDownload", paramsObj, null)
        closePageWithDialog()
    }

    /**
     * Opens the VIP member page and then closes this popup.
     */
    private fun openVipMember() {
        this.pageContext.open(PT.VIP_MEMBER)
        closePageWithDialog()
    }

    /**
     * The dialog gets the agreement state as a boolean and showAgreementButton as 1 or 0.
     */
    private fun showInstallmentRewardDialog() {
        val suite = this.suite ?: return
        pageContext.showDialog(
            dialogName = "VipInstallmentRewardDialog",
            argument = buildMap<String, Any> {
                put("VipGoodSuite", VipGoodSuite.toJson(suite))
                put("isAgreeAgreement", isAgreeAgreement)
                put("showAgreementButton", if (pageParams.showAgreementButton()) 1 else 0)
            },
        )
    }

    /**
     * The alert built in bodyDialog binds its visibility to this flag.
     */
    private fun showAgreementTipDialog() {
        isShowAgreementTipDialog = true
    }

    /**
     * Uses 24 whenever the page reports a width of 0.
     */
    internal val pageWidth: Float
        get() = if (pageData.getPageWidth() == 0f) 24f else pageData.getPageWidth()

    /**
     * The alert is always added. velse pairs with the suite check, not the loading check, so the
     * card appears once a suite exists, independent of isLoading.
     */
    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                absolutePositionAllZero()
            }
            ctx.bodyDialog(ctx)
            vif({ ctx.isLoading }) {
                VipDownloadBodyLoadingCondition()
            }
            vif({ ctx.suite == null }) {
            }
            velse(VipDownloadCard(ctx))
        }
    }

    /**
     * The alert stays hidden until isShowAgreementTipDialog is true, and a click on it sets the
     * flag back to false.
     */
    private fun bodyDialog(container: ViewContainer<*, *>) {
        val ctx = this
        container.LRAlertDialog({}) {
            attr {
                visibility(ctx.isShowAgreementTipDialog)
            }
            event {
                click {
                    ctx.isShowAgreementTipDialog = false
                }
            }
        }
    }
}
