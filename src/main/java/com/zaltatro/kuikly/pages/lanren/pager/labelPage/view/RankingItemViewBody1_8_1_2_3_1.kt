/*
 * Saves the animation view reference into pagViewRef; while that field is null, the refresh state
 * handler skips its play and stop calls.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.PAGView

internal class RankingItemViewBody1_8_1_2_3_1(private val view: RankingItemView) : (ViewRef<PAGView>) -> Unit {
    override fun invoke(it: ViewRef<PAGView>) {
        view.pagViewRef = it
    }
}
