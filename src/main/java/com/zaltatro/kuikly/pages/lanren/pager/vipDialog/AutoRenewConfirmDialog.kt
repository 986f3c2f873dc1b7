package com.zaltatro.kuikly.pages.lanren.pager.vipDialog

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.zaltatro.kuikly.pages.lanren.base.AlertDialogPage
import com.zaltatro.kuikly.pages.lanren.data.vip.VipGoodSuite

/**
 * The auto-renewal confirmation for a monthly suite (opened with "VipGoodSuite"): it states the
 * renewal price and the saving; agreeing posts LR_EVENT_CONFIRM_AUTO_RENEW, which the opening
 * dialog answers by paying. Either button closes it.
 */
class AutoRenewConfirmDialog : AlertDialogPage("自动续费声明", "取消", "同意并开通") {
    private val suite: VipGoodSuite?
        get() = pageData.params.optString("VipGoodSuite").takeIf { it.isNotEmpty() }?.let { VipGoodSuite.fromJson(it) }

    override fun message() = suite?.let {
        "开通${it.productName}，到期前24小时按${it.renewPrice / 100.0}元自动续费，本次立省${it.savingFee / 100.0}元，可随时取消。"
    } ?: "到期前24小时将为您自动续费，可随时取消。"

    override fun choose(secondButton: Boolean) {
        if (secondButton) notifyModule.postNotify(EVENT_CONFIRM, JSONObject())
    }

    companion object {
        const val EVENT_CONFIRM = "LR_EVENT_CONFIRM_AUTO_RENEW"
    }
}
