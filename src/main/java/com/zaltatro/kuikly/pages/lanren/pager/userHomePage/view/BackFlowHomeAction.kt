package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

/** Condition: the user is viewing their own home page while in back-flow state. */
internal class BackFlowHomeAction(private val view: UserHeaderView) : () -> Any? {
    override fun invoke(): Any? {
        // Both must hold; if isSelfBackFlow is false, isSelfHome is never called.
        return view.attr.isSelfBackFlow() && view.attr.isSelfHome()
    }
}
