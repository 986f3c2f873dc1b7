/*
 * Applies BodyDialogTitleAttr, built with the page, to the title text view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.TextView

internal class BodyDialogTitleText(private val ctx: UserHomePage) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.attr(BodyDialogTitleAttr(ctx))
    }
}
