package dalsanex.ixrovik.lib.hippy.util

import android.os.Bundle
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.lib.hippy.ui.activity.HippyDialogActivity

/**
 * Opens the app's Hippy popups by name, each in [HippyDialogActivity] with its data as JSON.
 */
object HippyJumpHelper {
    /** The Hippy page that tells of the recommended book now playing. */
    private const val RECOMMEND_PLAY_POPUP_PAGE = "recommendPlayPopup"

    @JvmStatic
    fun recommendPlayPopup(data: String?) {
        val extras = Bundle()
        extras.putString("data", data)
        HippyDialogActivity.start(ActivityStack.getTopActivity() ?: AppContextHolder.getContext(), RECOMMEND_PLAY_POPUP_PAGE, extras)
    }
}
