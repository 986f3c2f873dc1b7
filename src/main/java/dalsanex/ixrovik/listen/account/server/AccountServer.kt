package dalsanex.ixrovik.listen.account.server

import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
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
     * 我的页信息：菜单入口、特权、会员等级与优惠券
     */
    @JvmStatic
    fun getMinePageInfo(): DataResult<NewMiniPageInfo>? =
        get(AccountUrls.minePageInfoUrl, TreeMap(), object : TypeToken<DataResult<NewMiniPageInfo>>() {})
}
