/*
 * Writes each reported frame height into page.notLoginHeadHeight, replacing the earlier value.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.layout.Frame

class NotLoginHeadFrameLambda(private val page: VipPage) : (Frame)->Unit {

    override fun invoke(self: Frame) {
        page.notLoginHeadHeight = self.height
    }
}
