/*
 * Pairs a gift that could not be sent with the error that caused it, plus a scene code that
 * defaults to 0 and is set after construction.
 */
package com.lordaren.rif.business.viewmodel.gift.model

import com.lordaren.rif.business.module.gift.model.GiftItemModel

class SendNormalGiftFailedBean(val model: GiftItemModel, val error : Throwable) {
    var scene : Int = 0

    override fun toString(): String {
        return StringBuilder("SendNormalGiftFailedBean(")
            .append("model=$model,")
            .append("error=$error,")
            .append("scene=$scene)")
            .toString()
    }
}
