/*
 * Builds the music download list synchronously from the download database helper. A null or empty
 * query reports code 0 with an empty list, zero count and zero size. Otherwise records are sorted
 * newest first by timestep and converted through DownloadPlugin.toFilteredRecordMap, then reported
 * with their count and summed totalSize.
 */
package dalsanex.ixrovik.listen.kuikly.Pulgin

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import database.DownloadDatabaseHelper
import logger.LogConfig
import logger.LogFactory
import result.ResultBuilder

/**
 * 收集音乐记录并返回结果
 */
internal fun collectMusicRecords(
    startTime: Long,
    callback: ((Any?) -> Unit)?,
    plugin: DownloadPlugin
) {
    val preferences = DownloadDatabaseHelper.getInstance(AppContextHolder.getContext())
    // 查询音乐类型的下载记录
    val musicRecordList = preferences.queryRecords(
        10605,
        ""
    )
    
    // The early return skips sorting and mapping, so an empty query still reports success rather
    // than an error.
    if (musicRecordList == null || musicRecordList.isEmpty()) {
        val resultData = mutableMapOf<String, Any?>(
            "recordList" to emptyList<Any?>(),
            "totalCount" to 0,
            "totalSize" to 0L
        )
        val costTime = System.currentTimeMillis() - startTime
        LogFactory.getLogger(LogConfig.DEFAULT).i("DownloadPlugin", "getAllAlbumRecordsAndCount CONTENT_TYPE_MUSIC empty, costTime=${costTime}ms")
        callback?.invoke(ResultBuilder.build(0, "", resultData))
        return
    }
    
    try {
        // Sorting before mapping fixes the order of recordList: timesteps 300, 100 and 200 come
        // out as 300, 200, 100.
        val sortedRecords = musicRecordList.sortedWith(TimestepComparator<Any?>())
        val recordList = sortedRecords.map { 
            DownloadPlugin.toFilteredRecordMap(plugin, it) 
        }
        val totalSize = sortedRecords.sumOf { it.totalSize }
        
        // Unlike the album path, totalCount here is the number of records, not a sum of per-record
        // counts.
        val resultData = mutableMapOf<String, Any?>(
            "recordList" to recordList,
            "totalCount" to sortedRecords.size,
            "totalSize" to totalSize
        )
        
        val costTime = System.currentTimeMillis() - startTime
        LogFactory.getLogger(LogConfig.DEFAULT).i("DownloadPlugin", "getAllAlbumRecordsAndCount CONTENT_TYPE_MUSIC success, costTime=${costTime}ms, recordCount=${sortedRecords.size}")
        callback?.invoke(ResultBuilder.build(0, "", resultData))
    } catch (e: Exception) {
        val costTime = System.currentTimeMillis() - startTime
        LogFactory.getLogger(LogConfig.DEFAULT).e("DownloadPlugin", "getAllAlbumRecordsAndCount CONTENT_TYPE_MUSIC onNext error: ${e.message}, costTime=${costTime}ms")
        callback?.invoke(ResultBuilder.build(-1001, e.message ?: "", mutableMapOf<String, Any?>()))
    }
}
