/*
 * Ties a HeartBeatViewModel, obtained from ViewModelFactory for the hosting LiveRoomFragment, to
 * this delegate's lifecycle by calling its onCreate right after the base delegate's onCreate.
 */
package com.lordaren.rif.framework.delegate.heartbeat

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.framework.viewmodel.heartbeat.HeartBeatViewModel
import com.lordaren.rif.service.log.Logger

class HeartBeatDelegate constructor(fragment: LiveRoomFragment) : BaseDelegate(fragment) {
    init {
        // Only logs when the delegate is built after its lifecycle is already DESTROYED;
        // construction continues.
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.debug(logTag, "[viewModels] memory leak happened !")
        }
    }

    private val vmHeartBeat by ViewModelFactory.provideViewModel(HeartBeatViewModel::class.java, this.fragment)

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        vmHeartBeat.onCreate()
    }
}
