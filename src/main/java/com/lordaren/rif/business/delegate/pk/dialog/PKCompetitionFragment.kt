/*
 * Hosts a tabbed card dialog whose pages are fragments that arrive as PKTabItem entries through
 * showTabs. onCreate builds the presenter, onViewCreated attaches it and calls initTab, and
 * onDestroyView detaches it, so attach and detach pair up for each view lifetime. showTabs fills
 * the TabLayout, gives the same list to a ViewPager adapter, and links the two so swiping and
 * tapping keep each other in step.
 */
package com.lordaren.rif.business.delegate.pk.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.pk.contract.PKPresenterContract
import com.lordaren.rif.business.delegate.pk.contract.PKTabItem
import com.lordaren.rif.business.delegate.pk.contract.PKViewContract
import com.lordaren.rif.business.delegate.pk.model.PKCompetitionPresenter
import com.lordaren.rif.widget.dialog.CardFragment

@DialogRouter(
    tag = "PKCompetitionFragment"
)
class PKCompetitionFragment : CardFragment(), PKViewContract {

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var presenter: PKPresenterContract? = null
    /**
     * Tabs are added after those the layout already holds. The page opened is the position of the
     * last tab flagged selected, or 0 if none is: flags false, true, false give position 1. If the
     * layout is not inflated yet, no tabs are added, but each fragment still gets this dialog's
     * arguments.
     */
    override fun showTabs(tabs: List<PKTabItem>) {
        var selectPosition = 0
        tabs.forEach { v ->
            v.fragment.arguments = arguments
            val newTab = tabLayout?.newTab()?.setText(v.title)
            newTab?.let {
                tabLayout?.addTab(newTab, v.isSelected)
                if (v.isSelected) {
                    selectPosition = newTab.position
                }
                // The tag keeps the source PKTabItem, so a tab can be traced back to its entry.
                newTab.tag = v
            }
        }
        viewPager?.adapter =
            TabPagerAdapter(tabs, childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        viewPager?.currentItem = selectPosition
        viewPager?.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout?.addOnTabSelectedListener(TabSelectedListener())
        viewPager?.let { tabLayout?.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(it)) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = PKCompetitionPresenter(context,this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.viewDetached()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.viewAttached()
        presenter?.initTab()
    }

    override fun createCardView(inflater: LayoutInflater, container: ViewGroup): View? {
        // Because a root is given, the layout is attached to container and inflate returns
        // container itself, so the lookups below search inside it.
        val view = inflater.inflate(R.layout.rif_business_pk_panel_list, container)
        tabLayout = view.findViewById(R.id.rif_business_pk_tab_layout)
        viewPager = view.findViewById(R.id.rif_business_pk_panel_vp)
        return view
    }

    private class TabPagerAdapter(
        private val tabs: List<PKTabItem>, fm: FragmentManager, behavior: Int
    ) : FragmentPagerAdapter(fm, behavior) {

        override fun getCount(): Int {
            return tabs.size
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment is stored for the position. It
         * returns the instance held in the tab list rather than a new one.
         */
        override fun getItem(position: Int): Fragment {
            return tabs[position].fragment
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabs[position].title
        }

    }

    class TabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {

        }

        override fun onTabUnselected(tab: TabLayout.Tab) {

        }

        override fun onTabSelected(tab: TabLayout.Tab) {

        }

    }
}
