/*
 * Acts as a one-argument function whose every call reports a fixed pause-all success to the
 * optional callback: code 0 plus a success map.
 */
package dalsanex.ixrovik.listen.kuikly.Pulgin

import result.PluginResult

internal class PauseAllCallback(private val callback: ((Any?) -> Unit)?) : Function1<Any?, Unit> {
    private fun notifySuccess(result: Any?) {
        val resultMap = mapOf("success" to true, "message" to "已暂停所有下载任务")
        callback?.invoke(PluginResult.build(0, "已暂停所有下载任务", resultMap))
    }

    override fun invoke(p1: Any?) = notifySuccess(p1)

}
