/*
 * Returns true only when anchorInfo exists and its isSVip flag is true; a null value counts as
 * false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

internal class IsSVip(private val view: UserHeaderView) : Function0<Boolean> {

    override fun invoke(): Boolean {
        return view.attr.anchorInfo?.isSVip == true
    }
}
