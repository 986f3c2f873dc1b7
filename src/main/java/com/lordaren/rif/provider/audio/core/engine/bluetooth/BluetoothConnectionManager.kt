/*
 * Keeps one BroadcastReceiver registered on the application context for as long as at least one
 * listener is registered: the first registration adds it and removing the last listener takes it
 * off. Each headset, SCO or noisy broadcast is turned, by action and extra, into one callback on
 * every listener. Registration and removal are synchronized, while delivery walks the listener
 * list without a lock.
 */
package com.lordaren.rif.provider.audio.core.engine.bluetooth

import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hears the system's headset broadcasts while any listener is registered and hands each change
 * to the listeners.
 */
object BluetoothConnectionManager {

    /**
     * Copy-on-write lets onReceive iterate a snapshot while listeners are added or removed.
     */
    private val listeners = CopyOnWriteArrayList<BluetoothStateListener>()
    /**
     * Non-null exactly while the receiver is registered, and the context it must be unregistered
     * from.
     */
    private var registeredContext: Context? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_HEADSET_PLUG -> {
                    // The "state" extra is 1 when plugged; a missing extra counts as 0, an unplug.
                    if (intent.getIntExtra("state", 0) == 1) {
                        listeners.forEach { it.onWiredHeadsetConnected() }
                    } else {
                        listeners.forEach { it.onWiredHeadsetDisconnect() }
                    }
                }
                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                    // Only connected and disconnected are forwarded; connecting and disconnecting
                    // are ignored, and a missing extra counts as disconnected.
                    when (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)) {
                        BluetoothProfile.STATE_CONNECTED -> listeners.forEach { it.onBluetoothHeadsetConnected() }
                        BluetoothProfile.STATE_DISCONNECTED -> listeners.forEach { it.onBluetoothHeadsetDisconnected() }
                    }
                }
                AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED -> {
                    // Connecting and error states, error also being the default when the extra is
                    // missing, reach no listener.
                    when (intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR)) {
                        AudioManager.SCO_AUDIO_STATE_CONNECTED -> listeners.forEach { it.onBluetoothScoConnected() }
                        AudioManager.SCO_AUDIO_STATE_DISCONNECTED -> listeners.forEach { it.onBluetoothScoDisconnected() }
                    }
                }
                // Sent when output is about to leave a headset for the speaker.
                AudioManager.ACTION_AUDIO_BECOMING_NOISY -> listeners.forEach { it.onHeadsetNoisy() }
            }
        }
    }

    @Synchronized
    fun registerListener(context: Context, listener: BluetoothStateListener) {
        // A listener added twice is kept once, so it gets each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        // Further listeners reuse the receiver already registered.
        if (registeredContext == null) {
            // The application context keeps the registration from being tied to an Activity that
            // may be destroyed first.
            val appContext = context.applicationContext
            appContext.registerReceiver(receiver, IntentFilter().apply {
                addAction(Intent.ACTION_HEADSET_PLUG)
                addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            })
            registeredContext = appContext
        }
    }

    @Synchronized
    fun unregisterListener(listener: BluetoothStateListener) {
        listeners.remove(listener)
        // Removing an unknown listener can still reach here; the null context guards against
        // unregistering twice, which would throw IllegalArgumentException.
        if (listeners.isEmpty()) {
            registeredContext?.unregisterReceiver(receiver)
            registeredContext = null
        }
    }
}
