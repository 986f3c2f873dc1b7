/*
 * Content of a condition branch, which adds one View built by the loading container block.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal val VipDownloadBodyLoadingCondition: ConditionView.() -> Unit = {
    View(VipDownloadBodyLoadingContainer)
}
