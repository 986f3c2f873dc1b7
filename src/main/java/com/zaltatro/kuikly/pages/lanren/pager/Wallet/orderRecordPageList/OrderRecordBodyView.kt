/*
 * Lays out the order record body by applying the page's container attributes, then adding the
 * content view, then the footer, in that order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

/**
 * 订单记录页面 - 主体内容组件
 *
 * 包含容器属性、内容区域和底部
 */
internal class OrderRecordBodyView(private val page: OrderRecordPage) : (DivView) -> Unit {
    override fun invoke(container: DivView) {
        container.attr(OrderRecordBodyAttr(page))

        container.View(OrderRecordBodyContent(page))

        container.View(OrderRecordBodyFooter)
    }
}
