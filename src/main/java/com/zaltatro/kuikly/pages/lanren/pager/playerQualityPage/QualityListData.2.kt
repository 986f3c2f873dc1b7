/*
 * Supplies the list's data source, which is the view model's quality list, or a new empty list
 * when the effect model is null.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.QualityItem
import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class QualityListData(private val page: PlayerQualitySettingPage) :
    () -> ObservableList<QualityItem> {
    override fun invoke(): ObservableList<QualityItem> {
        return page.viewModel.resQualityEffectModel?.qualityList ?: ObservableList()
    }
}
