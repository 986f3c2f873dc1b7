package com.lordaren.rif.provider.im

import proto_im_webapp.RoomMsg

/** Gets the room's IM messages that no [IMHandler] took. */
interface UnhandledMsgCallback {
    fun onUnhandled(msg: RoomMsg)
}
