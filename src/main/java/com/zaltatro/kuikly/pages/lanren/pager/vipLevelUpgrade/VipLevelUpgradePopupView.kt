/*
 * Shows a popup, pinned to the bottom of the page, that loads one VIP goods suite and its pay
 * types and then buys that suite. After the view loads, loadSuite fetches the suite for the
 * groupId parameter and the remaining growth points, then fetches the pay types through the view
 * model and publishes the first one. Once isLoading turns false, body swaps the loading view for
 * the toast and main content. A purchase starts on the installment-reward notify event or through
 * the companion accessor, and calls the bridge's handleVipPay with the suite, the selected pay way
 * and attach data. created() must run first because it builds the view model and reads the trace
 * id.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import color.parseColor
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.bridgeModule
import com.zaltatro.kuikly.pages.lanren.base.notifyModule
import com.zaltatro.kuikly.pages.lanren.common.notify.NotifyManager
import com.zaltatro.kuikly.pages.lanren.common.observableState
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.data.vip.VipGoodSuite
import com.zaltatro.kuikly.pages.lanren.dtPage
import com.zaltatro.kuikly.pages.lanren.module.onFailure
import com.zaltatro.kuikly.pages.lanren.module.onSuccess
import com.zaltatro.kuikly.pages.lanren.module.toBridgeResult
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayType
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevel
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.utils.safeLaunch
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.handler.observableList
import com.tencent.kuikly.core.timer.setTimeout

class VipLevelUpgradePopupView : BasePage() {

    /**
     * Assigned in created(), so any access before that throws.
     */
    internal lateinit var viewModel: VipLevelUpgradeViewModel
    /**
     * Set true only when the first load finds more than one pay type, and refreshPayTypes sets it
     * back to false once the full list is shown.
     */
    internal var hasMultiplePayTypes = false
    /**
     * Holds the pending timer id so that startDelayBtnAnimate schedules at most one timer at a
     * time.
     */
    private var animateTimerId : String? = null
    private val notifyManager = NotifyManager()
    /**
     * Starts true so body shows Loading until loadSuite ends, whether it succeeds or fails.
     */
    private var isLoading by observableState(true)
    private var suite by observableState<VipGoodSuite?>(null)
    /**
     * Observable list of the pay types on screen, and loadSuite adds only the first fetched type
     * to it.
     */
    internal val payTypes by observableList<PayType>(ObservableThreadSafetyMode.NONE)
    private var btnTranslateAnimationFlag by observableState(false)
    /**
     * Stays empty when TraceIdManager returns null, and is sent in both the buy-button params and
     * the purchase attach.
     */
    private var traceId = ""
    private var showToast by observableState(false)
    /**
     * Forwards to the private observable showToast, so reads and writes through this name are
     * observed like the state itself.
     */
    internal var mShowToast: Boolean get() = showToast; set(value) { showToast = value }

    override fun created() {
        super.created()
        viewModel = VipLevelUpgradeViewModel(bridgeModule(this))
        viewModel.setIOS(pagerData.isIOS)
        viewModel.setGrowthPointForYear(pagerData.params.optInt("growthPointForYear"))
        traceId = TraceIdManager(bridgeModule(this)).syncGetTraceId() ?: ""
    }

    private fun startDelayBtnAnimate() {
        if (animateTimerId == null) {
            // Fires after 2000 ms and clears the id first, so a later call can schedule again.
            // Then it sets the flag that drives the button translate animation.
            animateTimerId = setTimeout(2000) {
                animateTimerId = null
                btnTranslateAnimationFlag = true
            }
        }
    }

    override fun viewDestroyed() {
        super.viewDestroyed()
        // Removes the observer added in viewDidLoad, so the notify event can no longer start a
        // purchase after the view is gone.
        unregisterObserve()
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        // loadSuite only launches the coroutine, so the observer is registered before the suite
        // arrives, and purchase returns early until then.
        loadSuite()
        registerObserve()
        LogUtils.debug("VipLevelUpgradePopupView", pagerData.params.toString())
    }

    // 当前用户等级
    internal val userLevel: VipLevel
        get() = VipLevel.fromRawValue(pagerData.params.optInt("userLevel"))

    // 当前用户成长值
    private val userPoint: Int
        get() = pagerData.params.optInt("userPoint")

    // 目标成长值
    private val targetPoint: Int
        get() = pagerData.params.optInt("targetPoint")

    // 剩余成长值
    private val remainingPoints: Int
        get() = (targetPoint - userPoint).coerceAtLeast(0)

    // 提示文案
    private fun buildPointsHint(): String {
        // Example: with targetPoint 1000 and userPoint 600 this gives
        // "400=解锁V5所需成长值1000-当前成长值600". With userPoint 1200 the first number is clamped to 0.
        return "${remainingPoints}=解锁V5所需成长值${targetPoint}-当前成长值${userPoint}"
    }

    // 购买按钮参数
    private fun buyButtonParams(): Map<String, Any> {
        // The scene id A32 matches the sceneId sent in the purchase attach.
        val map = mutableMapOf<String, Any>(
            "lr_vip_scene_id" to "A32",
            "lr_trace_id" to traceId,
            "lr_vip_resource_intercept" to "0"
        )
        val suite = this.suite
        // While suite is null, because loading is still running or has failed, lr_vip_respend is
        // an empty string. Otherwise it is a JSON string of suite fields, with absent optional
        // fields written as "".
        val respend = suite?.let {
            val obj = JSONObject()
            obj.put("lr_vip_type", it.productName)
            obj.put("lr_vip_val", it.discountTotalFee)
            obj.put("lr_vip_origin_val", it.totalFee)
            obj.put("lr_act_label", it.marketActivity ?: "")
            obj.put("lr_vip_val_request_id", it.point?.reqId ?: "")
            obj.put("lr_vip_val_log_id", it.point?.logId ?: "")
            obj.put("lr_pkg_id", it.packageId ?: "")
            obj.put("lr_act_id", it.activityId)
            obj.put("lr_new_pkg_id", it.suiteId ?: "")
            obj.put("lr_new_pkg_group_id", it.suiteGroupId ?: "")
            obj.toString()
        } ?: ""
        map["lr_vip_respend"] = respend
        LogUtils.info("vip", "buyButtonParams: $map")
        return map
    }

    private fun loadSuite() {
        safeLaunch(pager.lifecycleScope) {
            try {
                val groupId = pagerData.params.optString("groupId", "")
                // Passes the remaining growth points so that the fetched suite fits the points
                // still needed.
                val suiteData = viewModel.fetchSuite(groupId, remainingPoints)
                suite = suiteData
                // The stored list must be set before updatePayTypes runs and before getPayTypes
                // reads the result.
                viewModel.setPayTypeList(viewModel.fetchPayTypeList())
                viewModel.updatePayTypes()
                val payTypeData = viewModel.getPayTypes()
                // Only the first pay type is selected and shown here, and refreshPayTypes shows
                // the full list. An empty list leaves payTypes empty and selects no option.
                if (payTypeData.size > 0) {
                    val type = payTypeData[0]
                    hasMultiplePayTypes = payTypeData.size > 1
                    viewModel.selectPayOption(type.payOption)
                    payTypes.add(type)
                }
                isLoading = false
            } catch (e: Exception) {
                // On any exception the view stops loading, shows a toast and closes the page.
                isLoading = false
                bridgeModule(this@VipLevelUpgradePopupView).toast("请求套餐信息失败")
                closePageWithDialog()
            }
        }
    }


    private fun registerObserve() {
        // Every event of this name calls purchase, which does nothing while suite is null.
        notifyManager.register(notifyModule(this), "LR_EVENT_VIP_INSTALLMENT_REWARD_BUY") {
            purchase()
        }
    }

    private fun unregisterObserve() {
        notifyManager.unregister(notifyModule(this))
    }

    /** 展示全部支付方式 */
    internal fun refreshPayTypes() {
        val payTypeList = viewModel.getPayTypes()
        hasMultiplePayTypes = false
        // Replaces the single shown type with the whole list through a diff, and the flag above is
        // cleared because nothing remains hidden.
        payTypes.diffUpdate(payTypeList)
    }

    private fun purchase() {
        // Without a loaded suite the purchase is skipped.
        val s = suite ?: return
        val payTypeId = viewModel.selectedPayWay().value
        val pageName = "VipLevelUpgradePopupView"
        val attach = JSONObject()
        attach.put("traceId", traceId)
        attach.put("trackId", "")
        attach.put("sceneId", "A32")
        attach.put("orderSource", "10001")
        val payObj = JSONObject()
        payObj.put("goodsSuit", JSONObject(VipGoodSuite.toJson(s)))
        payObj.put("payWay", payTypeId)
        payObj.put("attach", attach)
        LogUtils.info(pageName, "start hanlde vip pay obj: $payObj")
        // If the callback result is null, neither branch runs. On failure the result is only
        // logged and the page stays open.
        bridgeModule(this).callMethod("handleVipPay", payObj) { result ->
            LogUtils.info(pageName, "hanlde vip pay result: $result")
            result?.toBridgeResult()
                ?.onSuccess {
                    closePageWithDialog()
                }
                ?.onFailure {
                    LogUtils.info(pageName, "hanlde vip pay failed")
                }
        }
    }

    /** The page's state and actions for its content pieces. */
    companion object {
        /**
         * Gives code that holds a view instance access to its private state and actions.
         */
        internal fun callGetSuite(view: VipLevelUpgradePopupView): VipGoodSuite? = view.suite
        internal fun callPurchase(view: VipLevelUpgradePopupView) = view.purchase()
        internal fun callGetRemainingPoints(view: VipLevelUpgradePopupView): Int = view.remainingPoints
        internal fun callGetTargetPoint(view: VipLevelUpgradePopupView): Int = view.targetPoint
        internal fun callGetPointsHint(view: VipLevelUpgradePopupView): String = view.buildPointsHint()
        internal fun callGetShowToast(view: VipLevelUpgradePopupView): Boolean = view.showToast
        internal fun callSetShowToast(view: VipLevelUpgradePopupView, show: Boolean) { view.showToast = show }
        internal fun callGetBtnTranslateAnimationFlag(view: VipLevelUpgradePopupView): Boolean = view.btnTranslateAnimationFlag
        internal fun callSetBtnTranslateAnimationFlag(view: VipLevelUpgradePopupView, flag: Boolean) { view.btnTranslateAnimationFlag = flag }
        internal fun callStartDelayBtnAnimate(view: VipLevelUpgradePopupView) = view.startDelayBtnAnimate()
        internal fun callBuildBuyButtonParams(view: VipLevelUpgradePopupView): Map<String, Any> = view.buyButtonParams()
    }

    override fun body(): ViewBuilder = {
        attr {
            // Semi-transparent black backdrop, and justifyContentFlexEnd keeps the content at the
            // bottom.
            backgroundColor(Color.parseColor("#99000000"))
            flexDirectionColumn()
            justifyContentFlexEnd()
            dtPage {
                pageId("s58")
            }
        }
        vif({isLoading}) {
            Loading()
        }
        velse {
            // Toast and MainContent are built only after isLoading is false, which also happens
            // after a failed load while the page is closing.
            Toast()
            MainContent()
        }
    }
}
