package com.lordaren.rif.common.ui

import android.view.View
import android.view.ViewGroup

/*
 * The short names the room's views bind their clicks by; each goes through [ViewClickBinder], so a
 * repeated click within half a second is dropped.
 */

fun View.click(action: () -> Unit) = ViewClickBinder.bindClick(this) { action() }

fun View.bindClick(action: () -> Unit) = ViewClickBinder.bindClick(this) { action() }

fun View.bindAction(action: (View) -> Unit) = ViewClickBinder.bindClick(this) { action(this) }

/** The action is handed the clicked view. */
fun View.onClick(action: (View) -> Unit) = ViewClickBinder.bindClick(this) { action(this) }

/** The view shrinks a little and springs back on each click before the action runs. */
fun View.clickScale(action: (View) -> Unit) = ViewClickBinder.bindClick(this) {
    animate().scaleX(SCALE_PRESSED).scaleY(SCALE_PRESSED).setDuration(SCALE_DURATION_MS)
        .withEndAction { animate().scaleX(1f).scaleY(1f).setDuration(SCALE_DURATION_MS).start() }
        .start()
    action(this)
}

private const val SCALE_PRESSED = 0.9f
private const val SCALE_DURATION_MS = 80L

/**
 * A layout size as a measure spec for a view not laid out yet: WRAP_CONTENT and MATCH_PARENT
 * measure without a limit, any other value exactly.
 */
fun toMeasureSpec(size: Int): Int = when (size) {
    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT ->
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    else -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
}
