/*
 * Loads the logged-in user's purchased resource list and publishes it through buyResultLiveData,
 * while a separate UI-state LiveData drives a loading placeholder on a container view.
 * bindStateView links a StateLayout that has a single loading state to uiStateLiveData for the
 * owner's lifecycle. loadBuyList can switch to that state, subscribes to the server call, and
 * switches back to content on either outcome. Observers get null both when not logged in and on
 * failure, so those cases look the same.
 */
package dalsanex.ixrovik.listen.usercenternew.viewmodel

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseDisposableViewModel
import dalsanex.ixrovik.commonlib.livedata.UIStateServiceLiveData
import dalsanex.ixrovik.listen.account.model.BuyResourceListResult
import dalsanex.ixrovik.listen.account.server.AccountServerApi
import stateview.StateLayout
import uistate.UIStateBinder
import placeholder.LoadingPlaceholder

class MinePageBuyViewModel : BaseDisposableViewModel() {
    val buyResultLiveData = MutableLiveData<BuyResourceListResult>()
    private val uiStateLiveData = UIStateServiceLiveData()

    /**
     * 绑定购买列表的加载态占位到 [containerView]。
     */
    fun bindStateView(containerView: View, owner: LifecycleOwner) {
        // Only the loading state is registered; leaving it goes through showContent.
        val stateLayout = StateLayout.Builder()
            .addState(STATE_LOADING, LoadingPlaceholder(0))
            .build()
        stateLayout.bindView(containerView)
        UIStateBinder.bind(uiStateLiveData, stateLayout, owner)
    }

    /**
     * 拉取购买列表；[showLoading] 为 true 时展示全局加载态。
     * 未登录时直接发布空结果。
     */
    fun loadBuyList(showLoading: Boolean) {
        if (!AccountManager.isLogin()) {
            buyResultLiveData.postValue(null)
            return
        }
        if (showLoading) {
            // With showLoading false the state is not touched, so a reload without the placeholder
            // keeps the current view.
            uiStateLiveData.setState(STATE_LOADING)
        }
        addDisposable(
            subscribeWithComposite(
                AccountServerApi.getBuyBookListNew(),
                { result ->
                    uiStateLiveData.showContent()
                    // Both callbacks call showContent before posting, so the placeholder does not
                    // outlast the request, whether it succeeds or fails.
                    buyResultLiveData.postValue(result)
                },
                {
                    uiStateLiveData.showContent()
                    buyResultLiveData.postValue(null)
                }
            )
        )
    }

    companion object {
        private const val STATE_LOADING = "loading"
    }
}
