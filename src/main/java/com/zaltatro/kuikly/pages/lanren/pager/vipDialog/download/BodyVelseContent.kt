/*
 * Else-branch content for the body: inside the given condition view it creates one View filled by
 * BodyHeaderContent, which in turn holds the card.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

class BodyVelseContent(
    private val view: VipDownloadPopupView,
) : (ConditionView) -> Unit {
    override fun invoke(velseView: ConditionView) {
        velseView.View(BodyHeaderContent(view))
    }
}
