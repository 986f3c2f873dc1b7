/*
 * This condition is true only while the page's load state equals PageStateType.IS_LOADING, which
 * LabelBackAction sets.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

class IsLoadingCondition(private val page: SearchLabelPage) : () -> Any? {
    override fun invoke(): Any? {
        return page.loadStateOf() == PageStateType.IS_LOADING
    }
}
