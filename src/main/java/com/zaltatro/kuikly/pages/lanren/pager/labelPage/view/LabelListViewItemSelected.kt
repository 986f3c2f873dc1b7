package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

// true while the item at index is not the selected one
internal class LabelListViewItemSelected(val ctx: LabelListView, val index: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        return ctx.selectIndex != index
    }
}
