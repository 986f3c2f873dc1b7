/*
 * Routes a JavaScript bridge request, carried by a ParseRequest with a URL, down a tree of parsers
 * keyed by namespace until a parser with no children handles it. Each dispatchRequest first builds
 * this parser's JsCallbackCaller from the request's WebView and installs a ParserCallback. It then
 * reads the requested namespaces from the URL and decodes the URL parameters into args. Finally it
 * either hands the request to a matching child or, when it has no children, calls parseJsRequest.
 * A child is looked up in, and stored into, the request context's parser cache, so a cached
 * instance takes the place of the listed one. Results go back to the page through ParserCallback,
 * which forwards them to the caller's call, invokeJsCallback or sendEvent.
 */
package com.lordaren.rif.service.webbridge.core.contract.module.parse

import android.webkit.WebView
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webbridge.core.assit.JsCallbackCaller
import com.lordaren.rif.service.webbridge.core.assit.JsUrlParser
import com.lordaren.rif.service.webbridge.core.contract.JsResponseCallback
import com.lordaren.rif.service.webbridge.core.contract.BridgeRegistry
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URLDecoder

abstract class SchemaParser {
    /**
     * Resolved once, on first use, from the registry; if setRegistry has not run by then, the lazy
     * value stays null for the life of this parser and the prefixes are never set.
     */
    private val bridgeContext by lazy { getRegistry()?.getBridgeContext() }

    // ==================== 核心成员变量 ====================
    private var jsCallbackCaller: JsCallbackCaller? = null // 统一回调执行器
    private var callback: JsResponseCallback? = null       // 统一结果回调
    /**
     * Set on every leaf call in parseJsRequestWrapper; the weak reference lets the WebView be
     * collected even while this parser lives on in a parser cache.
     */
    internal var webViewRef: WeakReference<WebView?>? = null // WebView 弱引用
    private var registry: BridgeRegistry? = null           // 注册表引用

    // ==================== 抽象方法（子类必须实现）====================
    /** 获取命名空间 */
    abstract fun getNamespace(): String

    /** 获取子解析器列表 */
    abstract fun getChildParsers(): List<SchemaParser>

    // ==================== 可重写方法 ====================
    /**
     * 解析 js 请求
     */
    @Throws(MalformedURLException::class, JSONException::class)
    open fun parseJsRequest(request: ParseRequest, callback: JsResponseCallback?): Boolean = false

    // ==================== Getters ====================
    protected fun getRegistry(): BridgeRegistry? = registry

    protected fun getWebViewRef(): WeakReference<WebView?>? = webViewRef

    // ==================== Setters ====================
    fun setRegistry(registry: BridgeRegistry?) {
        // Must be called before the first dispatch, because bridgeContext reads the registry
        // lazily; dispatch passes the registry on to each chosen child.
        this.registry = registry
    }

    /**
     * Replaces the caller on every dispatch; when the request has no WebView, or create returns
     * null, the caller is null and every later reply from this parser does nothing.
     */
    private fun setCaller(request: ParseRequest) {
        jsCallbackCaller = request.getWebView()?.let {
            JsCallbackCaller.create(it)?.apply {
                setFuncPrefix(bridgeContext?.getFuncPrefix())
                setEventPrefix(bridgeContext?.getEventPrefix())
            }
        }
    }

    // ==================== Public API ====================
    /** 配对组合：当前解析器 + 另一个解析器 */
    fun pairWith(another: SchemaParser): MutableList<SchemaParser> {
        // Returns a new mutable list holding this parser and then another, in that order.
        return mutableListOf(this).apply { add(another) }
    }

    // ==================== Internal Methods ====================
    private fun attachCallback(callback: JsResponseCallback) {
        // Applies the prefixes again to the caller built in setCaller, then stores the callback
        // that parseJsRequestWrapper passes on and reports errors to.
        jsCallbackCaller?.setFuncPrefix(bridgeContext?.getFuncPrefix())
        jsCallbackCaller?.setEventPrefix(bridgeContext?.getEventPrefix())
        this.callback = callback
    }

