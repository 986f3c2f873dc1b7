/*
 * Returns true only when anchorInfo exists and its isVip flag is true; a null value counts as
 * false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

internal class IsVip(private val view: UserHeaderView) : Function0<Boolean> {

    override operator fun invoke(): Boolean {
        return view.attr.anchorInfo?.isVip == true
    }
}
