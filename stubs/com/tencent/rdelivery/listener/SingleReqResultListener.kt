// Stand-in for the Shiply remote-config SDK's callback of a single-key request.
package com.tencent.rdelivery.listener

import com.tencent.rdelivery.data.RDeliveryData

interface SingleReqResultListener {
    fun onSuccess(data: RDeliveryData?)

    fun onFail(reason: String)
}
