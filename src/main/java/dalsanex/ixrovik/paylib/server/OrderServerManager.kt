package dalsanex.ixrovik.paylib.server

import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.paylib.data.DataResult
import dalsanex.ixrovik.paylib.data.MarketDiscountsItem
import dalsanex.ixrovik.paylib.data.UseTicketListInfo
import json.JsonConverter

/**
 * The order server's calls the payment views make. Each blocks on the app's HTTP path (to the
 * server host setting) and is run on an io thread by its caller.
 */
object OrderServerManager {
    private const val host = "https://m.app.example"
    private val canUseTicketUrl get() = "$host/paylib/canUseTicket"
    private val goodsSuitsUrl get() = "$host/paylib/goodsSuits"

    /**
     * The tickets usable for one order, as the server's envelope; null when the body is empty or
     * does not parse.
     */
    @JvmStatic
    fun getCanUseTicket(targetId: Int, targetType: Int, contentType: Int, orderAmount: Long, sourceId: Int): DataResult<List<UseTicketListInfo>>? {
        val result = OkHttpUtils.get()
            .url(canUseTicketUrl)
            .addParams("targetId", targetId.toString())
            .addParams("targetType", targetType.toString())
            .addParams("contentType", contentType.toString())
            .addParams("orderAmount", orderAmount.toString())
            .addParams("sourceId", sourceId.toString())
            .build()
            .execute()
        if (StringUtil.isEmpty(result)) {
            return null
        }
        return JsonConverter().fromJson(result, object : TypeToken<DataResult<List<UseTicketListInfo>>>() {}.type)
            as DataResult<List<UseTicketListInfo>>?
    }

    /** The goods suits of one type with their promotions; null unless the server answers status 0. */
    @JvmStatic
    fun getGoodsSuits(type: Int): List<MarketDiscountsItem>? {
        val result = OkHttpUtils.get()
            .url(goodsSuitsUrl)
            .addParams("type", type.toString())
            .build()
            .execute()
        if (StringUtil.isEmpty(result)) {
            return null
        }
        val bean = JsonConverter().fromJson(result, object : TypeToken<DataResult<List<MarketDiscountsItem>>>() {}.type)
            as DataResult<List<MarketDiscountsItem>>? ?: return null
        return if (bean.status == 0) bean.data else null
    }
}
