/*
 * Keeps the ear monitor switch and capture volume in memory, pushes each change to the audio
 * provider's facade, and persists it through the storage service's SpHelper. On creation the saved
 * values are read back and reapplied, so the provider gets the last stored settings. When the
 * provider or the storage service is missing, the matching step is skipped.
 */
package com.lordaren.rif.framework.module.audio

import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.provider.audio.provider.AudioProvider
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.storage.SpHelper
import com.lordaren.rif.service.storage.StorageService

class AudioModule : BaseModule<AudioListener, IAudioModule>(), IAudioModule {

    /**
     * Resolved on first use from the module context; while it is null, the audio calls do nothing.
     */
    private val audioProvider: AudioProvider? by lazy {
        context.getProvider(AudioProvider::class.java)
    }

    private val storageService: StorageService? by lazy {
        context.getService(StorageService::class.java)
    }

    /**
     * Written by onCreate and setEarMonitorVolume; starts at 100 until a saved value is loaded.
     */
    override var captureVolume: Int = DEFAULT_VOLUME
        private set

    companion object {
        private const val DEFAULT_VOLUME = 100
        private const val TAG = "AudioModule"
        private const val KEY_LAST_EAR_MONITOR_SWITCH = "KEY_LAST_EAR_MONITOR_SWITCH"
        private const val KEY_LAST_CAPTURE_VOLUME = "KEY_LAST_CAPTURE_VOLUME"
    }

    private var earMonitorSwitch: Boolean = false

    override fun enableEarMonitor(enable: Boolean) {
        Logger.i(TAG, "[enableEarMonitor] $enable")
        this.earMonitorSwitch = enable
        audioProvider?.audioFacade?.enableEarMonitor(enable)
        getSp()?.apply {
            putBoolean(KEY_LAST_EAR_MONITOR_SWITCH, earMonitorSwitch)
        }

    }

    override fun onCreate() {
        super.onCreate()
        // Comparing with true turns a missing SpHelper (null) into false, so without storage the
        // monitor starts off.
        earMonitorSwitch = getSp()?.getBoolean(KEY_LAST_EAR_MONITOR_SWITCH, false) == true
        captureVolume = getSp()?.getInt(KEY_LAST_CAPTURE_VOLUME, DEFAULT_VOLUME) ?: DEFAULT_VOLUME
        audioProvider?.audioFacade?.enableEarMonitor(earMonitorSwitch)
        captureVolume = getSp()?.getInt(KEY_LAST_CAPTURE_VOLUME, DEFAULT_VOLUME) ?: DEFAULT_VOLUME
        // Going through setEarMonitorVolume applies the loaded volume to the facade and writes it
        // back to storage.
        setEarMonitorVolume(captureVolume)
    }

    override val isEarMonitorEnabled: Boolean
        get() = earMonitorSwitch

    override fun setEarMonitorVolume(value: Int) {
        this.captureVolume = value
        audioProvider?.audioFacade?.setEarMonitorVolume(value)
        getSp()?.apply {
            putInt(KEY_LAST_CAPTURE_VOLUME, captureVolume)
        }
    }

    private fun getSp(): SpHelper? {
        return storageService?.spHelper
    }

    override fun isMidiEnable(): Boolean {
        return false
    }

}
