/*
 * Fills a container with the order record page's cancel button by applying the page's action sheet
 * button builder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.DivView

/**
 * 取消按钮视图
 */
internal fun DivView.actionSheetCancelView(page: OrderRecordPage) {
    page.actionSheetButton("\u53d6\u6d88", true).invoke(this)
}
