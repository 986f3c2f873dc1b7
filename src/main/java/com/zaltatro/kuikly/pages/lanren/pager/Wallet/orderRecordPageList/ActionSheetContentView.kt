/*
 * Builds the action sheet body: the container gets ActionSheetStyle in attr, then title, divider,
 * confirm, footer and cancel sections are added in that order, each in its own View.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

/**
 * 操作面板内容视图
 */
internal fun DivView.actionSheetContentView(page: OrderRecordPage) {
    attr {
        ActionSheetStyle()
    }

    View {
        // Each section builder is first created, with the page where needed, and then invoked
        // inside its View.
        ActionSheetTitle(page)()
    }

    View {
        ActionSheetDivider()()
    }

    View {
        ActionSheetConfirm(page)()
    }

    View {
        ActionSheetFooter()()
    }

    // 取消按钮
    View {
        actionSheetCancelView(page)
    }
}
