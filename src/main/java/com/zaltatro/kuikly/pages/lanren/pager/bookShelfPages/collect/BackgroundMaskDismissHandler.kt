/*
 * Hides the uncollect dialog when its background mask is tapped by clearing the page's show flag;
 * the click parameters are ignored.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.tencent.kuikly.core.base.event.ClickParams

/**
 * 背景遮罩点击关闭（独立类，非 lambda）。
 */
internal class BackgroundMaskDismissHandler(private val page: LRBookshelfCollectPage) : (ClickParams) -> Unit {
    override fun invoke(params: ClickParams) {
        page.isShowUncollectDialogOf = false
    }
}
