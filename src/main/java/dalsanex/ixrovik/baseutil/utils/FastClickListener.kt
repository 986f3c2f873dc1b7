package dalsanex.ixrovik.baseutil.utils

import android.os.SystemClock
import android.view.View

/** A click listener that drops a click coming within its minimum interval (500 ms unless set) of the last one it took. */
abstract class FastClickListener : View.OnClickListener {
    private var minInterval = 500L
    private var lastClick = 0L

    abstract fun onFastClick(v: View)

    fun setMinClickInterval(interval: Long): FastClickListener {
        minInterval = interval
        return this
    }

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < minInterval) return
        lastClick = now
        onFastClick(v)
    }
}

/** Sets [block] as the click listener, dropping a click within 500 ms of the last one taken ([FastClickListener]). */
fun View.setDebounceClick(block: (View) -> Unit) = setOnClickListener(object : FastClickListener() {
    override fun onFastClick(v: View) = block(v)
})
