package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

/** Condition that decides whether the tag bar is shown for the anchor type icon. */
internal class TagBarVisibleAction(private val view: UserHeaderView) : () -> Any? {
    override fun invoke(): Any? {
        // shouldShowTagBar is asked on every call, so the result follows the current
        // anchorTypeIcon.
        return view.shouldShowTagBar(view.anchorTypeIcon)
    }
}
