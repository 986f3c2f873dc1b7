/*
 * Calls the phone-account endpoints through OkHttpUtils and parses the replies with JsonConverter.
 * sendVerifyCode, getYoungModeConfig and syncEarnNotifyConfigEdit run their request on the calling
 * thread and return the parsed object. The two config getters go through getData instead: they
 * return an Observable that sends nothing until it is subscribed, and a reply that fails to parse
 * reaches the subscriber as an error.
 */
package dalsanex.ixrovik.listen.account.server

import com.zhy.http.okhttp.OkHttpUtils
import com.google.gson.reflect.TypeToken
import dalsanex.ixrovik.basedata.BaseModel
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.basedata.account.YoungModeConfig
import dalsanex.ixrovik.listen.account.model.EditUserNotifyConfig
import dalsanex.ixrovik.listen.account.model.UserCalendarSignConfigs
import dalsanex.ixrovik.listen.account.model.UserEarnNotifyConfigs
import io.reactivex.Observable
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
        // A TreeMap holds the parameters sorted by key.
        val params = TreeMap<String, String>()
        params["phone"] = phone
        params["type"] = type.toString()
        params["extra"] = extra
        // The ticket and randstr keys are always present; without captcha data, or with a null
        // field, they carry an empty value.
        params["ticket"] = callCaptchaData?.ticket ?: ""
        params["randstr"] = callCaptchaData?.randstr ?: ""
        val result = OkHttpUtils.get()
            .url(AccountUrls.sendVerifyCodeUrl)
            .params(params)
            .build()
            .execute()
        // Parsed as a plain BaseModel, so no typed data payload is read.
        return JsonConverter().fromJson(result, BaseModel::class.java)
    }

    /**
     * 账号的青少年模式设置（开关、是否本设备开启、每日时长与可用时段）
     */
    @JvmStatic
    fun getYoungModeConfig(): DataResult<YoungModeConfig>? {
        // No parameters; the request runs on the calling thread.
        val result = OkHttpUtils.get().url(AccountUrls.youngModeConfigUrl).build().execute()
        // The anonymous TypeToken keeps the generic DataResult<YoungModeConfig> type at run time,
        // so Gson parses the data field as YoungModeConfig.
        return JsonConverter().fromJson(result, object : TypeToken<DataResult<YoungModeConfig>>() {}.type)
    }

    /**
     * 拉取用户的赚金提醒开关；订阅时请求，失败或无法解析时以错误结束
     */
    @JvmStatic
    fun getUserEarnNotifyConfigs(): Observable<DataResult<UserEarnNotifyConfigs>> =
        getData(AccountUrls.earnNotifyConfigsUrl, object : TypeToken<DataResult<UserEarnNotifyConfigs>>() {})

    /**
     * 拉取日历签到提醒的配置；订阅时请求，失败或无法解析时以错误结束
     */
    @JvmStatic
    fun getUserCalendarSignConfigs(): Observable<DataResult<UserCalendarSignConfigs>> =
        getData(AccountUrls.calendarSignConfigsUrl, object : TypeToken<DataResult<UserCalendarSignConfigs>>() {})

    /**
     * 把本地的赚金提醒开关同步到服务端，开关列表以 JSON 放在 configs 参数里
     */
    @JvmStatic
    fun syncEarnNotifyConfigEdit(configs: List<EditUserNotifyConfig>): BaseModel? {
        // A POST with the whole switch list serialized into one JSON string in the configs form
        // field; a single switch, for example, becomes a one-element JSON array.
        val result = OkHttpUtils.post()
            .url(AccountUrls.editEarnNotifyConfigsUrl)
            .addParams("configs", JsonConverter().toJson(configs))
            .build()
            .execute()
        return JsonConverter().fromJson(result, BaseModel::class.java)
    }

    /**
     * fromCallable defers the request until subscription, and it runs on whatever scheduler the
     * subscriber picks, because none is set here.
     */
    private fun <T : Any> getData(url: String, type: TypeToken<T>): Observable<T> = Observable.fromCallable {
        val result = OkHttpUtils.get().url(url).build().execute()
        // A null parse throws, and fromCallable delivers that as onError, since an Observable
        // cannot emit null.
        JsonConverter().fromJson<T>(result, type.type) ?: throw IllegalStateException("no reply from $url")
    }
}
