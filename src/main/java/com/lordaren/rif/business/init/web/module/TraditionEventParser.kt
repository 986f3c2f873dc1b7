/*
 * Bridges page "event" calls to Android broadcasts: each JS request names a method (on, off or
 * trigger) and an event, and the parser registers, unregisters or fires the matching handling.
 * Listening to "visibilityChange" or "beforeWebviewClose" registers a BroadcastReceiver on the
 * WebView's context. When a broadcast arrives, the receiver builds a JSON payload and sends it
 * back through the parser's stored JsResponseCallback. Every request overwrites the stored context
 * and callback, so receivers reply through the latest callback and "off" unregisters on the latest
 * context. A visibility "trigger" replays the last state a broadcast delivered.
 */
package com.lordaren.rif.business.init.web.module

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView
import com.lordaren.rif.business.init.web.WebRegistry
import com.lordaren.rif.business.init.web.helper.WebBusinessNotifyHelper
import com.lordaren.rif.service.log.STLogger
import com.lordaren.rif.service.webbridge.core.assit.JsUrlParser
import com.lordaren.rif.service.webbridge.core.contract.JsResponseCallback
import com.lordaren.rif.service.webbridge.core.contract.module.parse.ParseRequest
import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashSet
import org.json.JSONException
import org.json.JSONObject

internal class TraditionEventParser: SchemaParser() {

    /**
     * Set by the first "on" and left in place after "off", so its events set, not nullness, tells
     * whether it is still registered.
     */
    private var visibilityReceiver: VisibilityReceiver? = null
    /**
     * Null whenever no close receiver is registered; handleOn relies on that to register at most
     * once, and handleOff resets it.
     */
    private var beforeCloseReceiver: WebViewBeforeCloseReceiver? = null


    override fun getNamespace(): String = "event"

    override fun getChildParsers(): List<SchemaParser> = ArrayList()

    private var responseCallback: JsResponseCallback? = null
    private var context: Context? = null

    /**
     * Returns true whatever the method; a method matching no branch gets no reply at all.
     */
    override fun parseJsRequest(request: ParseRequest, callback: JsResponseCallback?): Boolean {
        STLogger.d(TAG, "[parseJsRequest] #1 args:${request.args?.get(0)}")

        val argsStr = request.args?.get(0)

        // Kept in fields because later broadcasts, "off" calls and trigger replies need them after
        // this call returns.
        context = request.getWebView()?.context
        responseCallback = callback


        // The first argument must be JSON object text; optString gives an empty event name when
        // "event" is missing, which lands in the else branches below.
        val eventData = JSONObject(argsStr)
        val eventName = eventData.optString("event")

        // The method is resolved from the request's namespaces relative to "event"; it stays null
        // when there are none, and null matches no branch.
        val method: String? = request.getNamespaces()?.let {
            JsUrlParser.resolveMethod(
                getNamespace(),
                it
            )
        }
        STLogger.d(TAG, "[parseJsRequest] #2 method:$method eventName:$eventName")

        when (method) {
            METHOD_TRIGGER -> {
                handleTrigger(eventName)
            }

            METHOD_ON -> {
                handleOn(eventName)
            }

            METHOD_OFF -> {
                handleOff(eventName)
            }

        }

        return true
    }

    private fun handleOn(eventName: String) {
        when (eventName) {
            "visibilityChange" -> {
                val intentFilter = IntentFilter(INTENT_FILTER_VISIBILITY_CHANGED)
                // A receiver that is already listening is kept; otherwise a fresh receiver with an
                // empty event set is registered and replaces the field.
                if (visibilityReceiver?.events?.contains(eventName) != true) {
                    visibilityReceiver = VisibilityReceiver(this)
                    registerAppReceiver(visibilityReceiver, intentFilter)
                }
                // Marks the event as listened to, which onReceive checks before replying; the "on"
                // call is then answered with success.
                visibilityReceiver?.events?.add(eventName)
                responseCallback?.finish(true)
            }

            "beforeWebviewClose" -> {
                val intentFilter = IntentFilter(INTENT_FILTER_BEFORE_WEB_VIEW_CLOSE)
                if (beforeCloseReceiver == null) {
                    beforeCloseReceiver = WebViewBeforeCloseReceiver(this)
                    registerAppReceiver(beforeCloseReceiver, intentFilter)
                }
                responseCallback?.finish(true)
            }

            else -> {
                // An unknown event is only logged; the callback is not finished.
                STLogger.w(TAG, "[handleTrigger] not match any eventName:$eventName")
            }
        }
    }

