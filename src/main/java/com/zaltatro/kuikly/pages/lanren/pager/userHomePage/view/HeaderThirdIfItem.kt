/*
 * Builds one header item. Container attributes and an event handler both come from headerView.
 * Then an image is added, followed by a text label placed after it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

internal class HeaderThirdIfItem(private val headerView: UserHeaderView) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(HeaderItemAttr(headerView))
        view.event(HeaderItemEvent(headerView))
        view.Image(HeaderItemImage(headerView))
        view.Text(HeaderItemText)
    }
}
