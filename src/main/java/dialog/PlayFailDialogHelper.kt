/*
 * One shared instance shows a plain AlertDialog with a fixed message and a button that only closes
 * it.
 */
package dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** Tells the user that what was asked for can't be played. */
class PlayFailDialogHelper private constructor() {

    fun show(activity: Activity?) {
        // No dialog is shown for a missing, finishing or destroyed activity.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        AlertDialog.Builder(activity)
            .setMessage("暂不支持播放该内容")
            .setPositiveButton("知道了", null)
            .show()
    }

    companion object {
        private val instance = PlayFailDialogHelper()

        @JvmStatic
        fun getInstance(): PlayFailDialogHelper = instance
    }
}
