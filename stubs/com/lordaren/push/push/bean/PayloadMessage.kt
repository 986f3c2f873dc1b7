// Stand-in for the push SDK's pass-through (payload) message.
package com.lordaren.push.push.bean

data class PayloadMessage(
    val msgId: String? = null,
    val payload: String? = null,
)
