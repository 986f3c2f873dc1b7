package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

/** Condition: the anchor's SVIP membership has expired. */
internal class SvipExpiredAction(private val view: UserHeaderView) : () -> Any? {
    override fun invoke(): Any? {
        // A missing anchorInfo gives false, never null, so the condition is always a boolean.
        return view.attr.anchorInfo?.isSvipExpired() == true
    }
}
