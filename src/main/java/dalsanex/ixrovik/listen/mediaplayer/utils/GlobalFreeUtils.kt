package dalsanex.ixrovik.listen.mediaplayer.utils

import android.app.Activity
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.pro.R

/** The free-listening (global free) mode's rules for what a user may play or download. */
object GlobalFreeUtils {

    /**
     * Whether the free-listening user is held back from [chapter] in [scene] (1 a download): a
     * chapter that must be paid for and was not bought, once the user's free time is used up. The
     * user is told so.
     */
    @JvmStatic
    fun checkFreeRestriction(activity: Activity?, chapter: ResourceChapterItem?, scene: Int): Boolean {
        if (chapter == null || chapter.payType == 0 || chapter.buy == 1) return false
        if (FreeGlobalManager.getRemainingFreeTime() > 0) return false
        ToastUtil.show(R.string.listen_global_free_time_used_up)
        return true
    }
}
