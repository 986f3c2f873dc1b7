/*
 * Building an agent reads the view once from the builder's weak reference and stores a weak
 * back-reference to the agent in the builder. When the view is alive, it collects the registry's
 * system configs followed by its custom configs. Each config is attached to one shared
 * InnerJsEngine and installed on the view. The agent then replaces the view's WebViewClient and
 * WebChromeClient with clients that consult the configs first and the builder's callbacks second.
 * destroy detaches the chrome client and the back-reference.
 */
package com.lordaren.rif.service.webbridge.core

import android.content.Context
import android.graphics.Bitmap
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lordaren.rif.service.webbridge.core.contract.WebBridgeHandler
import com.lordaren.rif.service.webbridge.core.contract.WebBridgeRegistry
import com.lordaren.rif.service.webbridge.core.contract.WebConfig
import com.lordaren.rif.service.webbridge.core.contract.WebInterceptCallback
import com.lordaren.rif.service.webbridge.core.contract.config.WebConfigRegistry
import com.lordaren.rif.service.webbridge.core.contract.defaultimpl.DefaultWebConfigRegistry
import com.lordaren.rif.service.webbridge.core.contract.engine.InnerJsEngine
import com.lordaren.rif.service.webpage.core.view.header.IWebHeaderController
import java.lang.ref.WeakReference

/**
 * Joins a WebView to the bridge: the registry's configs set the page up and are asked about each page
 * event in order, and bridge calls from the page go to an [InnerJsEngine] over the host's
 * [WebBridgeRegistry].
 */
class WebAgent private constructor(private val builder: AgentBuilder) {

    /**
     * Read once at construction. If no view was set or the reference is already cleared, nothing
     * is installed and loadUrl and destroy do nothing.
     */
    private val webView: WebView? = builder.webViewRef()?.get()

    init {
        // Set before install, so the builder handed to the engine there already points back to
        // this agent.
        builder.agentRef = WeakReference(this)
        webView?.let { install(it) }
    }

    private fun install(view: WebView) {
        // System configs come first, so they are asked before custom ones on every event. Where
        // any is used, the first config that returns true keeps the later ones from being asked.
        val configs: List<WebConfig> = builder.configRegistry.getSysInnerConfigList() + builder.configRegistry.getCustomConfigs()
        val engine = InnerJsEngine(view, builder)
        // Each config gets the engine before onInstall, so it already holds the engine while it
        // sets up the view.
        configs.forEach {
            it.attach(engine)
            it.onInstall(view)
        }
        view.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
                configs.any { it.shouldOverrideUrlLoading(view, url) }

            // The request overload reduces to the URL string, so both overloads give the configs
            // the same input. A null request reaches them as a null URL.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
                configs.any { it.shouldOverrideUrlLoading(view, request?.url?.toString()) }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Every config sees the event, even after one has acted on it, and only then does
                // the host's callback run.
                configs.forEach { it.onPageStarted(view, url, favicon) }
                builder.pageStartedCallback?.invoke(view, url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                configs.forEach { it.onPageFinished(view, url) }
                builder.pageFinishedCallback()?.invoke(view, url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Only main-frame errors reach the host. Because the test is != false, a null
                // request counts as main-frame, and subresource failures are dropped. Configs are
                // not told of errors.
                if (request?.isForMainFrame != false) builder.receivedErrorCallback?.invoke(view, request?.url?.toString(), error)
            }
        }
        view.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                configs.forEach { it.onReceivedTitle(view, title) }
                builder.titleListener?.invoke(view, title)
            }

            // Returning true tells the WebView that a config takes charge of the prompt and its
            // result. False lets the default prompt dialog show.
            override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean =
                configs.any { it.onJsPrompt(view, url, message, defaultValue, result) }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean =
                configs.any { it.onConsoleMessage(consoleMessage) }
        }
    }

    fun getHeaderController(): IWebHeaderController? = builder.headerController

    fun getInterceptCallback(): WebInterceptCallback? = builder.interceptCallback

    fun loadUrl(url: String?) {
        // Null or empty URLs are ignored rather than passed to the WebView.
        if (!url.isNullOrEmpty()) webView?.loadUrl(url)
    }

    /**
     * Stops loading and detaches the chrome client. The WebViewClient and its configs stay on the
     * view, and the view itself is not destroyed.
     */
    fun destroy() {
        webView?.stopLoading()
        webView?.webChromeClient = null
        // After this, code holding the builder no longer finds this agent.
        builder.agentRef = null
    }

    class AgentBuilder internal constructor(private val context: Context) {
        /**
         * Held weakly so the builder does not keep a view alive. It is read only when build runs.
         */
        private var webView: WeakReference<WebView?>? = null
        /**
         * Stays DefaultWebConfigRegistry unless setWebConfigRegistry replaces it.
         */
        internal var configRegistry: WebConfigRegistry = DefaultWebConfigRegistry()
        private var bridgeRegistry: WebBridgeRegistry? = null
        private var bridgeHandler: WebBridgeHandler? = null
        internal var headerController: IWebHeaderController? = null
        internal var interceptCallback: WebInterceptCallback? = null
        private var pageFinished: ((WebView?, String?) -> Unit)? = null
        internal var pageStartedCallback: ((WebView?, String?) -> Unit)? = null
        internal var receivedErrorCallback: ((WebView?, String?, WebResourceError?) -> Unit)? = null
        internal var titleListener: ((WebView?, String?) -> Unit)? = null
        internal var agentRef: WeakReference<WebAgent>? = null

        fun setWebView(webView: WebView?) = apply { this.webView = WeakReference(webView) }

        fun setWebConfigRegistry(registry: WebConfigRegistry) = apply { configRegistry = registry }

        fun setWebBridgeRegistry(registry: WebBridgeRegistry?) = apply { bridgeRegistry = registry }

        fun setWebBridgeHandler(handler: WebBridgeHandler?) = apply { bridgeHandler = handler }

        fun setHeaderController(controller: IWebHeaderController?) = apply { headerController = controller }

        fun setWebInterceptCallback(callback: WebInterceptCallback?) = apply { interceptCallback = callback }

        fun setOnPageFinished(callback: (WebView?, String?) -> Unit) = apply { pageFinished = callback }

        fun setOnPageStarted(callback: (WebView?, String?) -> Unit) = apply { pageStartedCallback = callback }

        fun setOnReceivedError(callback: (WebView?, String?, WebResourceError?) -> Unit) = apply { receivedErrorCallback = callback }

        fun setTitleListener(listener: (WebView?, String?) -> Unit) = apply { titleListener = listener }

        fun registry(): WebBridgeRegistry? = bridgeRegistry

        fun bridgeHost(): WebBridgeHandler? = bridgeHandler

        fun jsContentSource(): String? = bridgeRegistry?.getInjectScript()

        fun agentRef(): WeakReference<WebAgent>? = agentRef

        fun webViewRef(): WeakReference<WebView?>? = webView

        fun pageFinishedCallback(): ((WebView?, String?) -> Unit)? = pageFinished

        fun context(): Context = context

        /**
         * Each call makes a new agent that installs fresh clients on the view and overwrites
         * agentRef, so the builder then points only to the newest agent.
         */
        fun build(): WebAgent = WebAgent(this)

        /** Builds an agent with the built-in configs on [webView]. */
        fun installTo(webView: WebView): WebAgent = setWebView(webView).build()
    }

    companion object {
        /**
         * Both factories return an identical fresh builder.
         */
        fun createBuilder(context: Context): AgentBuilder = AgentBuilder(context)

        fun base(context: Context): AgentBuilder = AgentBuilder(context)
    }
}
