package com.zaltatro.kuikly.utils

import com.tencent.kuikly.core.datetime.DateTime

/** The current time in milliseconds since the epoch. */
object TimeUtils {
    fun currentTime(): Long = DateTime.currentTimestamp()
    fun currentTimeMillis(): Long = DateTime.currentTimestamp()
    fun now(): Long = DateTime.currentTimestamp()
}