    /**
     * Leaf step: remembers the request's WebView, then runs the subclass's parseJsRequest. Any
     * exception is logged and reported as code -1 with its message through the stored callback.
     * The method then returns true, so the request counts as handled.
     */
    private fun parseJsRequestWrapper(
        request: ParseRequest, callback: JsResponseCallback?
    ): Boolean {
        return try {
            webViewRef = WeakReference(request.getWebView())
            parseJsRequest(request, callback)
        } catch (e: Exception) {
            Logger.error("SchemaParser", "[parseJsRequestWrapper] happen err:$e")
            this.callback?.onResult(-1, e.message)
            true
        }
    }

    /**
     * Turns the URL's parameter string into positional args in the map's entry order. Each value
     * keeps only the text before its first '#' and is URL-decoded, so a%20b#x becomes "a b". With
     * no URL, no parser or no parameters, the result is the single element {}, an empty JSON
     * object text.
     */
    private fun parseUrlParams(request: ParseRequest): Array<String> {
        val url = request.getUrl()
        Logger.info("SchemaParser", "[parseUrlParams] #0 url:${url} ")
        val urlParser = url?.let { JsUrlParser.parse(it) }
        val paramsStr = if (url != null && urlParser != null) {
            urlParser.getParamsString(url) ?: ""
        } else {
            ""
        }
        Logger.info("SchemaParser", "[parseUrlParams] #1 paramsStr:${paramsStr} ")
        val paramsMap = urlParser?.parseParams(paramsStr)
        val size = paramsMap?.size ?: 0

        val args: Array<String> = if (size > 0) {
            Array(size) { "" }.also { argsArray ->
                paramsMap?.entries?.forEachIndexed { index, entry ->
                    val value = entry.value
                    val splitArray = value.split("#")
                    argsArray[index] = if (splitArray.isNotEmpty()) {
                        URLDecoder.decode(splitArray[0])
                    } else {
                        URLDecoder.decode(value)
                    }
                }
            }
        } else {
            arrayOf("{}")
        }
        Logger.info("SchemaParser", "[parseUrlParam] #2 args size:${args.size}")

        return args
    }

    /**
     * Entry point for each parser in the chain. The caller and callback are set first so that
     * errors can be reported. interceptJsRequest must run before the child lookup, because it
     * stores the requested namespaces on the request.
     */
    open fun dispatchRequest(request: ParseRequest): Boolean {
        setCaller(request)
        // The request's callback id becomes the ns that ParserCallback hands to the caller with
        // every reply.
        attachCallback(ParserCallback(request.getCallbackId(), this))

        // When this parser's namespace is among the requested ones, routing continues in
        // handleJsRequest, which repeats the child-or-leaf step without rebuilding the caller.
        if (interceptJsRequest(request)) {
            Logger.info("SchemaParser", "[dispatchJsRequest] intercepted, ")
            return handleJsRequest(request)
        }

        val args: Array<String> = parseUrlParams(request)

        // support child parsers dispatch
        if (getChildParsers().isNotEmpty()) {
            // dropWhile removes only a leading run equal to this namespace. For example, [app,
            // user, info] seen at parser app leaves [user, info], and the first child in
            // getChildParsers order whose namespace is anywhere in that list is picked.
            val nsList = request.getNamespaces()?.dropWhile { it == getNamespace() }
            var nextParser: SchemaParser? = getChildParsers().find {
                nsList?.contains(it.getNamespace()) == true
            }

            // replace nextParser which created from request
            nextParser?.getNamespace()?.let { found ->
                request.getContext()?.getParserCache()?.get(found)?.let {
                    // A parser already cached under that namespace in the request context takes
                    // the place of the listed child.
                    nextParser = it
                }
            }

            // cache child parser in the request context
            val ns = nextParser?.getNamespace()
            // Only a non-empty namespace is stored, so the next lookup under it returns this same
            // instance.
            if (ns != null && ns.isNotEmpty()) {
                nextParser?.let { request.getContext()?.getParserCache()?.put(ns, it) }
            }

            // the leaf parser takes the url args
            if (nextParser?.getChildParsers()?.isEmpty() == true) {
                // Args are set here only for a child with no children of its own; an inner child
                // computes them from the URL in its own dispatch.
                request.setArgs(args)
            }

            nextParser?.setRegistry(registry)
            // No matching child yields false, meaning not handled; otherwise the child's dispatch
            // result is returned. The registry is passed down first so the child's bridgeContext
            // can resolve.
            return nextParser?.dispatchRequest(request) == true
        } else {
            // current parser works alone
            request.setArgs(args)
            // With no children, this parser is the leaf and handles the request itself with the
            // callback set in attachCallback.
            return parseJsRequestWrapper(request, callback)
        }
    }

