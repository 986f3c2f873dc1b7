package com.zaltatro.kuikly.pages.lanren.pager

import android.os.Looper
import com.tencent.kuikly.core.base.AbstractBaseView
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.manager.BridgeManager
import com.tencent.kuikly.core.manager.PagerManager
import com.tencent.kuikly.core.nvi.NativeBridge
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.pager.Pager
import com.tencent.kuikly.core.views.TextAttr
import com.tencent.kuikly.core.views.TextView
import dalsanex.ixrovik.listen.kuikly.module.LRBridgeModuleExport
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Opens a VIP page as the host does (registered by name, created through BridgeManager), its
 * LRBridgeModule calls answered by the app's own LRBridgeModuleExport (server requests go to the
 * backend stand-in). The test registers the page under its name itself, as the page registry
 * (KuiklyCoreEntry) does.
 */
object VipPagesHost {
    private var seq = 0
    val calls = ArrayList<String>()

    fun open(pageName: String, factory: () -> Pager, params: Map<String, Any?> = emptyMap()): Pager {
        BridgeManager.registerPageRouter(pageName, factory)
        val id = "vip_${++seq}"
        val export = LRBridgeModuleExport().apply { context = RuntimeEnvironment.getApplication() }
        val bridge = NativeBridge()
        bridge.setDelegate(object : NativeBridge.NativeBridgeDelegate {
            override fun callNative(methodId: Int, delegateCallback: Any?, arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?): Any? {
                if (methodId != BridgeManager.CALL_MODULE_METHOD || arg1 != LRBridgeModuleExport.MODULE_NAME) return null
                calls.add("$arg2 $arg3")
                @Suppress("UNCHECKED_CAST")
                return export.call(arg2 as String, arg3, delegateCallback as? (Any?) -> Unit)
            }
        })
        BridgeManager.registerNativeBridge(id, bridge)
        val data = JSONObject().put("param", JSONObject(params)).put("platform", "android").put("rootViewWidth", 390.0).put("rootViewHeight", 844.0)
        BridgeManager.callKotlinMethod(BridgeManager.CREATE_INSTANCE, id, pageName, data.toString(), null, null, null)
        return PagerManager.getPager(id)
    }

    /** Runs the main looper until [done] holds (server answers arrive on it), for at most ~5 s. */
    fun idleUntil(done: () -> Boolean): Boolean {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    fun texts(view: AbstractBaseView<*, *>): List<String> = when (view) {
        is TextView -> listOfNotNull(view.attr.props[TextAttr.TEXT] as? String)
        is ViewContainer<*, *> -> view.renderChildren().flatMap { texts(it) }
        else -> emptyList()
    }

    /** The innermost view whose texts include [text]; clicking fires its click (or its parent's). */
    fun click(page: Pager, text: String): Boolean {
        val target = find(page, text) ?: return false
        var view: AbstractBaseView<*, *>? = target
        while (view != null) {
            if (page.fireViewEvent(view.nativeRef, "click", null)) return true
            view = view.parent
        }
        return false
    }

    /** The first view of the tree (depth first) that [match] accepts. */
    fun first(view: AbstractBaseView<*, *>, match: (AbstractBaseView<*, *>) -> Boolean): AbstractBaseView<*, *>? {
        if (match(view)) return view
        if (view is ViewContainer<*, *>) view.renderChildren().forEach { c -> first(c, match)?.let { return it } }
        return null
    }

    private fun find(view: AbstractBaseView<*, *>, text: String): AbstractBaseView<*, *>? {
        if (view is ViewContainer<*, *>) view.renderChildren().forEach { c -> find(c, text)?.let { return it } }
        return if (view is TextView && view.attr.props[TextAttr.TEXT] == text) view else null
    }
}
