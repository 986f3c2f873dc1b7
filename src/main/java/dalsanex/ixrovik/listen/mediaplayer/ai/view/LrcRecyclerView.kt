package dalsanex.ixrovik.listen.mediaplayer.ai.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * The AI subtitle list. [isUserScrolling] tells a scroll the user's finger started from one the
 * list makes by itself while it follows playback; the host clears it once the scroll settles.
 */
class LrcRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    var isUserScrolling = false

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN || e.actionMasked == MotionEvent.ACTION_MOVE) {
            isUserScrolling = true
        }
        return super.onTouchEvent(e)
    }
}
