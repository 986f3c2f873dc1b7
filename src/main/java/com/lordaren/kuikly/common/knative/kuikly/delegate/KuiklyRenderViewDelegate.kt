/*
 * Acts as the delegate handed to a KuiklyRenderViewDelegator, answering its configuration queries
 * and passing lifecycle, performance and registration callbacks on to an optional outer provider.
 * Load results and progress arrive through loadResultData and progressData, which the listener
 * classes post to. The stored load result then decides the execute mode and is folded into the
 * page parameters. Back-press events reach the page only after onKuiklyRenderContentViewCreated
 * has run. Several hooks prefer the provider's answer and fall back to the interface default when
 * the provider is null.
 */
package com.lordaren.kuikly.common.knative.kuikly.delegate

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tencent.kuikly.core.render.android.IKuiklyRenderExport
import com.tencent.kuikly.core.render.android.context.KuiklyRenderCoreExecuteMode
import com.tencent.kuikly.core.render.android.context.dynamic.KuiklyDexClassLoader
import com.tencent.kuikly.core.render.android.exception.ErrorReason
import com.tencent.kuikly.core.render.android.expand.KuiklyRenderViewDelegator
import com.tencent.kuikly.core.render.android.expand.KuiklyRenderViewDelegatorDelegate
import com.tencent.kuikly.core.render.android.expand.module.KRNetworkModule
import com.tencent.kuikly.core.render.android.expand.module.KRNotifyModule
import com.tencent.kuikly.core.render.android.performace.KRMonitorType
import com.tencent.kuikly.core.render.android.performace.KRPerformanceData
import com.tencent.kuikly.core.render.android.performace.launch.KRLaunchData
import com.lordaren.kuikly.common.knative.KuiklyLifecycleDispatcher
import com.lordaren.kuikly.common.knative.data.KuiklyRouterInfo
import com.lordaren.kuikly.common.knative.extension.GsonProvider
import vy.ExecuteModeConverter
import vy.KuiklyPageConfig
import wy.HRBridgeModuleExport
import wy.KKLocalFileModuleExport
import wy.KKNativeEventModuleExport
import wy.KKNetworkModuleExport
import yy.KuiklyLogger

class KuiklyRenderViewDelegate(private val provider: KuiklyRenderViewDelegatorDelegate?) : KuiklyRenderViewDelegatorDelegate {
    private var routerInfo: KuiklyRouterInfo? = null
    private var extraParams: MutableMap<String, String>? = null
    /**
     * Set to true only in onKuiklyRenderContentViewCreated and never reset here; handleBackPressed
     * uses it as its gate.
     */
    private var contentLoaded = false

    /**
     * Holds the last load result and stays null until a PrepareLoadResultListener posts one.
     * Because it is written with postValue, a read made right after a post may still see the older
     * value.
     */
    internal val loadResultData = MutableLiveData<KuiklyPageConfig?>()
    val loadResult: LiveData<KuiklyPageConfig?> = loadResultData

    /**
     * Receives progress values posted by PrepareLoadProgressListener; progress is the read-only
     * view of it.
     */
    internal val progressData = MutableLiveData<Float>()
    val progress: LiveData<Float> = progressData

    /**
     * Built with this as its delegate, so the delegator's queries and callbacks come back into the
     * overrides below.
     */
    private val delegator = KuiklyRenderViewDelegator(this)


    fun buildPageParams(activity: Activity): Map<String, String> {
        // When extraParams is set, p and p_ext are written into that same map, so it keeps them
        // after the call; otherwise a fresh map is used.
        val params = extraParams ?: mutableMapOf()
        // 注入原始路由信息
        val pageParams = routerInfo?.original ?: ""
        params["p"] = pageParams
        // 注入拓展信息
        routerInfo?.extra?.let { ext -> ext.exeMode = loadResultData.value?.let { ExecuteModeConverter.toExecuteMode(it) } }
        var json = ""
        try {
            // This Gson instance leaves null fields out of the JSON. If serialising throws, the
            // error is logged and p_ext stays empty.
            json = GsonProvider.instance.getGsonNoSerializeNulls().toJson(routerInfo?.extra)
        } catch (e: Exception) {
            KuiklyLogger.e("JSON", "toJson failed!", e)
        }
        params["p_ext"] = json ?: ""
        // 注入上下文信息
        return params + KuiklyLifecycleDispatcher.contextParams()
    }

    /**
     * Returns default, which is empty unless given, when no router info is held or it has no page
     * name.
     */
    fun resolvePageName(default: String = ""): String {
        return routerInfo?.pageName ?: default
    }

    fun resolveExecuteMode(): KuiklyRenderCoreExecuteMode {
        // Takes the first mode found, in order: the loaded config, then the provider, then JVM.
        // For example, before any result is posted and with a null provider, this returns JVM.
        val mode = loadResultData.value?.executeMode ?: provider?.coreExecuteMode() ?: KuiklyRenderCoreExecuteMode.JVM
        KuiklyLogger.d(TAG, "ExecuteCode: $mode")
        return mode
    }

    override fun enablePreloadCoreClassInDexMode(): Boolean {
        return provider?.enablePreloadCoreClassInDexMode() ?: super.enablePreloadCoreClassInDexMode()
    }


    fun handleBackPressed(): Boolean {
        KuiklyLogger.d(TAG, "onBackPressed")
        // Before the content view exists the event is not sent, and false reports that it was not
        // consumed.
        if (!contentLoaded) {
            KuiklyLogger.d(TAG, "onBackPressed but content did load")
            return false
        }
        delegator.sendEvent("onBackPressed", emptyMap())
        return true
    }

