/*
 * Renders the purchase panel's error view inside a condition view by passing the view and an
 * ErrorViewConfigurer for the same panel to ConditionalViewHelper.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.common.others.ConditionalViewHelper
import com.tencent.kuikly.core.directives.ConditionView

/**
 * 错误视图条件渲染
 * 
 * 在条件视图中创建错误视图
 */
internal class ErrorViewConditional(
    private val panel: PurchaseVIPPanel
) : (ConditionView) -> Unit {
    override fun invoke(view: ConditionView) {
        ConditionalViewHelper.conditionalView(view, ErrorViewConfigurer(panel))
    }
}
