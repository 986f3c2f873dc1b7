package com.lordaren.rif.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The room's plain confirm dialog: an optional icon and title, the message, and one or two
 * buttons in the room's theme colour. A button click runs its listener and closes the dialog.
 */
class CommonDialog private constructor(activity: Activity) : Dialog(activity) {

    companion object {
        /**
         * [iconRes] 0 shows no icon, an empty [title] no title, and a null [negativeText] no
         * second button.
         */
        fun create(
            activity: Activity,
            title: String?,
            iconRes: Int,
            content: String?,
            positiveText: String?,
            positiveListener: View.OnClickListener?,
            negativeText: String?,
            negativeListener: View.OnClickListener?,
            themeColor: Int
        ): Dialog {
            val dialog = CommonDialog(activity)
            val density = activity.resources.displayMetrics.density
            val pad = (20 * density).toInt()
            val root = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setPadding(pad, pad, pad, pad)
                background = GradientDrawable().apply {
                    setColor(Color.WHITE)
                    cornerRadius = 12 * density
                }
            }
            if (iconRes != 0) {
                root.addView(ImageView(activity).apply { setImageResource(iconRes) })
            }
            if (!title.isNullOrEmpty()) {
                root.addView(TextView(activity).apply {
                    text = title
                    textSize = 17f
                    setTextColor(Color.BLACK)
                    gravity = Gravity.CENTER
                })
            }
            root.addView(TextView(activity).apply {
                text = content
                textSize = 15f
                setTextColor(Color.DKGRAY)
                gravity = Gravity.CENTER
                setPadding(0, pad / 2, 0, pad)
            })
            val buttons = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
            if (negativeText != null) {
                buttons.addView(dialog.button(activity, negativeText, Color.LTGRAY, Color.BLACK, negativeListener))
            }
            buttons.addView(dialog.button(activity, positiveText, themeColor, Color.WHITE, positiveListener))
            root.addView(buttons)
            dialog.setContentView(root)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            return dialog
        }
    }

    private fun button(activity: Activity, text: String?, color: Int, textColor: Int, listener: View.OnClickListener?): Button {
        return Button(activity).apply {
            this.text = text
            setTextColor(textColor)
            setBackgroundColor(color)
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                marginStart = 8
                marginEnd = 8
            }
            setOnClickListener { view ->
                listener?.onClick(view)
                dismiss()
            }
        }
    }
}
