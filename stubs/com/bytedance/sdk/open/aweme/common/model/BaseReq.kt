// Stand-in for the Douyin open SDK's request model (no registry serves the SDK): a request that
// the Douyin app sends to this app.
package com.bytedance.sdk.open.aweme.common.model

open class BaseReq(
    @JvmField var callerLocalEntry: String? = null,
) {
    override fun toString() = "BaseReq(callerLocalEntry=$callerLocalEntry)"
}
