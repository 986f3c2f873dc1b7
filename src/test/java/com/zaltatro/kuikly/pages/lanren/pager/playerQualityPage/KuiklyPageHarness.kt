/*
 * Drives Kuikly pages in-process for Robolectric tests. open registers the page creator and a
 * NativeBridge that routes module calls to real app-side modules. It then creates the instance
 * through BridgeManager and idles the app. click and close send a view event and the destroy call
 * through the same BridgeManager entry point, keyed by the pager id, so they must get the id that
 * open was given. all and find walk the rendered view tree to locate views by type. signIn seeds
 * Wi-Fi connectivity and an account record in shared preferences.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.tencent.kuikly.core.base.DeclarativeBaseView
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.manager.BridgeManager
import com.tencent.kuikly.core.manager.PagerManager
import com.tencent.kuikly.core.nvi.NativeBridge
import com.tencent.kuikly.core.pager.Pager
import com.tencent.kuikly.core.render.android.expand.module.KRNotifyModule
import com.tencent.kuikly.core.render.android.export.KuiklyRenderBaseModule
import com.tencent.kuikly.core.render.android.export.KuiklyRenderCallback
import dalsanex.ixrovik.listen.kuikly.module.LRBridgeModuleExport
import dalsanex.ixrovik.start.AppStart
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Builds a Kuikly page by its registered name, with its module calls answered by the app's side
 * (LRBridgeModuleExport, the renderer's notify module) as the container does.
 */
object KuiklyPageHarness {
    /**
     * creator is registered under pageName, so a later open with the same name replaces it.
     */
    fun open(pageName: String, pagerId: String, params: JSONObject = JSONObject(), creator: () -> Pager): Pager {
        val app = RuntimeEnvironment.getApplication()
        // Only these two modules answer. Each gets the application as context before any call
        // reaches it.
        val modules = mapOf<String, KuiklyRenderBaseModule>(
            LRBridgeModuleExport.MODULE_NAME to LRBridgeModuleExport(),
            "KRNotifyModule" to KRNotifyModule(),
        ).onEach { it.value.context = app }
        BridgeManager.registerPageRouter(pageName, creator)
        BridgeManager.registerNativeBridge(pagerId, NativeBridge().apply {
            setDelegate(object : NativeBridge.NativeBridgeDelegate {
                @Suppress("UNCHECKED_CAST")
                override fun callNative(methodId: Int, delegateCallback: Any?, arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?): Any? =
                    if (methodId == BridgeManager.CALL_MODULE_METHOD) {
                        // For module calls, arg1 is the module name, arg2 the method, arg3 the
                        // argument, and the callback is passed through. A module missing from the
                        // map yields null.
                        modules[arg1]?.call(arg2 as String, arg3, delegateCallback as KuiklyRenderCallback?)
                    } else null
            })
        })
        // The params are wrapped as {"param": params}. AppStart.idle lets queued work run before
        // the pager is fetched and returned.
        BridgeManager.callKotlinMethod(BridgeManager.CREATE_INSTANCE, pagerId, pageName, JSONObject().put("param", params).toString(), null, null, null)
        AppStart.idle()
        return PagerManager.getPager(pagerId)
    }

    fun click(pagerId: String, view: DeclarativeBaseView<*, *>) {
        // The target is named by the view's nativeRef with event name "click". The idle that
        // follows lets the handler's effects land before the caller asserts.
        BridgeManager.callKotlinMethod(BridgeManager.FIRE_VIEW_EVENT, pagerId, view.nativeRef, "click", null, null, null)
        AppStart.idle()
    }

    fun close(pagerId: String) = BridgeManager.callKotlinMethod(BridgeManager.DESTROY_INSTANCE, pagerId, null, null, null, null, null)

    /** Every view under [view], depth first. */
    fun all(view: ViewContainer<*, *>): List<DeclarativeBaseView<*, *>> = view.renderChildren().flatMap { child ->
        listOf(child) + if (child is ViewContainer<*, *>) all(child) else emptyList()
    }

    /**
     * The reified type lets filterIsInstance keep only views of type T, in the depth-first order
     * of all.
     */
    inline fun <reified T> find(view: ViewContainer<*, *>): List<T> = all(view).filterIsInstance<T>()

    /** The device is on Wi-Fi, and [vipUntil] (ms) is the signed-in account's VIP expiry. */
    fun signIn(vipUntil: Long) {
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Marks the currently active network as having Wi-Fi transport.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // commit writes synchronously, so a page opened right after reads this account (userId 7)
        // with vipExpireTime set to vipUntil.
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", JSONObject().put("userId", 7).put("account", "listener7").put("token", "t7").put("vipExpireTime", vipUntil).toString())
            .commit()
    }
}
