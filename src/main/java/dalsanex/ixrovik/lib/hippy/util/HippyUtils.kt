package dalsanex.ixrovik.lib.hippy.util

import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.lib.hippy.ui.activity.HippyCommonActivity

object HippyUtils {

    /** The Hippy page in front, if the screen in front is one. */
    @JvmStatic
    fun getTopHippyCommonActivity(): HippyCommonActivity? = ActivityStack.getTopActivity() as? HippyCommonActivity
}
