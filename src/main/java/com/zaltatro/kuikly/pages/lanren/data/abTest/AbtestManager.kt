/*
 * Fetches AB test settings for a channel and one or more module keys through BaseRequest and turns
 * the callback into a suspending result. requestAbtestInfo narrows that result to a single module.
 */
package com.zaltatro.kuikly.pages.lanren.data.abTest

import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import rn.AbtestRequestParams

object AbtestManager {

    /***
     * 公共组件调用方法
     * @param lrBridge LRBridgeModule
     * @param channelId Long 渠道ID
     * @param moduleKeys Array<out String> 可以传多个模块的key
     */
    suspend fun requestAbtestConfig(
        lrBridge: LRBridgeModule,
        channelId: Long,
        vararg moduleKeys: String
    ): AbTestConfig? = suspendCoroutine { continuation ->
        // 创建请求参数
        val request = AbtestRequestParams().setChannelId(channelId).setModuleKeys(*moduleKeys)
        // 使用BaseRequest执行网络请求
        BaseRequest(lrBridge).withTarget(request).execute { response ->
            if (response == null) {
                // A missing response fails the suspended caller, and the return ends the callback
                // so the continuation is not resumed twice.
                continuation.resumeWithException(Exception("请求失败，response is null"))
                return@execute
            }

            try {
                // A missing status becomes -1, so it counts as a failure like any other non-zero
                // status.
                val status = if (response.has("status")) response.optInt("status") else -1

                if (status == 0) { // status为0才成功
                    // Status 0 without data resumes with null. For example, {"status":0} gives
                    // null, while data holding abtestConfig gives the decoded config.
                    if (response.has("data") && response.opt("data") != null) {
                        val abTestStr = response.opt("data").toString()
                        val abTestData = AbTestData.decode(abTestStr)
                        continuation.resume(abTestData.abtestConfig)
                    } else {
                        continuation.resume(null)
                    }
                } else {
                    continuation.resumeWithException(Exception("请求失败，response=$response"))
                }
            } catch (e: Throwable) {
                // Decoding errors reach the caller as an exception instead of being lost inside
                // the callback.
                continuation.resumeWithException(e)
            }
        }
    }

    suspend fun requestAbtestInfo(
        lrBridge: LRBridgeModule,
        channelId: Long,
        moduleKey: String
    ): AbTestInfo? {
        // Only the requested key is fetched. The result is null when the request yields no config
        // or the map lacks that key.
        return requestAbtestConfig(lrBridge, channelId, moduleKey)?.getAbTestInfo(moduleKey)
    }
}
