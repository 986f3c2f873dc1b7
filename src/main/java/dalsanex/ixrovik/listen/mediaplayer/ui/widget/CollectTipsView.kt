package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The tip that points at the collect button on a first visit; hidden after a while. */
class CollectTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    /** Shows the tip and fades it out after a few seconds. */
    fun playTipsAnim() {
        animate().cancel()
        alpha = 1f
        visibility = VISIBLE
        animate().alpha(0f).setStartDelay(3000L).setDuration(300L).withEndAction { hideTips() }.start()
    }

    fun hideTips() {
        visibility = GONE
    }
}
