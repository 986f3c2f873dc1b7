// Stand-in for the Shiply remote-config SDK (com.tencent.rdelivery), which no registry serves.
// Configs are pulled one key at a time from the app's server host (GET /shiply/config?key=K plus
// the custom params, answered with {"value": "...", "switch": true}), through the app's HTTP
// client, and kept on the device in SharedPreferences.
package com.tencent.rdelivery

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.tencent.rdelivery.data.RDeliveryData
import com.tencent.rdelivery.listener.SingleReqResultListener
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

class RDelivery(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val customParams = ConcurrentHashMap<String, String>()
    private val memory = ConcurrentHashMap<String, RDeliveryData>()
    private val main = Handler(Looper.getMainLooper())

    fun setCustomParam(key: String, value: String) {
        customParams[key] = value
    }

    fun getStringByKey(key: String, defaultValue: String?): String? =
        getRDeliveryDataByKey(key, null, true)?.configValue ?: defaultValue

    fun isOnByKey(key: String, defaultValue: Boolean, readDiskWhenDataNotInited: Boolean): Boolean =
        getRDeliveryDataByKey(key, null, readDiskWhenDataNotInited)?.switchValue ?: defaultValue

    fun getRDeliveryDataByKey(key: String, defaultData: RDeliveryData?, readDiskWhenDataNotInited: Boolean): RDeliveryData? =
        memory[key] ?: (if (readDiskWhenDataNotInited) getRDeliveryDataByKeyFromDisc(key) else null) ?: defaultData

    fun getRDeliveryDataByKeyFromDisc(key: String): RDeliveryData? =
        prefs.getString(key, null)?.let { parse(key, JSONObject(it)) }?.also { memory[key] = it }

    fun getAllRDeliveryData(): Map<String, RDeliveryData> {
        prefs.all.keys.forEach { getRDeliveryDataByKeyFromDisc(it) }
        return HashMap(memory)
    }

    fun requestSingleRemoteDataByKey(key: String, listener: SingleReqResultListener) {
        val url = CONFIG_URL.toHttpUrl().newBuilder().addQueryParameter("key", key)
        customParams.forEach { (k, v) -> url.addQueryParameter(k, v) }
        OkHttpUtils.getInstance().okHttpClient.newCall(Request.Builder().url(url.build()).build())
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { listener.onFail(e.message ?: e.javaClass.simpleName) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.use { if (it.isSuccessful) it.body?.string() else null }
                    val data = try {
                        body?.let { parse(key, JSONObject(it)) }
                    } catch (e: Exception) {
                        null
                    }
                    if (data == null) {
                        main.post { listener.onFail("HTTP ${response.code}") }
                        return
                    }
                    memory[key] = data
                    prefs.edit().putString(key, body).apply()
                    main.post { listener.onSuccess(data) }
                }
            })
    }

    private fun parse(key: String, json: JSONObject) = RDeliveryData(
        key,
        if (json.has("value")) json.optString("value") else null,
        if (json.has("switch")) json.optBoolean("switch") else null,
    )

    companion object {
        private const val PREFS = "rdelivery_configs"
        private const val CONFIG_URL = "http://localhost/shiply/config"
    }
}
