/*
 * Builds the goods list in order: it stores the view reference on the panel, then applies the
 * attributes, then attaches the selection handler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

/**
 * 商品列表配置器
 * 
 * 配置商品列表的引用、事件和属性
 */
internal class GoodSuitListConfigurer(
    private val panel: PurchaseVIPPanel
) : (GoodSuitListView) -> Unit {
    override fun invoke(view: GoodSuitListView) {
        // ref 是视图的成员扩展函数，视图自身同时作为分派接收者和扩展接收者
        with(view) { ref(GoodSuitListRefSetter(panel)) }
        view.attr(GoodSuitListAttr(panel))
        view.event(GoodSuitListEventConfigurer(panel))
    }
}
