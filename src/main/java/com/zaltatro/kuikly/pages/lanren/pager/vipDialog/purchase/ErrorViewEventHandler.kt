/*
 * Binds the error view's click event to an ErrorViewClickAction, so a tap on the error view acts
 * on the same panel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.common.others.ErrorViewEvent

/**
 * 错误视图事件处理
 * 
 * 处理错误视图的点击事件
 */
internal class ErrorViewEventHandler(
    private val panel: PurchaseVIPPanel
) : (ErrorViewEvent) -> Unit {
    override fun invoke(event: ErrorViewEvent) {
        event.click(ErrorViewClickAction(panel))
    }
}
