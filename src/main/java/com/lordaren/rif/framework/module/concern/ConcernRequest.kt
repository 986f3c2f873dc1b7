package com.lordaren.rif.framework.module.concern

import com.lordaren.rif.service.network.NetworkCase
import proto_across_follow.FollowReq
import proto_across_follow.FollowRsp

/**
 * Follows or unfollows a user (operationType 1 follows, 2 unfollows).
 */
class ConcernRequest
    : NetworkCase<FollowReq, FollowRsp>(
        "*.rif.across_follow.follow", FollowRsp::class.java
)
