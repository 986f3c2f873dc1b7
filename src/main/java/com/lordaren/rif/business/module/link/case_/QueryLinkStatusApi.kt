package com.lordaren.rif.business.module.link.case_

import com.lordaren.rif.service.network.NetworkCase
import proto_game_conn_mike_webapp.ConnMikeGetCurStatusReq
import proto_game_conn_mike_webapp.ConnMikeGetCurStatusRsp

/**
 * Link get_cur_status; the answer carries the link's state.
 */
class QueryLinkStatusApi : NetworkCase<ConnMikeGetCurStatusReq, ConnMikeGetCurStatusRsp>(
    "*.rif.game_conn_mike_webapp.get_cur_status",
    ConnMikeGetCurStatusRsp::class.java
)
