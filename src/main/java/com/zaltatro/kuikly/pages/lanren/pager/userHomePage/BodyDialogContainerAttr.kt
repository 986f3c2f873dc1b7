/*
 * Styles a floating container as an absolutely positioned 78×62 column, 6 from the right edge,
 * with rounded corners and a shadow. Its top follows the page list's scroll: a base height minus
 * the list's current Y offset, stopping at zero, plus 35.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.base.BorderRectRadius
import com.tencent.kuikly.core.base.BoxShadow
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import com.tencent.kuikly.core.views.ListView
import theme.parseColor

internal class BodyDialogContainerAttr(
    private val navigationBarHeight: Float,
    private val ctx: UserHomePage,
) : Function1<DivAttr, Unit> {

    override fun invoke(it: DivAttr) {
        it.positionAbsolute()
        it.flexDirectionColumn()
        it.justifyContentSpaceBetween()
        it.right(6f)
        // The base is the navigation bar height plus the page's statusBarHeight and
        // showCancelFollowDialog; the container starts below all three.
        val baseTop = navigationBarHeight + ctx.statusBarHeight + ctx.showCancelFollowDialog
        // This is a nullable cast, so pageState's view must be a ListView or absent; when it is
        // absent the offset is treated as 0.
        val offset = ctx.pageState?.view as ListView<*, *>?
        val offsetY = if (offset != null && ctx.pageState != null) {
            offset.curOffsetY
        } else {
            0f
        }
        // Follow the list while the header is still partly visible, then stay pinned.
        val top = if (offsetY < baseTop) {
            baseTop - offsetY
        } else {
            0f
        }
        // For example, baseTop 88 with offsetY 30 gives 58 + 35 = 93; once offsetY reaches 88, top
        // stays at 35.
        it.top(top+35f)
        it.width(78f)
        it.height(62f)
        it.borderRadius(BorderRectRadius(4f, 4f, 4f, 4f))
        it.backgroundColor(Color.parseColor("", ""))
        it.boxShadow(BoxShadow(0f, 2f, 16f, Color.parseColor("", "")))
    }
}
