/*
 * Ties a DataViewModel, obtained from ViewModelFactory for the hosting LiveRoomFragment, to this
 * delegate's lifecycle by calling its onCreate after the base delegate's onCreate.
 */
package com.lordaren.rif.framework.delegate.data

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.framework.viewmodel.data.DataViewModel
import com.lordaren.rif.service.log.Logger

class DataDelegate constructor(fragment: LiveRoomFragment) : BaseDelegate(fragment) {
    init {
        // Only logs when the delegate is built after its lifecycle is already DESTROYED;
        // construction continues.
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.debug(logTag, "[viewModels] memory leak happened !")
        }
    }

    private val vmData by ViewModelFactory.provideViewModel(DataViewModel::class.java, this.fragment)

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        vmData.onCreate()
    }
}
