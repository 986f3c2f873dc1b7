package com.lordaren.rif.business.module.topinfo

import com.lordaren.rif.service.network.NetworkCase
import proto_room.GetShowDataReq
import proto_room.GetContributionInfoRsp

/**
 * Fetches the show's contribution (audience rank) data.
 */
class ContributionInfoRequester : NetworkCase<GetShowDataReq, GetContributionInfoRsp>(
    "*.rif.room.get_contribution_info",
    GetContributionInfoRsp::class.java
)
