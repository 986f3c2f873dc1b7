/*
 * Pulls the show info out of a join response for the quick-join zip.
 */
package com.lordaren.rif.framework.core.data

import io.reactivex.functions.Function
import proto_room.JoinRoomRsp
import proto_room.ShowInfo

object ShowInfoExtractor : Function<JoinRoomRsp, ShowInfo> {
    override fun apply(it: JoinRoomRsp): ShowInfo {
        return it.stShowInfo
    }
}
