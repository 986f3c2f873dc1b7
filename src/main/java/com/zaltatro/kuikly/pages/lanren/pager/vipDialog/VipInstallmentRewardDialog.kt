package com.zaltatro.kuikly.pages.lanren.pager.vipDialog

import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.AlertDialog
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.data.vip.VipGoodSuite

/**
 * The installment offer over a VIP purchase dialog (opened with the suite, "VipGoodSuite"):
 * buying posts LR_EVENT_VIP_INSTALLMENT_REWARD_BUY, which the opening dialog answers by paying.
 */
class VipInstallmentRewardDialog : BasePage() {
    private var showing by observable(true)

    private val suite: VipGoodSuite?
        get() = pageData.params.optString("VipGoodSuite").takeIf { it.isNotEmpty() }?.let { VipGoodSuite.fromJson(it) }

    /** Shows or hides the dialog; hidden, the page closes. */
    internal fun setShowing(show: Boolean) {
        showing = show
        if (!show) closePageWithDialog()
    }

    /** Buys the suite through the dialog that opened this one, and closes. */
    internal fun buy() {
        notifyModule.postNotify(EVENT_BUY, JSONObject())
        setShowing(false)
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            AlertDialog {
                attr {
                    showAlert(ctx.showing)
                    title("分期开通会员")
                    message(ctx.suite?.let { "${it.productName}  ¥${it.formattedPrice}" } ?: "")
                    actionButtons("取消", "立即开通")
                }
                event(BodyDialogEvents(ctx))
            }
        }
    }

    companion object {
        const val EVENT_BUY = "LR_EVENT_VIP_INSTALLMENT_REWARD_BUY"
    }
}
