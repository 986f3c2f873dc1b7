package lib.app.common.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentUtil {
    /** Puts [fragment] into the container [containerId], unless the container already holds one. */
    @JvmStatic
    fun addFragment(manager: FragmentManager, containerId: Int, fragment: Fragment) {
        if (manager.findFragmentById(containerId) == null) {
            manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss()
        }
    }
}
