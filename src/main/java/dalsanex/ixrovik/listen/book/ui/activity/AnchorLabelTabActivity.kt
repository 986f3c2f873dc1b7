package dalsanex.ixrovik.listen.book.ui.activity

import android.os.Bundle

/**
 * The announcer classify screen's arguments (route /listen/anchor/classify). The screen itself is
 * held by no file; only the arguments its openers hand it are written.
 */
class AnchorLabelTabActivity private constructor() {
    companion object {
        /** Opens the screen on tab [tabIndex]. */
        @JvmStatic
        fun createBundle(tabIndex: Int): Bundle = Bundle().apply { putInt("tab_index", tabIndex) }
    }
}
