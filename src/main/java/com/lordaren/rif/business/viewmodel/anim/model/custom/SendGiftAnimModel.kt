/*
 * Send-gift animation model holding a bubble presentation model and an optional VAP one, with
 * maxSize 50 and an ordering by gift price.
 */
package com.lordaren.rif.business.viewmodel.anim.model.custom

import com.lordaren.rif.business.delegate.anim.model.custom.SendGiftBubblePM
import com.lordaren.rif.business.delegate.anim.model.custom.VapPM
import com.lordaren.rif.business.module.anim.model.AnimModel
import com.lordaren.rif.business.viewmodel.anim.model.AnimBizPriority
import com.lordaren.rif.business.viewmodel.anim.model.AnimBizType

class SendGiftAnimModel(
    val bubblePM: SendGiftBubblePM,
    val vapPM: VapPM?,
) : AnimModel(AnimBizType.SEND_GIFT) {

    init {
        bizPriority = AnimBizPriority.SEND_GIFT
        maxSize = MAX_SIZE
    }

    override fun toString(): String {
        val sb = StringBuilder("SendGiftAnimModel(")
        sb.append("bubblePM=$bubblePM,")
        sb.append("vapPM=$vapPM")
        sb.append(")")
        return sb.toString()
    }

    override fun compareTo(other: AnimModel): Int {
        // Gifts order by price, highest first: this price 100 against another at 300 gives 200, so
        // this sorts after the pricier gift; against other types the higher bizPriority goes
        // first, so SYSTEM 99 sorts before SEND_GIFT 1.
        return if (other is SendGiftAnimModel) {
            (other.bubblePM.price - this.bubblePM.price).toInt()
        } else {
            other.bizPriority - this.bizPriority
        }
    }

    companion object {
        const val MAX_SIZE = 50
    }
}
