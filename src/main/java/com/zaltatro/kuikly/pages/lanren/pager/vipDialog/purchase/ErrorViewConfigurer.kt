/*
 * Sets up the panel's error view by applying attributes through ErrorViewAttrAction first and then
 * events through ErrorViewEventHandler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.common.others.LRErrorView

/**
 * 错误视图配置器
 * 
 * 配置错误视图的属性和事件
 */
internal class ErrorViewConfigurer(
    private val panel: PurchaseVIPPanel
) : (LRErrorView) -> Unit {
    override fun invoke(view: LRErrorView) {
        view.attr(ErrorViewAttrAction(panel))
        view.event(ErrorViewEventHandler(panel))
    }
}
