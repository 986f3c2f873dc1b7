/*
 * Starts ImViewModel from onCreate and, once the view exists, observes its onUnhandledMsgReceived
 * LiveData with the view lifecycle owner. Each emission calls onUnhandledMsgReceived, which
 * ignores the Boolean value.
 */
package com.lordaren.rif.framework.delegate.im

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.framework.viewmodel.im.ImViewModel
import com.lordaren.rif.service.log.Logger

class ImDelegate constructor(fragment: LiveRoomFragment) : BaseDelegate(fragment) {
    init {
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.debug(logTag, "[viewModels] memory leak happened !")
        }
    }

    private val vmIm by ViewModelFactory.provideViewModel(ImViewModel::class.java, this.fragment)

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        vmIm.onCreate()
    }

    override fun onViewCreated() {
        super.onViewCreated()
        vmIm.onUnhandledMsgReceived.observe(viewLifecycleOwner,onUnhandledMsgReceivedObserver)
    }

    private fun onUnhandledMsgReceived() {

    }

    /**
     * Built lazily on first use in onViewCreated, so the same Observer instance is reused for
     * every later subscription.
     */
    private val onUnhandledMsgReceivedObserver: Observer<Boolean> by lazy {
        Observer {
            onUnhandledMsgReceived()
        }
    }
}
