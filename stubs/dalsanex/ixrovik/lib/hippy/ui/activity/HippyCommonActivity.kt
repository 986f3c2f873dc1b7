// Stand-in for the app's Hippy page activity, whose page runs on the Hippy engine (the maker's,
// not rebuilt): the base of the Hippy screens, telling a popup (HippyDialogActivity) from a page.
package dalsanex.ixrovik.lib.hippy.ui.activity

import androidx.fragment.app.FragmentActivity

open class HippyCommonActivity : FragmentActivity() {

    /** Whether this Hippy screen is a popup over another screen. */
    open fun isDialogType(): Boolean = false
}
