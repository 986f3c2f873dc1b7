/*
 * Wraps the callback-based BaseRequest in suspend functions for the user's pending VIP order. Each
 * call builds a RequestTarget for one server path, sends it on behalf of the page given at
 * construction, and resumes the waiting coroutine from the reply callback. Fetching throws when
 * the server refuses, while cancelling reports a refusal as false and logs it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage.viewmodel

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.data.vip.PendingOrderModel
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import com.zaltatro.kuikly.pages.lanren.network.RepException
import com.zaltatro.kuikly.pages.lanren.network.RequestTarget
import com.zaltatro.kuikly.pages.lanren.network.isSuccess
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/** The user's VIP order awaiting payment: fetching it (order, suite, expiry, purchases) and cancelling it. */
internal class PendingPayViewModel(private val page: BasePage) {

    /** The pending order; throws a RepException when the server refuses. */
    suspend fun requestPendingOrder(): PendingOrderModel = suspendCoroutine { continuation ->
        val target = RequestTarget().apply { url = PENDING_ORDER_URL }
        BaseRequest(page).withTarget(target).request { rep ->
            if (rep.isSuccess()) {
                // A successful reply without data is parsed from an empty JSON object instead of
                // failing here.
                continuation.resume(PendingOrderModel.fromJson((rep.data ?: JSONObject()).toString()))
            } else {
                // The caller's coroutine resumes by throwing, so a refusal must be caught around
                // requestPendingOrder; the reply travels inside the RepException.
                continuation.resumeWithException(RepException(rep))
            }
        }
    }

    /** Cancels order [orderId]; true when the server did. */
    suspend fun cancelOrderRequest(orderId: Long): Boolean = suspendCoroutine { continuation ->
        val target = RequestTarget().apply {
            url = CANCEL_ORDER_URL
            params["orderId"] = orderId
        }
        BaseRequest(page).withTarget(target).request { rep ->
            if (!rep.isSuccess()) LogUtils.error(TAG, "cancel order $orderId failed: ${rep.status} ${rep.msg}")
            // A refusal never throws here, and the caller only sees false.
            continuation.resume(rep.isSuccess())
        }
    }

    companion object {
        private const val TAG = "PendingPayViewModel"
        const val PENDING_ORDER_URL = "/yyting/vip/pendingOrder"
        const val CANCEL_ORDER_URL = "/yyting/vip/cancelOrder"
    }
}
