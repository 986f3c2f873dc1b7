package dalsanex.ixrovik.listen.mediaplayer.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The player page's pages. When the pages are replaced the old fragments are removed from the
 * fragment manager, so the pager builds the new ones instead of showing the old.
 */
class MediaPlayerDeletePagerAdapter(
    private val fragmentManager: FragmentManager,
    fragments: List<Fragment>,
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val pages = ArrayList(fragments)

    override fun getItem(position: Int): Fragment = pages[position]

    override fun getCount(): Int = pages.size

    override fun getItemId(position: Int): Long = System.identityHashCode(pages[position]).toLong()

    override fun getItemPosition(item: Any): Int = if (item in pages) POSITION_UNCHANGED else POSITION_NONE

    fun updateFragments(fragments: List<Fragment>) {
        val old = pages.filter { it !in fragments && it.isAdded }
        if (old.isNotEmpty()) {
            val transaction = fragmentManager.beginTransaction()
            old.forEach { transaction.remove(it) }
            transaction.commitNowAllowingStateLoss()
        }
        pages.clear()
        pages.addAll(fragments)
        notifyDataSetChanged()
    }
}
