package dalsanex.ixrovik.commonlib.utils

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.appcompat.app.AlertDialog

/** The dialog that asks before a link is copied. */
object CopyUrlDialogHelper {
    /**
     * Shows the dialog over [activity] (titled [title], or "复制链接"); its copy button runs [onCopy]
     * with the button. Gives the dialog, or null when the activity is closing.
     */
    @JvmStatic
    fun showCopyUrlDialog(activity: Activity, title: String?, onCopy: (View) -> Unit): Dialog? {
        if (activity.isFinishing || activity.isDestroyed) return null
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title ?: "复制链接")
            .setMessage("复制链接后，可粘贴发送给好友")
            .setPositiveButton("复制", null)
            .setNegativeButton("取消", null)
            .create()
        dialog.setOnShowListener {
            val copy = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            copy.setOnClickListener { onCopy(it) }
        }
        dialog.show()
        return dialog
    }
}
