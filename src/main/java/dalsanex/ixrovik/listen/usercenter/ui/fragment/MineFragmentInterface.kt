package dalsanex.ixrovik.listen.usercenter.ui.fragment

/** A tab of the mine page's card that the page refreshes when it comes back. */
interface MineFragmentInterface {
    fun onOutsideRefresh() {}
}
