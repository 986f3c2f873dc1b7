package dalsanex.ixrovik.listen.common.utils

import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback
import json.JsonParser
import okhttp3.Call
import okhttp3.Response

/** One GET through the app's HTTP path whose JSON answer is read as [T]. */
object RequestHelper {

    /** Asks [url] and hands the parsed answer to [callback] on the main thread; null when it failed or is no JSON. */
    @JvmStatic
    fun <T> request(url: String, type: TypeToken<T>, callback: (T?) -> Unit) {
        OkHttpUtils.get().url(url).build().execute(object : Callback<T?>() {
            override fun parseNetworkResponse(response: Response, id: Int): T? =
                JsonParser().fromJson<T>(response.body?.string(), type.type)

            override fun onError(call: Call, e: Exception, id: Int) = callback(null)

            override fun onResponse(response: T?, id: Int) = callback(response)
        })
    }
}
