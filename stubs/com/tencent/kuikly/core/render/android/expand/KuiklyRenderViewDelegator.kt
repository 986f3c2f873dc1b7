// Stand-in for Kuikly's render view delegator (the maker's Kuikly renderer is not served). It finds
// the app's core entry (com.tencent.kuikly.core.android.KuiklyCoreEntry) by name, creates the page
// through it, answers the page's module calls with the host's modules, and shows the page's tree as
// plain Android views (PageViewBinder). It is no layout engine.
package com.tencent.kuikly.core.render.android.expand

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.ViewGroup
import com.tencent.kuikly.core.IKuiklyCoreEntry
import com.tencent.kuikly.core.manager.BridgeManager
import com.tencent.kuikly.core.manager.PagerManager
import com.tencent.kuikly.core.render.android.IKuiklyRenderExport
import com.tencent.kuikly.core.render.android.KuiklyRenderViewContext
import com.tencent.kuikly.core.render.android.exception.ErrorReason
import com.tencent.kuikly.core.render.android.expand.module.KRMemoryCacheModule
import com.tencent.kuikly.core.render.android.expand.module.KRNetworkModule
import com.tencent.kuikly.core.render.android.expand.module.KRNotifyModule
import com.tencent.kuikly.core.render.android.expand.module.KRRouterModule
import com.tencent.kuikly.core.render.android.expand.module.KRSharedPreferencesModule
import com.tencent.kuikly.core.render.android.export.IKuiklyRenderModuleExport
import com.tencent.kuikly.core.render.android.export.IKuiklyRenderViewExport
import com.tencent.kuikly.core.render.android.export.IKuiklyRenderViewPropExternalHandler
import com.tencent.kuikly.core.render.android.export.KuiklyRenderCallback
import com.tencent.kuikly.core.render.android.performace.KRPerformanceData
import com.tencent.kuikly.core.render.android.performace.launch.KRLaunchData
import org.json.JSONObject

/**
 * onAttach creates the page once through the core entry. After that, each render call from the
 * page posts one main-thread pass that rebinds the whole view tree, which this stub reads straight
 * from PagerManager. Kuikly's renderer instead receives each view creation, property change and
 * frame from the core as separate native calls. Here, any native call other than a module call or
 * a render call does nothing and gives null.
 */
class KuiklyRenderViewDelegator(private val delegate: KuiklyRenderViewDelegatorDelegate) {
    private var container: ViewGroup? = null
    private var entry: IKuiklyCoreEntry? = null
    private var binder: PageViewBinder? = null
    private val moduleCreators = LinkedHashMap<String, () -> IKuiklyRenderModuleExport>()
    private val modules = HashMap<String, IKuiklyRenderModuleExport>()
    internal val viewCreators = HashMap<String, (Context) -> IKuiklyRenderViewExport>()
    internal val propHandlers = ArrayList<IKuiklyRenderViewPropExternalHandler>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var syncPosted = false

    /** The instance id of the page shown, once attached. */
    var pagerId: String = ""
        private set

    private val export = object : IKuiklyRenderExport {
        override fun moduleExport(moduleName: String, creator: () -> IKuiklyRenderModuleExport) {
            moduleCreators[moduleName] = creator
        }

        override fun renderViewExport(viewName: String, creator: (Context) -> IKuiklyRenderViewExport) {
            viewCreators[viewName] = creator
        }

        override fun viewPropExternalHandlerExport(handler: IKuiklyRenderViewPropExternalHandler) {
            propHandlers.add(handler)
        }
    }

