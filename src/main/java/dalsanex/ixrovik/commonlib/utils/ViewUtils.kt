package dalsanex.ixrovik.commonlib.utils

import android.view.View

object ViewUtils {
    /** The same padding on all four sides. */
    @JvmStatic
    fun applyPadding(view: View?, padding: Int) {
        view?.setPadding(padding, padding, padding, padding)
    }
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
