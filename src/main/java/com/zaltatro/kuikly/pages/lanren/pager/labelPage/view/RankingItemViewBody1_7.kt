/*
 * Condition true only when loadState equals LOAD_SUCCESS, so for a given state exactly one of this
 * and RankingItemViewBody1_5 holds.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class RankingItemViewBody1_7(private val view: RankingItemView) : () -> Any? {
    override fun invoke(): Boolean {
        return view.loadState == PageStateType.LOAD_SUCCESS
    }
}
