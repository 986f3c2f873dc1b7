/*
 * Builds the attributes of one pay option row from the popup's state; a row is marked selected
 * when its payOption equals viewModel.selectedPayOption.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayType
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.PayTypeItemAttr

/**
 * A divider is shown only when hasMultiplePayTypes is false and the index is below size minus 1.
 * With three pay types, indices 0 and 1 get a divider and index 2 does not.
 */
internal fun PayOptionItemAttr(
    item: PayType,
    view: VipLevelUpgradePopupView,
    index: Int,
): PayTypeItemAttr.() -> Unit = {
    marginTop(2f)
    marginLeft(15f)
    marginRight(15f)
    payType(item)
    hasMultiplePayTypes(view.`hasMultiplePayTypes`)
    setSelected(view.`viewModel`.`selectedPayOption` == item.`payOption`)
    // no divider after the last option
    showDivider(!view.`hasMultiplePayTypes` && index < view.`payTypes`.`size` - 1)
    targetPoint(view.`viewModel`.`targetPoint`)
}
