/*
 * Shows the user's login devices in a RecyclerView built in code, and lets the user remove one
 * after a security step that depends on the "scene" argument. The list is loaded through
 * LoginDeviceManageViewModel. Taps come back from the adapter to onDeviceClicked. Scene 2 then
 * shows a picture-verify dialog, while other scenes either delete at once or route to an auth or
 * prompt screen. Delete results come back through LiveData, and in scene 2 they trigger
 * confirmLogin, whose result either posts LoginSuccessEvent or opens the bind-phone screen before
 * the activity finishes. EventBus events and the shared selectedDevice and companion
 * pendingToken/pendingTicket values tie these paths together.
 */
package dalsanex.ixrovik.listen.account.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.basedata.BaseModel
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.basedata.report.CommonlibTmeReportInfo
import dalsanex.ixrovik.baseutil.utils.ClipboardUtil
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.lib.picverifycode.data.CallCaptchaData
import dalsanex.ixrovik.listen.account.controller.viewmodel.LoginDeviceManageViewModel
import dalsanex.ixrovik.listen.account.model.CheckAndConfirmLoginResponse
import dalsanex.ixrovik.listen.account.model.LoginCheckResponse
import dalsanex.ixrovik.listen.account.model.LoginDeviceItem
import dalsanex.ixrovik.listen.account.model.LoginDeviceListResponse
import dalsanex.ixrovik.listen.account.model.ThirdLoginAndPhoneResponse
import dalsanex.ixrovik.listen.account.ui.activity.AccountSecurityAuthActivity
import dalsanex.ixrovik.listen.account.ui.activity.AccountSecurityPromptActivity
import dalsanex.ixrovik.listen.account.ui.activity.BindPhoneActivityV3
import dalsanex.ixrovik.listen.account.ui.adapter.LoginDeviceManageAdapter
import dalsanex.ixrovik.listen.account.ui.decoration.LoginDeviceItemDecoration
import dalsanex.ixrovik.listen.book.utils.PaymentDialogHelper
import dalsanex.ixrovik.paylib.picverify.PicVerifyUtil
import dalsanex.ixrovik.pro.R

import logging.LogConfig
import logging.LogFactory

import vip.VipPurchaseEvent
import vip.VipRefreshEvent

import loginevent.DeviceDeleteEvent
import loginevent.LoginSuccessEvent

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import router.RouterFacade
import trace.OrderTraceUtil
import scene.LoginSceneTracker

/**
 * 设备管理页面Fragment
 */
class LoginDeviceManageFragment : BaseFragment() {

    /**
     * Scoped to this fragment through ViewModelProvider(this), and set in initViewModel before
     * observeViewModel touches it.
     */
    private lateinit var viewModel: LoginDeviceManageViewModel
    /**
     * The RecyclerView is the fragment's whole view; onCreateView creates it and later steps
     * configure it.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: LoginDeviceManageAdapter

    /**
     * Kept so that onDestroyView can pass the same observer to PicVerifyUtil.removeVerifyData; it
     * stays null if no activity was attached at registration.
     */
    private var captchaObserver: Observer<CallCaptchaData>? = null
    /**
     * The last device tapped; onCaptchaVerified and the DeviceDeleteEvent handler act on it, and
     * while it is null they do nothing.
     */
    private var selectedDevice: LoginDeviceItem.Device? = null

