/*
 * Callbacks fired to listeners for gift room messages: normal sends and combo stops carry a
 * nullable payload, while panel updates always carry one.
 */
package com.lordaren.rif.business.module.gift

import com.lordaren.rif.framework.module.ModuleListener
import proto_gift_webapp.PanelUpdateIM
import proto_gift_webapp.SendGiftIM
import proto_im_webapp.RoomMsg

interface GiftListener : ModuleListener {
    fun onNormalGiftSend(roomMsg: RoomMsg, im : SendGiftIM?)
    fun onComboSendStop(roomMsg: RoomMsg, im : SendGiftIM?)
    fun onGiftPkgDataChanged(im: PanelUpdateIM)
}
