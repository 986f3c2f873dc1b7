package dalsanex.ixrovik.commonlib.pagetrack

import app.common.base.router.RouteBuilder

/**
 * Jumps to a page by its page type (through the app's router) and tracks events by type.
 */
class PageTrackManager private constructor() {

    private val tracked = ArrayList<D2TrailEvent>()

    fun build(type: Int): RouteBuilder = router.ActionRouter.getInstance().build(type)

    fun newEvent(type: Int): D2TrailEvent = D2TrailEvent(type)

    fun createEvent(type: Int): D2TrailEvent = D2TrailEvent(type)

    internal fun record(event: D2TrailEvent) = synchronized(tracked) { tracked.add(event) }

    /** The events tracked so far, oldest first. */
    fun getTrackedEvents(): List<D2TrailEvent> = synchronized(tracked) { ArrayList(tracked) }

    companion object {
        private val instance = PageTrackManager()

        @JvmStatic
        fun getInstance(): PageTrackManager = instance
    }
}
