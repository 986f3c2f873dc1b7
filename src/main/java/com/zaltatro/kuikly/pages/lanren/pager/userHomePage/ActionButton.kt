/*
 * Styles a button from its label text and attaches a click handler that branches on that same
 * text.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.compose.ButtonView

internal class ActionButton(private val text: String, private val ctx: UserHomePage) : (ButtonView) -> Unit {
    override fun invoke(it: ButtonView) {
        it.attr(ActionButtonAttr(text))
        it.event(ActionButtonEvent(text, ctx))
    }
}
