/*
 * Routes URLs and messages from page JavaScript to schema parsers. processFromJsRequest matches
 * the input against the registry's non-empty scheme prefixes. On a match, it hands a ParseRequest
 * carrying the WebView, the prepared command and the runtime to the head parser. The runtime is
 * built lazily from the agent and links each registered schema parser back to itself. The head
 * parser shares that same runtime.
 */
package com.lordaren.rif.service.webbridge.core.contract.engine

import android.webkit.WebView
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webbridge.core.WebAgent.AgentBuilder
import com.lordaren.rif.service.webbridge.core.contract.BridgeRegistry
import com.lordaren.rif.service.webbridge.core.contract.WebBridgeRegistry
import com.lordaren.rif.service.webbridge.core.contract.defaultimpl.RequestContext
import com.lordaren.rif.service.webbridge.core.contract.module.parse.ParseRequest
import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser
import com.lordaren.rif.service.webbridge.core.util.ParseUtil

class InnerJsEngine(webView: WebView, val agent: AgentBuilder?) : BaseEngine(webView) {

    companion object {
        private const val TAG = "InnerJsEngine"
    }

    /**
     * Initialising this also forces bridgeRuntime, so either lazy value can be touched first.
     */
    private val headParser: SchemaParser by lazy {
        RequestContext().apply {
            setRegistry(this@InnerJsEngine.bridgeRuntime)
        }
    }

    private val bridgeRuntime: BridgeRegistry by lazy {
        BridgeRegistry().apply {
            setRegistry(agent?.registry())
            setAgent(agent)
            setHost(agent?.bridgeHost())
            setJsSource(agent?.jsContentSource())

            // 加载模块
            this@InnerJsEngine.registry?.getSchemaParsers()?.forEach {
                it.setRegistry(this)
            }
        }
    }

    override fun getRuntime(): BridgeRegistry? {
        return bridgeRuntime
    }

    private val registry: WebBridgeRegistry? by lazy {
        agent?.registry()
    }

    override fun processFromJsRequest(
        view: WebView?,
        url: String?,
        isConsume: Boolean
    ): Boolean {
        Logger.d(TAG, "[processFromJsRequest] url:$url")

        val prefixList = registry?.getSchemes()?.filter { it.isNotEmpty() }
        // A registry whose schemes are all empty declines at once. A null registry skips this
        // check, and the any below ends as false through the elvis.
        if (prefixList?.isEmpty() == true) {
            return false
        }

        val parsedUrl = url?.let { parseUrl(it) }
        return prefixList?.any {
            if (url?.startsWith(it) == true) {
                headParser.dispatchRequest(
                    ParseRequest().apply {
                        setAgentRef(agent?.agentRef())
                        setUrl(url)
                        setWebView(view)
                        setParsedUrl(parsedUrl)
                        setRuntime(this@InnerJsEngine.bridgeRuntime)
                        setHeadParser(this@InnerJsEngine.headParser as? RequestContext)
                    }
                ).also { isConsumed ->
                    if (isConsumed) {
                        Logger.w(TAG, "[dispatchFromJsRequest] url is consumed")
                    }
                }
            } else {
                false
            }
        } ?: false
    }

    protected fun parseUrl(url: String): String {
        return ParseUtil.prepareCommand(url)
    }

}
