/*
 * Supplies the view model's ordered page sections as an ObservableList, calling
 * getOrderedSections2 afresh on each invocation rather than caching the result.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.models.VipPageSection
import com.zaltatro.kuikly.pages.lanren.pager.vipPage.viewModel.VipPageViewModel
import com.tencent.kuikly.core.reactive.collection.ObservableList

class OrderedSectionsSource(
    private val viewModel: VipPageViewModel
) : () -> ObservableList<VipPageSection> {
    override fun invoke(): ObservableList<VipPageSection> = viewModel.getOrderedSections2()
}
