/*
 * Hooks the not-logged-in header's layout frame changes so that NotLoginHeadFrameLambda records
 * each new height on the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.base.event.layoutFrameDidChange
import com.tencent.kuikly.core.views.DivEvent

class NotLoginHeadEventLambda(private val page: VipPage) : (DivEvent)->Unit {

    override fun invoke(self: DivEvent) {
        self.layoutFrameDidChange(NotLoginHeadFrameLambda(page))
    }
}
