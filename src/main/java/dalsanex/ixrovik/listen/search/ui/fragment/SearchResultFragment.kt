package dalsanex.ixrovik.listen.search.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.pro.R

/**
 * The search results page: it shows one result tab at a time, each a child page under its tab
 * type (-11 music), and tells a tab whether it is the one selected.
 */
open class SearchResultFragment : BaseFragment() {

    private var selectedTabType: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.search_result_tab_container }

    /** Shows [tab] as the tab of [tabType], in place of the tab shown before. */
    fun showTab(tabType: Int, tab: Fragment) {
        selectedTabType = tabType
        childFragmentManager.beginTransaction().replace(R.id.search_result_tab_container, tab).commitNow()
    }

    fun isTabSelected(tabType: Int): Boolean = selectedTabType == tabType
}
