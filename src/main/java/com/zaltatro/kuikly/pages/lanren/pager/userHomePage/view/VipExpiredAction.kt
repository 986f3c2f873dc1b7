package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

/** Condition: the anchor's VIP membership has expired. */
internal class VipExpiredAction(private val view: UserHeaderView) : () -> Any? {
    override fun invoke(): Any? {
        // A null anchorInfo gives false rather than null, so the condition stays boolean.
        return view.attr.anchorInfo?.isVipExpired() == true
    }
}
