/*
 * Links the song control panel to the audio and RTC modules and exposes panel state as LiveData.
 * Both modules are looked up lazily from the VMContext and may be null. When a module is absent,
 * setters skip it and getters return a fallback. State changes go through postValue, so observers
 * get them on the main thread after the call returns. Report methods send click events for the
 * console page, with toggles sent as "1" for on and "2" for off.
 */
package com.lordaren.rif.business.delegate.song.control

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.core.statistics.StatisticsReporter
import com.lordaren.rif.framework.module.audio.IAudioModule
import com.lordaren.rif.framework.module.rtc.IRtcModule
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.statistics.builder.EventBuilder

class SongControllerViewModel(context: VMContext) : BaseViewModel(context) {
    companion object {
        private const val TAG = "SongControllerPanelDialogVM"
    }

    /**
     * Has no initial value, so observers receive nothing until enableEarMonitor is first called.
     */
    private var earMonitorEnableLiveData = MutableLiveData<Boolean>()
    val earMonitorEnableEvent: LiveData<Boolean> = earMonitorEnableLiveData

    private var midiCalibrationTurnLiveData = MutableLiveData(false)
    val midiCalibrationTurnEvent: LiveData<Boolean> = midiCalibrationTurnLiveData

    private var calibratorsDisabledLiveData = MutableLiveData<Boolean>()
    val calibratorsDisabledEvent: LiveData<Boolean> = calibratorsDisabledLiveData

    private val controllerVisibilityLiveData = MutableLiveData<Int>()
    val controllerVisibility: LiveData<Int> = controllerVisibilityLiveData

    /**
     * Resolved on first use. A null result makes every audio call below a no-op.
     */
    private val audioModule by lazy {
        context.getModule(IAudioModule::class.java)
    }

    private val rtcModule by lazy {
        context.getModule(IRtcModule::class.java)
    }

    /**
     * The value is posted whether or not audioModule exists, so observers always see the requested
     * state.
     */
    fun enableEarMonitor(enable: Boolean) {
        Logger.info(TAG, "[enableEarMonitor] $enable")
        audioModule?.enableEarMonitor(enable)
        earMonitorEnableLiveData.postValue(enable)
    }

    /**
     * Falls back to 30 when there is no audio module or it yields no capture volume. The value is
     * read from the audio module even though setMicVolume also writes to RTC.
     */
    fun getMicVolume(): Int {
        return audioModule?.captureVolume ?: 30
    }

    fun isEarMonitorEnable(): Boolean = audioModule?.isEarMonitorEnabled ?: false

    fun isMidiEnable(): Boolean = audioModule?.isMidiEnable() ?: false

    fun isSoundCalibratorsDisabled(): Boolean = true

    fun reportOnClickAccompanyVolumeSlide() {
        StatisticsReporter
            .create(
                EventBuilder.share("main_interface_of_live")
                    .page("console")
                    .action("voice_volume")
                    .type("click").build(),
                this
            )
            .launch()
    }
    /**
     * The event is built and launched at once, with int1 set to "1" for turning on and "2" for
     * turning off.
     */
    fun reportOnClickEarLooper(isTurn:Boolean) {
        StatisticsReporter
            .create(
                EventBuilder.share("main_interface_of_live")
                    .page("console")
                    .action("earphone_listen_switch")
                    .type("click").build(),
                this
            )
            .append("int1", if(isTurn) "1" else "2")
            .launch()
    }

    fun reportOnClickAccompany(isPlayCompany:Boolean){
        StatisticsReporter
            .create(
                EventBuilder.share("main_interface_of_live")
                    .page("console")
                    .action("comp_switch")
                    .type("click").build(),
                this
            )
            .append("int1", if(isPlayCompany) "1" else "2")
            .launch()
    }

    fun reportOnClickLyric(isTurnOn:Boolean){
        StatisticsReporter
            .create(
                EventBuilder.share("main_interface_of_live")
                    .page("console")
                    .action("lyrics_switch")
                    .type("click").build(),
                this
            )
            .append("int1", if(isTurnOn) "1" else "2")
            .launch()
    }

    fun reportOnClickVoiceVolumeSlide(){
        StatisticsReporter
            .create(
                EventBuilder
                    .share("main_interface_of_live")
                    .page("console")
                    .action("accompaniment_speakers")
                    .type("click").build(),
                this
            ).launch()
    }

    /**
     * The same value sets both the ear-monitor volume and the RTC capture volume. Each target is
     * skipped on its own if its module is missing.
     */
    fun setMicVolume(value: Int) {
        Logger.info(TAG, "[setMicVolume] value $value")
        audioModule?.setEarMonitorVolume(value)
        rtcModule?.setCaptureVolume(value)
    }

    /**
     * SongDelegate opens the controller dialog only for 0 or 1. Because postValue coalesces, two
     * posts before the main thread runs deliver only the last value.
     */
    fun updateControllerVisibility(from: Int) {
        controllerVisibilityLiveData.postValue(from)
    }
}
