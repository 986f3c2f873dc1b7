package textstyle

import android.content.Context
import android.widget.TextView
import font.FontHelper

/** The app's title text style: its display font on the given view. */
object TextStyleHelper {
    @JvmStatic
    fun applyStyle(context: Context?, textView: TextView?) = FontHelper.applyFont(context, textView)
}
