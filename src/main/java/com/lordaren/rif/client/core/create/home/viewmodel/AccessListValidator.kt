/*
 * Throws when an anchor access response has an empty item list, so an Rx map chain fails instead
 * of passing the response on.
 */
package com.lordaren.rif.client.core.create.home.viewmodel

import io.reactivex.functions.Function

import proto_room.GetAnchorAccessRsp

object AccessListValidator : Function<GetAnchorAccessRsp, GetAnchorAccessRsp> {
    override fun apply(it: GetAnchorAccessRsp): GetAnchorAccessRsp {
        if (it.vctItems.isEmpty()) {
            throw Error("[requestCreateLiveFlowByType] create live access list is empty")
        }
        return it
    }
}
