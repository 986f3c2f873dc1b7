/*
 * Applies the container attributes from LoadingContainerAttr first, then places a Loading child
 * inside, set up by LoadingViewInit.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.Loading
import com.tencent.kuikly.core.views.DivView

/**
 * 加载容器组件
 */
internal class LoadingContainerView(private val page: OrderRecordPage) : (DivView) -> Unit {
    override fun invoke(container: DivView) {
        container.attr(LoadingContainerAttr(page))
        container.Loading(LoadingViewInit)
    }
}
