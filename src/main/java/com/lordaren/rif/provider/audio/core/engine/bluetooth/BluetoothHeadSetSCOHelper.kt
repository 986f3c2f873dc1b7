/*
 * Opens and closes a Bluetooth SCO audio link through AudioManager and tracks whether it is up,
 * retrying after drops when asked. openSco stores the listener and retry budget, stops any running
 * SCO, then starts SCO on a background coroutine. The result arrives later as an
 * ACTION_SCO_AUDIO_STATE_UPDATED broadcast. scoReceiver handles it, updates scoConnected and
 * notifies both the base-class stateListeners and the single ScoListener. The receiver only sees
 * these broadcasts after register has run, and release unregisters it.
 */
package com.lordaren.rif.provider.audio.core.engine.bluetooth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal open class BluetoothHeadSetSCOHelper(context: Context) : BluetoothHelperBase(context) {

    companion object {
        private const val DEFAULT_RETRY_COUNT = 3
    }

    private var scoListener: ScoListener? = null

    private var maxRetryTimes = DEFAULT_RETRY_COUNT

    private val supervisorJob = SupervisorJob()

    private val scope = CoroutineScope(Dispatchers.Default + supervisorJob)

    internal fun isScoConnected() = scoConnected

    private val scoReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED -> {
                    // A missing extra yields -1, which the branch below treats the same as a
                    // disconnect.
                    when (intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)) {
                        AudioManager.SCO_AUDIO_STATE_CONNECTED -> {
                            scoConnected = true
                            // Routing is switched on again here because the link is confirmed up
                            // only at this point.
                            audioManager?.isBluetoothScoOn = true
                            stateListeners?.forEach {
                                it.onScoConnected()
                            }
                            scoListener?.onScoConnected()
                        }
                        AudioManager.SCO_AUDIO_STATE_DISCONNECTED, -1 -> {
                            // The retry runs on scope, so this handler goes on at once and
                            // listeners still hear the disconnect. With openSco(3), retries happen
                            // while retryCount is 0, 1 and 2, so at most three of them follow
                            // before this check fails.
                            if (retrying && retryCount < maxRetryTimes)
                                doRetryScoConnection()
                            scoConnected = false
                            stateListeners?.forEach {
                                it.onScoDisconnected()
                            }
                            scoListener?.onScoDisconnected()
                        }
                        else -> {

                        }
                    }
                }
            }
        }
    }

    /**
     * Counts retries since the last closeSco, which is the only place that resets it.
     */
    private var retryCount = 0
    private var retrying = false
    private fun doRetryScoConnection() {
        scope.launch {
            if (audioManager?.isBluetoothScoOn == true) {
                audioManager?.stopBluetoothSco()
            }
            // Leaves a 500 ms gap between stopping and restarting SCO.
            delay(500L)
            // Passing maxRetryTimes keeps retrying true, so later drops can retry again until the
            // count runs out.
            openSco(maxRetryTimes, scoListener)
            ++retryCount
        }
    }

    /**
     * Returns false when audioManager is null, so openSco then reports an error.
     */
    fun isScoAvailableOffCall(): Boolean {
        return audioManager?.isBluetoothScoAvailableOffCall ?: false
    }

    fun openSco(retryTimes: Int = 0, onScoListener: ScoListener? = null) {
        // Replaces any earlier listener, including with null, as register's automatic openSco()
        // call does.
        this.scoListener = onScoListener
        if (!isScoAvailableOffCall()) {
            onScoListener?.onConnErr()
            Log.w("BluetoothHelper", "this device is not support sco mode")
            return
        }
        if (audioManager?.isBluetoothScoOn == true) {
            audioManager?.stopBluetoothSco()
        }
        // The default retryTimes of 0 turns retry off for this attempt.
        if (retryTimes > 0) {
            maxRetryTimes = retryTimes
            retrying = true
        } else {
            retrying = false
        }
        // The caller returns before SCO is started, and success or failure shows up only through
        // scoReceiver.
        scope.launch {
            audioManager?.isBluetoothScoOn = true
            audioManager?.startBluetoothSco()
        }
    }

    /**
     * Clearing retrying keeps a later disconnect broadcast from starting a retry. This happens
     * inside the coroutine, so it is not immediate.
     */
    fun closeSco() {
        scope.launch {
            if (audioManager?.isBluetoothScoOn == true) {
                audioManager?.isBluetoothScoOn = false
                audioManager?.stopBluetoothSco()
            }
            retrying = false
            retryCount = 0
        }
    }

    /**
     * The registered flag keeps the receiver from being registered twice. The headset check below
     * runs on every call.
     */
    open fun register() {
        if (!isRegistered()) {
            registered = true
            val filter = IntentFilter()
            filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            context.registerReceiver(scoReceiver, filter)
        }
        if (isHeadsetPresent() && isHeadsetConnected()) {
            if (isScoAvailableOffCall() && !isScoConnected() && !isScoStarted()) {
                Log.i(
                    "BluetoothHelper",
                    "devices has been pre connected bluetooth headset. then auto open sco"
                )
                // Opens SCO without retries and without a listener.
                openSco()
            }
        }
    }

    /**
     * Only unregisters the receiver. SCO and the retry state stay as they are.
     */
    open fun release() {
        if(isRegistered()) {
            registered = false
            context?.unregisterReceiver(scoReceiver)
        }
    }

    private var scoConnected = false

    /**
     * openSco calls onConnErr without a message when SCO is not available off call.
     */
    interface ScoListener {
        fun onScoConnected()

        fun onScoDisconnected()

        fun onConnErr(message: String? = null)
    }

}
