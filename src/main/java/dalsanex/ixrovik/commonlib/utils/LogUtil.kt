/*
 * Wraps android.util.Log at debug, error and info levels behind one gate: logD, logE and logI pass
 * a private level function to logIfEnabled, which writes only when enabled is true. Because
 * enabled defaults to false, those three print nothing unless the caller passes true, whereas
 * LogUtil.log writes at any priority with no gate.
 */
package dalsanex.ixrovik.commonlib.utils

import android.util.Log
import kotlin.jvm.JvmOverloads

/**
 * 输出Log
 */
internal fun logIfEnabled(
    log: (String, String) -> Unit,
    tag: String,
    msg: String,
    enabled: Boolean
) {
    if (enabled) log(tag, msg)
}

private fun logd(tag: String, msg: String) {
    Log.d(tag, msg)
}

private fun loge(tag: String, msg: String) {
    Log.e(tag, msg)
}

private fun logi(tag: String, msg: String) {
    Log.i(tag, msg)
}

@JvmOverloads
internal fun logD(
    msg: String,
    tag: String = "K_LOG_TAG",
    enabled: Boolean = false
) =
    logIfEnabled(::logd, tag, msg, enabled)

@JvmOverloads
internal fun logE(
    msg: String,
    tag: String = "K_LOG_TAG",
    enabled: Boolean = false
) =
    logIfEnabled(::loge, tag, msg, enabled)

@JvmOverloads
internal fun logI(
    msg: String,
    tag: String = "K_LOG_TAG",
    enabled: Boolean = false
) =
    logIfEnabled(::logi, tag, msg, enabled)

/**
 * 按 android.util.Log 的级别（Log.DEBUG、Log.INFO ...）输出一行日志
 */
object LogUtil {
    @JvmStatic
    fun log(priority: Int, tag: String?, msg: String) {
        Log.println(priority, tag, msg)
    }
}
