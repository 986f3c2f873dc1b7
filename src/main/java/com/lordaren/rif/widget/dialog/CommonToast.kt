/*
 * Shows a centred custom toast with a status icon and text, and keeps at most one such toast alive
 * at a time. Every public call funnels through postToast. postToast runs showToast directly on the
 * main thread and otherwise posts it to a main-looper Handler, passing the application context in
 * both cases. showToast cancels the previous toast under a lock, inflates the layout, picks the
 * icon by status and shows the toast for LENGTH_SHORT.
 */
package com.lordaren.rif.widget.dialog

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.R
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

object CommonToast {
    /**
     * A source-only IntDef: lint checks status arguments, but at runtime they are plain ints. The
     * same values are used as indexes into iconResIds.
     */
    @IntDef(ToastStatus.SUCCESS, ToastStatus.WARNING, ToastStatus.ERROR)
    @Retention(AnnotationRetention.SOURCE)
    @Target(
        AnnotationTarget.CLASS,
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.TYPE,
        AnnotationTarget.PROPERTY
    )
    annotation class ToastStatus {
        companion object {
            const val SUCCESS = 0
            const val WARNING = 1
            const val ERROR = 2
        }
    }

    /**
     * Guarded by lock. showToast resets it to null when building the toast fails.
     */
    private var currentToast: Toast? = null

    /**
     * Created on the first call made off the main thread; it is bound to the main looper, so
     * posted toasts run on the UI thread.
     */
    private val uiHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Serialises the cancel-and-replace of currentToast.
     */
    private val lock = Any()

    private fun showToast(context: Context?, @ToastStatus status: Int, content: String) {
        synchronized(lock) {
            // A null context clears the reference without cancelling a toast that is already
            // showing.
            if (context == null) {
                currentToast = null
                return
            }

            try {
                if (currentToast != null) {
                    currentToast!!.cancel()
                }
                // A new Toast is made on each call; the previous one was cancelled just above, so
                // only the newest stays visible.
                currentToast = Toast(context)
                val inflater = LayoutInflater.from(context)
                val layout = inflater.inflate(R.layout.rif_widget_toast_layout, null)
                //设置自定义view
                val iconView = layout.findViewById<View>(R.id.rif_widget_img_toast) as ImageView
                // Example: status 1 falls in 0..2, so the white warning icon is shown; status 5
                // hides the icon.
                if (status in 0..(iconResIds.size - 1)) {
                    iconView.visibility = View.VISIBLE
                    iconView.setBackgroundResource(iconResIds[status])
                } else {
                    iconView.visibility = View.GONE
                }
                val textView = layout.findViewById<View>(R.id.rif_widget_text_toast) as TextView
                currentToast?.setGravity(Gravity.CENTER, 0, 0)
                textView.text = content
                currentToast?.view = layout
                currentToast?.duration = Toast.LENGTH_SHORT
                currentToast?.show()
            } catch (e: Exception) {
                Logger.error("CommonToast", "showToast: $e")
                currentToast = null
            } catch (e: OutOfMemoryError) {
                Logger.error("CommonToast", "showToast: $e")
                currentToast = null
            }
        }
    }

    private fun postToast(context: Context?, @ToastStatus status: Int, content: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The application context keeps the toast from holding an Activity; a null context
            // reaches showToast as null, and nothing is shown.
            showToast(context?.applicationContext, status, content)
        } else {
            uiHandler.post { showToast(context?.applicationContext, status, content) }
        }
    }

    fun showSuccessText(context: Context?, content: String) {
        postToast(context, ToastStatus.SUCCESS, content)
    }

    /**
     * The Res variants return early on a null context because the string lookup needs resources.
     */
    fun showSuccessRes(context: Context?, @StringRes resId: Int) {
        if (context == null) return
        val content = context.resources.getString(resId)
        postToast(context, ToastStatus.SUCCESS, content)
    }

    fun showWarningText(context: Context?, content: String) {
        postToast(context, ToastStatus.WARNING, content)
    }

    fun showWarningRes(context: Context?, @StringRes resId: Int) {
        if (context == null) return
        val content = context.resources.getString(resId)
        postToast(context, ToastStatus.WARNING, content)
    }

    fun showErrorText(context: Context?, content: String) {
        postToast(context, ToastStatus.ERROR, content)
    }

    fun showErrorRes(context: Context?, @StringRes resId: Int) {
        if (context == null) return
        val content = context.resources.getString(resId)
        postToast(context, ToastStatus.ERROR, content)
    }

    /**
     * Status values outside the three constants are ignored, and no toast is shown.
     */
    fun showToastByStatus(@ToastStatus status: Int, context: Context?, content: String) {
        when (status) {
            ToastStatus.SUCCESS -> showSuccessText(context, content)
            ToastStatus.WARNING -> showWarningText(context, content)
            ToastStatus.ERROR -> showErrorText(context, content)
            else -> {}
        }
    }

    /**
     * The order must match ToastStatus: SUCCESS, WARNING, ERROR.
     */
    private val iconResIds = intArrayOf(
        R.drawable.rif_widget_toast_ok,
        R.drawable.rif_widget_toast_white_warning,
        R.drawable.rif_widget_toast_warning
    )
}
