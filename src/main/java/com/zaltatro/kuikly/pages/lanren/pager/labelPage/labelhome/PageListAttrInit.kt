/*
 * Configures the horizontal pager so it fills the free space and each page is 238 high. The start
 * page comes from LabelHomePage.readLastLabelIndex, the counterpart of PageIndexChangeHandler's
 * write.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.PageListAttr

internal class PageListAttrInit(private val page: LabelHomePage) : Function1<PageListAttr, Unit> {
    override fun invoke(attr: PageListAttr) {
        attr.flex(1f)
        attr.flexDirectionRow()
        attr.pageItemHeight(238f)
        attr.defaultPageIndex(LabelHomePage.readLastLabelIndex(page))
        attr.keepItemAlive(false)
        attr.offscreenPageLimit(1)
    }
}
