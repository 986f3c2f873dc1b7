/*
 * Shows a toast when the follow state in ConcernViewModel changes. onCreate starts the view model,
 * onViewCreated subscribes to its onConcernStateChanged LiveData, and each event is logged and
 * turned into a follow or unfollow success message.
 */
package com.lordaren.rif.framework.delegate.concern

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.lordaren.rif.framework.R
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.delegate.BaseDelegate
import com.lordaren.rif.framework.module.concern.model.ConcernEvent
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.framework.viewmodel.concern.ConcernViewModel
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.dialog.CommonToast

class ConcernDelegate constructor(fragment: LiveRoomFragment) : BaseDelegate(fragment) {

    companion object {
        private const val TAG = "ConcernDelegate"
    }

    /**
     * Runs before vmConcern's initializer, so the check sees the lifecycle state at construction;
     * it only logs and does not stop construction.
     */
    init {
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            Logger.debug(logTag, "[viewModels] memory leak happened !")
        }
    }

    private val vmConcern by ViewModelFactory.provideViewModel(ConcernViewModel::class.java, this.fragment)

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        vmConcern.onCreate()
    }

    /**
     * Observes with viewLifecycleOwner, so delivery stops and the observer is removed when the
     * view is destroyed, and a recreated view subscribes again.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        // liveData
        vmConcern.onConcernStateChanged.observe(viewLifecycleOwner,concernStateObserver)
    }

    // region liveData
    private val concernStateObserver = Observer<ConcernEvent> {
        onConcernStateChanged(it)
    }
    // endregion

    private fun onConcernStateChanged(concernEvent: ConcernEvent) {
        Logger.info(TAG, "[onConcernStateChanged] $concernEvent")
        // isConcerned true picks the follow-success string; false picks the unfollow-success
        // string.
        CommonToast.showSuccessRes(activity, if (concernEvent.isConcerned) R.string.rif_framework_follow_success else R.string.rif_framework_unfollow_success)
    }
}
