/*
 * Passes wired headset plug events and audio-becoming-noisy broadcasts on to the base class's
 * stateListeners. register subscribes headsetReceiver to both actions once, guarded by the
 * registered flag. unregister removes it on the same context. Without registration no callbacks
 * are sent.
 */
package com.lordaren.rif.provider.audio.core.engine.bluetooth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager

internal open class WiredHeadsetHelper(context: Context) : BluetoothHelperBase(context) {

    private val headsetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_HEADSET_PLUG -> {
                    dispatchPlug(intent)
                }
                AudioManager.ACTION_AUDIO_BECOMING_NOISY -> {
                    dispatchNoisy(intent)
                }
                else -> {
                }
            }
        }
    }

    /**
     * The intent's contents are not read, and every listener is simply told the audio is becoming
     * noisy.
     */
    private fun dispatchNoisy(intent: Intent) {
        stateListeners?.forEach {
            it.onAudioBecomingNoisy()
        }
    }

    private fun dispatchPlug(intent: Intent) {
        // Plug intents without a state extra are dropped. State 0 means unplugged, and any other
        // value, such as 1, means plugged.
        if(intent.hasExtra("state")){
            when(intent.getIntExtra("state", 0)) {
                0 -> {
                    stateListeners?.forEach {
                        it.onWiredHeadsetUnplugged()
                    }
                }
                else -> {
                    stateListeners?.forEach {
                        it.onWiredHeadsetPlugged()
                    }
                }
            }
        }
    }

    open fun register() {
        if (!isRegistered()) {
            registered = true
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_HEADSET_PLUG)
            filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            context.registerReceiver(headsetReceiver, filter)
        }
    }

    /**
     * The flag check means the receiver is only unregistered when registered is set, so repeated
     * calls do nothing.
     */
    open fun unregister() {
        if (isRegistered()) {
            registered = false
            context.let {
                it.unregisterReceiver(headsetReceiver)
            }
        }
    }
}
