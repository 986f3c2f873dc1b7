/*
 * Reads the available download count from DownloadChapterConfigHelper and reports it as data
 * {count} with code 0. Any Exception is logged and reported as code -1, with the message appended
 * to the text and an empty data map.
 */
package dalsanex.ixrovik.listen.kuikly.Pulgin

import dalsanex.ixrovik.listen.download.helper.DownloadChapterConfigHelper
import logger.LogConfig
import logger.LogFactory
import result.ResultBuilder

/**
 * 查询可下载数量，通过回调异步返回结果
 * @param callback 回调函数，成功时返回完整返回体 {code: 0, message: "查询成功", data: {count: ...}}
 */
internal suspend fun getAvailableDownloadCount(callback: ((Any?) -> Unit)? = null) {
    try {
        val availableCount = DownloadChapterConfigHelper.getAvailableCount()
        val resultData = mapOf<String, Any?>(
            "count" to availableCount
        )
        callback?.invoke(ResultBuilder.build(0, "查询成功", resultData))
    } catch (e: Exception) {
        LogFactory.getLogger(LogConfig.DEFAULT).e("DownloadPlugin", "getAvailableDownloadCount error: ${e.message}")
        callback?.invoke(ResultBuilder.build(-1, "查询失败: ${e.message}", emptyMap<String, Any?>()))
    }
}
