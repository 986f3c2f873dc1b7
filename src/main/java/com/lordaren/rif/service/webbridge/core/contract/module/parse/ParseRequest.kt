/*
 * Holds the state of one bridge call as setter and getter pairs, with nothing parsed here. The
 * agent and the WebView are held weakly, so a request that outlives its page yields null from
 * getAgent and getWebView rather than keeping them alive. Every other field is a plain reference
 * that stays null until its setter runs, so callers fill the request in before the parsers read
 * it.
 */
package com.lordaren.rif.service.webbridge.core.contract.module.parse

import android.webkit.WebView
import com.lordaren.rif.service.webbridge.core.WebAgent
import com.lordaren.rif.service.webbridge.core.contract.BridgeRegistry
import com.lordaren.rif.service.webbridge.core.contract.defaultimpl.RequestContext
import java.lang.ref.WeakReference

/**
 * One bridge call from a page: its url ("<scheme>://<namespace>/.../<method>?<args>#<callbackId>"),
 * the WebView it came from, the namespaces and arguments the parsers read from it.
 */
class ParseRequest {
    private var agentRef: WeakReference<WebAgent>? = null
    private var url: String? = null
    /**
     * Internal, so code in this module can read or replace the reference directly; setWebView
     * always wraps, even a null view.
     */
    internal var webView: WeakReference<WebView?>? = null
    private var parsedUrl: String? = null
    private var runtime: BridgeRegistry? = null
    private var headParser: RequestContext? = null
    private var namespaces: List<String>? = null
    internal var args: Array<String>? = null

    fun setAgentRef(agentRef: WeakReference<WebAgent>?) {
        this.agentRef = agentRef
    }

    fun getAgent(): WebAgent? = agentRef?.get()

    fun setUrl(url: String?) {
        this.url = url
    }

    fun getUrl(): String? = url

    fun setWebView(webView: WebView?) {
        this.webView = WeakReference(webView)
    }

    /**
     * Null both when no view was set and when the view has been collected.
     */
    fun getWebView(): WebView? = webView?.get()

    fun setParsedUrl(parsedUrl: String?) {
        this.parsedUrl = parsedUrl
    }

    /** The call's id, the part of the url after '#'. */
    fun getCallbackId(): String? = parsedUrl

    fun setRuntime(runtime: BridgeRegistry?) {
        this.runtime = runtime
    }

    fun getRuntime(): BridgeRegistry? = runtime

    fun setHeadParser(headParser: RequestContext?) {
        this.headParser = headParser
    }

    /**
     * The root parser given to setHeadParser; null until then.
     */
    fun getContext(): RequestContext? = headParser

    fun setNamespaces(namespaces: List<String>?) {
        this.namespaces = namespaces
    }

    fun getNamespaces(): List<String>? = namespaces

    fun setArgs(args: Array<String>?) {
        this.args = args
    }

    fun getArgs(): Array<String>? = args
}
