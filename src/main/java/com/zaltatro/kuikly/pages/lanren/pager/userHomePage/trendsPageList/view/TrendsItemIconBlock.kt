package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.View
import kotlin.jvm.internal.Ref.FloatRef

/**
 * Icon row of an item: its attributes, an image and a detail view.
 */
internal class TrendsItemIconBlock(
    private val list: UserPageTrendsList,
    private val itemWith: FloatRef,
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(TrendsItemIconBlockAttr)
        view.Image(TrendsItemIcon(list))
        view.View(TrendsItemDetail(itemWith, list))
    }
}
