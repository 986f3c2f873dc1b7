package params

import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.commonlib.advert.data.AdvertClickRewardCheck
import json.JsonConverter

/** Asks the ad server whether the reward page of an ad type may show now. Blocking: off the main thread. */
object ParamHelper {
    private const val CHECK_URL = "https://m.app.example/yyting/advert/clickRewardCheck"

    /** The check for ad type [type]; null when no readable reply came. */
    @JvmStatic
    fun getResult(type: Int): DataResult<AdvertClickRewardCheck>? {
        val body = OkHttpUtils.get().url(CHECK_URL).addParams("type", type.toString()).build().execute()
        if (body.isNullOrEmpty()) return null
        return JsonConverter().fromJson(body, object : TypeToken<DataResult<AdvertClickRewardCheck>>() {}.type)
    }
}
