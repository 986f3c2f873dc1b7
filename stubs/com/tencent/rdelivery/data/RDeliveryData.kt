// Stand-in for the Shiply remote-config SDK's config item (com.tencent.rdelivery): one key with
// its value and switch state.
package com.tencent.rdelivery.data

data class RDeliveryData(
    val key: String,
    val configValue: String? = null,
    val switchValue: Boolean? = null,
)
