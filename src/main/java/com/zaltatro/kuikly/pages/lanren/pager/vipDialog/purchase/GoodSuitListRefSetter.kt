/*
 * Keeps the goods list view reference in panel.goodSuitListRef when the ref callback runs, so
 * panel code can reach the list later.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.base.ViewRef

/**
 * 商品列表组件引用设置器
 * 
 * 保存商品列表组件的引用
 */
internal class GoodSuitListRefSetter(
    private val panel: PurchaseVIPPanel
) : (ViewRef<GoodSuitListView>) -> Unit {
    override fun invoke(ref: ViewRef<GoodSuitListView>) {
        panel.goodSuitListRef = ref
    }
}
