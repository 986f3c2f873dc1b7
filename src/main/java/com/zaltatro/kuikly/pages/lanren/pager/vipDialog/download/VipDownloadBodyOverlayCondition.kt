/*
 * Content of a condition branch, which adds one View styled by the overlay block when rendered.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal val VipDownloadBodyOverlayCondition: ConditionView. () -> Unit = {
    View(VipDownloadBodyOverlayView)
}
