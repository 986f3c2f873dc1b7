package com.zaltatro.kuikly.pages.lanren.data.traceId

/**
 * The trace id that ties together the reports of one visit: made on first use, kept for the
 * process, renewed by [refresh]. Pages ask for it either through the companion ([get]) or through
 * an instance made with their page context or bridge ([syncGetTraceId]); both answer the same id.
 */
class TraceIdManager(private val context: Any? = null) {

    fun syncGetTraceId(): String? = get()

    companion object {
        private var traceId: String? = null

        fun get(): String = traceId ?: newId().also { traceId = it }

        fun refresh(): String = newId().also { traceId = it }

        private fun newId(): String = System.currentTimeMillis().toString(36) + (0 until 6).joinToString("") {
            "0123456789abcdefghijklmnopqrstuvwxyz"[(Math.random() * 36).toInt()].toString()
        }
    }
}
