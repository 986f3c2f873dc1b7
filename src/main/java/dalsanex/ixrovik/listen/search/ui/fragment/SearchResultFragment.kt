package dalsanex.ixrovik.listen.search.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.listen.search.aisearch.ui.fragment.SearchTabAIFragment
import dalsanex.ixrovik.listen.search.ui.SearchActivity
import dalsanex.ixrovik.pro.R

/**
 * The search results page of the keyword in its arguments: the result tabs (AI search, music -11)
 * under their titles, one tab shown at a time, each a child page given the page's arguments; it
 * opens on the asked tab type when a tab has it, else on the first, and tells a tab whether it is
 * the one selected.
 */
open class SearchResultFragment : BaseFragment(), SearchActivity.SearchPageHost {

    private var selectedTabType: Int? = null

    /** The tabs: title view, tab type (the AI tab is given none), page. */
    private val tabs = listOf(
        Triple(R.id.tv_tab_ai, null, ::SearchTabAIFragment),
        Triple(R.id.tv_tab_music, TAB_MUSIC, ::SearchTabMusicFragment),
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.search_frag_result, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabs.forEach { (title, type, page) -> view.findViewById<View>(title).setOnClickListener { showTab(type, newTab(page())) } }
        if (savedInstanceState == null) {
            val (_, type, page) = tabs.firstOrNull { it.second == arguments?.getInt(KEY_TAB_TYPE) } ?: tabs.first()
            showTab(type, newTab(page()))
        } else {
            selectedTabType = if (savedInstanceState.containsKey(KEY_SELECTED_TAB_TYPE)) savedInstanceState.getInt(KEY_SELECTED_TAB_TYPE) else null
            tabs.forEach { view.findViewById<View>(it.first).isSelected = it.second == selectedTabType }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selectedTabType?.let { outState.putInt(KEY_SELECTED_TAB_TYPE, it) }
    }

    private fun newTab(tab: Fragment) = tab.apply { arguments = Bundle(this@SearchResultFragment.arguments ?: Bundle.EMPTY) }

    /** Shows [tab] as the tab of [tabType], in place of the tab shown before. */
    fun showTab(tabType: Int?, tab: Fragment) {
        selectedTabType = tabType
        tabs.forEach { view?.findViewById<View>(it.first)?.isSelected = it.second == tabType }
        childFragmentManager.beginTransaction().replace(R.id.search_result_tab_container, tab).commitNow()
    }

    fun isTabSelected(tabType: Int): Boolean = selectedTabType == tabType

    override fun getSearchKeyword(): String? = arguments?.getString(BaseSearchFragment.KEY_KEYWORD)

    companion object {
        const val KEY_TAB_TYPE = "tab_type"
        const val TAB_MUSIC = -11
        private const val KEY_SELECTED_TAB_TYPE = "selected_tab_type"

        /** The results page, opening on the tab of [tabType] when it has one. */
        @JvmStatic
        fun create(tabType: Int) = SearchResultFragment().apply { arguments = Bundle().apply { putInt(KEY_TAB_TYPE, tabType) } }
    }
}
