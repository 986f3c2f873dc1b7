// Stand-in for Kuikly's Pager, the root of a page (the maker's Kuikly core is not served). The
// host creates a page by its registered name through BridgeManager; the page then runs created(),
// builds body() and viewDidLoad(), hears appear/disappear and pager events, reaches its modules
// through acquireModule, and is torn down by pageWillDestroy()/viewDestroyed().
package com.tencent.kuikly.core.pager

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.EdgeInsets
import com.tencent.kuikly.core.base.AbstractBaseView
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.module.MemoryCacheModule
import com.tencent.kuikly.core.module.Module
import com.tencent.kuikly.core.module.NetworkModule
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.module.RouterModule
import com.tencent.kuikly.core.module.SharedPreferencesModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/** What the host tells a page about itself and its screen (sizes in dp). */
class PageData {
    var pagerId: String = ""
        internal set
    var pageName: String = ""
        internal set
    /** The page's parameters, as the host passed them. */
    var params: JSONObject = JSONObject()
        internal set
    var platform: String = "android"
        internal set
    var pageViewWidth: Float = 0f
        internal set
    var pageViewHeight: Float = 0f
        internal set
    var deviceWidth: Float = 0f
        internal set
    var deviceHeight: Float = 0f
        internal set
    var activityWidth: Float = 0f
        internal set
    var activityHeight: Float = 0f
        internal set
    var statusBarHeight: Float = 0f
        internal set
    var navigationBarHeight: Float = 0f
        internal set
    var density: Float = 1f
        internal set
    var appVersion: String = ""
        internal set
    var osVersion: String = ""
        internal set
    var safeAreaInsets: EdgeInsets = EdgeInsets.zero
        internal set

    @get:JvmName("isIOSPlatform")
    val isIOS: Boolean get() = platform == "iOS"
    val isAndroid: Boolean get() = platform == "android"
    @get:JvmName("isOhOsPlatform")
    val isOhOs: Boolean get() = platform == "ohos"

    fun isIOS(): Boolean = isIOS
    fun isOhOs(): Boolean = isOhOs

    /** Reads what the host sent: the keys below, and "param" for the page's own parameters. */
    internal fun init(pagerId: String, pageName: String, json: JSONObject) {
        this.pagerId = pagerId
        this.pageName = pageName
        params = json.optJSONObject("param") ?: JSONObject()
        platform = json.optString("platform", "android")
        pageViewWidth = json.optDouble("rootViewWidth", 0.0).toFloat()
        pageViewHeight = json.optDouble("rootViewHeight", 0.0).toFloat()
        deviceWidth = json.optDouble("deviceWidth", pageViewWidth.toDouble()).toFloat()
        deviceHeight = json.optDouble("deviceHeight", pageViewHeight.toDouble()).toFloat()
        activityWidth = json.optDouble("activityWidth", pageViewWidth.toDouble()).toFloat()
        activityHeight = json.optDouble("activityHeight", pageViewHeight.toDouble()).toFloat()
        statusBarHeight = json.optDouble("statusBarHeight", 0.0).toFloat()
        navigationBarHeight = json.optDouble("navigationBarHeight", 0.0).toFloat()
        density = json.optDouble("density", 1.0).toFloat()
        appVersion = json.optString("appVersion")
        osVersion = json.optString("osVersion")
        val safe = json.optJSONObject("safeAreaInsets")
        if (safe != null) {
            safeAreaInsets = EdgeInsets(
                safe.optDouble("top").toFloat(), safe.optDouble("left").toFloat(),
                safe.optDouble("bottom").toFloat(), safe.optDouble("right").toFloat(),
            )
        }
    }
}

abstract class Pager : ComposeView<ComposeAttr, ComposeEvent>() {
    val pageData = PageData()
    val pageName: String get() = pageData.pageName

    /** Work of this page; cancelled when the page is destroyed. */
    val lifecycleScope: kotlinx.coroutines.CoroutineScope =
        kotlinx.coroutines.CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val modules = HashMap<String, Module>()
    private val pagerEventObservers = ArrayList<(String, JSONObject) -> Unit>()
    private var renderListener: (() -> Unit)? = null
    private var isDestroyed = false

    override fun createAttr() = ComposeAttr()
    override fun createEvent() = ComposeEvent()

    /** Modules the page brings itself, by name, besides the built-in ones. */
    open fun createExternalModules(): Map<String, Module>? = null

    open fun pageDidAppear() {}
    open fun pageDidDisappear() {}
    open fun pageWillDestroy() {}

    /** An event the host sent to the page (e.g. "onBackPressed", "pageDidAppear"). */
    open fun onReceivePagerEvent(pagerEvent: String, eventData: JSONObject) {
        when (pagerEvent) {
            "viewDidAppear", "pageDidAppear" -> pageDidAppear()
            "viewDidDisappear", "pageDidDisappear" -> pageDidDisappear()
        }
        pagerEventObservers.toList().forEach { it(pagerEvent, eventData) }
    }

    fun addPagerEventObserver(observer: (String, JSONObject) -> Unit) { pagerEventObservers.add(observer) }
    fun removePagerEventObserver(observer: (String, JSONObject) -> Unit) { pagerEventObservers.remove(observer) }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Module> acquireModule(name: String): T =
        getModule(name) as T? ?: throw IllegalStateException("module $name is not registered")

    fun getModule(name: String): Module? {
        modules[name]?.let { return it }
        val module = builtInModule(name) ?: return null
        module.bind(this)
        modules[name] = module
        return module
    }

    private fun builtInModule(name: String): Module? = when (name) {
        NotifyModule.MODULE_NAME -> NotifyModule()
        RouterModule.MODULE_NAME -> RouterModule()
        SharedPreferencesModule.MODULE_NAME -> SharedPreferencesModule()
        MemoryCacheModule.MODULE_NAME -> MemoryCacheModule()
        NetworkModule.MODULE_NAME -> NetworkModule()
        else -> null
    }

    /** The renderer stand-in listens here to redraw after a change. */
    fun setRenderListener(listener: (() -> Unit)?) { renderListener = listener }

    fun setNeedsRender() {
        renderListener?.invoke()
    }

    override fun willInit() {}
    override fun didInit() {}

    /** Called by BridgeManager when the host creates the page. */
    fun onCreatePagerInternal(pagerId: String, pageName: String, data: JSONObject) {
        this.pagerId = pagerId
        pageData.init(pagerId, pageName, data)
        createExternalModules()?.forEach { (name, module) ->
            module.bind(this)
            modules[name] = module
        }
        created()
        buildBody()
    }

    /** Called by BridgeManager when the host destroys the page. */
    fun onDestroyPagerInternal() {
        if (isDestroyed) return
        isDestroyed = true
        pageWillDestroy()
        dispose()
        viewDestroyed()
        lifecycleScope.cancel()
        renderListener = null
    }

    /** Fires [eventName] of the view [nativeRef] of this page with [data]. */
    fun fireViewEvent(nativeRef: Int, eventName: String, data: Any?): Boolean {
        val view = findView(this, nativeRef) ?: return false
        return view.event.onFireEvent(eventName, data)
    }

    private fun findView(root: AbstractBaseView<*, *>, nativeRef: Int): AbstractBaseView<*, *>? {
        if (root.nativeRef == nativeRef) return root
        if (root is ViewContainer<*, *>) {
            root.children.forEach { c -> findView(c, nativeRef)?.let { return it } }
        }
        return null
    }
}
