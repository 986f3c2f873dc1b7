package contract

/**
 * The data side of a search result tab ([LoadMoreView]): loads the first page of its keyword and
 * each page after it, and hands them to the tab.
 */
interface LoadMorePresenter {
    /** Loads the first page again. */
    fun onRefresh()

    /** Loads the page after the last one handed on. */
    fun onLoadMore()

    /** Drops the loads still running; nothing is handed on after it. */
    fun onDestroy()
}
