/*
 * Is true only when the view is not reloading, loading succeeded and tabList holds at least one
 * item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class LabelListViewLoadedCondition(val ctx: LabelListView) : () -> Boolean {
    override fun invoke(): Boolean {
        return !ctx.attr.isReload &&
                ctx.loadState == PageStateType.LOAD_SUCCESS &&
                ctx.tabList.isNotEmpty()
    }
}
