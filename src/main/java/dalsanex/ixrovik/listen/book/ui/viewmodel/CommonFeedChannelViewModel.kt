/*
 * Loads one page of a feed channel for the tab whose id, name and publish type come from the saved
 * state, and switches a state layout between loading, empty, error and network-error views around
 * that request. refreshData runs the request in an IO coroutine, keeps the returned referId for
 * the next call, and then either posts the data to dataLiveData and shows content, or posts an
 * error to errorLiveData and picks a state. Tapping any non-loading state goes through reload,
 * which refreshes only while the network is connected.
 */
package dalsanex.ixrovik.listen.book.ui.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseUIStateViewModel
import dalsanex.ixrovik.listen.book.CustomerException
import dalsanex.ixrovik.listen.book.data.CommonFeedDataResult
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import uistate.EmptyStateConfig
import uistate.ErrorStateConfig
import uistate.LoadingStateConfig
import uistate.NetErrorStateConfig
import uistate.StateLayout

class CommonFeedChannelViewModel(private val savedStateHandle: SavedStateHandle?) :
    BaseUIStateViewModel() {

    /**
     * Each value is read once, on first access; a null handle or a missing key falls back to 0, so
     * a request without a tab id sends 0.
     */
    private val barTabIdLazy = lazy { savedStateHandle?.get<Long>("listen_bar_tab_id") ?: 0L }
    private val barTabNameLazy = lazy { savedStateHandle?.get<String>("listen_bar_tab_name") }
    private val publishTypeLazy = lazy { savedStateHandle?.get<Int>("publish_type") ?: 0 }

    val barTabId get() = barTabIdLazy.value
    val barTabName get() = barTabNameLazy.value
    val publishType get() = publishTypeLazy.value
    /**
     * Cursor sent with the next request; it starts null and is overwritten whenever the call
     * returns, even with a failing status, and becomes null if the response has no data.
     */
    private var referId: String? = null

    val dataLiveData = MutableLiveData<CommonFeedDataResult>()
    val errorLiveData = MutableLiveData<Throwable>()

    private val pageSize = 30

    /**
     * Every state except loading sends its click to reload; onRetry is not used.
     */
    override fun createStateLayout(context: Context, onRetry: (() -> Unit)?): StateLayout {
        return StateLayout.Builder()
            .addState(
                "net_error",
                NetErrorStateConfig {
                    onNetErrorClicked(it)
                }
            )
            .addState(
                "error",
                ErrorStateConfig {
                    onErrorClicked(it)
                }
            )
            .addState(
                "empty",
                EmptyStateConfig {
                    onEmptyClicked(it)
                }
            )
            .addState(
                "loading",
                LoadingStateConfig()
            )
            .build()
    }

    private fun onNetErrorClicked(view: View) {
        // The tap is reported to EventCollector before and after reload runs.
        EventCollector.getInstance().onViewClickedBefore(view)
        reload()
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun onErrorClicked(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        reload()
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun onEmptyClicked(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        reload()
        EventCollector.getInstance().onViewClicked(view)
    }

    fun reload() {
        if (NetWorkUtil.isNetConnected()) {
            refreshData(false)
        } else {
            ToastUtil.showToast(R.string.tips_net_error)
        }
    }

    /**
     * 刷新数据
     */
    fun refreshData(isPull: Boolean) {
        // Only a non-pull refresh switches the layout to the loading state.
        if (!isPull) {
            showState("loading")
        }
        // Any earlier job started under the same name is cancelled first, so an older request does
        // not post after a newer one starts.
        cancelWork("commonFeedRefreshData")
        doWork(Dispatchers.IO + CoroutineName("commonFeedRefreshData")) {
            var error: Exception? = null
            var result: DataResult<CommonFeedDataResult>? = null
            try {
                result = ServerInterfaceManager.getFeedChannelData(barTabId, referId, pageSize, 272)
                referId = result?.data?.referId
            } catch (e: Exception) {
                error = e
                e.printStackTrace()
            }
            // A job cancelled during the request posts nothing.
            if (!isActive) {
                return@doWork
            }
            // A thrown exception leaves result null, and a nonzero status also counts as failure;
            // both post an error and call showEmptyOrError(true), which shows empty when online
            // and net_error when offline.
            if (result == null || result.status != 0) {
                errorLiveData.postValue(buildError(result, error))
                showEmptyOrError(true)
                return@doWork
            }
            // isPull is set on the data so observers can tell pull refreshes from other loads.
            result.data.let {
                it.isPull = isPull
                dataLiveData.postValue(it)
                showContent()
            }
        }
    }

    /**
     * With isEmpty false and a connection, the layout state does not change and only a toast
     * appears.
     */
    fun showEmptyOrError(isEmpty: Boolean) {
        if (NetWorkUtil.isNetConnected()) {
            if (isEmpty) showState("empty") else ToastUtil.showToast(R.string.tips_data_error)
        } else {
            showState("net_error")
        }
    }

    /**
     * A response, even a failing one, takes priority over a caught exception: status 5 with msg
     * null gives CustomerException(5, ""), and no response with no exception gives code -1.
     */
    private fun buildError(result: DataResult<*>?, e: Throwable?): Throwable {
        return when {
            result != null -> CustomerException(result.status, result.msg ?: "")
            e == null -> CustomerException(-1, "")
            else -> e
        }
    }
}
