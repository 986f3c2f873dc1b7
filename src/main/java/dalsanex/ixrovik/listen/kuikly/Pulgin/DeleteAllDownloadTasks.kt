/*
 * Reports code 0 from the lambda passed to DownloadTaskService.deleteAllTasks, so success is sent
 * only when the service invokes that lambda.
 */
package dalsanex.ixrovik.listen.kuikly.Pulgin

import dalsanex.ixrovik.listen.usercenter.server.DownloadTaskService
import result.ResultBuilder

/**
 * 删除所有下载任务，通过回调异步返回结果
 * @param callback 回调函数，返回格式 {code: 0, message: "删除所有下载任务成功", data: {}}
 */
internal fun deleteAllDownloadTasks(callback: ((Any?) -> Unit)? = null) {
    DownloadTaskService.deleteAllTasks {
        callback?.invoke(ResultBuilder.build(0, "删除所有下载任务成功", mutableMapOf<String, Any?>()))
    }
}
