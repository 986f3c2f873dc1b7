/*
 * On product selection, applies the chosen product to the panel first and then exposes the pay
 * button.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

/**
 * 商品套餐选中事件处理
 * 
 * 处理用户选择商品套餐的事件
 */
internal class GoodSuitSelectedHandler(
    private val panel: PurchaseVIPPanel
) : (ProductInfo) -> Unit {
    override fun invoke(product: ProductInfo) {
        panel.applyGoodSuit(product)
        panel.exposePayButton()
    }
}
