/*
 * Network case pairing GetPayOrderIdReq with the get_pay_order_id command and GetPayOrderIdRsp
 * parsing.
 */
package com.lordaren.rif.framework.module.data

import com.lordaren.rif.service.network.NetworkCase
import proto_pay_webapp.GetPayOrderIdReq
import proto_pay_webapp.GetPayOrderIdRsp

class GetOrderIdCase
    : NetworkCase<GetPayOrderIdReq, GetPayOrderIdRsp>(
        "*.rif.pay_webapp.get_pay_order_id", GetPayOrderIdRsp::class.java
)
