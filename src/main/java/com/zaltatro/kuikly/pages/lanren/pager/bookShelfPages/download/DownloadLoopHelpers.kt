package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

import com.tencent.kuikly.core.base.ViewContainer

/** Builds the download page's "已下载" page in its page list. */
object LoopViewHelper {
    fun loopView(container: ViewContainer<*, *>, init: LRBookShelfDownloadedView.() -> Unit) {
        container.addChild(LRBookShelfDownloadedView(), init)
    }
}

/** Builds the download page's "下载中" page in its page list. */
object LoopItemHelper {
    fun loopItem(container: ViewContainer<*, *>, init: LRBookShelfDownloadingView.() -> Unit) {
        container.addChild(LRBookShelfDownloadingView(), init)
    }
}
