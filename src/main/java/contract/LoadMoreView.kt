package contract

/** A search result tab as its [LoadMorePresenter] sees it. */
interface LoadMoreView<T> {
    /** The first page came ([isRefreshSuccess]) or could not be had. */
    fun onRefreshComplete(data: MutableList<T>?, isRefreshSuccess: Boolean)

    /**
     * A later page came; [isClear] puts it in place of the list, [dataLoaded] is the list's footer
     * state after it (BaseSimpleRecyclerAdapter's FOOTER_STATE_LOADING, _ERROR or _NO_MORE).
     */
    fun onLoadMoreComplete(data: MutableList<T>?, isClear: Boolean, dataLoaded: Int)

    /** The search of [keyword] failed before any answer. */
    fun onSearchFailed(keyword: String?)

    /** The server's id of the search the pages belong to, for the tab's reports. */
    fun updateSearchId(searchId: String)
}
