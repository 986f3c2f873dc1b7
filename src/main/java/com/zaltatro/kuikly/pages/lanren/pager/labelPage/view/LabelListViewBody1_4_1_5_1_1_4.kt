/*
 * Condition thunk: yields a Boolean, true when this row's index is not ctx.selectIndex.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

internal class LabelListViewBody1_4_1_5_1_1_4(
    private val ctx: LabelListView,
    private val index: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return (ctx.selectIndex != index)
    }
}
