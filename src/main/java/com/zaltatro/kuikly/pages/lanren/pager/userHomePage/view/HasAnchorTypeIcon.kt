/*
 * Reports whether the header's anchor-type icon path is non-null and non-empty, which
 * AnchorTypeIconAttr's non-null assertion depends on.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

internal class HasAnchorTypeIcon(private val view: UserHeaderView) : Function0<Boolean> {

    override operator fun invoke(): Boolean {
        return !view.anchorTypeIcon.isNullOrEmpty()
    }
}
