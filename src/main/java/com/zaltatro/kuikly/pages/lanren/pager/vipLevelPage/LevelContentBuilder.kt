/*
 * Builds the content area as two children in order, a List and then a PageList, both sized from
 * page.contentTop.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.PageList

/**
 * 会员等级页内容区容器构造器：先放等级列表（List），再放 PageList。
 */
internal class LevelContentBuilder(
    private val page: VipLevelPage
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        with(view) {
            // Computed once and shared: it goes to LevelListBuilder and is reused as
            // LevelPageListBuilder's iconItemHeight. For contentTop 88 it is 226.
            val levelListHeight = page.contentTop + 138.0f
            List(
                LevelListBuilder(
                    page,
                    levelListHeight
                )
            )
            PageList(
                LevelPageListBuilder(
                    page,
                    levelListHeight
                )
            )
        }
    }
}
