package server

import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.common.ui.dialog.model.CommonDialogInfo
import dalsanex.ixrovik.listen.common.ui.dialog.model.TrafficDeliveryDialogInfo
import json.JsonSerializer

/**
 * The popup server: what a link that opened the app brings (on the first launch after install, or
 * on a later one), and the popup the server picks for it. Blocking calls: run them off the main
 * thread. Each gives null when the call failed or the reply could not be read.
 */
object PopupServerApi {
    private const val HOST = "https://api.listen.example"

    /** The traffic the deep link [url] brings on a later launch. */
    @JvmStatic
    fun requestServerInfo(url: String?): DataResult<TrafficDeliveryDialogInfo>? =
        get("/yyting/popup/trafficDelivery", mapOf("schema" to url.orEmpty(), "firstLaunch" to "0"))

    /** The traffic the install's link [url] brings on the first launch. */
    @JvmStatic
    fun requestFirstLaunchInfo(url: String?): DataResult<TrafficDeliveryDialogInfo>? =
        get("/yyting/popup/trafficDelivery", mapOf("schema" to url.orEmpty(), "firstLaunch" to "1"))

    /**
     * The popup [popupId] for the link [schema], given the popups already shown (their ids and
     * times, comma-separated); null when the server has none to show.
     */
    @JvmStatic
    fun requestCommonDialog(recordIds: String, recordTimes: String, schema: String?, popupId: Long?): CommonDialogInfo? {
        val result: DataResult<CommonDialogInfo>? = get(
            "/yyting/popup/commonPopup",
            mapOf("recordIds" to recordIds, "recordTimes" to recordTimes, "schema" to schema.orEmpty(), "popupId" to (popupId ?: 0L).toString())
        )
        return if (result?.status == 0) result.data else null
    }

    private inline fun <reified T> get(path: String, params: Map<String, String>): DataResult<T>? {
        val body = OkHttpUtils.get().url(HOST + path).params(params).build().execute()
        if (body.isNullOrEmpty()) return null
        return JsonSerializer().fromJson<DataResult<T>>(body, object : TypeToken<DataResult<T>>() {}.type)
    }
}
