package com.lordaren.rif.provider.resource

import com.lordaren.rif.service.network.NetworkCase
import proto_static_resource_webapp.GetStaticResourceListReq
import proto_static_resource_webapp.GetStaticResourceListRsp

/**
 * Asks for the static resources (gift animations and the like) of some types.
 */
class ResourceListRequester
    : NetworkCase<GetStaticResourceListReq, GetStaticResourceListRsp>(
        "*.rif.static_resource_webapp.get_list", GetStaticResourceListRsp::class.java
)
