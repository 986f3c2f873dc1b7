/*
 * Source-retained IntDef for the four scene ints, 0 to 3. sendGift copies the chosen value into
 * the giftScens field of the payment extra.
 */
package com.lordaren.rif.business.module.gift.model

import androidx.annotation.IntDef

@IntDef(GiftSceneType.GIFT_PANEL, GiftSceneType.CONVENIENT_GIFT_BOTTOM_OPERATION,
    GiftSceneType.CONVENIENT_GIFT_BUBBLE, GiftSceneType.GIFT_PACKAGE)
@Retention(AnnotationRetention.SOURCE)
annotation class GiftSceneType {
    companion object {
        const val GIFT_PANEL = 0
        const val CONVENIENT_GIFT_BOTTOM_OPERATION = 1
        const val CONVENIENT_GIFT_BUBBLE = 2
        const val GIFT_PACKAGE = 3
    }
}
