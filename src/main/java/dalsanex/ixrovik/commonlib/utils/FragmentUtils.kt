package dalsanex.ixrovik.commonlib.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** The container transactions of [dalsanex.ixrovik.baseutil.utils.FragmentUtils] under the name the live user centre and the book detail page import. */
object FragmentUtils {
    @JvmStatic
    fun showFragment(fm: FragmentManager, containerId: Int, fragment: Fragment) =
        dalsanex.ixrovik.baseutil.utils.FragmentUtils.showFragment(fm, containerId, fragment)

    /** Adds [fragment] into [containerId] beside what the container holds. */
    @JvmStatic
    fun addFragment(fm: FragmentManager, containerId: Int, fragment: Fragment) {
        fm.beginTransaction().add(containerId, fragment).commitAllowingStateLoss()
    }
}
