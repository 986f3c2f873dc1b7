// Stand-in for the video-report SDK's entry (com.tencent.qqlive.module.videoreport), which no
// registry serves. Reported events are kept, newest last, so a run or a test can read them; nothing
// is sent anywhere.
package com.tencent.qqlive.module.videoreport

object VideoReport {
    private const val MAX_EVENTS = 500
    private val events = mutableListOf<Pair<String, Map<String, Any?>>>()

    @JvmStatic
    fun reportEvent(eventId: String, params: Map<String, Any?>?) {
        synchronized(events) {
            if (events.size >= MAX_EVENTS) events.removeAt(0)
            events.add(eventId to HashMap(params ?: emptyMap()))
        }
    }

    /** The reported events, oldest first. */
    @JvmStatic
    fun getEvents(): List<Pair<String, Map<String, Any?>>> = synchronized(events) { ArrayList(events) }
}
