/*
 * Centers the refresh header's content, which here is the loading animation.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.RefreshAttr

internal object RankingItemViewBody1_8_1_2_2 : (RefreshAttr) -> Unit {
    override fun invoke(refreshAttr: RefreshAttr) {
        refreshAttr.allCenter()
    }
}
