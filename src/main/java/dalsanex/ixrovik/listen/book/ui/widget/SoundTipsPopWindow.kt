package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import dalsanex.ixrovik.pro.R

/** The bubble over the player's background-sound button that tells the user it can be switched. */
class SoundTipsPopWindow(context: Context) : PopupWindow(context) {

    /** The bubble's content, measured by the caller to place it. */
    val view: View? = TextView(context).apply {
        setText(R.string.mediaplayer_bg_sound_tips)
        setTextColor(Color.WHITE)
        textSize = 12f
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        background = GradientDrawable().apply {
            setColor(0xCC000000.toInt())
            cornerRadius = 6 * resources.displayMetrics.density
        }
    }

    init {
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(null)
        isOutsideTouchable = true
    }
}
