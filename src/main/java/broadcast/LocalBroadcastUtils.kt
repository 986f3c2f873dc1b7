package broadcast

import android.content.BroadcastReceiver
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** Unregisters local receivers; a receiver that was never registered is let be. */
object LocalBroadcastUtils {
    @JvmStatic
    fun unregister(manager: LocalBroadcastManager, receiver: BroadcastReceiver?) {
        if (receiver != null) manager.unregisterReceiverSafely(receiver)
    }
}

/** Unregisters [receiver]; a receiver that was never registered is let be. */
fun LocalBroadcastManager.unregisterReceiverSafely(receiver: BroadcastReceiver) {
    try {
        unregisterReceiver(receiver)
    } catch (e: IllegalArgumentException) {
        // not registered
    }
}
