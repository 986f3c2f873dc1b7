package dalsanex.ixrovik.listen.kuikly.module

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import cl.LogConfig
import cl.LogFactory
import com.tencent.kuikly.core.render.android.export.KuiklyRenderBaseModule
import com.tencent.kuikly.core.render.android.export.KuiklyRenderCallback
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * The app's side of the pages' LRBridgeModule: each method the pages call is answered by the
 * app's own classes. A method the app does not answer yet is logged and left without a reply.
 */
class LRBridgeModuleExport : KuiklyRenderBaseModule() {

    override fun call(method: String, params: Any?, callback: KuiklyRenderCallback?): Any? {
        val json = params?.toString()?.let { text -> try { JSONObject(text) } catch (e: Exception) { null } }
        return when (method) {
            "showToast" -> {
                ToastUtil.showToast(json?.optString("msg") ?: params?.toString())
                callback?.invoke(JSONObject().put("code", 0).toString())
                null
            }
            "closePage" -> {
                activity?.finish()
                null
            }
            "getNetworkType" -> JSONObject().put("type", networkType()).toString()
            "nativeRequest" -> {
                nativeRequest(json, callback)
                null
            }
            "handleVipPay", "handleVipOrderPay" -> {
                callback?.invoke(billing.VipPayStandIn.pay(json))
                null
            }
            else -> {
                LogFactory.getLogger(LogConfig.DEFAULT).w(TAG, "no answer for $method")
                null
            }
        }
    }

    /**
     * A page's server request ({method, url, params}, url a path on the app's server) through the
     * app's HTTP client, which sends it to the server host setting. The reply is the server's JSON
     * answer, or status -1 with msg when no answer came.
     */
    private fun nativeRequest(json: JSONObject?, callback: KuiklyRenderCallback?) {
        val path = json?.optString("url").orEmpty()
        val params = json?.optJSONObject("params") ?: JSONObject()
        val url = (if (path.startsWith("http")) path else SERVER_HOST + path).toHttpUrlOrNull()
            ?: return replyFailure(callback, "bad url $path")
        val request = if (json?.optString("method") == "POST") {
            Request.Builder().url(url).post(params.toString().toRequestBody("application/json".toMediaType())).build()
        } else {
            val withQuery = url.newBuilder()
            params.keys().forEach { k -> withQuery.addQueryParameter(k, params.optString(k)) }
            Request.Builder().url(withQuery.build()).get().build()
        }
        OkHttpUtils.getInstance().okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = replyFailure(callback, e.message ?: "")

            override fun onResponse(call: Call, response: Response) {
                val body = response.use { it.body?.string().orEmpty() }
                if (!response.isSuccessful || body.isEmpty()) return replyFailure(callback, "http ${response.code}")
                mainHandler.post { callback?.invoke(body) }
            }
        })
    }

    private fun replyFailure(callback: KuiklyRenderCallback?, msg: String) {
        val reply = JSONObject().put("status", -1).put("msg", msg).toString()
        mainHandler.post { callback?.invoke(reply) }
    }

    /** 0 none, 1 Wi-Fi, 4 mobile (the pages' NetWorkType values). */
    private fun networkType(): Int {
        val cm = context?.getSystemService(ConnectivityManager::class.java) ?: return 0
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return 0
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 1
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 4
            else -> 0
        }
    }

    companion object {
        const val MODULE_NAME = "LRBridgeModule"
        private const val TAG = "LRBridgeModuleExport"

        /** The app's server; the HTTP client points it at the server host setting. */
        private const val SERVER_HOST = "https://m.app.example"
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    }
}
