// Stand-in for the Douyin open SDK's API object (no registry serves the SDK). handleIntent reads
// what the Douyin app sent back to the entry activity: a response carries the extra
// EXTRA_ERROR_CODE (and EXTRA_ERROR_MSG), a request EXTRA_CALLER_ENTRY; anything else is an error
// intent.
package com.bytedance.sdk.open.douyin.api

import android.app.Activity
import android.content.Intent
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler
import com.bytedance.sdk.open.aweme.common.model.BaseReq
import com.bytedance.sdk.open.aweme.common.model.BaseResp

class DouYinOpenApi(private val activity: Activity) {

    fun handleIntent(intent: Intent?, handler: IApiEventHandler?): Boolean {
        if (handler == null) return false
        val extras = intent?.extras
        return when {
            extras != null && extras.containsKey(EXTRA_ERROR_CODE) -> {
                handler.onResp(BaseResp(extras.getInt(EXTRA_ERROR_CODE), extras.getString(EXTRA_ERROR_MSG)))
                true
            }
            extras != null && extras.containsKey(EXTRA_CALLER_ENTRY) -> {
                handler.onReq(BaseReq(extras.getString(EXTRA_CALLER_ENTRY)))
                true
            }
            else -> {
                handler.onErrorIntent(intent)
                false
            }
        }
    }

    companion object {
        const val EXTRA_ERROR_CODE = "_aweme_open_sdk_params_error_code"
        const val EXTRA_ERROR_MSG = "_aweme_open_sdk_params_error_msg"
        const val EXTRA_CALLER_ENTRY = "_aweme_open_sdk_params_caller_local_entry"
    }
}
