package dalsanex.ixrovik.listen.kuikly.module

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import cl.LogConfig
import cl.LogFactory
import com.tencent.kuikly.core.render.android.export.KuiklyRenderBaseModule
import com.tencent.kuikly.core.render.android.export.KuiklyRenderCallback
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import org.json.JSONObject

/**
 * The app's side of the pages' LRBridgeModule: each method the pages call is answered by the
 * app's own classes. A method the app does not answer yet is logged and left without a reply.
 */
class LRBridgeModuleExport : KuiklyRenderBaseModule() {

    override fun call(method: String, params: Any?, callback: KuiklyRenderCallback?): Any? {
        val json = params?.toString()?.let { text -> try { JSONObject(text) } catch (e: Exception) { null } }
        return when (method) {
            "showToast" -> {
                ToastUtil.showToast(json?.optString("msg") ?: params?.toString())
                callback?.invoke(JSONObject().put("code", 0).toString())
                null
            }
            "closePage" -> {
                activity?.finish()
                null
            }
            "getNetworkType" -> JSONObject().put("type", networkType()).toString()
            else -> {
                LogFactory.getLogger(LogConfig.DEFAULT).w(TAG, "no answer for $method")
                null
            }
        }
    }

    /** 0 none, 1 Wi-Fi, 4 mobile (the pages' NetWorkType values). */
    private fun networkType(): Int {
        val cm = context?.getSystemService(ConnectivityManager::class.java) ?: return 0
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return 0
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 1
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 4
            else -> 0
        }
    }

    companion object {
        const val MODULE_NAME = "LRBridgeModule"
        private const val TAG = "LRBridgeModuleExport"
    }
}
