package dalsanex.ixrovik.listen.book.data

/**
 * 青少年模式可收听的时段与每日时长：timeStart/timeEnd 为一天中的起止时刻（HHmm，如 600 即 06:00），
 * dailyDurationSeconds 为每日可收听的秒数
 */
data class YoungModeTimeScopeData(
    val timeStart: Int,
    val timeEnd: Int,
    val dailyDurationSeconds: Long
)
