package dalsanex.ixrovik.listen.kuikly.Pulgin

import dalsanex.ixrovik.listen.usercenter.server.DownloadTaskService
import result.ResultBuilder

/**
 * 根据任务ID删除下载任务
 * @param missionId 任务ID
 * @param deleteFile 是否删除文件
 * @param callback 回调函数，返回格式 {code: 0, message: "删除下载任务成功", data: {}}
 */
internal fun deleteDownloadTask(missionId: String, deleteFile: Boolean, callback: ((Any?) -> Unit)? = null) {
    // The callback runs as soon as deleteTask returns, and it always reports code 0.
    DownloadTaskService.deleteTask(missionId, deleteFile)
    
    callback?.invoke(ResultBuilder.build(0, "删除下载任务成功", mutableMapOf<String, Any?>()))
}
