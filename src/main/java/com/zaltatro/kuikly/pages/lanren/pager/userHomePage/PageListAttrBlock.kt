/*
 * Gives the main list a fixed height and turns off bouncing and overflow; scrolling is also turned
 * off when the page is self-VIP.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.ListAttr

internal class PageListAttrBlock(
    private val mainListHeight: Float,
    private val page: UserHomePage
) : (ListAttr) -> Unit {

    override fun invoke(attr: ListAttr) {
        attr.height(mainListHeight)
        attr.bouncesEnable(false)
        attr.overflow(false)
        // When isSelfVip is false, scrollEnable is left at its default.
        if (page.isSelfVip) {
            attr.scrollEnable(false)
        }
    }
}
