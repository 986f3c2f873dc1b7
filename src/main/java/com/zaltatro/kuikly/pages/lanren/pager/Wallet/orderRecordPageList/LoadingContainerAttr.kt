/*
 * Sizes the loading container and centres its contents along both axes in a column layout.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.tencent.kuikly.core.views.DivAttr

/**
 * 加载容器属性
 */
internal class LoadingContainerAttr(private val page: OrderRecordPage) : (DivAttr) -> Unit {
    override fun invoke(containerAttr: DivAttr) {
        // The page's list height is used when it is positive; zero or a negative height falls back
        // to 1000f, so 0f gives 1000f.
        containerAttr.height(if (page.accessListHeight() > 0f) page.accessListHeight() else 1000f)
        containerAttr.flexDirectionColumn()
        containerAttr.alignItemsCenter()
        containerAttr.justifyContentCenter()
    }
}
