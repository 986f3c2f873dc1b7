/*
 * Holds the arguments for DownloadPlugin.reportBatchResultSync as a callback. Each invocation
 * ignores its argument and forwards the IntRef counter and BooleanRef flag by reference, along
 * with the other values.
 */
package dalsanex.ixrovik.listen.kuikly.Pulgin

import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import kotlin.jvm.internal.Ref

internal class RecordsCountHandler(
    private val countRef: Ref.IntRef,
    private val count: Int,
    private val flagRef: Ref.BooleanRef,
    private val records: List<DownloadAudioRecord>,
    private val startTime: Long,
    private val callback: ((Any?) -> Unit)?
) : ((Any?) -> Unit) {
    override fun invoke(error: Any?) {
        DownloadPlugin.reportBatchResultSync(countRef, count, flagRef, records, startTime, callback)
    }
}
