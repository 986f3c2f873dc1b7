package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.base.getRouter
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.openPage
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.base.event.ClickParams

internal class LabelListViewItemClick(val ctx: LabelListView, val item: LabelItem?): (ClickParams) -> Unit{
    override fun invoke(event: ClickParams) {
        val router: LRRouter = ctx.getRouter()
        // the label id is passed as a page parameter when an item is present
        router.openPage(pageName = "LabelHomePage", item?.let { mapOf("" to it.id) })

    }

}
