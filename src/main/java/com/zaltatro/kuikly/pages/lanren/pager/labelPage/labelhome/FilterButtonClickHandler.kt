/*
 * On each click, inverts the page's hover filter panel flag, so one tap opens the panel and the
 * next closes it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.event.ClickParams

internal class FilterButtonClickHandler(private val page: LabelHomePage) : (ClickParams) -> Unit {
    override fun invoke(params: ClickParams) {
        page.callSetShowHoverFilterPanel(!page.readShowHoverFilterPanel())
    }
}
