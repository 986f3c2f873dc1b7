/*
 * Runs the change-phone steps for every page of one activity. The old phone is checked first, and
 * submitNewPhone then sends whatever changePhoneToken holds together with the full new number and
 * its code. On success the new number is stored as the account's phone. Network calls run on
 * Dispatchers.IO. Results reach the pages through LiveData with postValue, through StateFlows that
 * keep the last value, or through replay-less SharedFlows whose emissions are dropped when no page
 * collects. Sending a code starts a 60-second resend countdown, one for each phone.
 */
package dalsanex.ixrovik.listen.account.viewmodel

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.lib.picverifycode.data.CallCaptchaData
import dalsanex.ixrovik.listen.account.server.AccountServer
import dalsanex.ixrovik.listen.account.server.PhoneAccountServer
import dalsanex.ixrovik.listen.account.ui.model.AreaCodeModel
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

    /**
     * startCountDown checks only for COUNT_DOWN_OLD_PHONE, so any other type value drives the
     * new-phone countdown.
     */
    companion object {
        /** 验证码重发的倒计时秒数 */
        private const val COUNT_DOWN_SECONDS = 60

        /** startCountDown 的类型：旧手机 */
        private const val COUNT_DOWN_OLD_PHONE = 1

        /** startCountDown 的类型：新手机 */
        private const val COUNT_DOWN_NEW_PHONE = 2

        /** 发验证码的用途：给要绑定的新手机发（给旧手机发是 28） */
        private const val OTP_TYPE_NEW_PHONE = 29
    }

    /** 旧手机、新手机验证码的剩余倒计时秒数，0 表示可以重发 */
    internal val oldPhoneCountDown = MutableStateFlow(0)
    internal val newPhoneCountDown = MutableStateFlow(0)
    /**
     * Pages read these read-only views, while code in this module writes the mutable fields.
     */
    val oldPhoneCountDownState: StateFlow<Int> get() = oldPhoneCountDown
    val newPhoneCountDownState: StateFlow<Int> get() = newPhoneCountDown

    /** 给旧手机发验证码的结果，成功时带旧手机号 */
    internal val sendOldPhoneOtpResult = MutableLiveData<Result<String>>()
    val socialAuthResultState: LiveData<Result<String>> get() = sendOldPhoneOtpResult

    /** 旧手机验证码校验结果 */
    internal val oldPhoneVerifyFlow = MutableSharedFlow<Result<String>?>()
    /**
     * Has no replay, and emit waits until the active collectors have taken the value.
     */
    val oldPhoneVerifyFlowState: SharedFlow<Result<String>?> get() = oldPhoneVerifyFlow

    /** 实名认证（代替旧手机验证）的结果 */
    internal val verifyFlow = MutableSharedFlow<Result<Unit>>()

    /** 旧手机验证通过后服务端给的换绑凭证 */
    internal var changePhoneToken: String = ""

    /** 旧手机验证通过时交给页面的数据：旧手机号 */
    internal val oldPhoneVerifiedData: String get() = getOldPhoneNumber()

    /** 能否换绑的检查结果，成功时带当前绑定的手机号 */
    private val changeLimitResult = MutableLiveData<Result<Any?>>()
    val changeLimitResultState: LiveData<Result<Any?>> get() = changeLimitResult

    /** 服务端给的换绑提示，检查通过后才有 */
    private val changePhoneTip = MutableStateFlow<String?>(null)
    val changePhoneTipState: StateFlow<String?> get() = changePhoneTip

    /** 新手机号（不含区号）和所选区号 */
    val phoneNumber = MutableStateFlow("")
    /**
     * Stays at +86 until setAreaCode replaces it; it is not saved, so a recreated ViewModel starts
     * at +86 again.
     */
    private var areaCode = AreaCodeModel("中国大陆", "+86")

    /** 给新手机发验证码的结果，成功时带发送到的号码 */
    private val sendOtpResult = MutableStateFlow<Result<String>?>(null)
    /**
     * A StateFlow skips a value equal to the current one, so the same success for the same number
     * set twice in a row is delivered once.
     */
    val sendOtpResultState: StateFlow<Result<String>?> get() = sendOtpResult

    /** 绑定新手机的结果 */
    private val submitResult = MutableSharedFlow<Result<String>?>()
    val submitResultState: SharedFlow<Result<String>?> get() = submitResult

    /** 账号当前绑定（上一次换绑绑定）的手机号，结果页展示它，换绑时先验证它 */
    val newPhone: String get() = getOldPhoneNumber()

    /**
     * Kept so that startCountDown can cancel a running countdown before it starts a new one.
     */
    private var oldPhoneCountDownJob: Job? = null
    private var newPhoneCountDownJob: Job? = null

    /**
     * Read again on every call, so after submitNewPhone stores a new number this returns that
     * number, without its area code.
     */
    fun getOldPhoneNumber(): String = AccountManager.getUserInfo("phone", "")

    fun setAreaCode(model: AreaCodeModel) {
        areaCode = model
    }

    /** 带区号的新手机号，如 +86-13800000000 */
    fun getFullPhoneNumber(): String = "${areaCode.regionCode}-${phoneNumber.value}"

    /**
     * 问服务端当前账号能否换绑手机号；可以时记下换绑提示，结果带当前绑定的手机号
     */
    fun checkChangePhoneLimit() {
        viewModelScope.launch(Dispatchers.IO) {
            // A null result and any non-zero status are both treated as failure.
            val result = AccountServer.checkChangePhoneLimit()
            if (result != null && result.status == 0) {
                // The tip is set before the result is posted, so an observer of the result already
                // finds the tip.
                changePhoneTip.value = result.data
                // postValue is used because LiveData.setValue may only be called on the main
                // thread.
                changeLimitResult.postValue(Result.success(getOldPhoneNumber()))
            } else {
                changeLimitResult.postValue(failureResult(result?.msg))
            }
        }
    }

    fun sendNewPhoneOtp(callCaptchaData: CallCaptchaData?) {
        viewModelScope.launch(Dispatchers.IO) {
            // The number is taken once, so the success result names the number actually sent even
            // if the user edits it meanwhile.
            val phone = getFullPhoneNumber()
            val model = PhoneAccountServer.sendVerifyCode(phone, OTP_TYPE_NEW_PHONE, "", callCaptchaData)
            if (model != null && model.status == 0) {
                // The countdown starts only after a successful send, so a failed send leaves
                // resend open.
                startCountDown(COUNT_DOWN_NEW_PHONE)
                sendOtpResult.value = Result.success(phone)
            } else {
                // Without a server message the page shows the code-send-failed text.
                sendOtpResult.value = failureResult(model?.msg, R.string.change_phone_otp_send_failed)
            }
        }
    }

    /**
     * 用新手机收到的验证码和旧手机验证得到的凭证绑定新手机；成功后账号记下新号码
     */
    fun submitNewPhone(otp: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // changePhoneToken is "" when no old-phone check has stored a token in this instance.
            val result = AccountServer.bindNewPhone(getFullPhoneNumber(), otp, changePhoneToken)
            if (result != null && result.status == 0) {
                // The number is stored without its area code under "phone", the key
                // getOldPhoneNumber reads.
                AccountManager.setUserInfo("phone", phoneNumber.value)
                submitResult.emit(Result.success(phoneNumber.value))
            } else {
                submitResult.emit(failureResult(result?.msg))
            }
        }
    }

    /**
     * This and the next two calls only start their perform step on Dispatchers.IO and return at
     * once.
     */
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
            // The job is launched without a dispatcher, so it runs on viewModelScope's main
            // dispatcher even when called from an IO coroutine such as sendNewPhoneOtp, and it
            // ends when the ViewModel is cleared.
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
        // A null, empty or blank message, such as " ", falls back to the resource text.
        val text = if (msg.isNullOrBlank()) ResourceUtils.getString(fallback) else msg
        // Pages show the Exception's message, for example in the fragment's toast.
        return Result.failure(Exception(text))
    }
}
