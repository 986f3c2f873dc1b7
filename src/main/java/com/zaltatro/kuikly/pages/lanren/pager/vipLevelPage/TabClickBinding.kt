/*
 * Binds the tab text's click to a SelectTabClick, which keeps this text event so it can post the
 * delayed selection.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.TextEvent

/**
 * 文本点击事件配置
 */
internal class TabClickBinding(private val page: VipLevelPage, private val index: Int) : (TextEvent) -> Unit {
    override fun invoke(it: TextEvent) {
        it.click(SelectTabClick(page, it, index))
    }
}
