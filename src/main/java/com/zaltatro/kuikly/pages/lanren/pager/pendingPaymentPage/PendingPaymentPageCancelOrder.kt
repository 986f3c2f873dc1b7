/*
 * Cancels a pending order through the view model and acts on the status code it returns. On
 * success it updates page state, notifies the native side, closes the page and may route onward.
 * On any other status, or on any exception, it only logs and shows a retry toast.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.base.getBridge
import com.zaltatro.kuikly.pages.lanren.base.getPageContext
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * 请求取消订单：成功后停止倒计时、通知端上并关闭页面，失败时提示重试。
 */
internal suspend fun PendingPaymentPage.runCancelOrder(
    orderId: Long,
) {
    try {
        LogUtils.info("PendingPaymentPage", "[requestCancelOrder]:开始请求取消订单,orderId=$orderId")
        val status = viewModel.cancelOrder(orderId)
        // Only status 0 counts as success. Any other value leaves the order status, the countdown
        // and the order id unchanged.
        if (status == 0) {
            val event = JSONObject()
            event.put("orderId", orderId)
            setOrderStatus(1)
            // The safe call skips this step when no countdown job exists. The countdown is stopped
            // before the order id is reset to 0L.
            countdownJob?.cancel()
            setOrderId(0L)

            getBridge().invokeNative(
                "notifyCancelPendingOrder",
                event,
                null,
            )

            LogUtils.info("PendingPaymentPage", "[cancelOrderClick]: 订单取消成功")
            getBridge().showToast("您的订单已取消")
            if (getPagerData().isOhOs()) {
                closePageWithDialog()
            } else {
                closePage()
            }
            // Navigation to the VIP member page runs after the close call, and only when the page
            // was not opened from the cashier.
            if (!fromCashier) {
                LogUtils.info("PendingPaymentPage", "[cancelOrderClick]: 订单取消后跳转收银台")
                getPageContext().navigate(PT.VIP_MEMBER)
            }
        } else {
            LogUtils.error("PendingPaymentPage", "[cancelOrderClick]: 订单取消失败,status=$status")
            getBridge().showToast("取消失败,请稍后重试")
        }
    } catch (e: Exception) {
        LogUtils.error("PendingPaymentPage", "[cancelOrderClick]: 订单取消失败,e=$e")
        getBridge().showToast("取消失败,请稍后重试")
    }
}
