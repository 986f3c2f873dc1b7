// Stand-in for Kuikly's host-event helpers and notify/network modules (the maker's Kuikly renderer
// is not served). sendKuiklyEvent posts an event to every page that listens for it (through
// KRNotifyModule) and as a broadcast to the host's receivers.
package com.tencent.kuikly.core.render.android.expand.module

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.tencent.kuikly.core.render.android.export.KuiklyRenderBaseModule
import com.tencent.kuikly.core.render.android.export.KuiklyRenderCallback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException

private const val ACTION_KUIKLY_EVENT = "com.tencent.kuikly.action.EVENT"
private const val EXTRA_EVENT_NAME = "kuikly_event_name"
private const val EXTRA_EVENT_PARAMS = "kuikly_event_params"

/** Sends [eventName] with [params] to the pages that listen for it and to the host's receivers. */
fun Context.sendKuiklyEvent(eventName: String, params: JSONObject = JSONObject()) {
    KRNotifyModule.dispatch(eventName, params.toString())
    sendBroadcast(Intent(ACTION_KUIKLY_EVENT).setPackage(packageName)
        .putExtra(EXTRA_EVENT_NAME, eventName).putExtra(EXTRA_EVENT_PARAMS, params.toString()))
}

@JvmName("sendKuiklyEventTo")
fun sendKuiklyEvent(context: Context, eventName: String, params: JSONObject = JSONObject()) = context.sendKuiklyEvent(eventName, params)

fun Context.registerKuiklyBroadcastReceiver(receiver: BroadcastReceiver) {
    val filter = IntentFilter(ACTION_KUIKLY_EVENT)
    if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    else registerReceiver(receiver, filter)
}

@JvmName("registerKuiklyBroadcastReceiverOn")
fun registerKuiklyBroadcastReceiver(context: Context, receiver: BroadcastReceiver) = context.registerKuiklyBroadcastReceiver(receiver)

fun Context.unregisterKuiklyBroadcastReceiver(receiver: BroadcastReceiver) {
    unregisterReceiver(receiver)
}

@JvmName("unregisterKuiklyBroadcastReceiverOn")
fun unregisterKuiklyBroadcastReceiver(context: Context, receiver: BroadcastReceiver) = context.unregisterKuiklyBroadcastReceiver(receiver)

fun Intent.getKuiklyEventName(): String = getStringExtra(EXTRA_EVENT_NAME) ?: ""

@JvmName("getKuiklyEventNameOf")
fun getKuiklyEventName(intent: Intent): String = intent.getKuiklyEventName()

fun Intent.getKuiklyEventParams(): JSONObject = try {
    JSONObject(getStringExtra(EXTRA_EVENT_PARAMS) ?: "{}")
} catch (e: Exception) {
    JSONObject()
}

@JvmName("getKuiklyEventParamsOf")
fun getKuiklyEventParams(intent: Intent): JSONObject = intent.getKuiklyEventParams()

/**
 * The pages' events: "addNotify" keeps the page's callback for an event name, "postNotify" (from a
 * page) and sendKuiklyEvent (from the host) call every callback kept for that name.
 */
class KRNotifyModule : KuiklyRenderBaseModule() {
    private val mine = ArrayList<Pair<String, String>>()

    override fun call(method: String, params: Any?, callback: KuiklyRenderCallback?): Any? {
        val json = try { JSONObject(params?.toString() ?: "{}") } catch (e: Exception) { JSONObject() }
        val eventName = json.optString("eventName")
        when (method) {
            "addNotify" -> if (callback != null) {
                val id = json.optString("id")
                listeners.getOrPut(eventName) { LinkedHashMap() }[id] = callback
                mine.add(eventName to id)
            }
            "removeNotify" -> listeners[eventName]?.remove(json.optString("id"))
            "postNotify" -> {
                val data = json.optJSONObject("data") ?: JSONObject()
                context?.sendKuiklyEvent(eventName, data) ?: dispatch(eventName, data.toString())
            }
        }
        return null
    }

    override fun onDestroy() {
        mine.forEach { (name, id) -> listeners[name]?.remove(id) }
        mine.clear()
    }

    companion object {
        private val listeners = HashMap<String, LinkedHashMap<String, KuiklyRenderCallback>>()

        internal fun dispatch(eventName: String, data: String) {
            listeners[eventName]?.values?.toList()?.forEach { it(data) }
        }
    }
}

/**
 * HTTP for the pages: "httpRequest" with {url, method, param} answers {success, data, errorMsg}
 * from a background thread back on the main thread.
 */
class KRNetworkModule : KuiklyRenderBaseModule() {
    override fun call(method: String, params: Any?, callback: KuiklyRenderCallback?): Any? {
        if (method != "httpRequest") return null
        val json = JSONObject(params?.toString() ?: "{}")
        val url = json.optString("url")
        val param = json.optJSONObject("param") ?: JSONObject()
        val request = if (json.optString("method") == "POST") {
            Request.Builder().url(url).post(param.toString().toRequestBody("application/json".toMediaType())).build()
        } else {
            val httpUrl = url.toHttpUrlOrNull()?.newBuilder()
            param.keys().forEach { k -> httpUrl?.addQueryParameter(k, param.optString(k)) }
            Request.Builder().url(httpUrl?.build() ?: return reply(callback, false, "", "bad url $url")).get().build()
        }
        client.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call, e: IOException) {
                reply(callback, false, "", e.message ?: "")
            }

            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                val body = response.body?.string() ?: ""
                reply(callback, response.isSuccessful, body, if (response.isSuccessful) "" else "http ${response.code}")
            }
        })
        return null
    }

    private fun reply(callback: KuiklyRenderCallback?, success: Boolean, data: String, errorMsg: String): Any? {
        val result = JSONObject().put("success", if (success) 1 else 0).put("data", data).put("errorMsg", errorMsg)
        android.os.Handler(android.os.Looper.getMainLooper()).post { callback?.invoke(result.toString()) }
        return null
    }

    companion object {
        private val client by lazy { OkHttpClient() }
    }
}
