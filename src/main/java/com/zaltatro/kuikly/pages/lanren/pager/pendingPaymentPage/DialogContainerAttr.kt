/*
 * Outer container attributes: a 285-wide centered column raised above lower-zIndex siblings.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.DivAttr

val DialogContainerAttr: DivAttr.() -> Unit = {
    width(285F)
    flexDirectionColumn()
    zIndex(1)
    allCenter()
}
