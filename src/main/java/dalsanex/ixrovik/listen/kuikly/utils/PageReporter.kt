package dalsanex.ixrovik.listen.kuikly.utils

/** Which Kuikly page each open container (by its hash code) shows, for the reports. */
object PageReporter {
    private val pages = LinkedHashMap<Int, String>()

    fun register(containerHash: Int, pageName: String) {
        pages[containerHash] = pageName
    }

    fun unregister(containerHash: Int) {
        pages.remove(containerHash)
    }

    /** The page shown last, or "" when none is open. */
    fun currentPageName(): String = pages.values.lastOrNull() ?: ""
}
