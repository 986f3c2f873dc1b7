/*
 * Handles the "on" bridge call, which subscribes the page to an event. For "hhh" or "hello" it
 * registers, once per parser, a broadcast receiver for visibility-change intents and records the
 * event name in it. When such an intent arrives and "hello" has been recorded, the receiver builds
 * a visibility payload with the page source and sends it as a "hello" event through the most
 * recent request's callback. Other event names get no response.
 */
package com.lordaren.rif.business.init.web.method

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.webkit.WebView
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webbridge.core.contract.JsResponseCallback
import com.lordaren.rif.service.webbridge.core.contract.module.parse.ParseRequest
import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * 注册事件监听
 */
class OnParser : SchemaParser() {

    override fun getNamespace(): String {
        return "on"
    }

    private var callback3: JsResponseCallback? = null

    fun getCallback(): JsResponseCallback? = callback3

    private var visibilityReceiver: VisibilityReceiver? = null

    class VisibilityReceiver(private val parser: OnParser) : BroadcastReceiver() {

        /**
         * The receiver reaches the parser through this reference to fetch its web view and its
         * current callback.
         */
        private val parserRef = WeakReference(parser)

        private val events = HashSet<String>()

        fun getEvents(): HashSet<String> = events

        override fun onReceive(context: Context, intent: Intent) {
            // Only "hello" enables dispatch; recording just "hhh" registers the receiver but sends
            // nothing.
            if (events.contains("hello") && "INTENT_FILTER_VISIBILITY_CHANGED" == intent.action) {
                val isVisible = intent.getBooleanExtra("INTENT_KEY_VISIBLE", false)
                val extraUrl = intent.getStringExtra("INTENT_KEY_VISIBLE_URL")
                Logger.i("OnParser", "VisibilityReceiver visible: $isVisible, extraUrl: $extraUrl")

                val webview =
                    parserRef.get()?.getWebViewRef()?.get()
                val url = webview?.url
                dispatchVisibility(
                    isVisible,
                    if (!TextUtils.isEmpty(extraUrl)) buildPageInfo(extraUrl) else buildPageInfo(url))
            }
        }

        fun dispatchVisibility(isVisible: Boolean, source: JSONObject) {
            try {
                val eventData = JSONObject()
                // Visibility is sent as the string "1" or "0", not as a boolean.
                eventData.put("visibility", if (isVisible) "1" else "0")
                eventData.put("source", source)
                parserRef.get()?.getCallback()
                    ?.let { callback ->
                       callback.sendEvent("hello", 0, data = eventData)
                    }
            } catch (e: JSONException) {
                Logger.e("OnParser", e.message.orEmpty())
            }
        }

        fun buildPageInfo(url: String?): JSONObject {
            val pageInfo = JSONObject()
            try {
                pageInfo.put("type", "app")
                pageInfo.put("page", url)
            } catch (e: JSONException) {
                Logger.e("OnParser", e.message.orEmpty())
            }
            return pageInfo
        }
    }

    override fun parseJsRequest(request: ParseRequest, callback: JsResponseCallback?): Boolean {
        Logger.i("OnParser", "[parseJsRequest] args:${request.getArgs()?.get(0)}")
        callback3 = callback
        val context = request.getWebView()?.context
        // A first argument that is not valid JSON makes this throw; optString yields an empty
        // string when "event" is absent.
        val eventName = JSONObject(request.getArgs()?.get(0)).optString("event")
        when {
            (eventName == "hhh" || eventName == "hello") -> {
                val ifilter = IntentFilter("INTENT_FILTER_VISIBILITY_CHANGED")
                // Registered at most once per parser; later subscriptions only add names to the
                // existing receiver's set.
                if (visibilityReceiver == null && context != null) {
                    visibilityReceiver = VisibilityReceiver(this)
                    context.registerReceiver(visibilityReceiver, ifilter)
                }
                visibilityReceiver?.getEvents()?.add(eventName)
                callback?.onResponse(true)
            }

        }
        return true
    }

    override fun getChildParsers(): MutableList<SchemaParser> {
        return ArrayList()
    }
}
