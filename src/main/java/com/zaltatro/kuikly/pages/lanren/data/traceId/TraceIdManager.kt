package com.zaltatro.kuikly.pages.lanren.data.traceId

/**
 * The trace id that ties together the reports of one visit: made on first use, kept for the
 * process, renewed by [refresh].
 */
object TraceIdManager {
    private var traceId: String? = null

    fun get(): String = traceId ?: newId().also { traceId = it }

    fun refresh(): String = newId().also { traceId = it }

    private fun newId(): String = System.currentTimeMillis().toString(36) + (0 until 6).joinToString("") {
        "0123456789abcdefghijklmnopqrstuvwxyz"[(Math.random() * 36).toInt()].toString()
    }
}
