/*
 * Forwards the system's once-a-minute time tick broadcast to every added TimeTickListener, and all
 * listeners share one CompositeDisposable. The register call builds a receiver and registers it
 * for ACTION_TIME_TICK, and addListener then collects listeners. The unregister call tears it down
 * in a fixed order: it releases and drops each listener, disposes the shared container, then
 * unregisters the receiver.
 */
package dalsanex.ixrovik.home.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import io.reactivex.disposables.CompositeDisposable
import timetick.TimeTickListener

class GlobalTimeTickBrodcastReceiver : BroadcastReceiver() {
    private val listeners = mutableListOf<TimeTickListener>()
    private val disposables = CompositeDisposable()

    private fun dispatchTimeTick() {
        // Every listener gets the same container, so whatever they add to it is disposed together
        // in unregister.
        listeners.forEach { it.onTimeTick(disposables) }
    }
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        when (action) {
            Intent.ACTION_TIME_TICK -> {
                dispatchTimeTick()
            }
            else -> {}
        }
    }

    fun addListener(listener: TimeTickListener?) {
        // Null listeners are skipped, but duplicates are not checked, so adding one listener twice
        // makes it tick twice.
        listener ?: return
        listeners.add(listener)
    }

    companion object {
        private fun createIntentFilter(): IntentFilter {
            return IntentFilter().apply {
                addAction(Intent.ACTION_TIME_TICK)
            }
        }

        fun register(context: Context?): GlobalTimeTickBrodcastReceiver {
            return GlobalTimeTickBrodcastReceiver().also {
                // With a null context the receiver is still returned but never registered, so it
                // receives no ticks.
                context?.registerReceiver(it, createIntentFilter())
            }
        }

        fun unregister(context: Context?, receiver: GlobalTimeTickBrodcastReceiver?) {
            receiver ?: return
            // Release runs before clear so each listener still in the list gets exactly one
            // release call.
            receiver.listeners.forEach { it.release() }
            receiver.listeners.clear()
            receiver.disposables.dispose()
            context?.unregisterReceiver(receiver)
        }
    }
}
