/*
 * Builds a borderless dialog that shows one white message on a translucent dark strip and can
 * close itself after a delay. The Builder collects the message, cancelability, auto-dismiss flag
 * and duration. build() creates the dialog, fills its content and window, and copies the flags
 * into the dialog's private fields. show() reads those fields, so build() has to run before it.
 */
package i3

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.widget.TextView

/**
 * A toast-like dialog holding one message (the sound panel's "switching" notice); with auto
 * dismiss it closes itself after its duration.
 */
class ToastDialog private constructor(context: Context) : Dialog(context) {
    private val handler = Handler(Looper.getMainLooper())
    private var autoDismiss = false
    private var duration = 2000L

    override fun show() {
        super.show()
        if (autoDismiss) {
            // Any earlier pending dismiss is dropped first, so showing again restarts the whole
            // countdown instead of closing early on the first call's timer.
            handler.removeCallbacksAndMessages(null)
            // The isShowing check skips the dismiss when the dialog was already closed by hand.
            handler.postDelayed({ if (isShowing) dismiss() }, duration)
        }
    }

    class Builder(private val context: Context) {
        private var message: CharSequence? = null
        private var autoDismiss = false
        private var duration = 2000L
        private var cancelable = true

        fun setMessage(message: CharSequence?) = apply { this.message = message }
        fun setAutoDismiss(autoDismiss: Boolean) = apply { this.autoDismiss = autoDismiss }
        fun setDuration(duration: Long) = apply { this.duration = duration }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun build(): ToastDialog = ToastDialog(context).also { dialog ->
            val padding = (16 * context.resources.displayMetrics.density).toInt()
            dialog.setContentView(TextView(context).apply {
                text = message
                setTextColor(Color.WHITE)
                setBackgroundColor(0xCC000000.toInt())
                setPadding(padding, padding / 2, padding, padding / 2)
            })
            // A transparent window background leaves only the text view's own dark strip visible.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCancelable(cancelable)
            dialog.autoDismiss = autoDismiss
            dialog.duration = duration
        }
    }
}
