package com.lordaren.rif.widget.utils.hitregion

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import dalsanex.ixrovik.commonlib.utils.DisplayUtils

/**
 * Widens where a small view takes touches, through its parent's touch delegate.
 */
object HitRegionHelper {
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
