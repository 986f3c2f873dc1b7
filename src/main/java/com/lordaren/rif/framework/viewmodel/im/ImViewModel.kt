/*
 * Relays the IM module's unhandled-message callback to the UI: it stays registered as a listener
 * from onCreate to onCleared and exposes the callback as read-only LiveData.
 */
package com.lordaren.rif.framework.viewmodel.im

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.module.im.IImModule
import com.lordaren.rif.framework.module.im.ImListener
import com.lordaren.rif.framework.viewmodel.BaseViewModel

class ImViewModel(context: VMContext) : BaseViewModel(context), ImListener {

    private val imModuleLazy = context.modules(IImModule::class.java)

    private val imModule: IImModule?
        get() = imModuleLazy.value

    private val unhandledMsgLiveData by lazy { MutableLiveData<Boolean>() }

    val onUnhandledMsgReceived: LiveData<Boolean>
        get() = unhandledMsgLiveData

    override fun onCreate() {
        super.onCreate()
        imModule?.addListener(this)
    }

    override fun onCleared() {
        super.onCleared()
        imModule?.removeListener(this)
    }

    override fun onUnhandledMsgReceived() {
        // Always posts true, so observers treat each emission as an event rather than a state;
        // postValue works off the main thread, and several posts before dispatch reach observers
        // as one.
        unhandledMsgLiveData.postValue(true)
    }
}
