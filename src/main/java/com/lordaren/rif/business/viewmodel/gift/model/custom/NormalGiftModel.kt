/*
 * Wraps a GiftVO as a GiftItemModel without adding behaviour.
 */
package com.lordaren.rif.business.viewmodel.gift.model.custom

import com.lordaren.rif.business.module.gift.model.GiftItemModel
import proto_gift_webapp.GiftVO

class NormalGiftModel(item: GiftVO) : GiftItemModel(item) {
}
