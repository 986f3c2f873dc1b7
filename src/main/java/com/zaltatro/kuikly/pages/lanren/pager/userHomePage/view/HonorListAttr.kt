/*
 * Gives the honor list a fixed 240 height, which holds six 40-high rows; HonorListEvent's
 * load-more check hardcodes 240 too.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ListAttr

internal object HonorListAttr : (ListAttr) -> Unit {
    override fun invoke(listAttr: ListAttr) {
        with(listAttr) {
            marginLeft(24F)
            marginRight(26F)
            marginTop(12F)
            height(240F)
            showScrollerIndicator(true)
        }
    }
}
