package dalsanex.ixrovik.baseutil.utils

import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.ImageView
import android.widget.TextView

/** Tints the icon in the skin's [color] ("#RRGGBB" or "#AARRGGBB"); a colour that can't be read leaves it. */
fun ImageView.applyTint(color: String?) {
    val value = runCatching { Color.parseColor(color) }.getOrNull() ?: return
    setColorFilter(value, PorterDuff.Mode.SRC_IN)
}

/** Sets the text in the skin's [color]; a colour that can't be read leaves it. */
fun TextView.applyTextColor(color: String?) {
    val value = runCatching { Color.parseColor(color) }.getOrNull() ?: return
    setTextColor(value)
}
