/*
 * Server calls used before going live, each giving one result: the anchor access details, just
 * their item list, and whether a room of a given type can be created.
 */
package com.lordaren.rif.client.core.create.home.model.repo

import io.reactivex.Single
import proto_room.AnchorAccessItem
import proto_room.CreateRoomAvailableRsp
import proto_room.GetAnchorAccessRsp

interface ICreateRemote {
    fun reqCreateLiveAccessInfo(): Single<GetAnchorAccessRsp>

    fun reqCreateLiveAccessList(): Single<ArrayList<AnchorAccessItem>>

    fun reqCreateLiveAvailable(roomType: Int): Single<CreateRoomAvailableRsp>
}
