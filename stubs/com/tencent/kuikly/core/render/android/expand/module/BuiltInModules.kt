// Stand-in for Kuikly's built-in host modules (the maker's Kuikly renderer is not served): router,
// shared preferences and memory cache, answered on the device.
package com.tencent.kuikly.core.render.android.expand.module

import android.content.Context
import android.content.Intent
import com.tencent.kuikly.core.render.android.export.KuiklyRenderBaseModule
import com.tencent.kuikly.core.render.android.export.KuiklyRenderCallback
import org.json.JSONObject

/**
 * "openPage" opens the named page in a new container of the same kind as the one showing this
 * page (extra "pageName", page data as the extra "pageData" JSON); "closePage" finishes it.
 */
class KRRouterModule : KuiklyRenderBaseModule() {
    override fun call(method: String, params: Any?, callback: KuiklyRenderCallback?): Any? {
        val host = activity ?: return null
        when (method) {
            "openPage" -> {
                val json = JSONObject(params?.toString() ?: "{}")
                host.startActivity(
                    Intent(host, host.javaClass)
                        .putExtra("pageName", json.optString("pageName"))
                        .putExtra("pageData", json.optJSONObject("pageData")?.toString() ?: "{}"),
                )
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
