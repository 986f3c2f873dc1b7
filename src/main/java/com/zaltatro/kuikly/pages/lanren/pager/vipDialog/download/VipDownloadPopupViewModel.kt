/*
 * Holds the VIP download popup's purchase state and fetches the remote pay types and suite through
 * the bridge. _requestPayTypes and request report through callbacks, and requestPayTypes and
 * requestSuite turn them into suspend calls by resuming the coroutine with the delivered Result.
 * The pay-type fallback reads applePayOnly when the response arrives, so setApplePayOnly should be
 * called before requesting to get the right defaults. coin changes only through refreshCoin, which
 * reads the user manager's synchronously returned user info.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.data.vip.VipGoodSuite
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import com.zaltatro.kuikly.pages.lanren.network.NetworkCallHelper
import com.zaltatro.kuikly.pages.lanren.network.RepException
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayOption
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayType
import com.tencent.kuikly.core.reactive.handler.observable
import request.RequestTarget
import request.SuiteRequestTarget
import json.JsonCodec
import json.TypeReference
import kotlin.coroutines.suspendCoroutine

class VipDownloadPopupViewModel(private val bridge: LRBridgeModule) {

    var payTypes: List<PayType> = listOf()

    var coin = 0.0

    private var applePayOnly = false

    // Read at each use, so setApplePayOnly decides the defaults.
    val availablePayTypes: List<PayType> get() =
        if (applePayOnly) {
            listOf(
                PayType(PayOption.APPLE_PAY.value)
            )
        } else {
            listOf(
                PayType(PayOption.ALIPAY.value),
                PayType(PayOption.WXPAY.value)
            )
        }

    /**
     * Observable, so reactive views that read it update when it changes; it starts as Apple Pay
     * whatever applePayOnly is.
     */
    var selectedPayOption: PayOption by observable(PayOption.APPLE_PAY)


    fun setApplePayOnly(applePayOnly: Boolean) {
        this.applePayOnly = applePayOnly
    }

    fun _requestPayTypes(callback: (Result<List<PayType>>) -> Unit) {
        val target = RequestTarget().apply { pageType = "vip" }
        BaseRequest(bridge)
            .withTarget(target)
            .request { rsp ->
                var result: List<PayType>? = null
                if (NetworkCallHelper.isSuccess(rsp)) {
                    NetworkCallHelper.getData(rsp)?.optJSONArray("list")?.let { array ->
                        for (i in 0 until array.length()) {
                            val item = array.optJSONObject(i) ?: continue
                            // Only the first entry whose pageType is "vip" is used; the break ends
                            // the loop even when that entry has no payTypes array.
                            if (item.optString("pageType") == target.pageType) {
                                item.optJSONArray("payTypes")?.let { payTypes ->
                                    result = JsonCodec.parse(
                                        TypeReference(PayType),
                                        payTypes.toString()
                                    ).filter {
                                        // Options parsed as UNDEFINE are dropped; if none remain,
                                        // the defaults below are returned instead.
                                        it.payOption != PayOption.UNDEFINE
                                    }
                                }
                                break
                            }
                        }
                    }
                }
                // 没有可用配置时使用默认支付方式
                if (result.isNullOrEmpty()) {
                    // Failed responses and empty lists both report success with defaults, so this
                    // method never calls back with a failure.
                    callback(Result.success(availablePayTypes))
                } else {
                    callback(Result.success(result!!))
                }
            }
    }

    fun refreshCoin(){
        val userManager = UserManager.getInstance() ?: return
        // Falls back to 0.0 when there is no user info; without a manager, the previous coin is
        // kept.
        coin = userManager.syncGetUserInfo()?.coin ?: 0.0
    }

    fun request(callback: (Result<VipGoodSuite>) -> Unit) {
        BaseRequest(bridge)
            .withTarget(SuiteRequestTarget())
            .request { rsp ->
                var vipGoodsSuitList: List<VipGoodSuite>? = null
                if (NetworkCallHelper.isSuccess(rsp)) {
                    NetworkCallHelper.getData(rsp)?.optJSONArray("goodsSuits")?.let { array ->
                        vipGoodsSuitList = JsonCodec.parse(
                            TypeReference(VipGoodSuite),
                            array.toString()
                        ).filter { it.productType == 1 || it.productType == 3 }
                    }
                }
                // 取优惠后价格最低的套餐
                vipGoodsSuitList?.minByOrNull {
                    // Example: suites costing 30 and 18 after discount yield the 18 one; on a tie
                    // the first in the list wins.
                    it.discountTotalFee
                }?.let { cheapestSuite ->
                    return@request callback(Result.success(cheapestSuite))
                }
                // Reached on a failed response, a missing goodsSuits array or no suite left after
                // filtering, so the error text comes from the response even when the request
                // succeeded.
                callback.invoke(Result.failure(RepException(NetworkCallHelper.getError(rsp))))
            }
    }

    suspend fun requestPayTypes(): List<PayType> = suspendCoroutine {
        val result = _requestPayTypes { r -> it.resumeWith(r) }
        result
    }

    suspend fun requestSuite(): VipGoodSuite = suspendCoroutine {
        // A failure Result from request makes requestSuite throw its RepException in the caller.
        val result = request { r -> it.resumeWith(r) }
        result
    }
}
