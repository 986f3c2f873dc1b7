package dalsanex.ixrovik.commonlib.baseui

import android.os.Bundle
import androidx.fragment.app.Fragment

/** Base of the app's fragments. */
open class BaseFragment : Fragment() {

    /** The page's name in logs. */
    val className: String
        get() = javaClass.simpleName

    /** Called when the page comes to the user among the pages of its host. */
    open fun show() {}

    /** Called when the page leaves the user's sight among the pages of its host. */
    open fun hide() {}

    /** The page's id in exposure and click reports; null for a page that reports none. */
    open fun getTrackId(): String? = null

    companion object {
        /** The arguments of a page that shows resources of one publish type. */
        @JvmStatic
        fun buildArgumentsUsePublishType(publishType: Int): Bundle =
            Bundle().apply { putInt("publish_type", publishType) }
    }
}
