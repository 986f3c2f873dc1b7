/*
 * Keeps two preloaded WebViews: one for window number 0 and one for every other number. Each is
 * built on the main thread once a check finds the system WebView package enabled.
 * attachToActParent lends a view to a page, and when that page is destroyed, onPageDestroyed
 * destroys it and starts building a replacement. preloadData fetches the configured bridge
 * endpoints and pushes each result into every ready WebView through setPreRequestData. Results
 * that arrive before any page has called onWebViewReady wait in pendingData, and the dataReady
 * flag decides which path a result takes. Memory callbacks free any preloaded view that is not in
 * use.
 */
package dalsanex.ixrovik.listen.book.utils

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.annotation.WorkerThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.webkit.WebViewCompat
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launchCoroutine
import dalsanex.ixrovik.home.ui.HomeActivity
import dalsanex.ixrovik.listen.book.server.Router
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.webview.ExtendedWebView
import cl.LogConfig
import cl.LogFactory
import com.google.gson.reflect.TypeToken
import com.tencent.qqlive.module.videoreport.inject.webview.dtwebview.DtWebView
import d5.JsonParser
import java.util.TreeMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import y4.RemoteConfigUtils

/**
 * WebView管理类
 */
object WebViewManager {

    /**
     * Map from key to path plus query, filled from remote config or from defaults the first time
     * loadConfig runs; it is only assigned while null, so later remote changes are not read.
     */
    private var pageUrlConfig: Map<String, String>? = null
    /**
     * Served for any winNumber other than 0; rebuilt by initVipWebView and set to null when
     * WebView is disabled or the view is released as idle.
     */
    private var vipWebView: ExtendedWebView? = null
    /**
     * Served only for winNumber 0; built, rebuilt and released the same way as vipWebView.
     */
    private var navigationVipWebView: ExtendedWebView? = null

    /**
     * Set by onWebViewReady and cleared at the end of a preloadData run; preloadData reads it to
     * choose between sending a result now and buffering it.
     */
    @Volatile
    private var dataReady = false
    @Volatile
    private var callbackRegistered = false

    /**
     * Views that reported ready; notifyWebData sends to each one, and onPageDestroyed removes
     * them.
     */
    private val cachedWebViews = mutableListOf<WebView>()
    /**
     * Fetched results keyed by config key, waiting for the first ready view; written from the
     * preloadData coroutine and drained in onWebViewReady.
     */
    private val pendingData = ConcurrentHashMap<String, String>()
    /**
     * Only used by destroyAll to drop queued callbacks.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * 初始化预加载WebView并注册内存回调
     */
    fun initAll() {
        // Each init launches a coroutine and returns at once, so getWebView can still return null
        // just after initAll.
        initVipWebView()
        initNavigationVipWebView()
        registerMemoryCallbacks()
    }

    private fun prepareWebView(webView: WebView) {
        // A non-null tag marks the view as live for onPageDestroyed and isViewUsable.
        clearPage(webView)
        webView.tag = UUID.randomUUID()
    }

    private fun isViewUsable(webView: ExtendedWebView?): Boolean {
        // A view counts as in use only when it exists, has a parent and has a tag;
        // releaseIdleWebViews frees any view that fails this test, including one built but never
        // attached.
        return webView != null && webView.parent != null && webView.tag != null
    }

