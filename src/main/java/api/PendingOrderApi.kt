package api

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.listen.pay.data.PendingOrder
import json.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The signed-in user's VIP order that waits for payment, from the server (the same endpoint the
 * pending payment page reads), through the app's HTTP path; null when the request fails.
 */
object PendingOrderApi {
    private const val URL = "https://api.listen.example/yyting/vip/pendingOrder"

    suspend fun fetchPendingOrder(): DataResult<PendingOrder>? = withContext(Dispatchers.IO) {
        val body = OkHttpUtils.get().url(URL).build().execute() ?: return@withContext null
        try {
            JsonParser().fromJson<DataResult<PendingOrder>>(body, object : TypeToken<DataResult<PendingOrder>>() {}.type)
        } catch (e: JsonSyntaxException) {
            null
        }
    }
}
