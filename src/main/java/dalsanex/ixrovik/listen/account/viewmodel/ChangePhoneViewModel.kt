package dalsanex.ixrovik.listen.account.viewmodel

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.lib.picverifycode.data.CallCaptchaData
import dalsanex.ixrovik.listen.book.utils.ResourceUtils
import dalsanex.ixrovik.pro.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * 更换手机号流程（ChangePhoneActivity 的各个页面共享）：先验证旧手机（验证码或实名），
 * 拿到换绑凭证 changePhoneToken，再绑定新手机。
 * 请求在 IO 线程执行，结果通过 LiveData / Flow 交给页面。
 */
class ChangePhoneViewModel : ViewModel() {

    companion object {
        /** 验证码重发的倒计时秒数 */
        private const val COUNT_DOWN_SECONDS = 60

        /** startCountDown 的类型：旧手机 */
        private const val COUNT_DOWN_OLD_PHONE = 1
    }

    /** 旧手机、新手机验证码的剩余倒计时秒数，0 表示可以重发 */
    internal val oldPhoneCountDown = MutableStateFlow(0)
    internal val newPhoneCountDown = MutableStateFlow(0)
    val oldPhoneCountDownState: StateFlow<Int> get() = oldPhoneCountDown
    val newPhoneCountDownState: StateFlow<Int> get() = newPhoneCountDown

    /** 给旧手机发验证码的结果，成功时带旧手机号 */
    internal val sendOldPhoneOtpResult = MutableLiveData<Result<String>>()
    val socialAuthResultState: LiveData<Result<String>> get() = sendOldPhoneOtpResult

    /** 旧手机验证码校验结果 */
    internal val oldPhoneVerifyFlow = MutableSharedFlow<Result<String>?>()
    val oldPhoneVerifyFlowState: SharedFlow<Result<String>?> get() = oldPhoneVerifyFlow

    /** 实名认证（代替旧手机验证）的结果 */
    internal val verifyFlow = MutableSharedFlow<Result<Unit>>()

    /** 旧手机验证通过后服务端给的换绑凭证 */
    internal var changePhoneToken: String = ""

    /** 旧手机验证通过时交给页面的数据：旧手机号 */
    internal val oldPhoneVerifiedData: String get() = getOldPhoneNumber()

    private var oldPhoneCountDownJob: Job? = null
    private var newPhoneCountDownJob: Job? = null

    fun getOldPhoneNumber(): String = AccountManager.getUserInfo("phone", "")

    fun sendOldPhoneOtp(callCaptchaData: CallCaptchaData?) {
        viewModelScope.launch(Dispatchers.IO) { performSendOldPhoneOtp(callCaptchaData) }
    }

    fun verifyOldPhoneOtp(otp: String) {
        viewModelScope.launch(Dispatchers.IO) { performVerifyOldPhoneOtp(otp) }
    }

    fun verifyRealName(authKey: String) {
        viewModelScope.launch(Dispatchers.IO) { performVerifyRealName(authKey) }
    }

    /**
     * 开始验证码倒计时，type 为 1 是旧手机，其他是新手机；重新开始会取消同一手机进行中的倒计时
     */
    internal fun startCountDown(type: Int) {
        if (type == COUNT_DOWN_OLD_PHONE) {
            oldPhoneCountDownJob?.cancel()
            oldPhoneCountDownJob = viewModelScope.launch { startOldPhoneCountDown(COUNT_DOWN_SECONDS) }
        } else {
            newPhoneCountDownJob?.cancel()
            newPhoneCountDownJob = viewModelScope.launch { startNewPhoneCountDown(COUNT_DOWN_SECONDS) }
        }
    }

    /**
     * 失败结果：优先用服务端的提示，没有时用 fallback 文案
     */
    internal fun <T> failureResult(msg: String?, @StringRes fallback: Int = R.string.change_phone_unknown_error): Result<T> {
        val text = if (msg.isNullOrBlank()) ResourceUtils.getString(fallback) else msg
        return Result.failure(Exception(text))
    }
}
