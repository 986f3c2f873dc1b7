/*
 * Reports whether the page's keyword is non-empty; SearchBarView's vif shows the clear icon only
 * then.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

internal class HasKeyWordCondition(
    private val searchPage: SearchLabelPage,
) : () -> Any? {
    override fun invoke(): Any? {
        return searchPage.readKeyWord().length > 0
    }
}
