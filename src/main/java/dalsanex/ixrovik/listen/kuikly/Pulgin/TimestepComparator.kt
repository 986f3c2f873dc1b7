/*
 * Orders records by descending timestep: comparing record2 to record1 reverses natural order, so
 * 200 sorts before 100.
 */
package dalsanex.ixrovik.listen.kuikly.Pulgin

import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import java.util.Comparator

/**
 * 时间戳降序比较器
 */
class TimestepComparator<T> : Comparator<Any> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val record1 = o1 as DownloadAudioRecord
        val record2 = o2 as DownloadAudioRecord
        return compareValues(record2.timestep, record1.timestep)
    }
}
