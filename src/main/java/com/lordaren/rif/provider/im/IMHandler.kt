package com.lordaren.rif.provider.im

import proto_im_webapp.RoomMsg

/** Takes the room's IM messages it knows; answers true when it handled [msg]. */
interface IMHandler {
    fun handleIM(msg: RoomMsg): Boolean
}
