package com.zaltatro.kuikly.pages.lanren.pager.vipDialog

/** The installment dialog's buttons: the second buys, the first closes. */
internal class ActionButtonClick(private val dialog: VipInstallmentRewardDialog) : (Int) -> Unit {
    override fun invoke(index: Int) {
        if (index == 1) dialog.buy() else dialog.setShowing(false)
    }
}
