package com.lordaren.rif.business.module.infocard

import com.lordaren.rif.service.network.NetworkCase
import proto_across_follow.GuildFollowPopUpReq
import proto_across_follow.GuildFollowPopUpRsp

/**
 * Fetches the anchor's follow card.
 */
class FollowCardRequester : NetworkCase<GuildFollowPopUpReq, GuildFollowPopUpRsp>(
    "*.rif.across_follow.guild_follow_pop_up",
    GuildFollowPopUpRsp::class.java
)
