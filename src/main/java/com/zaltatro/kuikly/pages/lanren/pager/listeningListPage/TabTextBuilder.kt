/*
 * Applies a TabTextAttr to a Text view, built from the folder and the tab's state, so the label's
 * text and styling come from that pair each time the tab is built.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.models.RecommendFolder2
import com.tencent.kuikly.core.views.TabItemView
import com.tencent.kuikly.core.views.TextView

/**
 *   Tab文本构建器：为Text节点设置属性和文本内容
 *
 *   功能：
 *   • 为Text节点应用TabTextAttr
 *   • 传递折叠数据和状态信息
 * */
internal class TabTextBuilder(
    private val item: RecommendFolder2,  /** 折叠数据 */
    private val state: TabItemView.ItemState  /** Tab项状态 */
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.attr(TabTextAttr(item, state))
    }
}
