package dalsanex.ixrovik.listen.common.utils

import android.app.Activity
import androidx.fragment.app.FragmentActivity

/**
 * 反馈弹窗的时间记录：弹窗展示时记下当前时间（毫秒）
 */
object FeedbackHelper {

    @JvmStatic
    fun getCurrentTime(): Long = System.currentTimeMillis()

    /** Whether the rating feedback popup (`FeedbackDialogFragment`) is shown in [activity]. */
    @JvmStatic
    fun isShowing(activity: Activity?): Boolean =
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.any { it.javaClass.simpleName == "FeedbackDialogFragment" && it.isAdded } == true
}
