/*
 * Wraps a tab label's TextView and hands item and page to LevelButtonTextAttrBuilder, which sets
 * the text and its theme-dependent color.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.TextView

/**
 * Tab 按钮文字视图构造器。
 * 持有 TextView 并委托 LevelButtonTextAttrBuilder 设置文字属性。
 */
internal class LevelButtonTextBuilder(
    private val item: String,
    private val page: VipLevelPage
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        with(view) {
            attr(LevelButtonTextAttrBuilder(item = item, page = page))
        }
    }
}
