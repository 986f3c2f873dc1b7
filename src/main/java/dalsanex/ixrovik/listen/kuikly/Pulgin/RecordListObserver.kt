/*
 * Adapts an RxJava stream of result maps to the plugin callback. Each emitted map is passed
 * through unchanged as the data of a code 0 result. An error becomes code -1001 with the error
 * message and is logged with resourceType.
 */
package dalsanex.ixrovik.listen.kuikly.Pulgin

import io.reactivex.observers.DisposableObserver
import logger.LogConfig
import logger.LogFactory
import result.ResultBuilder

/**
 * RxJava2 Observer 子类，用于按类型获取下载记录列表
 */
class RecordListObserver(
    private val callback: ((Any?) -> Unit)?,
    private val resourceType: String
) : DisposableObserver<Map<String, Any?>>() {
    override fun onError(error: Throwable) {
        LogFactory.getLogger(LogConfig.DEFAULT).e("DownloadPlugin", "getDownloadRecordList $resourceType error: ${error.message}")
        callback?.invoke(ResultBuilder.build(-1001, error.message ?: "", mutableMapOf<String, Any?>()))
    }
    
    override fun onComplete() {
        // 无需额外操作
    }
    
    override fun onNext(resultData: Map<String, Any?>) {
        callback?.invoke(ResultBuilder.build(0, "", resultData))
    }
}
