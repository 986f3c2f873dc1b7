/*
 * Loads the logged-in user's follow list of announcers into followListLiveData, while a separate
 * UI-state LiveData drives a loading placeholder on a container view. bindStateView links a
 * StateLayout holding one loading state to uiStateLiveData for the owner's lifecycle.
 * loadFollowList can switch to that state, subscribes to the server call, and on success or error
 * shows content again before posting. Null is posted both when not logged in and on failure.
 */
package dalsanex.ixrovik.listen.usercenternew.viewmodel

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseDisposableViewModel
import dalsanex.ixrovik.commonlib.livedata.UIStateServiceLiveData
import dalsanex.ixrovik.listen.account.model.AnnouncerView
import dalsanex.ixrovik.listen.account.server.AccountServerApi
import stateview.StateLayout
import uistate.UIStateBinder
import placeholder.LoadingPlaceholder

class MinePageFollowViewModel : BaseDisposableViewModel() {
    private val followListLiveData = MutableLiveData<List<AnnouncerView>>()
    private val uiStateLiveData = UIStateServiceLiveData()

    /**
     * The mutable LiveData itself is returned, so callers can post into it as well as observe it.
     */
    fun getFollowListLiveData(): MutableLiveData<List<AnnouncerView>> {
        return followListLiveData
    }

    /**
     * 绑定关注列表的加载态占位到 [containerView]。
     */
    fun bindStateView(containerView: View, owner: LifecycleOwner) {
        val stateLayout = StateLayout.Builder()
            .addState(STATE_LOADING, LoadingPlaceholder(0))
            .build()
        stateLayout.bindView(containerView)
        UIStateBinder.bind(uiStateLiveData, stateLayout, owner)
    }

    /**
     * 拉取关注列表；[showLoading] 为 true 时展示全局加载态。
     * 未登录时发布 null。
     */
    fun loadFollowList(showLoading: Boolean) {
        if (!AccountManager.isLogin()) {
            followListLiveData.postValue(null)
            return
        }
        if (showLoading) {
            // With showLoading false the state is left as it is, so a quiet reload keeps the
            // current view.
            uiStateLiveData.setState(STATE_LOADING)
        }
        addDisposable(
            subscribeWithComposite(
                AccountServerApi.getFollowListNew(272),
                { result ->
                    uiStateLiveData.showContent()
                    // Both callbacks restore content before posting, so the loading placeholder
                    // never stays after the request ends.
                    followListLiveData.postValue(result)
                },
                {
                    uiStateLiveData.showContent()
                    followListLiveData.postValue(null)
                }
            )
        )
    }

    companion object {
        private const val STATE_LOADING = "loading"
    }
}
