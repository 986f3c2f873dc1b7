package dalsanex.ixrovik.shortvideo2.utils

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 剧集广告冷却记录 (用于SP存储)
 */
@Parcelize
data class SeriesAdRecord(
    val date: String = "",
    var todayViewCount: Int = 0,
    var lastAdTimestamp: Long = 0L
): Parcelable
