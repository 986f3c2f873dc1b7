/*
 * Supplies a vif condition from the bonus list of the popup's current suite.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

/**
 * vif 条件：当前套餐是否带有订阅 VIP 赠品；套餐或赠品缺失时返回 null
 */
internal class HasSuiteVipBonuses(
    private val view: VipDownloadPopupView,
) : () -> Any? {

    override fun invoke(): Any? {
        // An empty bonus list yields false. Only a missing suite or a missing link yields null.
        return VipDownloadPopupView.getSuiteOf(view)
            ?.subscriptionVipBonus
            ?.vipBonuses
            ?.isNotEmpty()
    }
}
