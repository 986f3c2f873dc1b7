/*
 * Pairs a protocol prefix string with a WnsClient; both fields can be reassigned.
 */
package com.lordaren.rif.reporter.data

import com.tencent.wns.client.WnsClient

data class NetworkParam(
    var wnsProtocolPrefix: String,
    var client: WnsClient
)
