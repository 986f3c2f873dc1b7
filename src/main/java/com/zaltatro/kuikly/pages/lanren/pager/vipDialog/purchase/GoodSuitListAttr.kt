/*
 * Fills in the goods list attributes from panel state: a 144-high strip with zero left, top and
 * right margins, with item width and colours taken from panelAttr and title texts from pageParams.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

/**
 * 商品列表属性配置器
 * 
 * 配置商品列表的布局、数据、样式等属性
 */
internal class GoodSuitListAttr(
    private val panel: PurchaseVIPPanel
) : (GoodSuitListViewAttr) -> Unit {
    override fun invoke(attr: GoodSuitListViewAttr) {
        attr.marginLeft(0f)
        attr.marginTop(0f)
        attr.marginRight(0f)
        attr.height(144f)
        attr.itemWidth(panel.panelAttr.cardWidth())
        // The list data and the selected suit are read from the panel each time these attributes
        // are built.
        attr.goodSuits(panel.viewModel.goodSuitList)
        attr.selectedSuit(panel.curGoodSuit)
        attr.cardBackground(panel.panelAttr.cardBackground())
        attr.title(panel.pageParams.title())
        attr.subtitle(panel.pageParams.subtitle())
        attr.textColor(panel.panelAttr.textColor())
        attr.selectedColor(panel.panelAttr.selectedColor())
    }
}
