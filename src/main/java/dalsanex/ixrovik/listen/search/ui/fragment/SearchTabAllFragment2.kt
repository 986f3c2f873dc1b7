package dalsanex.ixrovik.listen.search.ui.fragment

import dalsanex.ixrovik.commonlib.baseui.BaseFragment

/**
 * The results' "all" tab. Its module lists (music, singer and recommended tracks) ask it whether it
 * is in the user's sight (setPageVisible) before they tell of a failed song download.
 */
open class SearchTabAllFragment2 : BaseFragment() {

    fun canShowToast(): Boolean = isPageVisible()

    fun isShowing(): Boolean = isPageVisible()
}
