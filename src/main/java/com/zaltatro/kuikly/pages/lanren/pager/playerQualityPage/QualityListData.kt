/*
 * Supplies the observable list of quality options that the option list renders, read from the
 * page's view model.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.QualityItem
import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class QualityListData(
    private val page: PlayerQualitySettingPage,
) : (() -> ObservableList<QualityItem>) {
    override fun invoke(): ObservableList<QualityItem> {
        val vm = page.viewModel
        // If the model or its list is null, a new empty list is returned, so no rows render.
        return vm.qualityEffectModel?.qualityList ?: ObservableList()
    }
}