    fun handleRestoreInstanceState() {
        KuiklyLogger.d(TAG, "onRestoreInstanceState")
        delegator.sendEvent("restoreInstanceState", emptyMap())
    }


    fun registerKuiklyExternalModule(kuiklyRenderExport: IKuiklyRenderExport) {
        KuiklyLogger.d(TAG, "[registerExternalModule]")
        // Calls the interface's default implementation rather than the override below, so this
        // does not loop back through registerExternalModule.
        super.registerExternalModule(kuiklyRenderExport)
        // Registers six modules by name, each supplied as a factory lambda; the provider's own
        // registrations run after them.
        kuiklyRenderExport.moduleExport("HRBridgeModule") {
            HRBridgeModuleExport()
        }
        kuiklyRenderExport.moduleExport("KKNetworkModule") {
            KKNetworkModuleExport()
        }
        kuiklyRenderExport.moduleExport("KRNotifyModule") {
            KRNotifyModule()
        }
        kuiklyRenderExport.moduleExport("KRNetworkModule") {
            KRNetworkModule()
        }
        kuiklyRenderExport.moduleExport("KKLocalFileModule") {
            KKLocalFileModuleExport()
        }
        kuiklyRenderExport.moduleExport("KKNativeEventModule") {
            KKNativeEventModuleExport()
        }
        provider?.registerExternalModule(kuiklyRenderExport)
    }

    fun registerKuiklyExternalRenderView(kuiklyRenderExport: IKuiklyRenderExport) {
        KuiklyLogger.d(TAG, "[registerExternalRenderView]")
        super.registerExternalRenderView(kuiklyRenderExport)
        provider?.registerExternalRenderView(kuiklyRenderExport)
    }

    override fun onKuiklyRenderContentViewCreated() {
        super.onKuiklyRenderContentViewCreated()
        KuiklyLogger.d(TAG, "[onKuiklyRenderContentViewCreated]")
        // Marks the page ready for back-press events before the runtime is preloaded and the
        // provider is notified.
        contentLoaded = true
        // 预加载运行时
        preloadKuiklyRuntime()
        provider?.onKuiklyRenderContentViewCreated()
    }

    override fun onKuiklyRenderViewCreated() {
        super.onKuiklyRenderViewCreated()
        KuiklyLogger.d(TAG, "[onKuiklyRenderViewCreated]")
        provider?.onKuiklyRenderViewCreated()
    }

    override fun onPageLoadComplete(success: Boolean, errorReason: ErrorReason?, executeMode: KuiklyRenderCoreExecuteMode) {
        provider?.onPageLoadComplete(success, errorReason, executeMode)
    }

    override fun onUnhandledException(throwable: Throwable, errorReason: ErrorReason, executeMode: KuiklyRenderCoreExecuteMode) {
        provider?.onUnhandledException(throwable, errorReason, executeMode)
    }

    override fun coreExecuteMode(): KuiklyRenderCoreExecuteMode {
        // Delegates to resolveExecuteMode so the delegator and host code see the same mode and the
        // same log line.
        return resolveExecuteMode()
    }

    override fun enableContextReplace(): Boolean {
        return super.enableContextReplace()
    }

    override fun enablePreloadClass(): Boolean {
        return super.enablePreloadClass()
    }

    fun getDelegator(): KuiklyRenderViewDelegator {
        return delegator
    }

    override fun getKuiklyClassLoader(name: String): KuiklyDexClassLoader? {
        return super.getKuiklyClassLoader(name)
    }

    fun preloadKuiklyRuntime() {
        KuiklyLifecycleDispatcher.preloadRuntime()
    }

    override fun onGetLaunchData(data: KRLaunchData) {
        provider?.onGetLaunchData(data)
    }

    override fun onGetPerformanceData(data: KRPerformanceData) {
        provider?.onGetPerformanceData(data)
    }

    override fun performanceMonitorTypes(): MutableList<KRMonitorType> {
        return provider?.performanceMonitorTypes() ?: super.performanceMonitorTypes()
    }

    override fun registerExternalModule(kuiklyRenderExport: IKuiklyRenderExport) {
        // Routes through registerKuiklyExternalModule so both entry points produce the same
        // registrations.
        registerKuiklyExternalModule(kuiklyRenderExport)
    }

    override fun registerExternalRenderView(kuiklyRenderExport: IKuiklyRenderExport) {
        // Routes through registerKuiklyExternalRenderView, which runs the interface default before
        // the provider's registrations.
        registerKuiklyExternalRenderView(kuiklyRenderExport)
    }

    override fun registerTDFModule(kuiklyRenderExport: IKuiklyRenderExport) {
        provider?.registerTDFModule(kuiklyRenderExport)
    }

    override fun registerViewExternalPropHandler(kuiklyRenderExport: IKuiklyRenderExport) {
        provider?.registerViewExternalPropHandler(kuiklyRenderExport)
    }

    override fun softInputMode(): Int? {
        return provider?.softInputMode() ?: super.softInputMode()
    }

    override fun syncRenderingWhenPageAppear(): Boolean {
        return provider?.syncRenderingWhenPageAppear() ?: super.syncRenderingWhenPageAppear()
    }

    override fun syncSendEvent(event: String): Boolean {
        return super.syncSendEvent(event)
    }

    override fun useHostDisplayMetrics(): Boolean {
        return super.useHostDisplayMetrics()
    }

    companion object {
        private const val TAG = "KuiklyRenderViewDelegate"
    }
}
