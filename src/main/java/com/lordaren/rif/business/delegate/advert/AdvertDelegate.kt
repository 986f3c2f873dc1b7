/*
 * Links AdvertViewModel to a live room fragment's lifecycle. onCreate starts the view model, and
 * once the view exists each AdvertModel it publishes is started against the fragment.
 */
package com.lordaren.rif.business.delegate.advert

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.lordaren.rif.business.module.advert.model.AdvertModel
import com.lordaren.rif.business.viewmodel.advert.AdvertViewModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger

class AdvertDelegate(fragment: LiveRoomFragment) : BaseDelegate(fragment) {

    companion object {
        private const val TAG = "AdvertDelegate"
    }

    init {
        // Runs during construction and only logs a warning if the lifecycle is already destroyed;
        // construction still goes on.
        if (lifecycleRegistry.currentState === Lifecycle.State.DESTROYED) {
            Logger.warn(logTag, "[viewModels] memory leak happened !")
        }
    }

    private val vmAdvert by ViewModelFactory.lazyViewModel(AdvertViewModel::class.java, fragment)

    /**
     * Lazy so one observer instance is reused for every registration.
     */
    private val onAdvertModelReceivedObserver by lazy {
        Observer<AdvertModel> {
            onAdvertModelReceived(it)
        }
    }

    private fun onAdvertModelReceived(model: AdvertModel) {
        model.performStart(fragment)
    }

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        vmAdvert.onCreate()
    }

    override fun onViewCreated() {
        super.onViewCreated()

        // Bound to viewLifecycleOwner so models stop arriving when the view goes away.
        vmAdvert.onAdvertModelReceived.observe(viewLifecycleOwner, onAdvertModelReceivedObserver)
    }
}
