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
}
