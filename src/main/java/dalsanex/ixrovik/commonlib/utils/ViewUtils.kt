package dalsanex.ixrovik.commonlib.utils

import android.view.View

object ViewUtils {
    /** The same padding on all four sides. */
    @JvmStatic
    fun applyPadding(view: View?, padding: Int) {
        view?.setPadding(padding, padding, padding, padding)
    }

    /** A click listener that ignores clicks coming within [intervalMs] of the last one it let through. */
    @JvmStatic
    fun setThrottledClickListener(view: View, intervalMs: Long, onClick: (View) -> Unit) {
        var last = 0L
        view.setOnClickListener {
            val now = android.os.SystemClock.elapsedRealtime()
            if (last == 0L || now - last >= intervalMs) {
                last = now
                onClick(it)
            }
        }
    }

    @JvmStatic
    fun setThrottleClick(view: View, intervalMs: Long = 500L, onClick: (View) -> Unit) =
        setThrottledClickListener(view, intervalMs, onClick)

    /** A click listener that lets one click through per half second. */
    @JvmStatic
    fun setClickListener(view: View, onClick: (View) -> Unit) = setThrottledClickListener(view, 500L, onClick)
}

/** Clicks on this view within [intervalMs] of the last one let through are ignored. */
fun <T : View> T.clickWithTrigger(intervalMs: Long = 600L, block: (T) -> Unit) {
    ViewUtils.setThrottledClickListener(this, intervalMs) { block(this) }
}

/** Runs [listener] for a click unless another click came less than [interval] ms before it. */
fun View.setOnSingleClickListener(interval: Long = 500L, listener: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = android.os.SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= interval) {
            last = now
            listener(it)
        }
    }
}
