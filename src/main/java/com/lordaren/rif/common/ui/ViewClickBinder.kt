package com.lordaren.rif.common.ui

import android.os.SystemClock
import android.view.View

/** Binds a view's clicks to an action, a repeated click within half a second dropped. */
object ViewClickBinder {
    private const val INTERVAL_MS = 500L

    fun bindClick(view: View?, action: () -> Unit) {
        var lastClick = 0L
        view?.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClick >= INTERVAL_MS) {
                lastClick = now
                action()
            }
        }
    }

    fun bind(view: View?, action: () -> Unit) = bindClick(view, action)
}
