/*
 * Turns a stream of book-album parent records into one result map for the callback. Each onNext
 * maps every record through DownloadPlugin.toParentMap, sums counts and sizes, and reports code 0.
 * A stream error or an exception during mapping reports code -1001 with the exception message and
 * an empty data map. The time elapsed since startTime is logged on every path.
 */
package dalsanex.ixrovik.listen.kuikly.Pulgin

import dalsanex.ixrovik.lib.download.entity.DownloadAudioParent
import io.reactivex.observers.DisposableObserver
import logger.LogConfig
import logger.LogFactory
import result.ResultBuilder

/**
 * 图书专辑记录观察者
 */
internal class AlbumRecordsObserver(
    private val startTime: Long,
    private val callback: ((Any?) -> Unit)?,
    private val plugin: DownloadPlugin
) : DisposableObserver<List<DownloadAudioParent>>() {
    override fun onError(e: Throwable) {
        val costTime = System.currentTimeMillis() - startTime
        LogFactory.getLogger(LogConfig.DEFAULT).e("DownloadPlugin", "getAllAlbumRecordsAndCount onError: ${e.message}, costTime=${costTime}ms")
        // A null message becomes an empty string, so the result always carries a String message.
        callback?.invoke(ResultBuilder.build(-1001, e.message ?: "", mutableMapOf<String, Any?>()))
    }
    
    override fun onComplete() {
        // 无需额外操作
    }
    
    override fun onNext(records: List<DownloadAudioParent>) {
        try {
            val parentRecordList = mutableListOf<MutableMap<String, Any?>>()
            
            for (parentRecord in records) {
                val recordMap = DownloadPlugin.toParentMap(plugin, parentRecord)
                parentRecordList.add(recordMap)
            }
            
            // totalCount sums each parent's own count rather than the list size: for parents with
            // counts 3 and 5 it is 8, while recordCount in the log is 2.
            val totalCount = records.sumOf { it.count }
            val totalSize = records.sumOf { it.totalSize }
            val resultData = mutableMapOf<String, Any?>(
                "recordList" to parentRecordList,
                "totalCount" to totalCount,
                "totalSize" to totalSize
            )
            
            val costTime = System.currentTimeMillis() - startTime
            LogFactory.getLogger(LogConfig.DEFAULT).i("DownloadPlugin", "getAllAlbumRecordsAndCount CONTENT_TYPE_BOOK success, costTime=${costTime}ms, recordCount=${records.size}")
            callback?.invoke(ResultBuilder.build(0, "", resultData))
        } catch (e: Exception) {
            val costTime = System.currentTimeMillis() - startTime
            LogFactory.getLogger(LogConfig.DEFAULT).e("DownloadPlugin", "getAllAlbumRecordsAndCount onNext error: ${e.message}, costTime=${costTime}ms")
            callback?.invoke(ResultBuilder.build(-1001, e.message ?: "", mutableMapOf<String, Any?>()))
        }
    }
}
