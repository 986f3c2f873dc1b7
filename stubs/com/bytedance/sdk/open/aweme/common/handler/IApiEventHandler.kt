// Stand-in for the Douyin open SDK's callback interface of the app's entry activity.
package com.bytedance.sdk.open.aweme.common.handler

import android.content.Intent
import com.bytedance.sdk.open.aweme.common.model.BaseReq
import com.bytedance.sdk.open.aweme.common.model.BaseResp

interface IApiEventHandler {
    fun onReq(req: BaseReq?)

    fun onResp(resp: BaseResp?)

    fun onErrorIntent(intent: Intent?)
}
