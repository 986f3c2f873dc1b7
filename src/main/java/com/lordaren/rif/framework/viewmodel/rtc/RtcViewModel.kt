/*
 * Exposes microphone control and state from the RTC module to the UI. Commands go straight to the
 * module, while the observable mic state changes only when the module reports back through
 * onMicStateChange, which can happen between onCreate and onCleared.
 */
package com.lordaren.rif.framework.viewmodel.rtc

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.module.rtc.IRtcModule
import com.lordaren.rif.framework.module.rtc.RtcListener
import com.lordaren.rif.framework.viewmodel.BaseViewModel

class RtcViewModel(context: VMContext) : BaseViewModel(context), RtcListener {

    private val micStateLiveData = MutableLiveData<Boolean>()

    val micState: LiveData<Boolean>
        get() = micStateLiveData

    private val rtcModuleLazy = context.modules(IRtcModule::class.java)

    private val rtcModule: IRtcModule?
        get() = rtcModuleLazy.value

    fun closeMic() {
        rtcModule?.enableMic(false)
    }

    /**
     * Asks the module directly instead of reading micState, and gives false when no module is
     * available.
     */
    fun isMicEnable() = rtcModule?.isMicEnable() ?: false

    override fun onCleared() {
        super.onCleared()
        rtcModule?.removeListener(this)
    }

    override fun onCreate() {
        super.onCreate()
        rtcModule?.addListener(this)
    }

    override fun onEnterRoom(roomId: String) {}

    override fun onFirstAudioFrameReceived() {}

    override fun onMicStateChange(enable: Boolean) {
        micStateLiveData.postValue(enable)
    }

    fun openMic() {
        rtcModule?.enableMic(true)
    }
}
