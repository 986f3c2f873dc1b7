/*
 * Overlay style for the loading view, pinned absolutely and sized 249 by 196 so it covers the list
 * background exactly.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import color.hexColor
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingViewAttr
import com.tencent.kuikly.core.base.Color

val LoadingBgAttr: LoadingViewAttr.() -> Unit = {
    positionAbsolute()
    absolutePosition(top = 0f, left = 0f, bottom = 0f, right = 0f)
    width(249F)          // 与列表宽度一致
    height(196F)
    setBackgroundColor(Color.hexColor(""))
}
