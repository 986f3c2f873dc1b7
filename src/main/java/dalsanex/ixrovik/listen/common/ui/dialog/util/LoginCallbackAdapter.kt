/*
 * Turns login callbacks into completion of a CompletableDeferred, so a suspended caller resumes
 * after login. A cancel also logs a reason and sets the helper to skip the popup once, while a
 * success clears that flag.
 */
package dalsanex.ixrovik.listen.common.ui.dialog.util

import dalsanex.ixrovik.listen.account.utils.LoginListener
import kotlinx.coroutines.CompletableDeferred
import logging.LogConfig
import logging.LogFactory

internal class LoginCallbackAdapter(
    private val continuation: CompletableDeferred<Unit>
) : LoginListener {
    override fun onLoginCancel() {
        LogFactory.getLogger(LogConfig).d("TrafficDelivery", " 登录取消回调")
        TrafficDeliveryDialogHelper.logBuffer.append("取消登录").append("_")
        TrafficDeliveryDialogHelper.setSkipPopupOnce(true)
        // A second complete call returns false rather than failing, so repeated callbacks are
        // harmless.
        continuation.complete(Unit)
    }

    override fun onLoginSuccess() {
        TrafficDeliveryDialogHelper.setSkipPopupOnce(false)
        LogFactory.getLogger(LogConfig).d("TrafficDelivery", " 登录成功回调")
        continuation.complete(Unit)
    }
}
