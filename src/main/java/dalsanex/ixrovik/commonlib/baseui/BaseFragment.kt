package dalsanex.ixrovik.commonlib.baseui

import androidx.fragment.app.Fragment

/** Base of the app's fragments. */
open class BaseFragment : Fragment() {

    /** Called when the page comes to the user among the pages of its host. */
    open fun show() {}

    /** Called when the page leaves the user's sight among the pages of its host. */
    open fun hide() {}
}
