/*
 * Condition true whenever loadState is anything but LOAD_SUCCESS, the exact opposite of the check
 * in RankingItemViewBody1_7.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class RankingItemViewBody1_5(private val view: RankingItemView) : () -> Any? {
    override fun invoke(): Boolean {
        return view.loadState != PageStateType.LOAD_SUCCESS
    }
}
