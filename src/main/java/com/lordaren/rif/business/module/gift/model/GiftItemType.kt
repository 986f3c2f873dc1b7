/*
 * Source-retained IntDef limiting gift type ints to 0, 1 or 2; GiftItemModel.type carries this
 * annotation.
 */
package com.lordaren.rif.business.module.gift.model

import androidx.annotation.IntDef

/**
 * 礼物类型
 */
@IntDef(GiftItemType.GIFT, GiftItemType.BLIND_BOX, GiftItemType.RED_PACKET)
@Retention(AnnotationRetention.SOURCE)
annotation class GiftItemType {
    companion object {
        const val GIFT = 0
        const val BLIND_BOX = 1
        const val RED_PACKET = 2
    }
}