    /**
     * Shows the page registered as [pageName] in [container]. [pageData] reaches the page as its
     * params; [size] (px) is the page's size, the container's or the screen's when null.
     */
    fun onAttach(
        container: ViewGroup,
        contextCode: String,
        pageName: String,
        pageData: Map<String, Any>,
        size: Size? = null,
        assetsPath: String? = null,
    ) {
        if (entry != null) return
        this.container = container
        val start = System.currentTimeMillis()
        pagerId = "kuikly_" + (++nextPagerId)
        moduleCreators["KRNotifyModule"] = { KRNotifyModule() }
        moduleCreators["KRRouterModule"] = { KRRouterModule() }
        moduleCreators["KRSharedPreferencesModule"] = { KRSharedPreferencesModule() }
        moduleCreators["KRMemoryCacheModule"] = { KRMemoryCacheModule() }
        moduleCreators["KRNetworkModule"] = { KRNetworkModule() }
        delegate.registerExternalModule(export)
        delegate.registerExternalRenderView(export)
        delegate.registerViewExternalPropHandler(export)
        delegate.registerTDFModule(export)
        delegate.onKuiklyRenderViewCreated()

        val mode = delegate.coreExecuteMode()
        val coreEntry = try {
            Class.forName(CORE_ENTRY).getDeclaredConstructor().newInstance() as IKuiklyCoreEntry
        } catch (e: Throwable) {
            delegate.onUnhandledException(e, ErrorReason.LOAD, mode)
            delegate.onPageLoadComplete(false, ErrorReason.LOAD, mode)
            return
        }
        coreEntry.delegate = object : IKuiklyCoreEntry.Delegate {
            override fun callNative(methodId: Int, delegateCallback: Any?, arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?): Any? =
                onCallNative(methodId, delegateCallback, arg1, arg2, arg3)
        }
        entry = coreEntry
        val metrics = container.resources.displayMetrics
        val density = metrics.density
        val widthPx = size?.width ?: container.width.takeIf { it > 0 } ?: metrics.widthPixels
        val heightPx = size?.height ?: container.height.takeIf { it > 0 } ?: metrics.heightPixels
        val data = JSONObject()
            .put("param", JSONObject(pageData))
            .put("platform", "android")
            .put("rootViewWidth", (widthPx / density).toDouble())
            .put("rootViewHeight", (heightPx / density).toDouble())
            .put("deviceWidth", (metrics.widthPixels / density).toDouble())
            .put("deviceHeight", (metrics.heightPixels / density).toDouble())
            .put("activityWidth", (widthPx / density).toDouble())
            .put("activityHeight", (heightPx / density).toDouble())
            .put("density", density.toDouble())
            .put("osVersion", android.os.Build.VERSION.SDK_INT.toString())
        try {
            coreEntry.callKotlinMethod(BridgeManager.CREATE_INSTANCE, pagerId, pageName, data.toString(), null, null, null)
        } catch (e: Throwable) {
            delegate.onUnhandledException(e, ErrorReason.INIT, mode)
            delegate.onPageLoadComplete(false, ErrorReason.INIT, mode)
            return
        }
        binder = PageViewBinder(KuiklyRenderViewContext(container.context), this)
        sync()
        delegate.onKuiklyRenderContentViewCreated()
        delegate.onPageLoadComplete(true, null, mode)
        val launch = KRLaunchData(start, System.currentTimeMillis())
        delegate.onGetLaunchData(launch)
        delegate.onGetPerformanceData(KRPerformanceData(pageName, launch.totalCost, true, launch))
    }

    fun onResume() = sendEvent("viewDidAppear", emptyMap())

    fun onPause() = sendEvent("viewDidDisappear", emptyMap())

    fun onDetach() {
        val e = entry ?: return
        e.callKotlinMethod(BridgeManager.DESTROY_INSTANCE, pagerId, null, null, null, null, null)
        modules.values.forEach { it.onDestroy() }
        modules.clear()
        binder?.clear()
        entry = null
    }

    /** Sends the pager event [event] with [data] to the page. */
    fun sendEvent(event: String, data: Map<String, Any>) {
        entry?.callKotlinMethod(BridgeManager.UPDATE_INSTANCE, pagerId, event, JSONObject(data).toString(), null, null, null)
    }

    /** Fires [eventName] of the page's view [nativeRef] (a click, for instance). */
    fun fireViewEvent(nativeRef: Int, eventName: String, data: Any?) {
        entry?.callKotlinMethod(BridgeManager.FIRE_VIEW_EVENT, pagerId, nativeRef, eventName, data, null, null)
    }

    /** A module of the host, made on first use. */
    fun module(name: String): IKuiklyRenderModuleExport? = modules[name] ?: moduleCreators[name]?.invoke()?.also {
        it.context = container?.context
        modules[name] = it
    }

    @Suppress("UNCHECKED_CAST")
    private fun onCallNative(methodId: Int, callback: Any?, arg1: Any?, arg2: Any?, arg3: Any?): Any? = when (methodId) {
        BridgeManager.CALL_MODULE_METHOD -> module(arg1 as String)?.call(arg2 as String, arg3, callback as KuiklyRenderCallback?)
        BridgeManager.RENDER -> {
            scheduleSync()
            null
        }
        else -> null
    }

    private fun scheduleSync() {
        if (syncPosted) return
        syncPosted = true
        mainHandler.post {
            syncPosted = false
            sync()
        }
    }

    private fun sync() {
        val pager = PagerManager.findPager(pagerId) ?: return
        val c = container ?: return
        binder?.bind(pager, c)
    }

    companion object {
        private const val CORE_ENTRY = "com.tencent.kuikly.core.android.KuiklyCoreEntry"
        private var nextPagerId = 0
    }
}

/** A view that shows one Kuikly page. */
open class KuiklyView(context: Context, delegate: KuiklyRenderViewDelegatorDelegate) : android.widget.FrameLayout(context) {
    val delegator = KuiklyRenderViewDelegator(delegate)

    fun onAttach(contextCode: String, pageName: String, pageData: Map<String, Any>, size: Size? = null, assetsPath: String? = null) =
        delegator.onAttach(this, contextCode, pageName, pageData, size, assetsPath)

    fun onResume() = delegator.onResume()
    fun onPause() = delegator.onPause()
    fun onDetach() = delegator.onDetach()
    fun sendEvent(event: String, data: Map<String, Any>) = delegator.sendEvent(event, data)
}
