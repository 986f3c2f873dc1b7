package com.lordaren.rif.business.delegate.topinfo.widget

import android.os.SystemClock
import android.view.View

/** Runs [action] on a click unless the last one was less than [intervalMs] ago. */
class ThrottledClickListener(private val action: (View) -> Unit, private val intervalMs: Long = 500L) : View.OnClickListener {
    private var lastClick = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < intervalMs) return
        lastClick = now
        action(v)
    }
}
