package com.lordaren.rif.business.module.infocard

import com.lordaren.rif.service.network.NetworkCase
import proto_across_follow.UserInfoCardReq
import proto_across_follow.UserInfoCardRsp

/**
 * Fetches a user's info card.
 */
class InfoCardRequester : NetworkCase<UserInfoCardReq, UserInfoCardRsp>(
    "*.rif.across_follow.user_info_card",
    UserInfoCardRsp::class.java
)
