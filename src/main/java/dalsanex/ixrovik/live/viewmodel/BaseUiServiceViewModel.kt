/*
 * Gives view models a string-keyed screen state (loading, empty, error or network error) that
 * drives a UiStateService bound to a container view. Subclasses build the service with the keys
 * they support and call setState or clearState. The values pass through a LiveData, whose observer
 * forwards them to the service on the main thread.
 */
package dalsanex.ixrovik.live.viewmodel

import android.content.Context
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseDisposableViewModel
import dalsanex.ixrovik.commonlib.utils.NetworkUtils
import dalsanex.ixrovik.commonlib.utils.ToastUtils
import dalsanex.ixrovik.live.R
import dalsanex.ixrovik.lib.uistate.UiStateService

/**
 * Des:ViewModel基类
 */
abstract class BaseUiServiceViewModel : BaseDisposableViewModel() {

    protected val loadingState = "loading"
    protected val emptyState = "empty"
    protected val errorState = "error"
    protected val netErrorState = "net_error"

    /**
     * Holds the current state key, where an empty string means no state layout. postValue keeps
     * only the last value posted before the main thread runs, so setState followed at once by
     * clearState shows only the cleared state.
     */
    private val stateLiveData = MutableLiveData<String>()

    private class StateObserver(private val uiStateService: UiStateService) : Observer<String?> {
        override fun onChanged(value: String?) {
            if (value == null) {
                return
            }
            if (value.isEmpty()) {
                uiStateService.clearState()
            } else {
                uiStateService.setState(value)
            }
        }
    }

    protected abstract fun createUiStateService(context: Context, callback: (() -> Unit)?): UiStateService

    /**
     * Each call builds a new service and an observer tied to the owner's lifecycle. A newly active
     * observer receives the latest posted state, so a state set before binding still appears.
     */
    fun bindUiStateService(containerView: View, owner: LifecycleOwner, callback: (() -> Unit)? = null) {
        val uiStateService = createUiStateService(containerView.context, callback)
        uiStateService.bind(containerView)
        stateLiveData.observe(owner, StateObserver(uiStateService))
    }

    protected fun showFailureTips(ctx: Context?) {
        if (NetworkUtils.isNetworkConnected(ctx)) {
            ToastUtils.showToastRes(R.string.tips_data_error)
        } else {
            ToastUtils.showToastRes(R.string.tips_net_error)
        }
    }

    protected fun showFailureToast(ctx: Context?) {
        if (NetworkUtils.isNetworkConnected(ctx)) {
            ToastUtils.showToastRes(R.string.tips_data_error)
        } else {
            ToastUtils.showToastRes(R.string.tips_net_error)
        }
    }

    /**
     * 主线里清除掉状态布局
     */
    protected fun clearState() {
        stateLiveData.postValue("")
    }

    protected fun setState(state: String) {
        stateLiveData.postValue(state)
    }
}
