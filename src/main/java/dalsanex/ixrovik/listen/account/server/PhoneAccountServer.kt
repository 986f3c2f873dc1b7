package dalsanex.ixrovik.listen.account.server

import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.BaseModel
import dalsanex.ixrovik.lib.picverifycode.data.CallCaptchaData
import json.JsonConverter
import java.util.TreeMap

/**
 * 手机号账号接口（同步调用，需在子线程执行）；请求失败或无法解析时返回 null
 */
object PhoneAccountServer {

    /**
     * 给手机号发送验证码；type 是验证码用途，图形验证码的结果随请求带上
     */
    @JvmStatic
    fun sendVerifyCode(phone: String, type: Int, extra: String, callCaptchaData: CallCaptchaData?): BaseModel? {
        val params = TreeMap<String, String>()
        params["phone"] = phone
        params["type"] = type.toString()
        params["extra"] = extra
        params["ticket"] = callCaptchaData?.ticket ?: ""
        params["randstr"] = callCaptchaData?.randstr ?: ""
        val result = OkHttpUtils.get()
            .url(AccountUrls.sendVerifyCodeUrl)
            .params(params)
            .build()
            .execute()
        return JsonConverter().fromJson(result, BaseModel::class.java)
    }
}
