package dalsanex.ixrovik.listen.book.ui.fragment

/** A listen-bar page that tells its host when the user refreshes it. */
interface RefreshCallbackOwner {

    fun setRefreshCallback(callback: RefreshCallback?)

    interface RefreshCallback {
        fun onRefresh()
    }
}
