package com.zaltatro.kuikly.pages.lanren.pager.vipDialog

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.zaltatro.kuikly.pages.lanren.base.AlertDialogPage

/**
 * Asks the user to accept the membership and auto-renewal agreements before paying; accepting
 * posts LR_EVENT_CONFIRM_AUTO_RENEW, which the opening dialog answers by paying.
 */
class VipAgreementConfirmDialog : AlertDialogPage("协议确认", "取消", "同意并开通") {
    override fun message() = "开通前请阅读并同意《会员服务协议》和《自动续费服务协议》"

    override fun choose(secondButton: Boolean) {
        if (secondButton) notifyModule.postNotify(AutoRenewConfirmDialog.EVENT_CONFIRM, JSONObject())
    }
}
