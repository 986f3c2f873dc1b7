// Stand-in for Kuikly's DateTime (the maker's Kuikly core is not served).
package com.tencent.kuikly.core.datetime

object DateTime {
    /** Milliseconds since the epoch. */
    fun currentTimestamp(): Long = System.currentTimeMillis()
}
