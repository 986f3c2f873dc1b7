/*
 * Dispatches a record-list query by resource type. "music" goes to
 * DownloadPlugin.queryRecordMapSync, while "book" and "all" both go to queryDownloadRecordsSync
 * and differ only in the Boolean argument: false for book, true for all. Any other type matches no
 * branch, so nothing is queried and the callback is never called.
 */
package dalsanex.ixrovik.listen.kuikly.Pulgin

import dalsanex.ixrovik.listen.usercenter.server.DownloadTaskService

/**
 * 查询下载记录列表，通过回调返回结果，不支持的资源类型不做处理
 * @param resourceType 资源类型：all(全部)/music(音乐作品)/book(图书专辑)
 * @param flag 透传给查询方法的标记
 * @param callback 回调函数
 */
internal fun DownloadPlugin.getDownloadRecordList(
    resourceType: String,
    flag: Int,
    callback: ((Any?) -> Unit)? = null
) {
    val database = DownloadTaskService.database
    
    when (resourceType) {
        "music" -> {
            // 查询音乐作品下载记录
            DownloadPlugin.queryRecordMapSync(
                this,
                database!!,
                flag,
                callback
            )
        }
        "book" -> {
            // 查询图书专辑下载记录
            DownloadPlugin.queryDownloadRecordsSync(
                this,
                database!!,
                flag,
                false,
                resourceType,
                callback
            )
        }
        "all" -> {
            // 查询全部下载记录
            DownloadPlugin.queryDownloadRecordsSync(
                this,
                database!!,
                flag,
                true,
                resourceType,
                callback
            )
        }
    }
}
