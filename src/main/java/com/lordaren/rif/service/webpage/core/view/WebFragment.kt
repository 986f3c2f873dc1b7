/*
 * Hosts a web page in a fragment. onAttach registers a back-press handler and has the view model
 * parse the arguments bundle. onCreateView builds a transparent FrameLayout around a DtWebView.
 * The first onResume after each view creation builds a WebAgent and loads the URL. When the page
 * store reports a custom web view and supplies one, that injected view replaces the built one for
 * both loading and back navigation. Each pause and resume broadcasts visibility with the URL. The
 * header controller and intercept callback are read only when the agent is built, so they must be
 * set before that first resume.
 */
package com.lordaren.rif.service.webpage.core.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.viewModels
import com.tencent.base.Global
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment
import com.tencent.qqlive.module.videoreport.inject.webview.dtwebview.DtWebView
import com.lordaren.rif.service.R
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webbridge.WebBridgeService
import com.lordaren.rif.service.webbridge.core.WebAgent
import com.lordaren.rif.service.webbridge.core.contract.WebInterceptCallback
import com.lordaren.rif.service.webbridge.core.contract.defaultimpl.DefaultWebConfigRegistry
import com.lordaren.rif.service.webpage.core.pagetrack.PageTrackable
import com.lordaren.rif.service.webpage.core.view.header.IWebHeaderController

/**
 * 基础能力 Fragment
 * 主要负责 常规的web页面容器
 **/
class WebFragment : ReportAndroidXFragment(), PageTrackable {
    private lateinit var ctx: Context

    // 内置webView
    private var webWv: WebView? = null

    // webview代理类对象
    private var webAgent: WebAgent? = null

    // webview相关 config的缓存处理
    private val webFragmentViewModel: WebFragmentViewModel by viewModels()

    // fragment第一次启动
    private var isFirstLoad: Boolean = true

    /**
     * Enabled from creation; goBack turns it off only for the moment it re-dispatches a back
     * press.
     */
    private var callback: OnBackPressedCallback? = null

    // back建事件 设置dispatcher
    private var dispatcher: OnBackPressedDispatcher? = null

    //webView head的代理类
    private var webHeaderActionController: IWebHeaderController? = null

    //页面的唯一标记，生命周期里面的结构 Activity->多个Fragment-> ->多个WebFragment
    private var pageTag: String? = null

    /**
     * Passed to the WebAgent builder in loadWeb, so a value set after the agent is built does not
     * reach that agent.
     */
    private var onIWebInterceptCallbackAction: WebInterceptCallback? = null

    /**
     * Resolved on first access and cached, including a null result, so the service is asked at
     * most once per fragment.
     */
    private val injectWebView: WebView? by lazy {
        ServiceManager.instance.get(com.lordaren.rif.service.webpage.WebPageService::class.java)?.webPageStoreAction?.getInjectWebView()
    }

    /**
     * Read once when the fragment is constructed; false when the service or its store action is
     * absent.
     */
    private val isUseCustom: Boolean =
        ServiceManager.instance.get(com.lordaren.rif.service.webpage.WebPageService::class.java)
            ?.webPageStoreAction?.isCustomWebView() ?: false

    /**
     * True only when the fragment is both not added and detached.
     */
    override fun isDisposed(): Boolean {
        return !isAdded && isDetached
    }

    override fun dispose() {

    }

    /**
     * Broadcast action names and extra keys; receivers must match these exact strings.
     */
    object EventIntentDef {
        // visible 更新
        const val INTENT_FILTER_VISIBILITY_CHANGED: String = "INTENT_FILTER_VISIBILITY_CHANGED"
        const val INTENT_KEY_VISIBLE: String = "INTENT_KEY_VISIBLE"
        const val INTENT_KEY_VISIBLE_URL: String = "INTENT_KEY_VISIBLE_URL"

        // 页面关闭
        const val INTENT_FILTER_BEFORE_WEB_VIEW_CLOSE: String = "INTENT_FILTER_BEFORE_WEB_VIEW_CLOSE"
        const val INTENT_KEY_WEBCLOSE_URL: String = "INTENT_KEY_WEBCLOSE_URL"
    }

