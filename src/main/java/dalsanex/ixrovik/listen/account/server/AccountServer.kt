package dalsanex.ixrovik.listen.account.server

import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.BaseModel
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.account.model.UserSignStatus
import dalsanex.ixrovik.lib.picverifycode.data.CallCaptchaData
import dalsanex.ixrovik.listen.account.model.CheckAndConfirmLoginResponse
import dalsanex.ixrovik.listen.account.model.LoginDeviceListResponse
import dalsanex.ixrovik.listen.account.model.VerifyOldPhoneOtpResponse
import dalsanex.ixrovik.listen.usercenternew.data.NewMiniPageInfo
import json.JsonConverter
import java.util.TreeMap

/**
 * 账号相关接口（同步调用，需在子线程执行）；请求失败或无法解析时返回 null
 */
object AccountServer {

    private fun <T> get(url: String, params: Map<String, String>, type: TypeToken<DataResult<T>>): DataResult<T>? {
        val result = OkHttpUtils.get()
            .url(url)
            .params(params)
            .build()
            .execute()
        return JsonConverter().fromJson(result, type.type)
    }

    /**
     * 校验发到旧手机的验证码，成功时返回换绑凭证
     */
    @JvmStatic
    fun verifyOldPhoneOtp(otp: String): DataResult<VerifyOldPhoneOtpResponse>? {
        val params = TreeMap<String, String>()
        params["code"] = otp
        return get(AccountUrls.verifyOldPhoneOtpUrl, params, object : TypeToken<DataResult<VerifyOldPhoneOtpResponse>>() {})
    }

    /**
     * 以实名认证结果代替旧手机验证，成功时返回换绑凭证
     */
    @JvmStatic
    fun verifyRealName(authKey: String): DataResult<VerifyOldPhoneOtpResponse>? {
        val params = TreeMap<String, String>()
        params["authKey"] = authKey
        return get(AccountUrls.verifyRealNameUrl, params, object : TypeToken<DataResult<VerifyOldPhoneOtpResponse>>() {})
    }

    /**
     * 当前账号能否更换手机号；可以时 data 是页面展示的换绑提示
     */
    @JvmStatic
    fun checkChangePhoneLimit(): DataResult<String>? =
        get(AccountUrls.checkChangePhoneLimitUrl, TreeMap(), object : TypeToken<DataResult<String>>() {})

    /**
     * 凭旧手机验证得到的换绑凭证和新手机的验证码，把账号绑定到新手机号
     */
    @JvmStatic
    fun bindNewPhone(phone: String, code: String, changePhoneToken: String): DataResult<String>? {
        val params = TreeMap<String, String>()
        params["phone"] = phone
        params["code"] = code
        params["changePhoneToken"] = changePhoneToken
        return get(AccountUrls.bindNewPhoneUrl, params, object : TypeToken<DataResult<String>>() {})
    }

    /**
     * 我的页信息：菜单入口、特权、会员等级与优惠券
     */
    @JvmStatic
    fun getMinePageInfo(): DataResult<NewMiniPageInfo>? =
        get(AccountUrls.minePageInfoUrl, TreeMap(), object : TypeToken<DataResult<NewMiniPageInfo>>() {})

    /** The user's sign-in state of today; throws when the server gives no answer. */
    @JvmStatic
    fun getUserSignStatus(): DataResult<UserSignStatus> =
        get(AccountUrls.userSignStatusUrl, TreeMap(), object : TypeToken<DataResult<UserSignStatus>>() {})
            ?: throw java.io.IOException("no answer from ${AccountUrls.userSignStatusUrl}")
    /** The devices signed in to the account and those that signed in before, for [scene] (1 the settings, 2 a sign-in at the device limit, 3 playback at the limit). */
    @JvmStatic
    fun getLoginDeviceList(scene: Int): DataResult<LoginDeviceListResponse>? =
        get(AccountUrls.loginDeviceListUrl, TreeMap(mapOf("scene" to scene.toString())), object : TypeToken<DataResult<LoginDeviceListResponse>>() {})

    /**
     * Signs out the device [uuid] (signed in now) or forgets [recordId] (signed in before), proved by
     * [verifyCode] (the security check's token or ticket) and, where asked, the captcha's answer.
     */
    @JvmStatic
    fun deleteLoginDevice(uuid: String?, recordId: String?, scene: Int, verifyCode: String, captcha: CallCaptchaData?): BaseModel? {
        val params = TreeMap<String, String>()
        uuid?.let { params["uuid"] = it }
        recordId?.let { params["recordId"] = it }
        params["scene"] = scene.toString()
        params["verifyCode"] = verifyCode
        captcha?.ticket?.let { params["ticket"] = it }
        captcha?.randstr?.let { params["randstr"] = it }
        return get(AccountUrls.deleteLoginDeviceUrl, params, object : TypeToken<DataResult<Any>>() {})?.let {
            BaseModel().apply {
                status = it.status
                msg = it.msg
            }
        }
    }

    /** Confirms the sign-in held at the device limit ([authToken]); the answer carries the long-term token. */
    @JvmStatic
    fun confirmLoginAndGetLongTermToken(authToken: String): DataResult<CheckAndConfirmLoginResponse>? =
        get(AccountUrls.confirmLoginUrl, TreeMap(mapOf("authToken" to authToken)), object : TypeToken<DataResult<CheckAndConfirmLoginResponse>>() {})
}
