/*
 * Serves the given fragments as pages; only the shown page is resumed, and the others stay at most
 * started.
 */
package dalsanex.ixrovik.listen.usercenter.controller.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of the given fragments, in their order. */
class DeletePagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = fragments.size

    /**
     * Hands back the list's own instance.
     */
    override fun getItem(position: Int): Fragment = fragments[position]
}
