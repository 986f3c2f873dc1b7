/*
 * Measures one elapsed interval with SystemClock.elapsedRealtime. measure(true) marks the start,
 * and the first plain measure() after it marks the end. getDuration returns -1 until both marks
 * exist.
 */
package com.tencent.karaoke.recordsdk.refactor.stream.base

import android.os.SystemClock

class TimeSlot{
    val TAG = "TimeSlot"

    private var beginTime = -1L
    private var endTime = -1L
    private var duration = 0L

    fun getDuration(): Long {
        return if(beginTime != -1L && endTime != -1L)
            duration else
            -1L
    }

    /**
     * Once the end is marked, later plain calls do nothing. A first plain call with no start mark
     * sets the start instead.
     */
    fun measure(begin:Boolean = false){
        if(beginTime != -1L && !begin){
            //have be measured,and only mark end time
            if(endTime == -1L){
                endTime = SystemClock.elapsedRealtime()
                duration = endTime - beginTime
            }
            return
        }
        beginTime = SystemClock.elapsedRealtime()
    }
}
