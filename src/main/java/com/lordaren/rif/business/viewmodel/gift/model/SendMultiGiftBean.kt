/*
 * Mutable holder for a combo gift send: the gift model plus a sent count and two countdown values.
 */
package com.lordaren.rif.business.viewmodel.gift.model

import com.lordaren.rif.business.module.gift.model.GiftItemModel

class SendMultiGiftBean {
    /**
     * Null until a gift is assigned, so readers must handle a missing model.
     */
    var model : GiftItemModel? = null
    var singleCount: Long = 0 //连击以后实际发出的数量
    var countdown: Long = 0  //连击倒计时
    var restCountdown: Long = 0 //剩余几秒消失

    override fun toString(): String {
        return StringBuilder("SendMultiGiftBean(")
            .append("model=$model,")
            .append("singleCount=$singleCount,")
            .append("countdown=$countdown,")
            .append("restCountdown=$restCountdown)")
            .toString()
    }
}
