package com.lordaren.rif.provider.audio.core.engine.bluetooth

/**
 * Headset changes the audio engine follows: wired and Bluetooth headsets coming and going, the
 * Bluetooth voice link (SCO), and audio becoming noisy (output switched back to the speaker).
 */
interface BluetoothStateListener {
    fun onBluetoothScoConnected()

    fun onBluetoothScoDisconnected()

    fun onBluetoothHeadsetConnected()

    fun onBluetoothHeadsetDisconnected()

    fun onWiredHeadsetConnected()

    fun onWiredHeadsetDisconnect()

    fun onHeadsetNoisy()
}
