/*
 * Fills the condition view with the ad button followed by an 8-wide spacer, so the spacer is added
 * or dropped together with the button.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.compose.Button

internal class AdButtonIf(
    private val view: VipDownloadPopupView
) : Function1<ConditionView, Unit> {
    override fun invoke(vif: ConditionView) {
        vif.Button(AdButton(view))
        vif.View(SpacerView)
    }
}
