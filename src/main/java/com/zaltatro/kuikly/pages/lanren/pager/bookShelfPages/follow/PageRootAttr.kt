/*
 * Sets up the page root container at full page width with its children stacked vertically, and
 * turns off automatic dark adaptation on Android only.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.ContainerAttr

internal class PageRootAttr(val ctx: LRBookshelfFollowPage) : (ContainerAttr) -> Unit {
    override fun invoke(attr: ContainerAttr) {
        if (ctx.pagerData.isAndroid) {
            /**
             * 关闭自动深色适配。
             * Disable automatic dark mode adaptation on Android.
             */
            attr.autoDarkEnable(false)
        }
        attr.width(ctx.pagerData.pageViewWidth)
        attr.flexDirectionColumn()
    }
}