    /**
     * From Android 13 on the receiver is registered as not exported, so only broadcasts from
     * within the app reach it; nothing is registered when no context was captured.
     */
    private fun registerAppReceiver(receiver: BroadcastReceiver?, filter: IntentFilter) {
        val ctx = context ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            ctx.registerReceiver(receiver, filter)
        }
    }

    /**
     * No reply is sent through the callback for any event here.
     */
    private fun handleOff(eventName: String) {
        when (eventName) {
            "visibilityChange" -> {
                // Android throws IllegalArgumentException when unregistering a receiver that is
                // not registered, so only a receiver still listening since "on" is unregistered.
                if (visibilityReceiver?.events?.remove(eventName) == true) {
                    context?.unregisterReceiver(visibilityReceiver)
                }
            }

            "beforeWebviewClose" -> {
                beforeCloseReceiver?.let { context?.unregisterReceiver(it) }
                // Clearing the field lets a later "on" register a new close receiver.
                beforeCloseReceiver = null
            }

            else -> {
                // Other names are only dropped from the visibility event set; nothing is
                // unregistered.
                visibilityReceiver?.events?.remove(eventName)
            }
        }
    }

    private fun handleTrigger(eventName: String) {
        STLogger.i(TAG, "[handleTrigger] eventName:$eventName")

        when (eventName) {
            READ_BROADCAST_AGREEMENT -> {
                // Tells the screens waiting for the agreement that it was read, then drops them;
                // no response is sent for this trigger.
                WebRegistry.getWebBusinessNotifyHelper().notifyReadAgreement()
                WebRegistry.getWebBusinessNotifyHelper().clearCallbacks()
            }

            "visibilityChange" -> {
                // Resends the receiver's stored state with the WebView's current URL, even after
                // "off"; for example after a broadcast with visible=false the page gets visibility
                // "0". Before the first "on" nothing happens.
                visibilityReceiver?.let {
                    it.dispatch(it.visible, it.buildPayload(webViewRef?.get()?.url))
                }
            }

            else -> {
                STLogger.w(TAG, "[handleTrigger] not match any eventName:$eventName")
            }
        }
    }

    private companion object {
        const val TAG = "TraditionEventParser"
        /**
         * Broadcast senders must use these action names and extra keys; the receivers match
         * actions and read extras by them.
         */
        const val INTENT_FILTER_VISIBILITY_CHANGED: String = "INTENT_FILTER_VISIBILITY_CHANGED"
        const val INTENT_FILTER_BEFORE_WEB_VIEW_CLOSE: String = "INTENT_FILTER_BEFORE_WEB_VIEW_CLOSE"
        const val INTENT_KEY_VISIBLE: String = "INTENT_KEY_VISIBLE"
        const val INTENT_KEY_VISIBLE_URL: String = "INTENT_KEY_VISIBLE_URL"
        const val INTENT_KEY_WEBCLOSE_URL: String = "INTENT_KEY_WEBCLOSE_URL"

        /**
         * Compared against the method resolved from the request namespaces in parseJsRequest.
         */
        const val METHOD_TRIGGER: String = "trigger"
        const val METHOD_ON: String = "on"
        const val METHOD_OFF: String = "off"

        /**读取广播协议*/
        const val READ_BROADCAST_AGREEMENT: String = "readBroadcastAgreement"
    }

    /**
     * Turns app visibility broadcasts into "visibilityChange" messages for the page, reaching the
     * callback through the parser held by weak reference.
     */
    class VisibilityReceiver(private val parserTradition: TraditionEventParser) : BroadcastReceiver() {
        private val parserRef: WeakReference<TraditionEventParser> =
            WeakReference<TraditionEventParser>(
                parserTradition
            )

        /**
         * Event names the page listens to; onReceive replies only while this holds
         * "visibilityChange".
         */
        val events: HashSet<String> = HashSet()

        /**
         * Last visibility delivered, starting as true; handleTrigger replays it.
         */
        var visible: Boolean = true

        /**
         * Marks the source as the app; with a null url, org.json's put removes the key, so "page"
         * is left out.
         */
        fun buildPayload(url: String?): JSONObject {
            val source = JSONObject()
            try {
                source.put("type", "app")
                source.put("page", url)
            } catch (e: JSONException) {
                STLogger.e("VisibilityReceiver", e.message ?: "")
            }
            return source
        }

        fun dispatch(visible: Boolean, source: JSONObject) {
            try {
                val rObj = JSONObject()
                // Visibility is sent as the string "1" or "0" with code 0; nothing goes out once
                // the parser is collected or has no callback.
                rObj.put("visibility", if (visible) "1" else "0")
                rObj.put("source", source)

                val parser = parserRef.get()
                if (parser != null) {
                    parser.responseCallback?.send("visibilityChange", 0, data = rObj)
                }
            } catch (e: JSONException) {
                STLogger.e("VisibilityReceiver", e.message ?: "")
            }
        }


        override fun onReceive(context: Context, intent: Intent) {
            STLogger.d("VisibilityReceiver", "[onReceive] ")

            // 只有在监听了才回调给前端
            if (events.contains("visibilityChange") && INTENT_FILTER_VISIBILITY_CHANGED == intent.action) {
                try {
                    // A missing extra counts as hidden.
                    val visible = intent.getBooleanExtra(INTENT_KEY_VISIBLE, false)
                    val extraUrl = intent.getStringExtra(INTENT_KEY_VISIBLE_URL)
                    STLogger.d(
                        "VisibilityReceiver",
                        "VisibilityReceiver visible: " + visible + ", extraUrl: " + extraUrl
                    )
                    // A non-empty broadcast URL wins; a null or empty extra falls back to the
                    // WebView's current URL.
                    val url = parserRef.get()?.webViewRef?.get()?.url
                    dispatch(
                        visible, if (TextUtils.isEmpty(extraUrl)) buildPayload(
                            url
                        ) else buildPayload(extraUrl)
                    )
                    // Stored only after dispatch returns, so a failure keeps the previous state
                    // for later triggers.
                    this.visible = visible
                } catch (e: Exception) {
                    // Any failure while handling is reported as an unsuccessful finish on the
                    // current callback.
                    parserRef.get()?.responseCallback?.finish(false)
                }
            }
        }
    }


    /**
     * Turns before-close broadcasts into "beforeWebviewClose" messages; it keeps no event set, so
     * being registered is the only condition for replying.
     */
    class WebViewBeforeCloseReceiver(private val parserTradition: TraditionEventParser) :
        BroadcastReceiver() {
        private val parserRef: WeakReference<TraditionEventParser> =
            WeakReference<TraditionEventParser>(
                parserTradition
            )

        /**
         * Same shape as the visibility payload but with type "web".
         */
        private fun buildPayload(url: String?): JSONObject {
            val source = JSONObject()
            try {
                source.put("type", "web")
                source.put("page", url)
            } catch (e: JSONException) {
                STLogger.e("TraditionEventParser", e.message ?: "")
            }
            return source
        }

        fun dispatch(source: JSONObject?) {
            try {
                val rObj = JSONObject()
                // The message carries only the source and is sent with code 0.
                rObj.put("source", source)

                val parser = parserRef.get()
                if (parser != null) {
                    parser.responseCallback?.send("beforeWebviewClose", 0, data = rObj)
                }
            } catch (e: JSONException) {
                STLogger.e("TraditionEventParser", e.message ?: "")
            }
        }


        override fun onReceive(context: Context, intent: Intent) {
            if (INTENT_FILTER_BEFORE_WEB_VIEW_CLOSE == intent.action) {
                try {
                    // As with visibility broadcasts, the intent's URL is used unless null or
                    // empty, then the WebView's current URL.
                    val extraUrl = intent.getStringExtra(INTENT_KEY_WEBCLOSE_URL)
                    val url = parserRef.get()?.webViewRef?.get()?.url
                    dispatch(
                        if (TextUtils.isEmpty(extraUrl)) buildPayload(
                            url
                        ) else buildPayload(extraUrl)
                    )
                } catch (e: Exception) {
                    parserRef.get()?.responseCallback?.finish(false)
                }
            }
        }
    }
}
