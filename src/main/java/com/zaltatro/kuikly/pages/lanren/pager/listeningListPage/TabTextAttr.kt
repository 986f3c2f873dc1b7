/*
 * Styles a tab label from its folder and state. The text is the folder's collection name with
 * fixed margins. Selected tabs get the selected color, size 20 and weight 600, while other tabs
 * get the unselected color, size 15 and weight 400.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.models.RecommendFolder2
import com.tencent.kuikly.core.views.TabItemView
import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

/**
 *   Tab文本属性
 *
 *   功能：
 *   • 根据选中状态层叠样式
 *   • 设置文本内容、字号、颜色、字重
 * */
internal class TabTextAttr(
    private val item: RecommendFolder2,  /** 折叠数据 */
    private val state: TabItemView.ItemState  /** Tab项状态 */
) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.text(item.collectionName())  /** 设置文本内容 */
        attr.margin(15f, 12f, 10f, 12f)  /** 设置外边距 */
        // The margins are set before this branch and are the same in both states, so only color,
        // size and weight change when the selection moves to another tab.
        if (state.selected) {  /** 选中状态 */
            attr.color(ThemeColors.selectedColor())  /** 选中颜色 */
            attr.fontSize(20f)  /** 较大字号 */
            attr.fontWeight600()  /** 粗体 */
        } else {  /** 未选中状态 */
            attr.color(ThemeColors.unselectedColor())  /** 未选中颜色 */
            attr.fontSize(15f)  /** 较小字号 */
            attr.fontWeight400()  /** 常规 */
        }
    }
}
