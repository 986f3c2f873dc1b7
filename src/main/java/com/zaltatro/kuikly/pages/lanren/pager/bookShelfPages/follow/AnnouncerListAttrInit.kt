/*
 * Makes a list fill the remaining space in its parent, stack its items vertically and hide its
 * scroll indicator.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.ListAttr

internal val AnnouncerListAttrInit: ListAttr.() -> Unit = {
    flex(1f)
    flexDirectionColumn()
    showScrollerIndicator(false)
}
