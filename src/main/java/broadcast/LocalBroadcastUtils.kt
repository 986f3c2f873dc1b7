package broadcast

import android.content.BroadcastReceiver
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** Unregisters local receivers; a receiver that was never registered is let be. */
object LocalBroadcastUtils {
    @JvmStatic
    fun unregister(manager: LocalBroadcastManager, receiver: BroadcastReceiver?) {
        if (receiver != null) manager.unregisterReceiverSafely(receiver)
    }

    @JvmStatic
    fun unregisterSafely(manager: LocalBroadcastManager, receiver: BroadcastReceiver?) = unregister(manager, receiver)
}

/** Unregisters [receiver]; a receiver that was never registered is let be. */
fun LocalBroadcastManager.unregisterReceiverSafely(receiver: BroadcastReceiver) {
    try {
        unregisterReceiver(receiver)
    } catch (e: IllegalArgumentException) {
        // not registered
    }
}

/** The same helper under the name part of the code imports. */
typealias BroadcastUtils = LocalBroadcastUtils
