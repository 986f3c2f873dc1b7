/*
 * Makes a list take the remaining space along its parent's main axis and hides its scroll
 * indicator, through a shared instance.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.ListAttr

internal class ScrollListAttr internal constructor() : (ListAttr) -> Unit {

    companion object {
        val ins = ScrollListAttr()
    }

    override fun invoke(v: ListAttr) {
         v.flex(1f)
         v.showScrollerIndicator(false)
    }

}
