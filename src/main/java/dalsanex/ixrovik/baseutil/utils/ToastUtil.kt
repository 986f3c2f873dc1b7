/*
 * Shows short messages as toasts from any thread. Most text paths, including every alias such as
 * showToast, showShort, showText and showMessage, forward to show and then to
 * showToastWithContext. That method drops null or empty text, turns the duration into long or
 * short, and shows the toast through the application context, either at once on the main thread or
 * posted to the shared main-looper handler. Only showIconToast and showToast with a positive
 * offset build their toast another way, and both also use that handler.
 */
package dalsanex.ixrovik.baseutil.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Shows short messages as toasts, from any thread. Empty texts are not shown.
 */
object ToastUtil {
    /**
     * One handler on the main looper, shared by every method, so a call from a worker thread still
     * shows its toast on the main thread.
     */
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    @JvmOverloads
    fun show(text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        showToastWithContext(AppContextHolder.get(), text, duration)
    }

    @JvmStatic
    fun show(resId: Int) {
        // The string resource is resolved first and then goes down the text path, so a resource
        // that holds an empty string shows nothing.
        show(AppContextHolder.get().getString(resId))
    }

    @JvmStatic
    fun show(context: Context, text: CharSequence?) {
        showToastWithContext(context, text)
    }

    /** A short toast of [text] with the picture [iconRes] before it. */
    @JvmStatic
    fun showIconToast(context: Context, iconRes: Int, text: CharSequence?) {
        // Empty text returns before anything is posted. The view is built inside the post, so even
        // a call on the main thread shows the toast on a later turn of the loop.
        if (text.isNullOrEmpty()) return
        main.post {
            val view = android.widget.TextView(context).apply {
                this.text = text
                setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
                // The gap between icon and text is 8 raw pixels, not converted from dp.
                compoundDrawablePadding = 8
            }
            Toast(context.applicationContext).apply {
                duration = Toast.LENGTH_SHORT
                @Suppress("DEPRECATION")
                this.view = view
            }.show()
        }
    }

    @JvmStatic
    fun showToast(text: CharSequence?) = show(text)

    @JvmStatic
    fun showToast(resId: Int) = show(resId)

    /** A toast from [context]; [yOffset] above 0 lifts it that many pixels from its default place. */
    @JvmStatic
    fun showToast(context: Context, text: CharSequence?, duration: Int, yOffset: Int) {
        // Zero or a negative offset takes the plain path, so only a positive yOffset moves the
        // toast.
        if (yOffset <= 0) {
            showToastWithContext(context, text, duration)
            return
        }
        if (text.isNullOrEmpty()) return
        val app = context.applicationContext ?: context
        val toast = {
            Toast.makeText(app, text, if (duration == Toast.LENGTH_LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).apply {
                // The toast keeps its own gravity and x offset and adds yOffset to its default y
                // offset; for example, a default of 64 px and yOffset 100 give 164 px.
                setGravity(gravity, xOffset, this.yOffset + yOffset)
            }.show()
        }
        // On the main thread the lambda runs at once; on any other thread the same lambda is
        // posted to the main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) toast() else main.post(toast)
    }

    @JvmStatic
    fun showShort(text: CharSequence?) = show(text)

    @JvmStatic
    fun showShort(resId: Int) = show(resId)

    @JvmStatic
    fun showText(text: CharSequence?) = show(text)

    @JvmStatic
    fun showToastMsg(text: CharSequence?) = show(text)

    @JvmStatic
    fun showMessage(text: CharSequence?) = show(text)

    @JvmStatic
    fun showRes(resId: Int) = show(resId)

    @JvmStatic
    fun showToastText(text: CharSequence?) = show(text)

    @JvmStatic
    fun showToastMessage(text: CharSequence?) = show(text)

    @JvmStatic
    @JvmOverloads
    fun showToastWithContext(context: Context, text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        if (text.isNullOrEmpty()) return
        // Any duration other than LENGTH_LONG, such as a raw millisecond value like 5000, is shown
        // as LENGTH_SHORT.
        val length = if (duration == Toast.LENGTH_LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        // Falls back to the given context when its applicationContext is null.
        val app = context.applicationContext ?: context
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, length).show()
        } else {
            main.post { Toast.makeText(app, text, length).show() }
        }
    }
}
