/*
 * Turns Bluetooth adapter broadcasts and headset-profile connection broadcasts into
 * onHeadsetConnected and onHeadsetDisconnected calls on the base class's stateListeners. register
 * subscribes headsetReceiver once, guarded by the registered flag. onReceive sends each intent by
 * its action to dispatchAdapterState or dispatchProfileState. The adapter switching off is
 * reported as a headset disconnect. unregister reaches the context through a weak reference.
 */
package com.lordaren.rif.provider.audio.core.engine.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.lang.ref.WeakReference

class BluetoothHeadSetUserHeadsetHelper(context: Context) : BluetoothHelperBase(context) {
    /**
     * unregister uses only this reference. If the context has been collected, it just clears the
     * registered flag.
     */
    private val contextRef = WeakReference<Context>(context)
    private val headsetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    dispatchAdapterState(context, intent)
                }
                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                    dispatchProfileState(context, intent)
                }
                else -> {
                }
            }
        }
    }

    private fun dispatchProfileState(context: Context, intent: Intent) {
        val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0)
        // The default of 0 equals STATE_DISCONNECTED, so a missing extra counts as a disconnect.
        // Connecting and disconnecting states are ignored.
        when (state) {
            BluetoothProfile.STATE_CONNECTED -> {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                stateListeners?.forEach {
                    it.onHeadsetConnected()
                }
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                //send headset disconnected event
                stateListeners?.forEach {
                    it.onHeadsetDisconnected()
                }
            }
            else -> return
        }
    }

    private fun dispatchAdapterState(context: Context, intent: Intent) {
        // The default of 0 matches no adapter state, so a missing extra falls into the empty
        // branch.
        val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
        when (state) {
            // Only the adapter turning off is reported, and listeners hear it as a headset
            // disconnect. Turning on and the states in between are ignored.
            BluetoothAdapter.STATE_OFF -> {
                //send headset disconnected event
                stateListeners?.forEach {
                    it.onHeadsetDisconnected()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Registers on the context given to the base class, while unregister goes through contextRef.
     */
    fun register() {
        if (!isRegistered()) {
            registered = true
            val filter = IntentFilter()
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            context.registerReceiver(headsetReceiver, filter)
        }
    }

    fun unregister() {
        if (isRegistered()) {
            registered = false
            contextRef.get()?.let {
                it.unregisterReceiver(headsetReceiver)
            }
        }
    }
}
