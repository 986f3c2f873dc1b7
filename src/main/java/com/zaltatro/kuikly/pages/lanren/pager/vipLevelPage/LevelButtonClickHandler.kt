package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.base.event.ClickParams

/**
 * Tab 按钮点击处理器。
 * 将 Tab 索引回传到 Page 层切换 Tab。
 */
internal class LevelButtonClickHandler(
    private val page: VipLevelPage,
    private val index: Int
) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        // The index is captured when the button is built.
        page.selectTab(index)
    }
}
