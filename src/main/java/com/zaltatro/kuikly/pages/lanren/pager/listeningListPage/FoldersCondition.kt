/*
 * Branch body for a condition view, which adds a View built by FoldersContainer when the condition
 * holds. That container holds the recommended folder waterfall.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

/** 条件成立时渲染推荐听单容器 */
internal class FoldersCondition(private val page: ListeningListPage) : ((ConditionView) -> Unit) {
    override fun invoke(condition: ConditionView) {
        condition.View(
            FoldersContainer(page)
        )
    }
}
