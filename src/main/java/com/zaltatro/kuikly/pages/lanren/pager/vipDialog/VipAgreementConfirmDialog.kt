package com.zaltatro.kuikly.pages.lanren.pager.vipDialog

import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.views.AlertDialog
import com.zaltatro.kuikly.pages.lanren.base.BasePage

/**
 * Asks the user to accept the membership and auto-renewal agreements before paying; accepting
 * posts LR_EVENT_CONFIRM_AUTO_RENEW, which the opening dialog answers by paying.
 */
class VipAgreementConfirmDialog : BasePage() {
    override fun body(): ViewBuilder {
        val ctx = this
        return {
            AlertDialog {
                attr {
                    showAlert(true)
                    title("协议确认")
                    message("开通前请阅读并同意《会员服务协议》和《自动续费服务协议》")
                    actionButtons("取消", "同意并开通")
                }
                event {
                    clickActionButton { index -> ctx.confirm(index == 1) }
                    clickBackgroundMask { ctx.confirm(false) }
                }
            }
        }
    }

    private fun confirm(agreed: Boolean) {
        if (agreed) notifyModule.postNotify(AutoRenewConfirmDialog.EVENT_CONFIRM, JSONObject())
        closePageWithDialog()
    }
}
