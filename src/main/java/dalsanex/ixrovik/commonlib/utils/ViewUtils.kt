package dalsanex.ixrovik.commonlib.utils

import android.view.View

object ViewUtils {
    /** The same padding on all four sides. */
    @JvmStatic
    fun applyPadding(view: View?, padding: Int) {
        view?.setPadding(padding, padding, padding, padding)
    }
}
