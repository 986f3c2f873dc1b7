/*
 * Contract for the audio module: turning the ear monitor on or off, setting its volume (read back
 * as captureVolume), a MIDI flag, and registering AudioListener instances.
 */
package com.lordaren.rif.framework.module.audio

import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.framework.module.ModuleListener

interface IAudioModule : ListenableModule<AudioListener> {
    /**
     * 开启耳返
     */
    fun enableEarMonitor(enable: Boolean)

    /**
     * MIDI 是否开启
     */
    fun isMidiEnable(): Boolean

    /**
     * 耳返是否开启
     */
    val isEarMonitorEnabled: Boolean

    /**
     * 设置采集音量
     */
    fun setEarMonitorVolume(value: Int)

    /**
     * 当前采集音量
     */
    val captureVolume: Int

    override fun addListener(listener: AudioListener)

    override fun removeListener(listener: AudioListener)

}
