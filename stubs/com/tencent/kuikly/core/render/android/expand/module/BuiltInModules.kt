// Stand-in for Kuikly's built-in host modules (the maker's Kuikly renderer is not served): router,
// shared preferences and memory cache, answered on the device.
package com.tencent.kuikly.core.render.android.expand.module

import android.content.Context
import com.tencent.kuikly.core.render.android.export.KuiklyRenderBaseModule
import com.tencent.kuikly.core.render.android.export.KuiklyRenderCallback
import dalsanex.ixrovik.listen.kuikly.KuiklyContainerActivity
import org.json.JSONObject

/**
 * "openPage" opens the named page through the app's container opener, the entries of its page data
 * becoming the page's params under their own keys (a "pageType" "dialog" page in the dialog
 * container); "closePage" finishes the container.
 */
class KRRouterModule : KuiklyRenderBaseModule() {
    override fun call(method: String, params: Any?, callback: KuiklyRenderCallback?): Any? {
        val host = activity ?: return null
        when (method) {
            "openPage" -> {
                val json = JSONObject(params?.toString() ?: "{}")
                val data = json.optJSONObject("pageData") ?: JSONObject()
                KuiklyContainerActivity.launch(host, json.optString("pageName"), data.keys().asSequence()
                    .associateWith { data.get(it).let { v -> if (v is Number || v is Boolean) v else v.toString() } })
            }
            "closePage" -> host.finish()
        }
        return null
    }
}

/** "getItem"/"setItem" in the app's shared preferences file "kuikly_sp". */
class KRSharedPreferencesModule : KuiklyRenderBaseModule() {
    override fun call(method: String, params: Any?, callback: KuiklyRenderCallback?): Any? {
        val sp = context?.getSharedPreferences("kuikly_sp", Context.MODE_PRIVATE) ?: return null
        return when (method) {
            "getItem" -> sp.getString(params?.toString() ?: "", "") ?: ""
            "setItem" -> {
                val json = JSONObject(params?.toString() ?: "{}")
                sp.edit().putString(json.optString("key"), json.optString("value")).apply()
                null
            }
            else -> null
        }
    }
}

/** "setObject"/"getObject" in memory, shared by every page of the process. */
class KRMemoryCacheModule : KuiklyRenderBaseModule() {
    override fun call(method: String, params: Any?, callback: KuiklyRenderCallback?): Any? = when (method) {
        "getObject" -> cache[params?.toString() ?: ""]
        "setObject" -> {
            val json = JSONObject(params?.toString() ?: "{}")
            cache[json.optString("key")] = json.opt("value")
            null
        }
        else -> null
    }

    companion object {
        private val cache = HashMap<String, Any?>()
    }
}
