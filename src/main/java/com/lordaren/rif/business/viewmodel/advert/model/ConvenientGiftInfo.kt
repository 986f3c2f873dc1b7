/*
 * Builds a holder for a quick-gift toast from a QuickGiftInfo response. Each missing string
 * becomes an empty one, and giftVo, when present, is wrapped in a NormalGiftModel.
 */
package com.lordaren.rif.business.viewmodel.advert.model

import com.lordaren.rif.business.viewmodel.gift.model.custom.NormalGiftModel

import proto_quick_gift_toast.QuickGiftInfo

class ConvenientGiftInfo {

    companion object {
        fun obtain(rsp: QuickGiftInfo): ConvenientGiftInfo {
            return ConvenientGiftInfo().apply {
                payUrl = rsp.strPayLink ?: ""
                giftInfo = rsp.giftVo?.let {
                    NormalGiftModel(it)
                }
                // Without remind, title, content and giftIconUrl stay empty.
                rsp.remind?.apply {
                    content = strRemindMsg ?: ""
                    title = strRemindTitle ?: ""
                    giftIconUrl = strRemindPic ?: ""
                }
            }
        }
    }

    var title: String = ""
    var content: String = ""
    var giftIconUrl: String = ""
    var giftInfo: NormalGiftModel? = null

    // 充值链接
    var payUrl: String = ""

    /**
     * giftID and giftPrice fall back to 0 when no gift model is set.
     */
    val giftID: Long
        get() = giftInfo?.id ?: 0L

    val giftPrice: Long
        get() = giftInfo?.price ?: 0L
}
