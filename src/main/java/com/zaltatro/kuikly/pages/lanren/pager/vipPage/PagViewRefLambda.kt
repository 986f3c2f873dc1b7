/*
 * Saves the PAG view reference into page.pagViewRef, each call replacing the earlier one, for
 * later page access.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.PAGView

class PagViewRefLambda(private val page: VipPage) : (ViewRef<PAGView>)->Unit {

    override fun invoke(self: ViewRef<PAGView>) {
        page.pagViewRef = self
    }
}
