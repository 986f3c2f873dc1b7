/*
 * Starts VIP purchases from JSON parameters and reports the outcome to a callback. handleVipPay
 * runs environment checks (network, phone binding, coin balance, installed pay apps) and then
 * routes to the pay page or the young-mode password page. handleVipOrderPay pays an existing order
 * by id, skips those checks and routes straight to the pay page. The instance registers with
 * EventBus in init and unregisters in onCleared. The callback saved after navigation is completed
 * once, by PaymentEvent (code -1) or VipRefreshEvent (code 0), and then cleared.
 */
package dalsanex.ixrovik.listen.kuikly.viewmodel

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import dalsanex.ixrovik.basedata.account.User
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.CoinRateUtil
import dalsanex.ixrovik.baseutil.utils.DeviceUtil
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.account.server.PhoneAccountServer
import dalsanex.ixrovik.listen.hippy.HippyPayHelper
import dalsanex.ixrovik.listen.webview.model.OrderPayInfo
import dalsanex.ixrovik.paylib.data.VipGoodsSuitsInfo
import dalsanex.ixrovik.pro.R
import dialog.LoadingDialog
import events.PaymentEvent
import events.VipRefreshEvent
import json.JsonSerializer
import logging.LogConfig
import logging.LogFactory
import numbers.NumberParser
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import payment.PayUtils
import remoteconfig.RemoteConfigUtils
import results.ResultFactory
import router.RouterFacade

/**
 * Kuikly 会员支付 ViewModel
 * 管理会员支付回调状态和结果通知
 */
class KuiklyVipPayViewModel : ViewModel() {

    /**
     * Holds the one pending callback. It is set only after navigation has been started and cleared
     * after a single event result or in onCleared. A new pay call replaces it without invoking the
     * old one.
     */
    private var payCallback: ((Any) -> Unit)? = null

    init {
        // This registration pairs with the unregister in onCleared; without that call EventBus
        // would keep delivering events to a cleared ViewModel.
        EventBus.getDefault().register(this)
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast or dialog and returns
     * false. When a later check fails, the user sees only that one message.
     */
    private fun checkVipPayEnv(act: Activity, goodsSuit: JSONObject, payType: String): Boolean {
        //网络异常
        if (!NetWorkUtil.isNetworkConnected()) {
            LogFactory.getLogger(LogConfig).d(TAG, "[KuiklyVipPayViewModel.checkVipPayEnv]:网络异常")
            ToastUtil.showToast("无可用网络，请检查您的网络连接")
            return false
        }

        //需要绑定手机号
        val type = goodsSuit.optString("productType").toIntOrNull() ?: 0
        if (needBindPhone(type)) {
            LogFactory.getLogger(LogConfig)
                .d(TAG, "[KuiklyVipPayViewModel.checkVipPayEnv]:需要绑定手机号")
            showBindPhoneDialog(act)
            return false
        }

        //懒人币余额不足
        if ("coin" == payType) {
            val discountTotalFee =
                goodsSuit.optString("discountTotalFee").toFloatOrNull() ?: 0f
            val rate = CoinRateUtil.getRate()
            // Example: discountTotalFee "1500" with rate 10 gives price 15 × 10 = 150, so a
            // balance of 149 fails the check. A missing fee gives price 0, which passes for any
            // non-negative balance.
            val price = (discountTotalFee / 100f) * rate
            val balance = AccountManager.getBalance("fcoin", 0)
            if (balance - price < 0) {
                LogFactory.getLogger(LogConfig).d(TAG, "[KuiklyVipPayViewModel.checkVipPayEnv]:懒人币余额不够")
                ToastUtil.showToast(R.string.payment_dialog_not_enought_msg)
                return false
            }
        }

        //未下载微信
        if ("wxpay" == payType && !PayUtils.isWxInstalled(act)) {
            LogFactory.getLogger(LogConfig).d(TAG, "[KuiklyVipPayViewModel.checkVipPayEnv]:未下载微信")
            ToastUtil.showToast(R.string.tips_payment_not_install_wx)
            return false
        }

        //未下载支付宝
        if ("alipay" == payType && type == 3) {
            if (!PayUtils.isAliPayInstalled(act)) {
                LogFactory.getLogger(LogConfig).d(TAG, "[KuiklyVipPayViewModel.checkVipPayEnv]:未下载支付宝")
                ToastUtil.showToast(R.string.tips_payment_not_install_aliPay)
                return false
            }
        }

        return true
    }

    fun handleVipOrderPay(
        activity: Activity,
        params: String?,
        callback: ((Any) -> Unit)?
    ) {
        // Null or empty params answer -1 right away and leave any pending payCallback untouched.
        if (params.isNullOrEmpty()) {
            callback?.invoke(ResultFactory.create(-1, "参数错误", emptyMap<String, Any>()))
            return
        }

        LogFactory.getLogger(LogConfig).d(TAG, "[KuiklyVipPayViewModel.handleVipOrderPay]:call handleVipPay,params=$params")

        try {
            // The order path builds the goods info only from the order's name and fees and skips
            // checkVipPayEnv entirely.
            val orderPayInfo = JsonSerializer().fromJson(params, OrderPayInfo::class.java)
            if (orderPayInfo == null || TextUtils.isEmpty(orderPayInfo.orderId)) {
                callback?.invoke(ResultFactory.create(-1, "参数错误,orderId is empty", emptyMap<String, Any>()))
                LogFactory.getLogger(LogConfig).d(TAG, "handleVipOrderPay：orderPayInfo == null")
                return
            }

            // 由订单信息构建会员商品信息
            val vipGoodsSuitsInfo = VipGoodsSuitsInfo()
            vipGoodsSuitsInfo.productName = orderPayInfo.name
            vipGoodsSuitsInfo.discountTotalFee = orderPayInfo.discountTotalFee
            vipGoodsSuitsInfo.totalFee = orderPayInfo.totalFee

            // isWxPay takes precedence over isJdPay; when neither is set, the pay way falls back
            // to alipay.
            val payWay = when {
                orderPayInfo.isWxPay -> "wxpay"
                orderPayInfo.isJdPay -> "jdpay"
                else -> "alipay"
            }
            val paymentType = HippyPayHelper.convert(payWay)

            // 解析 attach 对象
            val attachObj = JSONObject(params).optJSONObject("attach")
            val traceId = attachObj?.optString("traceId") ?: ""
            val trackId = attachObj?.optString("trackId") ?: ""
            val sceneId = attachObj?.optString("sceneId") ?: ""
            val attachJson = attachObj?.toString() ?: ""

            val bundle = PayUtils.buildPayBundle(
                "pageVipActivity",
                vipGoodsSuitsInfo,
                payWay,
                paymentType,
                -1,
                orderPayInfo.name,
                false,
                null,
                -1,
                -1L,
                trackId,
                traceId,
                attachJson,
                sceneId
            )
            // The existing order id is added after the bundle is built, so the pay page receives
            // it alongside the standard pay fields.
            bundle.putString("un_pay_order_no", orderPayInfo.orderId)
            RouterFacade.getInstance().bridge("/account/vip/pay").with(bundle).navigation()

            // 保存回调
            this.payCallback = callback

        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig).e(TAG, "[KuiklyVipPayViewModel.handleVipOrderPay]:catch exception:$e")
            callback?.invoke(ResultFactory.create(-1, "处理支付错误", emptyMap<String, Any>()))
        }
    }

