package dalsanex.ixrovik.listen.earning.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/** One state of the earning float window's coin (signed out, sign-in, listening, claim, game): its word, or the coins to claim. */
class EarningStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    /** Shows the coins to claim ("+20"); nothing when none is given. */
    fun setMoney(money: String?) {
        text = money.orEmpty()
    }
}
