/*
 * Styles the scrolling label list to fill its flex space, take the page view height from pagerData
 * and hide the scroll indicator.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.ListAttr
import colors.colorFrom

internal object LabelListViewListAttr : (ListAttr) -> Unit {
    override fun invoke(attr: ListAttr) {
        attr.backgroundColor(Color.colorFrom("", ""))
        attr.flex(1f)
        attr.height(attr.pagerData.pageViewHeight)
        attr.showScrollerIndicator(false)
    }
}
