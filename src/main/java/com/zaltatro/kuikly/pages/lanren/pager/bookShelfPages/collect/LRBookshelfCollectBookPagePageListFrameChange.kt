package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.tencent.kuikly.core.layout.Frame

/**
 * Records the page list height whenever its frame changes.
 */
internal class LRBookshelfCollectBookPagePageListFrameChange(
    private val page: LRBookshelfCollectBookPage
) : (Frame)-> Unit {
    override fun invoke(p1: Frame) {
        page.pageListHeight = p1.height
    }
}