    fun handleVipPay(
        activity: Activity,
        params: String?,
        callback: ((Any) -> Unit)?
    ) {
        if (params.isNullOrEmpty()) {
            callback?.invoke(ResultFactory.create(-1, "参数错误", emptyMap<String, Any>()))
            return
        }

        LogFactory.getLogger(LogConfig).d(TAG, "[KuiklyVipPayViewModel.handleVipPay]:call handleVipPay,params=$params")

        try {
            // Malformed params throw here and reach the catch, which answers -1.
            val jsonObj = JSONObject(params)

            // 解析 payWay（支付方式：wxpay/alipay/jdpay 等）
            val payWay = jsonObj.optString("payWay")

            // 解析 goodsSuit
            val goodsSuitObj = jsonObj.optJSONObject("goodsSuit")

            if (payWay.isNullOrEmpty() || goodsSuitObj == null) {
                callback?.invoke(ResultFactory.create(-1, "参数错误,payType或goodsSuit为空", emptyMap<String, Any>()))
                return
            }

            //检测支付环境
            if (!checkVipPayEnv(activity, goodsSuitObj, payWay)) {
                callback?.invoke(ResultFactory.create(-1, "客户端支付环境不满足拉起支付条件", emptyMap<String, Any>()))
                return
            }

            // 解析 attach 对象
            val attachObj = jsonObj.optJSONObject("attach")
            val traceId = attachObj?.optString("traceId") ?: ""
            val trackId = attachObj?.optString("trackId") ?: ""
            val sceneId = attachObj?.optString("sceneId") ?: ""
            val vipGoodsSuitsInfoJson = goodsSuitObj.toString()
            val attachJson = attachObj?.toString() ?: ""

            startVipPayActivity(vipGoodsSuitsInfoJson, payWay, trackId, traceId, sceneId, attachJson)

            // 保存回调
            this.payCallback = callback

        } catch (e: Throwable) {
            LogFactory.getLogger(LogConfig).e(TAG, "[KuiklyVipPayViewModel.handleVipPay]:catch exception:$e")
            callback?.invoke(ResultFactory.create(-1, "处理支付错误", emptyMap<String, Any>()))
        }
    }

