/*
 * Sets up the recommendation list as a 249-wide vertical scroller at least 196 high, with no
 * bounce or scroll indicator and some inner padding.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.layout.FlexDirection
import com.tencent.kuikly.core.views.ListAttr

val DialogListAttr: ListAttr.() -> Unit = {
    width(249F)
    marginTop(13F)
    minHeight(196F)
    bouncesEnable(false)
    showScrollerIndicator(false)
    flexDirection(FlexDirection.COLUMN)
    paddingLeft(16F)
    paddingTop(12F)
    paddingBottom(4F)
}
