/*
 * ViewModel for a login-device page that loads the account's online and history devices, deletes
 * one of them, and confirms a login so that a long-term token is stored. Each server call runs on
 * the IO dispatcher. Results reach the page through LiveData, together with a page state: loading,
 * empty, error, no network or content. A delete that succeeds also removes the device from the
 * list already held here, so it only changes that list after a refresh has loaded one.
 * createStateLayout builds the view for each state, and its click handlers call the page's retry
 * action.
 */
package dalsanex.ixrovik.listen.account.controller.viewmodel

import android.content.Context
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import dalsanex.ixrovik.basedata.BaseModel
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseUIStateViewModel
import dalsanex.ixrovik.lib.picverifycode.data.CallCaptchaData
import dalsanex.ixrovik.listen.account.model.CheckAndConfirmLoginResponse
import dalsanex.ixrovik.listen.account.model.LoginDeviceListResponse
import dalsanex.ixrovik.listen.account.server.AccountServer
import dalsanex.ixrovik.listen.account.ui.fragment.LoginDeviceManageFragment

import logging.LogConfig
import logging.LogFactory

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import uistate.EmptyStateView
import uistate.ErrorStateView
import uistate.LoadingStateView
import uistate.NetErrorStateView
import uistate.StateLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 登录设备管理页面 ViewModel
 */
class LoginDeviceManageViewModel : BaseUIStateViewModel() {

    /**
     * Holds the last list that loaded with content; removeDeviceFromList reads and replaces its
     * current value.
     */
    private val loginDeviceListData = MutableLiveData<LoginDeviceListResponse>()
    val loginDeviceList: LiveData<LoginDeviceListResponse> = loginDeviceListData

    /**
     * Receives null when the server returns nothing, so observers must handle a null value.
     */
    private val deleteLoginDeviceData = MutableLiveData<BaseModel>()
    val deleteLoginDeviceResult: LiveData<BaseModel> = deleteLoginDeviceData

    /**
     * Public and mutable, with confirmLoginResult exposing the same object read-only.
     */
    val confirmLoginData = MutableLiveData<DataResult<CheckAndConfirmLoginResponse>>()
    val confirmLoginResult: LiveData<DataResult<CheckAndConfirmLoginResponse>> = confirmLoginData

    companion object {
        private const val TAG = "LoginDeviceManageVM"
    }

    /* The page calls these steps by shorter names. */
    val deviceListData: LiveData<LoginDeviceListResponse> get() = loginDeviceList
    val deleteResultData: LiveData<BaseModel> get() = deleteLoginDeviceResult

    /**
     * The short-named wrappers only forward their arguments, so loadDeviceList always uses the
     * default showLoading of true.
     */
    fun loadDeviceList(scene: Int) = refreshLoginDeviceList(scene)

    fun deleteDevice(uuid: String?, recordId: String?, scene: Int, callCaptchaData: CallCaptchaData? = null) =
        deleteLoginDevice(uuid, recordId, scene, callCaptchaData)

    fun removeDevice(uuid: String?, recordId: String?) = removeDeviceFromList(uuid, recordId)

    fun confirmLogin(authToken: String) = confirmLoginAndGetLongTermToken(authToken)

    /**
     * 刷新登录设备列表
     */
    fun refreshLoginDeviceList(scene: Int = 1, showLoading: Boolean = true) {
        // Passing false refreshes quietly, leaving the current state until the result arrives.
        if (showLoading) {
            showState(loadingState())
        }
        viewModelScope.launch(Dispatchers.IO) {
            val response = AccountServer.getLoginDeviceList(scene)
            // Success needs status 0 and non-null data; anything else, including a null response,
            // takes the error branch.
            if (response != null && response.status == 0 && response.data != null) {
                val data = response.data as LoginDeviceListResponse
                // The page is empty only when both lists are null or empty, so no online devices
                // plus one history device still shows content.
                if (data.onlineDeviceInfos.isNullOrEmpty() && data.historyDeviceInfos.isNullOrEmpty()) {
                    showState(emptyState())
                } else {
                    showContent()
                    loginDeviceListData.postValue(data)
                }
            } else {
                LogFactory.getLogger(LogConfig).i(TAG, "refreshLoginDeviceList: $response")
                // The choice between error and no network depends on connectivity when the check
                // runs, not on why the request failed.
                if (NetWorkUtil.isNetworkConnected()) {
                    showState(errorState())
                } else {
                    showState(noNetworkState())
                }
            }
        }
    }

