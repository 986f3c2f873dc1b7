/*
 * Receives the raw bridge reply for a follow request and parses it into a BridgePayResult. That
 * result goes to BridgeCallUtils.onSuccess with a success handler, and whatever onSuccess returns
 * goes to onFailure with a failure handler, so both outcomes are routed from one place.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.module.BridgeCallUtils
import com.zaltatro.kuikly.pages.lanren.module.BridgePayResult
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

internal class RequestFollowUserResponse(
    val isFollowAction: Boolean,
    val page: UserHomePage,
) : (JSONObject?) -> Unit {
    override fun invoke(data: JSONObject?) {
        val bridge = BridgePayResult.parse(data)
        BridgeCallUtils.onFailure(
            BridgeCallUtils.onSuccess(bridge, RequestFollowUserSuccess(this@RequestFollowUserResponse.isFollowAction, this@RequestFollowUserResponse.page)),
            RequestFollowUserFailure(this@RequestFollowUserResponse.isFollowAction, this@RequestFollowUserResponse.page),
        )
    }
}
