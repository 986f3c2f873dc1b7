package dalsanex.ixrovik.home.utils

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.pro.R

/**
 * Colours the home screen's pages share: the listen-bar pages, their feeds and lists all draw on
 * the home page background, under the several names the pages call it by.
 */
object HomeBusinessHelper {

    @JvmStatic
    fun getPageBackgroundColor(): Int =
        ContextCompat.getColor(AppContextHolder.getContext(), R.color.home_page_background)

    @JvmStatic
    fun getBackgroundColor(): Int = getPageBackgroundColor()

    @JvmStatic
    fun getHomeBackgroundColor(): Int = getPageBackgroundColor()

    @JvmStatic
    fun getViewBackgroundColor(): Int = getPageBackgroundColor()

    @JvmStatic
    fun themeColor(): Int = getPageBackgroundColor()

    /** Whether [activity] shows a popup (a dialog fragment on screen) other than [except]. */
    @JvmStatic
    fun hasShowingPopup(activity: FragmentActivity?, except: Fragment?): Boolean =
        activity?.supportFragmentManager?.fragments.orEmpty().any {
            it is DialogFragment && it !== except && it.isAdded && it.dialog?.isShowing == true
        }
    /** A young-mode switch synced from the account waits while the top screen is going away (it can show no tip). */
    @JvmStatic
    fun shouldInterceptYoungModeChange(activity: FragmentActivity): Boolean =
        activity.isFinishing || activity.isDestroyed
}
