package com.lordaren.rif.widget.utils.hitregion

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import dalsanex.ixrovik.commonlib.utils.DisplayUtils

/**
 * Widens where a small view takes touches, through its parent's touch delegate.
 */
object HitRegionHelper {
    fun expand(view: View, horizontalDp: Int, verticalDp: Int) = expandClickableArea(view, horizontalDp, verticalDp)

    /** Lets [view] take touches [horizontalDp] beyond its left and right edges and [verticalDp] beyond its top and bottom. */
    fun expandClickableArea(view: View, horizontalDp: Int, verticalDp: Int) {
        val parent = view.parent as? View ?: return
        parent.post {
            val rect = Rect()
            view.getHitRect(rect)
            val h = DisplayUtils.dp2px(horizontalDp)
            val v = DisplayUtils.dp2px(verticalDp)
            rect.inset(-h, -v)
            parent.touchDelegate = TouchDelegate(rect, view)
        }
    }
}

/** Lets this view take touches [horizontalPx] beyond its sides and [verticalPx] beyond its top and bottom. */
fun View.expandHitRegion(horizontalPx: Int, verticalPx: Int) {
    val parent = parent as? View ?: return
    parent.post {
        val rect = Rect()
        getHitRect(rect)
        rect.inset(-horizontalPx, -verticalPx)
        parent.touchDelegate = TouchDelegate(rect, this)
    }
}
