/*
 * Loads what a VIP purchase dialog shows: the product list, the payment-method config for the
 * "vip" page and the user's coin balance, all held in observable properties the UI can react to.
 * loadData awaits the goods request first and then the pay-type request. Each one wraps the
 * callback-style BaseRequest in suspendCoroutine, so the response callback resumes the waiting
 * caller. A failed goods request throws out of loadData before any property changes, while a
 * failed pay-type request only yields null.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import com.zaltatro.kuikly.pages.lanren.network.RepException
import com.zaltatro.kuikly.pages.lanren.network.onError
import com.zaltatro.kuikly.pages.lanren.network.onSuccess
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PagePayType
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayType
import com.tencent.kuikly.core.nvi.serialization.json.JSONArray
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import payment.PayTypeRequest
import serialization.JsonCodec
import serialization.JsonListType
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class PurchaseVIPViewModel(
    val bridgeModule: LRBridgeModule,
) {
    internal var goodSuitList by observableList<ProductInfo>()
    internal var pagePayType by observable<PagePayType?>(null)
    internal var curPayTypeList by observableList<PayType>()
    internal var coin by observable(0.0)
    /**
     * Sent to the server as the page type, and used to pick the matching entry from the returned
     * pay-type list.
     */
    private val pageType = "vip"

    private val logTag = "PurchaseVIPViewModel"

    fun fetchCoin(): Double {
        // Falls back to 0.0 when there is no UserManager instance or no user info.
        return UserManager.instance?.syncGetUserInfo()?.coin ?: 0.0
    }

    suspend fun loadData() {
        val list = requestGoodsSuit()
        val type = requestPayType()
        // An empty result keeps the previous list instead of clearing it.
        if (list.isNotEmpty()) {
            goodSuitList.diffUpdate(list)
        }
        // Assigned even when null, so a failed pay-type request clears an earlier value.
        pagePayType = type
        coin = fetchCoin()
    }

    private suspend fun requestGoodsSuit(): List<ProductInfo> {
        return suspendCoroutine { continuation ->
            val request = GoodSuitRequest(VipDrawerReqType.NORMAL)
            BaseRequest(bridgeModule).withTarget(request).request { response ->
                response.onSuccess { json ->
                    try {
                        val list = JsonCodec.decoder.decode(ProductInfoListType, json.toString())
                        // Each item gets a trace id from TraceIdManager before the filter below
                        // runs.
                        list.items.forEach { it.traceId = TraceIdManager.get() }
                        // 排除SVIP升级类商品
                        continuation.resume(list.items.filter { it.productType != GoodSuitProductType.SVIP_UPGRADE })
                    } catch (e: Exception) {
                        // Decode failures reach loadData as the original exception.
                        continuation.resumeWithException(e)
                    }
                }.onError { error ->
                    continuation.resumeWithException(RepException(error))
                }
            }
        }
    }

    private suspend fun requestPayType(): PagePayType? {
        return suspendCoroutine { continuation ->
            val request = PayTypeRequest()
            request.setPageType(pageType)
            BaseRequest(bridgeModule).withTarget(request).request { response ->
                response.onSuccess { json ->
                    val array = json.optJSONArray("list") ?: JSONArray()
                    try {
                        val list = JsonCodec.decoder.decode(
                            JsonListType(PagePayType),
                            array.toString()
                        )
                        continuation.resume(list.find { it.pageType == pageType })
                    } catch (_: Exception) {
                        // Parse errors are swallowed, and the caller gets null, just as on a
                        // request error.
                        continuation.resume(null)
                    }
                }.onError { _ ->
                    continuation.resume(null)
                }
            }
        }
    }
}
