/*
 * Body of a conditional block that logs the page width against maxWidth, then adds one div styled
 * as the fade banner background.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

class WideBannerConditionLambda(private val page: VipPage) : (ConditionView)->Unit {

    override fun invoke(self: ConditionView) {
        LogUtils.debug("VipPage","1 pageViewWidth="+page.pagerData.pageViewWidth+" MAX_WIDTH="+ page.maxWidth)
        self.View(BannerBackgroundViewLambda(page))
    }
}
