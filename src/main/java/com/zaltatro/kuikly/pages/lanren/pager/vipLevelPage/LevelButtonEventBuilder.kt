/*
 * Binds a tab button's click to a handler that holds the same page and index, so a tap calls
 * page.selectTab with that index.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.compose.ButtonEvent

/**
 * Tab 按钮事件构造器。
 * 绑定按钮点击事件到 LevelButtonClickHandler。
 */
internal class LevelButtonEventBuilder(
    private val page: VipLevelPage,
    private val index: Int
) : (ButtonEvent) -> Unit {
    override fun invoke(event: ButtonEvent) {
        with(event) {
            click(LevelButtonClickHandler(page, index))
        }
    }
}
