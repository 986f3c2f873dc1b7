package ph

import android.content.BroadcastReceiver
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** Unregisters [receiver], which may never have been registered. */
fun LocalBroadcastManager.unregisterReceiverSafely(receiver: BroadcastReceiver) {
    try {
        unregisterReceiver(receiver)
    } catch (e: IllegalArgumentException) {
        // not registered
    }
}
