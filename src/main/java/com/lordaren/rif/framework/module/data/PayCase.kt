/*
 * Network case that sends PayReq under the pay command and parses PayRsp.
 */
package com.lordaren.rif.framework.module.data

import com.lordaren.rif.service.network.NetworkCase
import proto_pay_webapp.PayReq
import proto_pay_webapp.PayRsp

class PayCase
    : NetworkCase<PayReq, PayRsp>(
    "*.rif.pay_webapp.pay",
    PayRsp::class.java
)
