/*
 * Receives the download record list emitted by an RxJava source and hands it, with the context,
 * helper and callback, to the plugin's synchronous start method. A source error is logged under
 * the monitor tag and reported to the callback as code -1001, carrying the error's message or a
 * fallback text. Completion does nothing.
 */
package dalsanex.ixrovik.listen.kuikly.Pulgin

import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import com.lordaren.kuikly.common.knative.NativeContext
import download.DownloadHelper
import io.reactivex.observers.DisposableObserver
import logging.LogConfig
import logging.LogFactory
import result.PluginResult

internal class StartAllDownloadsObserver(private val plugin: DownloadPlugin,
                                         private val context: NativeContext,
                                         private val helper: DownloadHelper?,
                                         private val callback: ((Any?) -> Unit)?) : DisposableObserver<List<DownloadAudioRecord>>() {

    override fun onNext(downloadRecords: List<DownloadAudioRecord>) {
        plugin.startDownloadsSync(context, helper!!, downloadRecords, callback)
    }

    override fun onError(error: Throwable) {
        LogFactory.getLogger(LogConfig.TAG_MONITOR).e(
            "DownloadPlugin",
            "startAllDownloads getTotalDownloadRecords error: ${error.message}"
        )
        callback?.invoke(
            PluginResult.build(
                -1001,
                error.message ?: "获取下载记录失败",
                mutableMapOf()
            )
        )
    }

    override fun onComplete() {}

}