    /**
     * 删除指定登录设备
     * @param uuid 在线设备ID
     * @param recordId 登录历史设备ID
     * @param scene 登录场景
     * @param callCaptchaData 验证码信息
     */
    fun deleteLoginDevice(
        uuid: String? = null,
        recordId: String? = null,
        scene: Int = 1,
        callCaptchaData: CallCaptchaData? = null
    ) {
        // The code comes from the fragment's companion fields when this method is called;
        // pendingToken wins when it is non-empty, otherwise pendingTicket is used even if it is
        // null.
        val verifyCode = if (StringUtil.isNotEmpty(LoginDeviceManageFragment.pendingToken)) LoginDeviceManageFragment.pendingToken else LoginDeviceManageFragment.pendingTicket
        viewModelScope.launch(Dispatchers.IO) {
            // When neither value is available, an empty string is sent.
            val baseModel = AccountServer.deleteLoginDevice(uuid, recordId, scene, verifyCode ?: "", callCaptchaData)
            LogFactory.getLogger(LogConfig).i(TAG, "deleteLoginDevice: $baseModel")
            if (baseModel == null) {
                deleteLoginDeviceData.postValue(null)
            } else {
                // Only status and msg are copied into the result the page observes.
                val result = BaseModel()
                result.status = baseModel.status
                result.msg = baseModel.msg
                // 如果删除成功，从当前列表中移除该设备
                if (baseModel.status == 0) {
                    // removeDeviceFromList sets the LiveData value directly, so it runs on the
                    // main thread, and it finishes before the result is posted.
                    withContext(Dispatchers.Main) { removeDeviceFromList(uuid, recordId) }
                }
                deleteLoginDeviceData.postValue(result)
            }
        }
    }

    /**
     * 从当前列表数据中移除指定设备
     */
    fun removeDeviceFromList(uuid: String?, recordId: String?) {
        // Does nothing when no list has been loaded.
        val currentData = loginDeviceListData.value ?: return

        // A null uuid leaves the online list unchanged; ids are matched by toString, so uuid "42"
        // drops every entry whose uuid prints as "42", while entries with a null uuid stay.
        val newOnlineList = if (uuid != null) {
            currentData.onlineDeviceInfos.filter { it.uuid?.toString() != uuid }
        } else {
            currentData.onlineDeviceInfos
        }

        // The history list may be null, and then it stays null.
        val newHistoryList = if (recordId != null) {
            currentData.historyDeviceInfos?.filter { it.recordId?.toString() != recordId }
        } else {
            currentData.historyDeviceInfos
        }

        val newData = currentData.copy(
            onlineDeviceInfos = newOnlineList,
            historyDeviceInfos = newHistoryList
        )
        // Uses setValue, which must be called on the main thread.
        loginDeviceListData.value = newData
    }

    /**
     * 确认登录并获取长期token
     */
    fun confirmLoginAndGetLongTermToken(authToken: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val dataResult = AccountServer.confirmLoginAndGetLongTermToken(authToken)
            // Success needs non-null data and status 0.
            if (dataResult?.data != null && dataResult.status == 0) {
                LogFactory.getLogger(LogConfig).d(TAG, "获取长期token成功")
                // The token is saved on the IO thread before the result is posted.
                handleLoginSuccess(dataResult.data as CheckAndConfirmLoginResponse)
            } else {
                LogFactory.getLogger(LogConfig).i(TAG, "confirmLoginAndGetLongTermToken failed. $dataResult")
            }
            // Posted whatever the outcome, including a null result, so observers see failures too.
            confirmLoginData.postValue(dataResult)
        }
    }

    /**
     * 登录成功后保存长期token
     */
    fun handleLoginSuccess(data: CheckAndConfirmLoginResponse?) {
        val longTermToken = data?.token
        // Null data or an empty token returns early and leaves the current login state untouched.
        if (longTermToken.isNullOrEmpty()) {
            LogFactory.getLogger(LogConfig).i(TAG, "handleLoginSuccess: token is null or empty")
            return
        }
        // 保存长期token
        AccountManager.resetLoginState()
        // Saved only after resetLoginState has cleared the previous login state.
        AccountManager.saveToken(longTermToken)
    }

    /**
     * Each state gets its own view, and every state except loading gets a click handler;
     * netErrorState and noNetworkState both use NetErrorStateView.
     */
    override fun createStateLayout(context: Context, retryAction: (() -> Unit)?): StateLayout {
        return StateLayout.Builder()
            .addState(loadingState(), LoadingStateView())
            .addState(emptyState(), EmptyStateView(View.OnClickListener { v: View? ->
                EventCollector.getInstance().onViewClickedBefore(v)
                // The retry runs between the two EventCollector calls, so the click is reported
                // around it; with a null retryAction the click is only reported.
                retryAction?.invoke()
                EventCollector.getInstance().onViewClicked(v)
            }))
            .addState(netErrorState(), NetErrorStateView(View.OnClickListener { v: View? ->
                EventCollector.getInstance().onViewClickedBefore(v)
                retryAction?.invoke()
                EventCollector.getInstance().onViewClicked(v)
            }))
            .addState(noNetworkState(), NetErrorStateView(View.OnClickListener { v: View? ->
                EventCollector.getInstance().onViewClickedBefore(v)
                retryAction?.invoke()
                EventCollector.getInstance().onViewClicked(v)
            }))
            .addState(errorState(), ErrorStateView(View.OnClickListener { v: View? ->
                EventCollector.getInstance().onViewClickedBefore(v)
                retryAction?.invoke()
                EventCollector.getInstance().onViewClicked(v)
            }))
            .build()
    }
}
