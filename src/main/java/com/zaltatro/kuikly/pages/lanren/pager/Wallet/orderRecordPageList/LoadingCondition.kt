/*
 * Builds the loading state's content by adding one child view that LoadingContainerView configures
 * for the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

/**
 * 加载中状态条件组件
 */
internal class LoadingCondition(private val page: OrderRecordPage) : (ConditionView) -> Unit {
    override fun invoke(loadingCond: ConditionView) {
        loadingCond.View(LoadingContainerView(page))
    }
}
