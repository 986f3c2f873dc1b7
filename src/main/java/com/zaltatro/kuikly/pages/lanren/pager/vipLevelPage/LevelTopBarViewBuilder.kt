/*
 * Adds no children: the top bar view only receives the background and size set by
 * LevelTopBarAttrBuilder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.DivView

/**
 * 顶栏背景视图构造器：为 DivView 设置背景属性。
 */
internal class LevelTopBarViewBuilder(
    private val page: VipLevelPage
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        with(view) {
            attr(LevelTopBarAttrBuilder(page))
        }
    }
}
