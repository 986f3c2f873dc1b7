/*
 * Removes the helper callback registered under callbackId once the observed lifecycle reaches
 * ON_DESTROY. It fires only after being added to that lifecycle, and callbackParam is used here
 * just for logging.
 */
package dalsanex.ixrovik.listen.common.ui.dialog.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import logging.LogConfig
import logging.LogFactory

/**
 * 在[callbackParam]对应的[Lifecycle]销毁时，主动反注册回调
 *
 * @param callbackId 回调唯一ID
 */
class RegisterCallbackObserver(
    private val callbackParam: TrafficDeliveryDialogHelper.CallbackParam,
    private val callbackId: Int
): LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        LogFactory.getLogger(LogConfig).d("TrafficDelivery", "反注册回调 lifecycle=${callbackParam.getLifecycle()}")
        TrafficDeliveryDialogHelper.removeCallback(callbackId)
    }
}
