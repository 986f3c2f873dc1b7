package dalsanex.ixrovik.baseutil.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Fragment transactions of a screen's container. */
object FragmentUtils {

    /** Shows [fragment] in [containerId] in place of what the container held. */
    @JvmStatic
    fun replaceFragment(fm: FragmentManager, containerId: Int, fragment: Fragment) {
        fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
    }

    /** The same as [replaceFragment]. */
    @JvmStatic
    fun showFragment(fm: FragmentManager, containerId: Int, fragment: Fragment) = replaceFragment(fm, containerId, fragment)

    /** Whether the screen holds at most one page. */
    @JvmStatic
    fun hasOnlyOneFragment(fm: FragmentManager): Boolean = fm.fragments.size <= 1

    /** Adds [fragment] into [containerId], as a screen's one fragment. */
    @JvmStatic
    fun addFragment(fm: FragmentManager, containerId: Int, fragment: Fragment) {
        fm.beginTransaction().add(containerId, fragment).commitAllowingStateLoss()
    }

    /** Puts [fragment] over the pages [current] in [containerId], sliding in by [enterAnim]. */
    @JvmStatic
    fun addFragment(fm: FragmentManager, containerId: Int, fragment: Fragment, current: List<Fragment>?, enterAnim: Int, popAnim: Int) {
        val transaction = fm.beginTransaction().setCustomAnimations(enterAnim, popAnim)
        current?.filterNot { it.isHidden }?.forEach { transaction.hide(it) }
        transaction.add(containerId, fragment).commitAllowingStateLoss()
    }

    /** Takes the top page of [current] away and shows the one under it again. */
    @JvmStatic
    fun popFragment(fm: FragmentManager, current: List<Fragment>?, enterAnim: Int, popAnim: Int) {
        if (current == null || current.size < 2) return
        fm.beginTransaction().setCustomAnimations(enterAnim, popAnim)
            .remove(current[current.size - 1]).show(current[current.size - 2]).commitAllowingStateLoss()
    }
}