    companion object {
        /**
         * These live in the companion, so every instance shares them and they outlive one
         * instance; both are reset to "" in initViewModel and onDestroyView. With a valid phone, a
         * non-empty value skips the security screen, and a non-empty pendingToken makes
         * deleteDevice use scene 4.
         */
        var pendingToken: String? = ""
        var pendingTicket: String? = ""

        /**
         * The bundle becomes the arguments, read later under the keys scene, auth_token,
         * has_bind_phone, login_plat_from and third_login_and_phone_response.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?): LoginDeviceManageFragment {
            return LoginDeviceManageFragment().apply {
                arguments = bundle
            }
        }

        /**
         * SOURCE retention keeps this annotation out of the compiled class, so nothing can read it
         * at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class Scene
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Built in code instead of inflated; MATCH_PARENT params make the list fill its container.
        recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters: the ViewModel must exist before the observers, and the adapter and
        // RecyclerView must exist before bindUIState and setDataList use them.
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        initRecyclerView(view)
        observeViewModel()
        registerCaptchaObserver()
        // onViewCreated runs again whenever the view is recreated, but unregistering happens only
        // in onDestroy; without this guard EventBus would reject a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 初始化ViewModel
     */
    private fun initViewModel() {
        // Clears values left by an earlier instance, since the companion fields are shared.
        pendingToken = ""
        pendingTicket = ""
        viewModel = ViewModelProvider(this)[LoginDeviceManageViewModel::class.java]
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView(view: View) {
        // The adapter gets the scene plus two method references, so item taps and payment taps
        // come back to onDeviceClicked and onPaymentRequested.
        recyclerView.layoutManager = LinearLayoutManager(context)

        // 初始化适配器
        adapter = LoginDeviceManageAdapter(
            getScene(),
            this::onDeviceClicked,
            this::onPaymentRequested
        )

        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(LoginDeviceItemDecoration())
    }

    /**
     * 观察ViewModel数据
     */
    private fun observeViewModel() {
        // 加载设备列表
        viewModel.loadDeviceList(getScene())
        // The retry lambda handed to bindUIState reloads the list with the same scene.
        viewModel.bindUIState(recyclerView, viewLifecycleOwner) {
            onRetryRefresh()
        }

        // 观察设备列表数据
        viewModel.deviceListData.observe(viewLifecycleOwner) { onDeviceListLoaded(it) }

        // 观察删除结果
        viewModel.deleteResultData.observe(viewLifecycleOwner) { onDeleteResult(it) }

        // 观察登录检查结果
        viewModel.confirmLoginData.observe(viewLifecycleOwner) { onLoginCheckResult(it) }
    }

    /**
     * Hides the progress dialog that the VipPurchaseEvent handler shows before confirmLogin.
     */
    private fun onLoginCheckResult(result: DataResult<CheckAndConfirmLoginResponse>?) {
        hideProgressDialog()
        handleCheckAndConfirmResult(result)
    }

    private fun onRetryRefresh() {
        viewModel.loadDeviceList(getScene())
    }

    private fun onDeviceListLoaded(response: LoginDeviceListResponse?) {
        response?.let {
            // 上报页面曝光
            reportPageView(view, it)
            // Only scenes 2 and 3 build VIP items; for example, scene 1 gives false whatever the
            // response says.
            val isVip = getScene() == 2 || getScene() == 3
            val setList = LoginDeviceManageAdapter.createItems(it, isVip)
            adapter.setDataList(setList)
        }
    }

    /**
     * 页面曝光上报
     */
    private fun reportPageView(view: View?, response: LoginDeviceListResponse?) {
        val map = LinkedHashMap<String, Any>()
        // Scene 1 reports 1 and every other scene reports 2; lr_is_vip comes from the response,
        // not the scene. For example, scene 3 with isVip true gives {lr_src_type=2, lr_is_vip=1}.
        map["lr_src_type"] = if (getScene() == 1) 1 else 2
        map["lr_is_vip"] = if (response == null || !response.isVip) 0 else 1
        // getTrackId is passed for both ids.
        val info = CommonlibTmeReportInfo(view, getTrackId(), getTrackId())
        info.paramMap = map
        pageDtReport(info)
    }

    private fun onDeleteResult(model: BaseModel?) {
        hideProgressDialog()
        handleDeleteResponse(model)
    }

    /**
     * 注册验证码观察者
     */
    private fun registerCaptchaObserver() {
        // When the fragment has no activity, no observer is registered and captchaObserver stays
        // null.
        activity?.let { activity ->
            val companion = PicVerifyUtil.Companion
            captchaObserver = companion.registerVerifyLiveData(activity, activity) { data: CallCaptchaData ->
                onCaptchaVerified(data)
            }
        }
    }

    private fun onCaptchaVerified(callCaptchaData: CallCaptchaData) {
        // Success needs ret 0 and a non-empty ticket, and only scene 2 acts on it, deleting
        // selectedDevice with the captcha data. Any other result is only logged.
        if (callCaptchaData.ret == 0 && !StringUtil.isEmpty(callCaptchaData.ticket)) {
            if (getScene() == 2) {
                deleteDevice(selectedDevice, callCaptchaData)
            }
        } else {
            LogFactory.getLogger(LogConfig.DEFAULT).i(
                "LoginDeviceManageFragment",
                "验证码校验失败. callCaptchaData: $callCaptchaData"
            )
        }
    }

    /**
     * 获取场景值
     */
    private fun getScene(): Int {
        // Falls back to 1 when there are no arguments or no "scene" key.
        return arguments?.getInt("scene", 1) ?: 1
    }

    /**
     * 获取授权token
     */
    private fun getAuthToken(): String {
        // Empty when no token was passed; confirmLogin then receives "".
        return arguments?.getString("auth_token") ?: ""
    }

    /**
     * 处理设备点击事件
     */
    private fun onDeviceClicked(device: LoginDeviceItem.Device) {
        selectedDevice = device
        checkSecurityAndNavigate(device)
    }

    /**
     * 处理支付入口点击
     */
    private fun onPaymentRequested(orderTraceId: String) {
        // In scene 2 the tracker action is set before the order trace id is stored and the payment
        // dialog opens.
        if (getScene() == 2) {
            LoginSceneTracker.setAction(1)
        }
        OrderTraceUtil.setOrderTraceId(orderTraceId)
        PaymentDialogHelper.showPaymentDialog(null, 0, 0, null)
    }

    /**
     * 处理验证通过
     */
    private fun onPicVerifyPassed(device: LoginDeviceItem.Device, s: String?) {
        // Deletes with no captcha data, so the ViewModel receives null for it.
        deleteDevice(device)
    }

    /**
     * 检查安全验证并跳转
     */
    private fun checkSecurityAndNavigate(selectedDevice: LoginDeviceItem.Device) {
        // Either id may be null; null stays null rather than becoming "null".
        val uuid = selectedDevice.loginItem.Uuid_OnlineDevice?.toString()
        val recordId = selectedDevice.loginItem.RecordId_HistoryDevice?.toString()
        // Scene 2 always goes through picture verification and returns, so the phone checks below
        // apply only to other scenes.
        if (getScene() == 2) {
            val companion: PicVerifyUtil.Companion = PicVerifyUtil.Companion
            val requireActivity = requireActivity()
            val supportFragmentManager = requireActivity().supportFragmentManager
            companion.picVerifyDialogShow(
                requireActivity,
                supportFragmentManager,
                null,
                null,
                LoginDeviceManageFragment::class.java.simpleName,
                0,
                false
            ) { passportId -> onPicVerifyPassed(selectedDevice, passportId) }
            return
        }

        // hasPhone plus a pending value deletes at once; hasPhone alone opens the auth screen; no
        // phone opens the prompt screen.
        val bindPhoneNumber = AccountManager.getUserInfo("phone", "")
        val hasPhone = ClipboardUtil.isValid(bindPhoneNumber)
        if (hasPhone && (StringUtil.isNotEmpty(pendingToken) || StringUtil.isNotEmpty(pendingTicket))) {
            // 直接删除
            deleteDevice(selectedDevice)
            return
        }

        if (hasPhone) {
            RouterFacade.getInstance().build("/account/security/auth")
                    .with(
                        AccountSecurityAuthActivity.createBundle(
                            0,
                            uuid,
                            recordId,
                            getScene(),
                            "",
                            "",
                            "",
                            null
                        )
                    ).navigation()
        } else {
            RouterFacade.getInstance().build("/account/security/prompt")
                    .with(AccountSecurityPromptActivity.createBundle(0, uuid, recordId))
                    .navigation()
        }
    }

    /**
     * 删除设备
     */
    private fun deleteDevice(selectedDevice: LoginDeviceItem.Device?, data: CallCaptchaData? = null) {
        // Covers captcha callbacks that arrive before any device was tapped.
        if (selectedDevice == null) return

        val uuid = selectedDevice.loginItem.Uuid_OnlineDevice?.toString()
        val recordId = selectedDevice.loginItem.RecordId_HistoryDevice?.toString()

        // Hidden again in onDeleteResult when the ViewModel reports the result.
        showProgressDialog(getString(R.string.account_recent_login_delete_loading))
        // Only pendingToken counts here, not pendingTicket. For example, scene 1 with pendingToken
        // "abc" sends 4, and scene 1 with an empty pendingToken sends 1.
        val targetScene = run {
            if (StringUtil.isNotEmpty(pendingToken)) {
                4
            } else {
                getScene()
            }
        }
        viewModel.deleteDevice(uuid, recordId, targetScene, data)
    }

    /**
     * 处理登录校验结果
     */
    private fun handleCheckAndConfirmResult(result: DataResult<CheckAndConfirmLoginResponse>?) {
        // Success needs status 0 and a non-empty token; a null result falls to the failure branch.
        if (result?.status == 0 && StringUtil.isNotEmpty(result.data?.token)) {
            // 登录成功
            val hasBoundPhone =
                arguments?.getBoolean("has_bind_phone", false) ?: false
            val loginPlatFrom =
                arguments?.getInt("login_plat_from", -1) ?: -1

            val token = result.data?.token ?: ""

            // With a bound phone, LoginSuccessEvent carries the platform (-1 by default) and the
            // new token. Otherwise the stored third-login response is copied with the token placed
            // into its loginCheckResponse and its login account set again; if that argument is
            // missing, null is passed to BindPhoneActivityV3. Either way the host activity then
            // finishes.
            if (hasBoundPhone) {
                // 已绑定手机
                EventBus.getDefault().post(LoginSuccessEvent(loginPlatFrom, token))
                ToastUtil.showToast(R.string.login_device_manage_login_success_manage_devices)
            } else {
                val response: ThirdLoginAndPhoneResponse? = (arguments?.getSerializable("third_login_and_phone_response") as? ThirdLoginAndPhoneResponse)?.let { response ->
                    val loginCheckResponse = response.loginCheckResponse
                    val data: LoginCheckResponse? = loginCheckResponse?.copy(token)
                    val thirdLoginAndPhoneResponse: ThirdLoginAndPhoneResponse = response.copy(loginCheckResponse = data)
                    thirdLoginAndPhoneResponse.setLoginAccount(response.getLoginAccount())
                    thirdLoginAndPhoneResponse
                }

                // 跳转到绑定手机页面
                val targetActivity = BindPhoneActivityV3.Companion
                val requireContext = requireContext()
                targetActivity.start(requireContext, response, true)
            }

            // 关闭当前页面
            activity?.finish()
        } else {
            // 登录失败
            val toastText =  if (result?.status == 482) {
                resources.getString(R.string.login_device_toast_token_expired)
            } else if (result != null) {
                result.msg ?: resources.getString(R.string.login_device_manage_login_failed_retry)
            } else {
                resources.getString(R.string.login_device_manage_login_failed_retry)
            }
            ToastUtil.showText(toastText)
        }
    }

    /**
     * 处理删除结果
     */
    private fun handleDeleteResponse(model: BaseModel?) {
        // In scene 2 a successful delete goes on to confirmLogin with auth_token, whose result
        // reaches onLoginCheckResult through confirmLoginData; other scenes only toast success.
        if (model?.status == 0) {
            if (getScene() == 2) {
                // 需要再次调用确认登录接口
                viewModel.confirmLogin(getAuthToken())
            } else {
                ToastUtil.showToast(R.string.account_recent_login_delete_success)
            }
        }else {
            // The checks run in order, so a lost connection wins over every status; for example,
            // being offline with status 482 shows network_error, not token-expired.
            val toastText = if (!NetWorkUtil.isNetworkConnected()) {
                resources.getString(R.string.network_error)
            } else if (model?.status == 482) {
                resources.getString(R.string.login_device_toast_token_expired)
            } else if (model != null) {
                model.msg ?: resources.getString(R.string.account_recent_login_delete_fail)
            } else {
                resources.getString(R.string.account_recent_login_delete_fail)
            }
            ToastUtil.showText(toastText)
        }
    }

    override fun onDestroyView() {
        // 取消注册验证码观察者
        activity?.let {
            // Removes the captcha observer registered in onViewCreated, so a recreated view does
            // not add a second live one.
            PicVerifyUtil.removeVerifyData(it, captchaObserver)
        }
        // The fragment can outlive its view, so the adapter and layout manager are detached from
        // the old RecyclerView.
        recyclerView.adapter = null
        recyclerView.layoutManager = null
        pendingToken = ""
        pendingTicket = ""
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the guarded register in onViewCreated and ends event delivery for good.
        EventBus.getDefault().unregister(this)
        // In scene 2 the temporary login is dropped when the fragment is destroyed.
        if (getScene() == 2) {
            releaseSession()
        }
    }

    /**
     * In scene 2 this can run twice, from onPause while finishing and again from onDestroy.
     */
    private fun releaseSession() {
        AccountManager.clearTempLogin()
        LoginSceneTracker.reset()
    }

    override fun onPause() {
        super.onPause()
        // For any scene, a finishing activity releases the session here, before onDestroy.
        if (activity?.isFinishing == true) {
            releaseSession()
        }
    }

    /**
     * Acts only when the event's uuid or recordId matches selectedDevice. needRequest sends a
     * server delete with the plain scene and no captcha data; otherwise the device is removed
     * locally and success is toasted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeviceDeleteEvent) {
        selectedDevice?.let {
            val uuid = it.loginItem.Uuid_OnlineDevice?.toString()
            val recordId = it.loginItem.RecordId_HistoryDevice?.toString()
            if ((uuid == event.uuid) || (recordId == event.recordId)) {
                if (event.needRequest) {
                    viewModel.deleteDevice(uuid, recordId, getScene())
                } else {
                    // 删除设备
                    viewModel.removeDevice(uuid, recordId)
                    ToastUtil.showToast(R.string.account_recent_login_delete_success)
                }
            } else {
                LogFactory.getLogger(LogConfig.DEFAULT).i(
                    "LoginDeviceManageFragment",
                    "onMessageEvent: ${event.uuid}, uuid: $uuid, recordId: $recordId$"
                )
            }
        }
    }

    /**
     * 接收会员购买成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VipPurchaseEvent) {
        // Only scene 2 reacts; the dialog stays up until onLoginCheckResult hides it.
        if (getScene() == 2) {
            LogFactory.getLogger(LogConfig.DEFAULT).d("LoginDeviceManageFragment", "购买会员成功，开始获取长期token")
            showProgressDialog("登录中...")
            lifecycleScope.launch {
                // The block runs once, when the fragment is next RESUMED, so confirmLogin is
                // called once per event. The "登录中..."
                // dialog shown above is dismissed in onLoginCheckResult.
                whenResumed {
                    viewModel.confirmLogin(getAuthToken())
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VipRefreshEvent) {
        // Every scene except 2 reloads the list, because scene 2 handles VIP purchases through
        // VipPurchaseEvent.
        if (getScene() != 2) {
            LogFactory.getLogger(LogConfig.DEFAULT).d("LoginDeviceManageFragment", "购买会员成功，刷新设备列表")
            viewModel.loadDeviceList(getScene())
        }
    }

    /**
     * Used as both ids in the page-view report.
     */
    override fun getTrackId(): String {
        return "u37"
    }
}
