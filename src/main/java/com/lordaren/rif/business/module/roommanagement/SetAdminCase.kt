package com.lordaren.rif.business.module.roommanagement

import com.lordaren.rif.service.network.NetworkCase
import proto_across_right_operation.AcrossSetAdminReq
import proto_across_right_operation.AcrossSetAdminRsp

/**
 * Makes a user a room admin or takes it back.
 */
class SetAdminCase : NetworkCase<AcrossSetAdminReq, AcrossSetAdminRsp>(
    "*.rif.across_right_operation.set_admin",
    AcrossSetAdminRsp::class.java
)
