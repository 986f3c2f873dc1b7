package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import dalsanex.ixrovik.pro.R

/** How many listen to the chapter now, on a label in the page's mask colour. */
class PlayerListenCountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    fun setSameTimePlayUsers(count: Long) {
        text = resources.getString(R.string.player_listen_count, count.toString())
    }

    fun setSameTimePlayUsers(count: Int) = setSameTimePlayUsers(count.toLong())

    fun setMaskColor(color: Int) {
        background = GradientDrawable().apply {
            cornerRadius = resources.displayMetrics.density * 10
            setColor(color and 0x00FFFFFF or 0x99000000.toInt())
        }
    }
}
