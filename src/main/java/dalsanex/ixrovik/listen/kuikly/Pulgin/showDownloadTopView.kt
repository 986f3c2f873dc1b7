/*
 * Decides whether the download page shows its top-right header entry and reports the answer as a
 * show flag. The callback gets code 0 on success, or code -1 with the exception message if any
 * check throws.
 */
package dalsanex.ixrovik.listen.kuikly.Pulgin

import dalsanex.ixrovik.listen.download.helper.DownloadChapterConfigHelper
import logging.LogConfig
import logging.LogFactory
import result.PluginResult
import servertime.ServerTime

suspend fun showDownloadTopView(
    callback: ((Any?) -> Unit)?
) {
    try {
        // 查询是否显示下载右上角组件：仅当 isOpenBoughtStatus 与 shouldShowRightHeaderIcon 均为 false 时显示
        val isOpenBoughtStatus = DownloadChapterConfigHelper.isOpenBoughtStatus()
        // Either ServerTime check is enough to hide the entry, e.g. enabled true and shown false
        // gives show false.
        val shouldShowRightHeaderIcon = ServerTime.isDownloadEnterEnabled() || ServerTime.isDownloadEnterShown()
        val canShowRightHeaderIcon = !isOpenBoughtStatus && !shouldShowRightHeaderIcon
        callback?.invoke(
            PluginResult.build(
                0, "查询成功", mapOf("show" to canShowRightHeaderIcon))
        )
    } catch (e: Exception) {
        LogFactory.getLogger(LogConfig.TAG_MONITOR).e(
            "DownloadPlugin",
            "shouldShowDownloadRightHeader error: ${e.message}"
        )
        callback?.invoke(PluginResult.build(-1, "查询失败: ${e.message}", emptyMap()))
    }
}
