// Stand-in for Kuikly's renderer export interfaces (the maker's Kuikly renderer is not served): a
// host module answers a page's module calls by method name; a host view takes the props a page
// sets on it.
package com.tencent.kuikly.core.render.android.export

import android.content.Context

/** The answer to a page's call, sent back later (a JSON text, a JSONObject or a Map). */
typealias KuiklyRenderCallback = (result: Any?) -> Unit

interface IKuiklyRenderModuleExport {
    /** Set by the renderer before the first call. */
    var context: Context?

    /**
     * Answers [method] with [params] (JSON text, or another value the page sent); the return value
     * goes back at once to a synchronous caller, [callback] later to an asynchronous one.
     */
    fun call(method: String, params: Any?, callback: KuiklyRenderCallback?): Any?

    fun onDestroy() {}
}

/** A host module base that keeps its context. */
abstract class KuiklyRenderBaseModule : IKuiklyRenderModuleExport {
    override var context: Context? = null

    /** The activity that shows the page, if the context leads to one. */
    val activity: android.app.Activity?
        get() {
            var c = context
            while (c is android.content.ContextWrapper) {
                if (c is android.app.Activity) return c
                c = c.baseContext
            }
            return null
        }
}

interface IKuiklyRenderViewExport {
    /** Takes a prop the page set; returns whether it was handled. */
    fun setProp(propKey: String, propValue: Any): Boolean = false

    /** A method the page calls on the view. */
    fun call(method: String, params: String?, callback: KuiklyRenderCallback?): Any? = null

    fun onDestroy() {}
}

/** Handles view props the renderer does not know itself. */
interface IKuiklyRenderViewPropExternalHandler {
    fun setViewExternalProp(renderViewExport: IKuiklyRenderViewExport, propKey: String, propValue: Any): Boolean
    fun resetViewExternalProp(renderViewExport: IKuiklyRenderViewExport, propKey: String): Boolean = false
}