    /**
     * 将WebView附加到父容器中
     *
     * @param viewGroup 父容器
     * @param lifecycle 生命周期
     * @param winNumber 显示端口
     * @return WebView已附加的WebView
     */
    fun attachToActParent(viewGroup: ViewGroup, lifecycle: Lifecycle, winNumber: Int): WebView? {
        // Returns null with no observer registered when the view is not built yet or WebView is
        // disabled.
        val webView = getWebView(winNumber).also { webView ->
            webView?.let {
                detachFromParent(it)
                lifecycle.addObserver(object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    fun onDestroy() {
                        log("lifecycle生命周期-destroy")
                        // The page's destruction destroys this view and schedules a fresh one for
                        // the same window number.
                        onPageDestroyed(it, winNumber)
                    }
                })
                // 使用post异步添加
                viewGroup.post { attachWebView(it, viewGroup) }
                log("webview添加到页面，webview.hashcode=${it.hashCode()}")
            }
        }
        return webView
    }

    /**
     * 获取指定WebView
     */
    fun getWebView(winNumber: Int): WebView? {
        // Any number other than 0, negatives included, selects vipWebView.
        return if (winNumber == 0) navigationVipWebView else vipWebView
    }

    /**
     * 清理WebView中的页面数据
     */
    private fun clearPage(webview: WebView) {
        webview.loadUrl("about:blank")
    }

    /**
     * 构建唯一的WebView tag
     */
    fun setUniqueTag(webView: WebView) {
        webView.tag = UUID.randomUUID()
    }

    /**
     * 将WebView附加到指定父视图
     */
    private fun attachWebView(webView: WebView, parent: ViewGroup) {
        // addView throws IllegalStateException for a child that already has a parent, so the view
        // is detached first.
        detachFromParent(webView)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        parent.addView(webView, layoutParams)
    }

    /**
     * 检查当前系统WebView是否可用
     */
    @WorkerThread
    fun isWebViewEnabled(context: Context): Boolean {
        return try {
            // Returns false when there is no WebView package, when the package is disabled, or on
            // any exception such as a failed package lookup.
            val webViewPackage = WebViewCompat.getCurrentWebViewPackage(context)
            log("webViewPackage=$webViewPackage")
            if (webViewPackage == null) return false

            val appInfo = context.packageManager.getApplicationInfo(webViewPackage.packageName, 0)
            log("appInfo.enabled=${appInfo?.enabled}")
            appInfo?.enabled == true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * WebView渲染进程退出时移除并销毁WebView，非首页则关闭页面
     */
    fun onRenderProcessGone(activity: Activity?, view: WebView?, detail: RenderProcessGoneDetail?, className: String?) {
        // RenderProcessGoneDetail needs API 26, so on older versions nothing is removed or
        // finished.
        if (Build.VERSION.SDK_INT >= 26) {
            if (detail != null && detail.didCrash()) {
                LogFactory.getImportantLogger(LogConfig.DEFAULT)
                    .d("WebViewManager", "WebView渲染进程异常崩溃，可能是内存不足 className=$className")
            } else {
                LogFactory.getImportantLogger(LogConfig.DEFAULT)
                    .d("WebViewManager", "WebView渲染进程被系统终止 className=$className")
            }
            if (view != null) {
                (view.parent as? ViewGroup)?.removeView(view)
                view.destroy()
            }
            // HomeActivity stays open; any other non-null activity is finished.
            if (activity !is HomeActivity && activity != null) {
                activity.finish()
            }
        }
    }

    /**
     * 创建新的WebView实例
     */
    fun createWebView(parent: ViewGroup, context: Context): WebView {
        // Builds a fresh DtWebView, not one of the preloaded views; the returned view has no
        // parent until the posted add runs.
        val webView = DtWebView(context)
        webView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setUniqueTag(webView)

        //使用post异步添加
        parent.post {
            addWebViewToGroup(parent, webView)
        }
        return webView
    }

    /**
     * 将WebView添加到父容器
     */
    private fun addWebViewToGroup(parent: ViewGroup, webView: WebView) {
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        parent.addView(webView, layoutParams)

        // 使用post异步打印大小
        webView.post {
            logWebViewSize(webView, parent)
        }
    }

    /**
     * 打印WebView大小信息
     */
    private fun logWebViewSize(webView: WebView, parent: ViewGroup) {
        log(" getNormalWebView width=${webView.width} height=${webView.height} viewGroup.width=${parent.width} viewGroup.height=${parent.height} parent=${webView.parent}")
    }

    /**
     * 通知WebView预加载数据
     */
    private fun notifyWebData(methodName: String, data: String?) {
        // Each view gets a key bound to its own tag: tag abc and method yyting_user_vipInfo give
        // {"abc_yyting_user_vipInfo": data}. Null data is sent as an empty string, and the script
        // result is ignored.
        appScope().launch(Dispatchers.Main) {
            cachedWebViews.forEach { dtWebView ->
                val uniqueKey = "${dtWebView.tag}_$methodName"
                val jsonData = GsonUtils.toJson(mapOf(uniqueKey to (data ?: "")))
                dtWebView.evaluateJavascript("javascript:setPreRequestData($jsonData)") { }
            }
        }
    }

    private fun log(string: String) {
        LogFactory.getLogger(LogConfig.DEFAULT).d("WebViewManager", string)
    }


    fun onPageDestroyed(webView: WebView, winNumber: Int) {
        log("pageDestroyed webview.hashcode=${webView.hashCode()} webview.tag=${webView.tag}")
        // Removal from the cache comes first, so even a view that was already handled stops
        // receiving data.
        cachedWebViews.remove(webView)

        // A null tag means this view was already torn down, so a second call for the same view
        // stops here.
        if (webView.tag == null) {
            return
        }
        detachFromParent(webView)
        webView.destroy()
        // The replacement is built asynchronously and is ready some time after this returns.
        initWebViewByType(winNumber)
        webView.tag = null
    }

    private fun detachFromParent(webView: WebView) {
        val parent = webView.parent as? ViewGroup
        parent?.removeView(webView)
    }

    private fun initWebViewByType(winNumber: Int) {
        when (winNumber) {
            0 -> initNavigationVipWebView()
            else -> initVipWebView()
        }
    }

    fun onWebViewReady(webView: WebView) {
        // The check keeps each view in the cache once, so repeated ready calls do not duplicate
        // notifications.
        if (cachedWebViews.indexOf(webView) == -1) {
            cachedWebViews.add(webView)
        }
        log("openVipPageWebViewReady view.tag=${webView.tag}  webview.hashCode=${webView.hashCode()}")

        // Data fetched before any page reported ready is flushed here, each entry removed from the
        // buffer as it is sent. dataReady is set first, so later preloadData results go straight
        // to the WebViews.
        dataReady = true
        if (pendingData.isNotEmpty()) {
            // Each entry is removed as it is sent, so a buffered result is delivered at most once.
            pendingData.keys.forEach { methodName -> pendingData.remove(methodName)?.let { notifyWebData(methodName, it) } }
        }
    }

    fun preloadData() {
        loadConfig()?.let { config ->
            log("在线参数=${GsonUtils.toJson(config)}")

            appScope().launchCoroutine {
                // Keys are requested one after another in a single coroutine.
                config.keys.forEach { key ->
                    log("接口path的key=${key}")
                    val pathWithParams = config[key]
                    val bridgePath = Uri.parse(Router.bridge + pathWithParams)
                    val raw = TreeMap<String, String>()
                    bridgePath.queryParameterNames.forEach { paramKey ->
                        log("接口path的参数=${config}")
                        raw[paramKey] = bridgePath.getQueryParameter(paramKey)
                    }
                    val bridgePathWithoutParams = "${bridgePath.scheme}://${bridgePath.host}${bridgePath.path}"
                        .also { log("不带参数的url=$it") }

                    val data = ServerInterfaceManager.requestData(bridgePathWithoutParams, raw)

                    // Null or empty results are never buffered. The second check, after storing,
                    // handles onWebViewReady setting the flag and draining between the first check
                    // and the put, so the entry is not left stranded.
                    if (dataReady) {
                        notifyWebData(key, data)
                    } else {
                        if (!data.isNullOrEmpty()) pendingData[key] = data
                        if (dataReady) pendingData.remove(key)?.let { notifyWebData(key, it) }
                    }
                }
                // After all keys are done, the flag goes back to false, so the next run buffers
                // again until another onWebViewReady.
                if (dataReady) dataReady = false
            }
        } ?: run {
            log("在线参数返回空")
        }
    }

    private fun loadConfig(): Map<String, String>? {
        // The remote value is parsed as a string map; an empty value or a null parse falls back to
        // the two built-in paths.
        if (pageUrlConfig == null) {
            val json = RemoteConfigUtils.getParam(AppContextHolder.provide(), KeyValueStore.SpKeys.TING_SHU_RN_URLS)
            if (json!!.isNotEmpty()) {
                pageUrlConfig = JsonParser().parse<Map<String, String>>(json, object : TypeToken<Map<String, String>>() {}.type)
            }
            if (pageUrlConfig == null) {
                pageUrlConfig = mapOf(
                    "yyting_page_vipPage" to "/yyting/page/vipPage.action?version=1&sceneId=A1",
                    "yyting_user_vipInfo" to "/yyting/user/vipInfo"
                )
            }
        }
        log("config=${GsonUtils.toJson(pageUrlConfig)}")
        return pageUrlConfig
    }

    /**
     * 初始化普通WebView
     */
    private fun initVipWebView() {
        // WebView must be constructed on the main thread, so only the availability check runs
        // outside Dispatchers.Main. If construction fails, the exception is printed and the
        // previous value stays.
        appScope().launchCoroutine {
            val context = AppContextHolder.provide()
            val isEnabled = isWebViewEnabled(context)
            if (!isEnabled) {
                vipWebView = null
                return@launchCoroutine
            }

            withContext(Dispatchers.Main) {
                try {

                    vipWebView = ExtendedWebView(AppContextHolder.provide()).apply {
                        prepareWebView(this)
                        setUniqueTag(this)
                        log("vipWebView view.tag=${tag} vipWebView.hashCode=${hashCode()}")
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * 初始化导航WebView
     */
    private fun initNavigationVipWebView() {
        // Mirrors initVipWebView for window number 0.
        appScope().launchCoroutine {
            val context = AppContextHolder.provide()
            val isEnabled = isWebViewEnabled(context)
            if (!isEnabled) {
                navigationVipWebView = null
                return@launchCoroutine
            }

            withContext(Dispatchers.Main) {
                try {
                    navigationVipWebView = ExtendedWebView(AppContextHolder.provide()).apply {
                        prepareWebView(this)
                        setUniqueTag(this)
                        log("navigationVipWebView view.tag=${tag}  navigationVipWebView..hashCode=${hashCode()}")
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * 监听系统内存回收信号，在低内存场景下释放空闲的预加载WebView
     */
    private fun registerMemoryCallbacks() {
        // Guards against registering a second callback if initAll runs again.
        if (callbackRegistered) return
        callbackRegistered = true
        AppContextHolder.provide().registerComponentCallbacks(object : ComponentCallbacks2 {
            override fun onConfigurationChanged(newConfig: Configuration) {}

            @Suppress("DEPRECATION")
            override fun onLowMemory() {
                log("onLowMemory，释放空闲预加载WebView")
                releaseIdleWebViews()
            }

            override fun onTrimMemory(level: Int) {
                // Only these three levels trigger a release; other trim levels are ignored.
                if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW ||
                    level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL ||
                    level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
                ) {
                    LogFactory.getImportantLogger(LogConfig.DEFAULT)
                        .d("WebViewManager", "onTrimMemory level=$level，释放空闲预加载WebView")
                    releaseIdleWebViews()
                }
            }
        })
    }

    /**
     * 释放当前未被绑定到页面的预加载WebView（无父容器 或 已完成onPageDestroyed回收的）
     */
    private fun releaseIdleWebViews() {
        // An attached view with a tag survives. A released view is not rebuilt here, so getWebView
        // returns null for it until initAll or onPageDestroyed creates another.
        if (!isViewUsable(vipWebView)) {
            vipWebView?.destroy()
            vipWebView = null
            log("releaseIdleWebViews: vipWebView 已释放")
        }
        if (!isViewUsable(navigationVipWebView)) {
            navigationVipWebView?.destroy()
            navigationVipWebView = null
            log("releaseIdleWebViews: navigationVipWebView 已释放")
        }
    }

    /**
     * Destroys both views whether attached or not; cachedWebViews and pendingData are left as they
     * are.
     */
    fun destroyAll() {
        mainHandler.removeCallbacksAndMessages(null)
        navigationVipWebView?.destroy()
        vipWebView?.destroy()
        navigationVipWebView = null
        vipWebView = null
    }
}
