/*
 * Adds a Button child to any container and hands its setup to CreateActionButtonBody, so the same
 * label and page reach both the button's styling and its click handler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.compose.Button

/**
 * 创建一个按钮内容
 * 用于构建按钮的内容
 * @param text 按钮文本
 * @param page 购买页
 */
internal class CreateActionButtonContent(private val text: String, private val page: PurchasePage) : (ViewContainer<*, *>) -> Unit {

    override fun invoke(viewContainerAny: ViewContainer<*, *>) {
        viewContainerAny.Button(CreateActionButtonBody(text, page))
    }

}
