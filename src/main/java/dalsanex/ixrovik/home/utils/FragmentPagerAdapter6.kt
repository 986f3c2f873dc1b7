package dalsanex.ixrovik.home.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Shows one of [fragments] at a time in the container [containerId]: a fragment is added the
 * first time it is shown and hidden, not removed, when another is shown.
 */
class FragmentPagerAdapter6(
    private val fragmentManager: FragmentManager,
    private val containerId: Int,
    private val fragments: List<Fragment>,
) {
    private var current = -1

    fun showFragment(index: Int) {
        if (index !in fragments.indices || index == current) return
        val transaction = fragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            when {
                i == index && fragment.isAdded -> transaction.show(fragment)
                i == index -> transaction.add(containerId, fragment)
                fragment.isAdded -> transaction.hide(fragment)
            }
        }
        transaction.commitAllowingStateLoss()
        current = index
    }

    /** Removes the fragments it added. */
    fun release() {
        val transaction = fragmentManager.beginTransaction()
        fragments.filter { it.isAdded }.forEach { transaction.remove(it) }
        transaction.commitAllowingStateLoss()
        current = -1
    }
}