    internal companion object {
        const val TAG = "WebFragment"

        /**
         * The controller is stored in a field, not in the bundle, so it travels only with this
         * instance and not with its arguments.
         */
        internal fun newInstance(
            bundle: Bundle? = null,
            webHeaderController: IWebHeaderController? = null
        ): WebFragment {
            val fragment = WebFragment()
            fragment.arguments = bundle
            fragment.setHeaderControllerDelegate(webHeaderController)
            return fragment
        }
    }

    /**
     * Runs before onCreateView, so the parsed arguments are ready when initWebUI reads the
     * transparency and half-screen flags.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
        // 设置返回键拦截
        handleBackKeyEvent()
        // 解析传入的参数
        webFragmentViewModel.parseBundleArgs(arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // 构造webView
        val view = buildFragmentContainer()
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The agent is released with the view; the next view loads again on its first resume.
        webAgent?.destroy()
        webAgent = null
        isFirstLoad = true
    }

    override fun onPause() {
        super.onPause()
        sendVisibilityBroadcast(false)
    }

    override fun onResume() {
        super.onResume()
        // Loading is deferred to the first resume and runs once per created view; later
        // resumes only broadcast visibility.
        if (isFirstLoad) {
            isFirstLoad = false
            firstLazyLoadOnResume()
        }
        // Sent on every resume, after the first load has been started.
        sendVisibilityBroadcast(true)
    }

    /**
     * webWv is assigned before initWebUI because initWebUI styles it through that field.
     */
    private fun buildFragmentContainer(): View {
        Logger.i(TAG, "buildFragmentContainer")
        val parentView = FrameLayout(requireContext())
        parentView.id = R.id.rif_service_web_fragment_wv_parent
        parentView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        parentView.background = android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT)
        val webView = DtWebView(requireContext())
        webView.id = R.id.rif_service_web_fragment_wv
        webView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webWv = webView
        parentView.addView(webView)
        initWebUI()
        return parentView
    }

    private fun firstLazyLoadOnResume() {
        Logger.i(TAG, "firstLazyLoadOnResume")
        loadWeb()
    }

    // ==========================  监听返回键 start  ==========================
    private fun handleBackKeyEvent() {
        val activity = requireActivity()
        dispatcher = activity.onBackPressedDispatcher
        callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Logger.i(TAG, "[handleBackKeyEvent]")
                goBack()
            }
        }
        // Passing this fragment as LifecycleOwner ties the callback to its lifecycle: it is active
        // only while the fragment is started and is removed when the fragment is destroyed.
        dispatcher?.addCallback(this, callback!!)
    }

    /**
     * Uses the same web view choice as loadWeb. If that view has history, it steps back in it.
     * Otherwise the callback is disabled, the press is re-dispatched to the next handler (or the
     * activity default), and the callback is re-enabled. Without the disable, the dispatcher would
     * call this callback again.
     */
    private fun goBack() {
        val backWv = if (isUseCustom && injectWebView != null) injectWebView else webWv
        if (backWv?.canGoBack() == true) {
            Logger.d(TAG, "[goBack] canGoBack")
            backWv?.goBack()
        } else {
            callback?.isEnabled = false
            dispatcher?.onBackPressed()
            callback?.isEnabled = true
        }
    }
    // ==========================  监听返回键 end  ==========================

    // ==========================  UI相关处理 start  ==========================
    private fun initWebUI() {
        // Either flag makes the view transparent, since color 0 is ARGB with zero alpha.
        if (webFragmentViewModel.isWebBackgroundTransparent()) {
            webWv?.setBackgroundColor(0)
        }
        if (webFragmentViewModel.urlParameterInfo?.isHalfScreen() == true) {
            webWv?.setBackgroundColor(0)
        }
        webWv?.setFadingEdgeLength(0)
    }

    // ==========================  UI相关处理 end  ==========================

    // ==========================  Web生命周期相关处理 start  ==========================
    private fun loadWeb() {
        Logger.i(TAG, "[loadWeb] url:${webFragmentViewModel.url}")
        // 业务侧的web 接入
        if (webFragmentViewModel.url.isNullOrEmpty()) {
            Logger.w(TAG, "[loadWeb] url fail. url is Empty}")
        }
        // The config registry falls back to a default when the bridge service is missing. The
        // bridge registry, and with it the bridge handler, may then be null.
        val registry =
            ServiceManager.instance.get(WebBridgeService::class.java)?.getWebConfigRegistry() ?: DefaultWebConfigRegistry()
        val bridgeRegistry = ServiceManager.instance.get(WebBridgeService::class.java)?.getWebBridgeRegistry()
        val url = webFragmentViewModel.url
        // An injected view is used only when custom mode is on and the store actually supplies
        // one; otherwise the fragment's own DtWebView is used.
        val resultWebView = if (isUseCustom && injectWebView != null) {
            injectWebView
        } else webWv
        // The page-finished hook sets the chosen view to VISIBLE, and titles from the page are
        // forwarded to the header controller.
        webAgent = WebAgent.createBuilder(requireContext())
            .setWebView(resultWebView)
            .setWebConfigRegistry(registry).setWebBridgeRegistry(bridgeRegistry)
            .setWebBridgeHandler(bridgeRegistry?.getWebBridgeHandler())
            .setHeaderController(webHeaderActionController).setWebInterceptCallback(onIWebInterceptCallbackAction)
            .setOnPageFinished { view, url ->
                resultWebView?.setVisibility(android.view.View.VISIBLE)
            }
            .setOnPageStarted { view, url ->
            }
            .setOnReceivedError { webview, url, error ->
            }
            .setTitleListener { webview, title ->
                Logger.d(TAG, "[setTitleListener] title:$title")
                webHeaderActionController?.setTitleText(title)
            }.build()
        webAgent?.loadUrl(url)
    }

    /**
     * Does nothing before the first resume or after onDestroyView, because webAgent is null then.
     * Empty or null URLs are rejected before reaching the agent.
     */
    fun dynamicLoadUrl(url: String?) {
        if (url.isNullOrEmpty()) {
            Logger.w(TAG, "[dynamicLoadUrl] err,due to url is empty")
            return
        }
        webAgent?.loadUrl(url)
    }

    /**
     * Carries the view model's current URL, which may be null if none was parsed.
     */
    private fun sendVisibilityBroadcast(isVisible: Boolean) {
        Logger.i(TAG, "[sendVisibilityBroadcast] isVisible:$isVisible")
        Global.sendBroadcast(
            Intent(EventIntentDef.INTENT_FILTER_VISIBILITY_CHANGED).putExtra(
                EventIntentDef.INTENT_KEY_VISIBLE, isVisible
            ).putExtra(EventIntentDef.INTENT_KEY_VISIBLE_URL, webFragmentViewModel.url)
        )
    }

    /**
     * Internal and not called from this class's lifecycle methods, so the caller decides when the
     * close broadcast goes out.
     */
    internal fun sendBeforeWebViewCloseBroadcast() {
        Logger.i(TAG, "[sendBeforeWebViewCloseBroadcast] ")
        Global.sendBroadcast(
            Intent(EventIntentDef.INTENT_FILTER_BEFORE_WEB_VIEW_CLOSE).putExtra(
                EventIntentDef.INTENT_KEY_WEBCLOSE_URL, webFragmentViewModel.url
            )
        )
    }

    // ==========================  Web生命周期相关处理 end  ==========================

    internal fun setHeaderControllerDelegate(headerController: IWebHeaderController?) {
        webHeaderActionController = headerController
    }

    //获取页面的唯一标记PageTag
    override fun getPageTag(): String? {
        return pageTag
    }

    /**
     * Identifies this fragment among the others in its activity for page tracking; it stays null
     * until set.
     */
    override fun setPageTag(pageTag: String) {
        this.pageTag = pageTag
    }

    internal fun setWebDownStreamCallbackAction(onIWebInterceptCallbackAction: WebInterceptCallback?) {
        this.onIWebInterceptCallbackAction = onIWebInterceptCallbackAction
    }
}
