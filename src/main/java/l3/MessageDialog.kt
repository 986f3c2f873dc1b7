/*
 * Builds a plain white dialog in code. Builder collects a title, an optional message, buttons, a
 * layout style and two callbacks; build() turns them into a vertical stack of text rows followed
 * by one row of button views. Each button's click receives the dialog, so the button decides
 * whether it closes. Builder state is read only in build(), so setters can come in any order,
 * except setMessage, whose result depends on whether a title is already set.
 */
package l3

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * A dialog of a title and a row of buttons; cancelling it (back or outside) runs the cancel block.
 */
class MessageDialog private constructor(context: Context) : Dialog(context) {

    class Builder(private val context: Context) {
        /**
         * An empty title means no title yet; setMessage checks this to decide whether its text
         * becomes the title.
         */
        private var title: String = ""
        private var message: String = ""
        private var titleGravity = Gravity.CENTER
        private val buttons = mutableListOf<DialogButton>()
        private var onCancel: (() -> Unit)? = null
        /**
         * Read by build() for both the row's orientation and each button's width.
         */
        private var style = 0
        private var onDismiss: (() -> Unit)? = null

        /**
         * The gravity is used for the message row as well, so a later message is laid out the same
         * way.
         */
        fun setTitle(title: String, gravity: Int = Gravity.CENTER): Builder = apply {
            this.title = title
            titleGravity = gravity
        }

        fun addButton(button: DialogButton): Builder = apply { buttons.add(button) }

        /** A message under the title; without a title the message stands as it (as the short-video rows call it). */
        fun setMessage(message: String, gravity: Int): Builder =
            if (title.isEmpty()) setTitle(message, gravity) else apply { this.message = message }

        fun addAction(button: DialogButton): Builder = addButton(button)

        fun setMode(mode: Int): Builder = setStyle(mode)

        /** Runs however the dialog closes. */
        fun setOnDismissListener(block: () -> Unit): Builder = apply { onDismiss = block }

        /**
         * Runs only when the dialog is cancelled, not when a button dismisses it;
         * setOnDismissListener covers every close.
         */
        fun onCancel(block: () -> Unit): Builder = apply { onCancel = block }

        /** 0: the buttons side by side; any other value stacks them. */
        fun setStyle(style: Int): Builder = apply { this.style = style }

        /**
         * Each call makes a new dialog and new views from the current builder state.
         */
        fun build(): MessageDialog {
            val dialog = MessageDialog(context)
            // Turns the dp sizes below into pixels: at density 3, the 24 dp text padding is 72 px
            // and an 8 dp button margin is 24 px.
            val density = context.resources.displayMetrics.density
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(0xFFFFFFFF.toInt())
            }
            (listOf(title) + listOfNotNull(message.takeIf { it.isNotEmpty() })).forEach { line ->
                root.addView(TextView(context).apply {
                    text = line
                    // titleGravity applies to every text row, so the gravity passed to setMessage
                    // takes effect only when the message became the title.
                    gravity = titleGravity
                    setTextColor(0xFF000000.toInt())
                    textSize = 17f
                    val pad = (24 * density).toInt()
                    setPadding(pad, pad, pad, pad)
                })
            }
            val row = LinearLayout(context).apply {
                // A horizontal row gives each button width 0 with weight 1, so buttons split the
                // width evenly; a stacked row gives each full width.
                orientation = if (style == 0) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
            }
            buttons.forEach { button ->
                row.addView(TextView(context).apply {
                    text = button.text
                    gravity = Gravity.CENTER
                    textSize = button.textSizeSp
                    // colorRes must be a colour resource id; ContextCompat.getColor throws
                    // Resources.NotFoundException for an unknown id.
                    setTextColor(ContextCompat.getColor(context, button.colorRes))
                    // -1 is the no-background marker; any other value is passed as a resource id.
                    if (button.backgroundColorRes != -1) setBackgroundResource(button.backgroundColorRes)
                    if (button.bold == 1) typeface = Typeface.DEFAULT_BOLD
                    val pad = (14 * density).toInt()
                    setPadding(pad, pad, pad, pad)
                    // Passes the dialog itself; DialogButton's default action dismisses it, so a
                    // custom onClick must dismiss it if the dialog should close.
                    setOnClickListener { button.onClick(dialog) }
                }, LinearLayout.LayoutParams(if (style == 0) 0 else ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = (button.marginDp * density).toInt() })
            }
            root.addView(row)
            dialog.setContentView(root)
            // Listeners are attached only when a block was set, so an unset callback leaves the
            // dialog's default behaviour.
            onCancel?.let { block -> dialog.setOnCancelListener { block() } }
            onDismiss?.let { block -> dialog.setOnDismissListener { block() } }
            return dialog
        }
    }
}
