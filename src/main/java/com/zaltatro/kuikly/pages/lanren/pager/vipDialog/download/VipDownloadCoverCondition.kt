/*
 * Fills a condition branch with the cover compose view. The popup reference passes down through
 * the compose block and the attribute block, so the cover image is taken from the popup's page
 * parameters.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipDownloadCoverCompose
import com.tencent.kuikly.core.directives.ConditionView

internal class VipDownloadCoverCondition(
    private val view: VipDownloadPopupView,
) : Function1<ConditionView, Unit> {
    override fun invoke(condition: ConditionView) {
        condition.VipDownloadCoverCompose(VipDownloadCoverComposeBlock(view))
    }
}
