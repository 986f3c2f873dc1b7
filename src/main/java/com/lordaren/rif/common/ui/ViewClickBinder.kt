package com.lordaren.rif.common.ui

import android.os.SystemClock
import android.view.View

/** Binds a view's clicks to an action (handed the clicked view), a repeated click within half a second dropped. */
object ViewClickBinder {
    private const val INTERVAL_MS = 500L

    fun bindClick(view: View?, action: (View) -> Unit) {
        var lastClick = 0L
        view?.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClick >= INTERVAL_MS) {
                lastClick = now
                action(it)
            }
        }
    }

    fun bind(view: View?, action: (View) -> Unit) = bindClick(view, action)
}
