package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.view.ViewGroup
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/** A tab row that never takes the focus, so a page's focused view keeps it while tabs change. */
open class FixFocusCommonNavigator(context: Context?) : CommonNavigator(context) {
    init {
        isFocusable = false
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }
}
