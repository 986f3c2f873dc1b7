package dalsanex.ixrovik.commonlib.utils

import android.os.SystemClock
import android.view.View

/** A click listener that drops a click coming within [interval] ms of the last one it took. */
abstract class SafeClickListener(private val interval: Long = 500L) : View.OnClickListener {
    private var lastClick = 0L

    abstract fun onSafeClick(v: View)

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < interval) return
        lastClick = now
        onSafeClick(v)
    }
}
