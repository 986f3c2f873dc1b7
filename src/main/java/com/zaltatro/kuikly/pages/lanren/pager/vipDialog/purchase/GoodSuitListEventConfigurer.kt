/*
 * Sends the list's select event to GoodSuitSelectedHandler, so picking a product updates the
 * shared panel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

/**
 * 商品列表事件配置器
 * 
 * 配置商品列表的事件处理
 */
internal class GoodSuitListEventConfigurer(
    private val panel: PurchaseVIPPanel
) : (GoodSuitListViewEvent) -> Unit {
    override fun invoke(event: GoodSuitListViewEvent) {
        event.onSelect(GoodSuitSelectedHandler(panel))
    }
}
