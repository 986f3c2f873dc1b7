package com.zaltatro.kuikly.pages.lanren.base

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.module.toJson
import com.zaltatro.kuikly.pages.lanren.module.toPayResult
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import com.zaltatro.kuikly.pages.lanren.network.NetworkResponse
import com.zaltatro.kuikly.pages.lanren.network.RepException
import com.zaltatro.kuikly.pages.lanren.network.RequestTarget
import com.zaltatro.kuikly.pages.lanren.network.onError
import com.zaltatro.kuikly.pages.lanren.network.onSuccess
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * A page's data source: server requests go through the page's bridge (BaseRequest), the app's own
 * actions (follow) through LRBridgeModule.
 */
class PageRepository(val bridge: LRBridgeModule) {

    /** Sends [target] and resumes with the reply's data; a failed reply is thrown as RepException. */
    suspend fun request(target: RequestTarget): JSONObject = suspendCoroutine { cont ->
        BaseRequest(bridge).withTarget(target).request { rep ->
            rep.onSuccess { cont.resume(it) }
                .onError { cont.resumeWithException(RepException(it)) }
        }
    }

    /** Sends [target] and resumes with the reply, failed or not. */
    suspend fun send(target: RequestTarget): NetworkResponse = suspendCoroutine { cont ->
        BaseRequest(bridge).withTarget(target).request { cont.resume(it) }
    }

    /**
     * Follows ([isFollow]) or unfollows [userId] through the app. [callback] gets true only when the
     * app answers with status 0.
     */
    fun followUser(userId: Long, isFollow: Boolean, callback: (Boolean) -> Unit) {
        bridge.followUser(userId, isFollow) { result ->
            val payResult = result.toPayResult()
            val status = payResult?.takeIf { it.isSuccess }?.toJson()?.opt("status")?.toString()?.toIntOrNull()
            callback(status == 0)
        }
    }
}

fun BasePage.pageRepository(): PageRepository = PageRepository(lrBridgeModule)
