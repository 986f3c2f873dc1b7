/*
 * Fills a condition branch with the diamond graphic, laid out by VipDiamondComposeBlock. As a
 * singleton, it carries no per-popup data.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipDiamondCompose
import com.tencent.kuikly.core.directives.ConditionView

internal object VipDiamondElseBlock : Function1<ConditionView, Unit> {
    override fun invoke(condition: ConditionView) {
        condition.VipDiamondCompose(VipDiamondComposeBlock)
    }
}
