/*
 * This condition is true once the page's label list holds any entry.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

class HasLabelsCondition(private val page: SearchLabelPage) : () -> Any? {
    override fun invoke(): Any? {
        return page.labelListOf().isNotEmpty()
    }
}
