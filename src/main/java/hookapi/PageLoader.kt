package hookapi

/**
 * Loads the pages of a player's queue before and after what it holds.
 */
interface PageLoader {
    /** Hears a page: empty data with hasFullPage set means the load failed, without it the end. */
    interface Callback<T> {
        fun onResult(data: List<T>?, hasFullPage: Boolean)
    }

    fun <T> loadNext(callback: Callback<T>)

    fun <T> loadPrevious(callback: Callback<T>)

    fun isLoading(): Boolean
}
