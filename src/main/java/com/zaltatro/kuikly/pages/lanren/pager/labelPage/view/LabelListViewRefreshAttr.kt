/*
 * Centres the pull-to-refresh header's content on both axes through allCenter.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.RefreshAttr

internal object LabelListViewRefreshAttr : (RefreshAttr) -> Unit {
    override fun invoke(attr: RefreshAttr) {
        attr.allCenter()
    }
}
