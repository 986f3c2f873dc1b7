/*
 * Ties an RtcViewModel, obtained from ViewModelFactory for the hosting LiveRoomFragment, to this
 * delegate's lifecycle by calling its onCreate after the base delegate's onCreate.
 */
package com.lordaren.rif.framework.delegate.rtc

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.framework.viewmodel.rtc.RtcViewModel
import com.lordaren.rif.service.log.Logger

class RtcDelegate constructor(fragment: LiveRoomFragment) : BaseDelegate(fragment) {
    init {
        // Only logs when the delegate is built after its lifecycle is already DESTROYED;
        // construction continues.
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.debug(logTag, "[viewModels] memory leak happened !")
        }
    }

    private val rtcVM by ViewModelFactory.provideViewModel(RtcViewModel::class.java, this.fragment)

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        rtcVM.onCreate()
    }
}
