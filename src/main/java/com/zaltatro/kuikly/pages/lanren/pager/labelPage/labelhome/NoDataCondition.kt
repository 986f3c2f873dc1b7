/*
 * The condition for the empty-state branch, true only while the page state equals IS_NO_DATA.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

class NoDataCondition(
    private val ctx: LabelHomePage
) : () -> Any? {
    override fun invoke(): Any? {
        return ctx.currentPageState() == PageStateType.IS_NO_DATA
    }
}
