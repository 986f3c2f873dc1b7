package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.views.ListAttr

internal class QualityListAttr(private val page: PlayerQualitySettingPage) : (ListAttr) -> Unit {
    override fun invoke(listView: ListAttr) {
        // A null model or null list gives a list of height zero.
        val effectModel = page.viewModel.resQualityEffectModel
        // Every option row is 73 high, so the list shows all options without scrolling
        listView.height(73f * (effectModel?.qualityList?.size ?: 0))
        listView.width(page.pagerData.pageViewWidth)
        listView.flexDirectionColumn()
        // Scrolling stays off because the height already fits every row.
        listView.scrollEnable(false)
        listView.showScrollerIndicator(false)
    }
}