    /**
     * Relies on setCaller and attachCallback having run in dispatchRequest; otherwise the caller
     * and callback are whatever earlier dispatches left, or null.
     */
    open fun handleJsRequest(request: ParseRequest): Boolean {
        val args: Array<String> = parseUrlParams(request)

        // support child parsers dispatch
        if (getChildParsers().isNotEmpty()) {
            val nsList = request.getNamespaces()?.dropWhile { it == getNamespace() }
            var nextParser: SchemaParser? = getChildParsers().find {
                nsList?.contains(it.getNamespace()) == true
            }

            // replace nextParser which created from request
            nextParser?.getNamespace()?.let { found ->
                request.getContext()?.getParserCache()?.get(found)?.let {
                    nextParser = it
                }
            }

            // cache child parser in the request context
            val ns = nextParser?.getNamespace()
            if (ns != null && ns.isNotEmpty()) {
                nextParser?.let { request.getContext()?.getParserCache()?.put(ns, it) }
            }

            Logger.info("SchemaParser", "[handleJsRequest] #1 currNS:${getNamespace()}, nextParser:${nextParser?.getNamespace()}")
            if (nextParser?.getChildParsers()?.isEmpty() == true) {
                request.setArgs(args)
            }

            nextParser?.setRegistry(registry)
            return nextParser?.dispatchRequest(request) == true
        } else {
            Logger.info("SchemaParser", "[handleJsRequest] #1 currNS:${getNamespace()}, childParsers is empty")
            request.setArgs(args)
            return parseJsRequestWrapper(request, callback)
        }
    }

    /**
     * Parses the URL and, as a side effect, stores its requested namespaces on the request for the
     * later child lookup. A null URL, or one JsUrlParser cannot parse, stores null and returns
     * false.
     */
    open fun interceptJsRequest(request: ParseRequest): Boolean {
        val parser = request.getUrl()?.let { JsUrlParser.parse(it) }
        val topNS = parser?.getTopNamespace()
        val nsList = parser?.getNamespaceList()
        val reqNS = parser?.getRequestNamespaces()
        request.setNamespaces(reqNS)
        val isFindNS: Boolean = reqNS?.contains(getNamespace()) == true
        Logger.info("SchemaParser", "[interceptJsRequest] isFindNS:${isFindNS} currNS:${getNamespace()}")
        return isFindNS
    }

    /**
     * 透传回调处理器
     * 负责将内部回调结果转发给外部 JS 回调
     */
    private class ParserCallback(
        private val ns: String?, parser: SchemaParser
    ) : JsResponseCallback {
        /**
         * Holds the parser weakly; once the parser is collected, every reply is silently dropped.
         */
        private val parserRef = WeakReference(parser)

        override fun onResult(code: Int, msg: String?, data: JSONObject?) {
            val parser = parserRef.get()
            // Code 0 is success; any other code, including the -1 from parseJsRequestWrapper, goes
            // out as a failure with msg and data.
            if (code != 0) {
                parser?.jsCallbackCaller?.call(false, this.ns, data, msg)
            } else {
                parser?.jsCallbackCaller?.call(true, this.ns, data, msg)
            }
        }

        override fun onFinish(isSuccess: Boolean, data: JSONObject?) {
            parserRef.get()?.jsCallbackCaller?.let {
                JsCallbackCaller.run { it.invokeJsCallback(isSuccess, this@ParserCallback.ns, data) }
            }
        }

        @Throws(JSONException::class)
        override fun onFail(event: String?, code: Int, msg: String?, data: JSONObject?) {
            // Failures reported as an event go through sendEvent, and its JSONException propagates
            // to whoever called onFail.
            parserRef.get()?.jsCallbackCaller?.sendEvent(event, code, msg, data)
        }

    }
}
