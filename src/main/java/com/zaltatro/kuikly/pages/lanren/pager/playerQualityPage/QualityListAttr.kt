package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.views.ListAttr

internal class QualityListAttr(
    private val page: PlayerQualitySettingPage,
) : ((ListAttr) -> Unit) {
    override fun invoke(listAttr: ListAttr) {
        val vm = page.viewModel
        val itemCount = vm.qualityEffectModel?.qualityList?.size ?: 0
        // The list is sized to show every option row, so it never scrolls itself
        val listHeight = itemCount * 73f
        listAttr.height(listHeight)
        listAttr.width(page.pagerData.pageViewWidth)
        listAttr.flexDirectionColumn()
        listAttr.scrollEnable(false)
        listAttr.showScrollerIndicator(false)
    }
}
