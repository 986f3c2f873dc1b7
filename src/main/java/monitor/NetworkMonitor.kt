/*
 * Registers a default-network callback that only logs when a network becomes available or is lost.
 * register returns the callback, which the caller keeps and later passes to unregister.
 */
package monitor

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.util.Log

/**
 * Logs the network coming and going while a player service runs.
 */
class NetworkMonitor private constructor() : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        Log.d("NetworkMonitor", "network available")
    }

    override fun onLost(network: Network) {
        Log.d("NetworkMonitor", "network lost")
    }

    companion object {
        /**
         * Returns null when the system service is missing or registering throws a
         * RuntimeException, so callers must cope with a null monitor.
         */
        fun register(context: Context): NetworkMonitor? {
            val cm = context.getSystemService(ConnectivityManager::class.java) ?: return null
            val monitor = NetworkMonitor()
            return try {
                cm.registerDefaultNetworkCallback(monitor)
                monitor
            } catch (e: RuntimeException) {
                null
            }
        }

        fun unregister(context: Context, monitor: NetworkMonitor?) {
            // A null monitor, such as one from a failed register, makes this do nothing.
            monitor ?: return
            try {
                context.getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(monitor)
            } catch (e: RuntimeException) {
                // A failure is only logged as a warning and never thrown to the caller.
                Log.w("NetworkMonitor", "unregister failed", e)
            }
        }
    }
}
