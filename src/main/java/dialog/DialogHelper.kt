/*
 * Collects buttons in order and, in create(), maps them onto the AlertDialog's neutral, negative
 * and positive slots; each click runs that button's lambda with the built dialog.
 */
package dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Builds the app's plain dialogs: a title, a message and up to three buttons, each handed the
 * dialog when pressed. The first button added sits on the left, the last on the right.
 */
object DialogHelper {
    @JvmStatic
    fun builder(context: Context): Builder = Builder(context)

    class Builder internal constructor(private val context: Context) {
        private val builder = AlertDialog.Builder(context)
        private val buttons = ArrayList<Pair<CharSequence, (BaseDialog?) -> Unit>>()

        fun setTitle(resId: Int) = apply { builder.setTitle(resId) }

        fun setMessage(message: CharSequence?) = apply { builder.setMessage(message) }

        fun addButton(resId: Int, onClick: (BaseDialog?) -> Unit) = addButton(context.getString(resId), onClick)

        fun addButton(text: CharSequence, onClick: (BaseDialog?) -> Unit) = apply { buttons.add(text to onClick) }

        fun create(): AlertDialog {
            var dialog: AlertDialog? = null
            // One button becomes positive; two become negative then positive; three or more fill
            // neutral, negative and positive, and buttons past the third are dropped. With no
            // buttons the dialog has none.
            val slots = when (buttons.size) {
                1 -> listOf(AlertDialog.BUTTON_POSITIVE)
                2 -> listOf(AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE)
                else -> listOf(AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE)
            }
            buttons.take(3).forEachIndexed { i, (text, onClick) ->
                val listener = android.content.DialogInterface.OnClickListener { _, _ -> onClick(dialog) }
                when (slots[i]) {
                    AlertDialog.BUTTON_NEGATIVE -> builder.setNegativeButton(text, listener)
                    AlertDialog.BUTTON_NEUTRAL -> builder.setNeutralButton(text, listener)
                    else -> builder.setPositiveButton(text, listener)
                }
            }
            // The listeners read dialog only when clicked, which is after it is set here, so they
            // get the built dialog rather than null.
            return builder.create().also { dialog = it }
        }
    }
}
