/*
 * Network case that sends GetBalanceReq under the get_balance command and parses GetBalanceRsp.
 */
package com.lordaren.rif.framework.module.data

import com.lordaren.rif.service.network.NetworkCase
import proto_pay_webapp.GetBalanceReq
import proto_pay_webapp.GetBalanceRsp

class GetBalanceCase
    : NetworkCase<GetBalanceReq, GetBalanceRsp>(
        "*.rif.pay_webapp.get_balance", GetBalanceRsp::class.java
)