    private fun startVipPayActivity(
        vipGoodsSuitsInfoJson: String,
        vipPayType: String,
        trackId: String,
        traceId: String,
        sceneId: String,
        attachJson: String,
    ) {
        // goodsSuit is serialized back to JSON and deserialized into VipGoodsSuitsInfo, so the
        // bundle is built from the same typed model the pay page uses.
        val vipGoodsSuitsInfo = JsonSerializer().fromJson(vipGoodsSuitsInfoJson, VipGoodsSuitsInfo::class.java)

        // 构建赠书信息
        val giftModuleGroup = vipGoodsSuitsInfo.giftModuleGroup
        val giftStrArray = PayUtils.toGiftArray(giftModuleGroup?.giftModuleList)

        // 将字符串支付方式转换为 paymentType
        val paymentType = HippyPayHelper.convert(vipPayType)

        val bundle = PayUtils.buildPayBundle(
            "",
            vipGoodsSuitsInfo,
            vipPayType,
            paymentType,
            0,
            vipGoodsSuitsInfo.productName,
            vipGoodsSuitsInfo.trialDays != 0,
            giftStrArray,
            -1,
            -1L,
            trackId,
            traceId,
            attachJson,
            sceneId
        )

        // In young mode, the pay bundle is nested under the key "bundle" and sent to the password
        // page instead of the pay page.
        if (DeviceUtil.isYoungMode()) {
            RouterFacade.getInstance().bridge("/account/young/mode/pwd")
                .withBundle("bundle", bundle)
                .withInt("pwd_type_key", 24)
                .withInt("type_status", 1)
                .navigation()
        } else {
            RouterFacade.getInstance().bridge("/account/vip/pay").with(bundle).navigation()
        }
    }

    /**
     * Binding is required only when all three hold: productType is 3, no phone is bound, and the
     * remote switch parses to 0, with 0 also passed as the parser's default.
     */
    private fun needBindPhone(type: Int): Boolean {
        return type == 3
               && !AccountManager.isPhoneBound()
               && NumberParser.parseInt(
            RemoteConfigUtils.getConfig(
                AppContextHolder.getAppContext(),
                "vip_subscribe_bind_phone_swicth"
            ), 0
        ) == 0
    }

    override fun onCleared() {
        super.onCleared()
        // The callback is also dropped, so no result is delivered after the ViewModel is cleared.
        EventBus.getDefault().unregister(this)
        this.payCallback = null
    }

    private fun showBindPhoneDialog(activity: Activity) {
        // The dialog is not shown on an activity that is finishing or already destroyed.
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        LoadingDialog.Builder(activity)
            .setTitle(R.string.dlg_bind_phone_title2)
            .setMessage(R.string.dlg_bind_phone_msg2)
            .addButton(R.string.cancel) { it.dismiss() }
            .addButton(R.string.dlg_bind_phone_bind2) {
                it.dismiss()
                RouterFacade.getInstance().bridge("/account/phone")
                    .withInt("type", 0)
                    .navigation()
            }
            .build().show()
    }

    /**
     * 支付失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaymentErrorEvent(event: PaymentEvent) {
        // When orderCallback is absent, status -1 is reported in the result map.
        val status = event.orderCallback?.status ?: -1
        val msg = event.orderCallback?.msg
        LogFactory.getLogger(LogConfig)
            .d(TAG, "[KuiklyVipPayViewModel:onPaymentErrorEvent]：Kuikly vip支付失败，status=$status,message=${msg ?: "未知错误"}")
        // If no callback is pending, because none was stored or one was already completed, the
        // event is only logged.
        payCallback?.invoke(ResultFactory.create(
            -1,
            "支付失败",
            mutableMapOf("status" to status)
        ))
        payCallback = null
    }

    /**
     * 支付成功（会员开通成功）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaymentVipSucceedEvent(event: VipRefreshEvent) {
        LogFactory.getLogger(LogConfig)
            .d(TAG, "[KuiklyVipPayViewModel:onPaymentVipSucceedEvent]：Kuikly vip支付成功")
        // The user is fetched first and then the VIP info. The result is ignored and errors are
        // only logged; this subscription is not kept, so onCleared does not cancel it.
        PhoneAccountServer
            .fetchUser()
            .flatMap { fetchVipInfo(it) }
            .subscribe({ }, { e ->
                LogFactory.getLogger(LogConfig)
                    .e(TAG, "[KuiklyVipPayViewModel:onPaymentVipSucceedEvent]：refresh vip info error:$e")
            })
        // Success is reported immediately, without waiting for the refresh above to finish.
        payCallback?.invoke(ResultFactory.create(
            0,
            "支付成功",
            mutableMapOf("status" to 0)
        ))
        payCallback = null
    }

    companion object {
        private const val TAG = "KuiklyVipPayViewModelTag"

        /**
         * The user argument is not used; chaining through fetchUser only orders the VIP info
         * request after the user fetch.
         */
        private fun fetchVipInfo(@Suppress("UNUSED_PARAMETER") user: User) = PhoneAccountServer.vipInfoObservable()

    }
}
