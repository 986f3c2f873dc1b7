package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.common.horizontalPadding
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import colors.parseColor

/**
 * Captures only [name]; the badge is hidden when [name] is null or empty.
 */
internal class TagBadgeAttrLambda(private val name: String?) : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.height(18f)
        attr.justifyContentCenter()
        attr.backgroundColor(Color.parseColor("#0D000000"))
        attr.borderRadius(2f)
        attr.marginLeft(4f)
        // Only visibility depends on name; every other style setting is applied even when the
        // badge is hidden.
        attr.visibility(!name.isNullOrEmpty())
        attr.horizontalPadding(4f)
    }
}
