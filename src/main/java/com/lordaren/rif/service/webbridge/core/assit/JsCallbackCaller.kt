/*
 * Builds JavaScript callback and event calls and runs them in a WebView by loading them as
 * javascript: URLs. The WebView is held through a SoftReference, so it can be cleared at any time:
 * call then throws, while sendEvent silently does nothing. Both prefixes should be set before
 * sending. A null prefix is appended as the text null.
 */
package com.lordaren.rif.service.webbridge.core.assit

import android.text.TextUtils
import android.webkit.WebView
import com.lordaren.rif.service.log.Logger
import java.lang.ref.SoftReference
import org.json.JSONException
import org.json.JSONObject

class JsCallbackCaller private constructor(webView: WebView) {
    private val webViewRef: SoftReference<WebView>
    /**
     * js方法前缀
     */
    private var funcPrefix: String? = null
    /**
     * js事件前缀
     */
    private var eventPrefix: String? = null

    /**
     * The trailing ");" means funcPrefix must supply the function name and its opening
     * parenthesis. For example, with prefix cb( and sequence 12, the script is
     * cb(12,{"code":0,"msg":"","data":{}});.
     */
    private fun dispatchJs(webView: WebView?, sequence: String?, resultData: JSONObject) {
        if (webView != null) {
            val stringBuilder = StringBuilder().append(funcPrefix)
            stringBuilder.append(toJsArgument(sequence)).append(",").append(resultData).append(");")
            evaluateJs(webView, stringBuilder.toString())
        }
    }

    /**
     * Plain integers and decimals pass through unquoted, so "42" or "-1.5" stay numbers. Anything
     * else, such as "abc" or "1e3", becomes a quoted JSON string literal.
     */
    private fun toJsArgument(value: String?): String {
        if (value == null) {
            return "null"
        }
        if (value.matches(Regex("-?\\d+(\\.\\d+)?"))) {
            return value
        }
        return JSONObject.quote(value)
    }

    /**
     * Unlike call, this omits the msg and data keys entirely when they are null.
     */
    private fun buildResult(code: Int, msg: String?, data: JSONObject?): JSONObject {
        val result = JSONObject()
        result.put("code", code)
        if (msg != null) {
            result.put("msg", msg)
        }

        if (data != null) {
            result.put("data", data)
        }

        return result
    }

    /**
     * The javascript: scheme makes loadUrl execute the text as script. The full script is logged
     * first.
     */
    private fun evaluateJs(webView: WebView, func: String, vararg args: String) {
        val js = "javascript:" + func
        Logger.info("JsCallbackCaller", "[realCallJs] js content is: \"$js\"")
        webView.loadUrl(js)
    }

    /**
     * 触发[eventName]类型的事件，将[code]、[msg]和[data]包装后传给js
     */
    fun sendEvent(eventName: String?, code: Int, msg: String?, data: JSONObject?) {
        // Unlike call, this does not switch to the main thread, so the script is evaluated on the
        // calling thread.
        val wv = webViewRef.get()
        if (wv == null) {
            return
        }
        val resultData = buildResult(code, msg, data)
        val stringBuilder = StringBuilder().append(eventPrefix)
        // A null eventName becomes the string "null" through toString and is then quoted.
        stringBuilder.append(JSONObject.quote(eventName.toString())).append(",").append(resultData).append(");")
        evaluateJs(wv, stringBuilder.toString())
    }

    /**
     * 调用js回调，将[isSucc]对应的code、[statusMsg]和[resultData]包装后回传给js（resultData为null时传空对象）
     */
    @Throws(JsCallbackException::class)
    fun call(isSucc: Boolean, sequence: String?, resultData: JSONObject?, statusMsg: String?) {
        // The reference is cleared once the WebView has been reclaimed.
        val wv = webViewRef.get()
            ?: throw JsCallbackException("The WebView related to the JsCallback has been recycled!")
        val result = JSONObject()
        try {
            // Code 0 means success and 1 means failure. msg and data are always present,
            // defaulting to "" and an empty object.
            result.put("code", if (isSucc) 0 else 1)
            if (!TextUtils.isEmpty(statusMsg)) {
                result.put("msg", statusMsg)
            } else {
                result.put("msg", "")
            }
            if (resultData != null) {
                result.put("data", resultData)
            } else {
                result.put("data", JSONObject())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // On the main thread the script runs immediately. Otherwise it is posted and runs later,
        // and the lambda holds a strong reference to the WebView until then.
        if (AsyncTaskExecutor.isMainThread) {
            dispatchJs(wv, sequence, result)
        } else {
            //如果jscard中在子线程中调用webview的callback，则在主线程异步再调用该callback
            AsyncTaskExecutor.runOnMainThread { dispatchJs(wv, sequence, result) }
        }
    }

    /**
     * 设置js事件的前缀
     */
    fun setEventPrefix(eventPrefix: String?) {
        this.eventPrefix = eventPrefix
    }

    /**
     * 设置js方法的前缀
     */
    fun setFuncPrefix(funcPrefix: String?) {
        this.funcPrefix = funcPrefix
    }

    init {
        // The SoftReference lets the WebView be reclaimed under memory pressure, even while this
        // caller is still held.
        webViewRef = SoftReference(webView)
    }

    private class JsCallbackException(detailMessage: String?) : Exception(detailMessage)

    companion object {
        /**
         * 创建JsCallbackCaller对象
         *
         * 便捷操控js
         *
         * @param webView 需要接收js广播的webview
         */
        fun create(webView: WebView): JsCallbackCaller {
            return JsCallbackCaller(webView)
        }

        /**
         * Swallows the exception raised when the WebView has been reclaimed by printing its stack
         * trace. Omitted data and message fall back to an empty object and "" inside call.
         */
        fun JsCallbackCaller.invokeJsCallback(
            isSucc: Boolean,
            sequence: String?,
            resultData: JSONObject? = null,
            statusMsg: String? = null
        ) {
            try {
                call(isSucc, sequence, resultData, statusMsg)
            } catch (exception: JsCallbackException) {
                exception.printStackTrace()
            }
        }
    }
}
