/*
 * Asks the download task service to pause one mission by id, then reports code 0 with an empty
 * map.
 */
package dalsanex.ixrovik.listen.kuikly.Pulgin

import dalsanex.ixrovik.listen.usercenter.server.DownloadTaskService
import result.PluginResult

fun pauseDownloadTask(missionId: String,
                                callback: ((Any?) -> Unit)?) {
    DownloadTaskService.pauseDownload(missionId)
    callback?.invoke(PluginResult.build(0, "暂停下载任务成功", mutableMapOf()))
}
