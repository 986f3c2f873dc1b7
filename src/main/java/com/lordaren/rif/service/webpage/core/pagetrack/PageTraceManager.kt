/*
 * Tracks open pages by tag in insertion order, using the object's lock. The close methods take
 * pages out under the lock but call dispose outside it.
 */
package com.lordaren.rif.service.webpage.core.pagetrack

/** The open web pages by tag, in the order they opened. */
object PageTraceManager {
    private val pages = LinkedHashMap<String, PageTrackable>()

    @Synchronized
    fun register(tag: String, page: PageTrackable) {
        // Removing first moves a re-registered tag to the end, so it becomes the top page.
        pages.remove(tag)
        pages[tag] = page
    }

    @Synchronized
    fun unregister(tag: String) {
        pages.remove(tag)
    }

    @Synchronized
    fun getPage(tag: String): PageTrackable? = pages[tag]

    @Synchronized
    fun freePage(page: PageTrackable) {
        pages.entries.removeAll { it.value === page }
    }

    fun closeTopPage() {
        // freePage takes the same lock again, which a reentrant monitor allows.
        val top = synchronized(this) { pages.values.lastOrNull()?.also { freePage(it) } }
        top?.dispose()
    }

    fun closeAllPage() {
        val all = synchronized(this) { pages.values.toList().also { pages.clear() } }
        all.asReversed().forEach { it.dispose() }
    }
}
