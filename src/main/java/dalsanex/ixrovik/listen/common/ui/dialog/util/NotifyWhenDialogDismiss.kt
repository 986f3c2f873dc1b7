/*
 * Ends the popup flow by sending "success" on the helper's channel, optionally after one second.
 */
package dalsanex.ixrovik.listen.common.ui.dialog.util

import kotlinx.coroutines.delay

/**
 * 通知弹窗流程结束
 *
 * @param needDelay 是否延迟1秒后再通知
 */
internal suspend fun notifyWhenDialogDismiss(needDelay: Boolean) {
    if (needDelay) delay(1000L)
    TrafficDeliveryDialogHelper.getChannel().send("success")
}
